/*
 * A LinearLayout that carries an int index set by the caller, defaulting to 0, so one shared click
 * listener can tell rows apart.
 */
package com.dravevel.android.tulufan.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带序号的 LinearLayout：共用一个点击监听时以序号区分行
 */
public class IndexLinearLayout extends LinearLayout {

	private int index;

	public IndexLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

/*
 * A TextView that carries an int index and a string value set by the caller, defaulting to 0 and
 * null; the index lets one shared click listener tell the views apart.
 */
package com.dravevel.android.tulufan.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带序号和取值的 TextView：共用一个点击监听时以序号区分
 */
public class IndexTextView extends TextView {

	private int index;
	private String value;

	public IndexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

package com.dravevel.android.tulufan.iterface;

import com.dravevel.android.tulufan.ui.ObservableScrollView;

/**
 * 自定义监听接口   滑动监听
 */
public interface ScrollViewListener {
	/**
	 * 滑动的时候调用
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,  int oldx, int oldy);
}

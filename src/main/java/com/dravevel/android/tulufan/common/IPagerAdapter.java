/*
 * Serves a fixed list of page views, owned by the caller, to a ViewPager. Each page view is added
 * to the container when the pager asks for that position and removed when the pager releases it,
 * and the view itself is the key object.
 */
package com.dravevel.android.tulufan.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 固定页面列表的 ViewPager 适配器
 */
public class IPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public IPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view itself, so a plain identity
		// check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Feeds the top menu entries to an adapter view, pairing names[i] with icons[i] in a reused row
 * layout. The count comes from names alone, so icons must be at least as long. Each row's id is
 * its position.
 */
package com.dravevel.android.tulufan.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;

/**
 * 顶部菜单适配器：文字与图标按位置配对，点击由 UIHelper 处理
 */
public class TopMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] names;
	private int[] icons;

	public TopMenuAdapter(String[] names, int[] icons, Context context) {
		this.names = names;
		this.icons = icons;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null names array gives an empty menu instead of throwing.
		return names != null ? names.length : 0;
	}

	@Override
	public String getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view; the text and icon are set every
		// time, so a reused row shows the right entry.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_item_top_menu, parent, false);
		}
		((TextView) convertView.findViewById(R.id.app_tv_top_menu_name)).setText(names[position]);
		((ImageView) convertView.findViewById(R.id.app_iv_top_menu_icon)).setImageResource(icons[position]);
		return convertView;
	}
}

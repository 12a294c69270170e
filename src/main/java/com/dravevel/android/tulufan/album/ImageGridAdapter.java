/*
 * Binds each album map to a grid cell that shows its title and an image loaded from
 * Constant.REQUESTURL plus the item's "lurl", or its "url" when "lurl" is absent. The constructor
 * sizes the ImageLoader to a third of the screen width and keeps the caller's list, which getCount
 * and getView then read directly. Cells are reused through a ViewHolder stored as the view's tag.
 */
package com.dravevel.android.tulufan.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.jcodecraeer.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class ImageGridAdapter extends BaseAdapter {
	private ImageLoader mLoader;
	private LayoutInflater mLayoutInflater;
	private ArrayList<HashMap<String, Object>> mListItems;

	public ImageGridAdapter(Context context, ArrayList<HashMap<String, Object>> listItems) {
		this.mLoader = new ImageLoader(context);
		mLoader.setIsUseMediaStoreThumbnails(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// On a display 1080 px wide, the required size is 360.
		mLoader.setRequiredSize(width / 3);
		// The caller's list object itself is kept, so changes to it show after
		// notifyDataSetChanged.
		mListItems = listItems;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built only for newly inflated cells; recycled cells already carry one in
		// their tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_album, null);
			ViewHolder holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.item_album_tv_name);
			holder.sivIcon = (ScaleImageView) convertView.findViewById(R.id.item_album_iv_logo);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (mListItems != null) {
			HashMap<String, Object> item = mListItems.get(position);
			if (item != null) {
				String imageUrl = "";
				// "lurl" wins whenever HelpUtils.isnotNull accepts it; otherwise "url" is used.
				if (HelpUtils.isnotNull(item.get("lurl"))) {
					imageUrl += item.get("lurl");
				} else {
					imageUrl += item.get("url");
				}
				mLoader.DisplayImage(Constant.REQUESTURL + imageUrl, holder.sivIcon);
				holder.tvName.setText(item.get("title") + "");
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		ScaleImageView sivIcon;
	}
}

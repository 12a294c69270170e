/*
 * Backs a list of child scenic spots, one row per map, showing a rounded image fetched from the
 * server, the "name" and the "describe" text, with "未命名" and "暂无简介" as fallbacks. Every lookup
 * (getItem, getTitle and getView) reads listItem at position with no offset. The constructor's
 * list is kept by reference, so addItem and emptyItem edit the caller's list, and the caller must
 * refresh the view itself.
 */
package com.dravevel.android.tulufan.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.GlideRoundTransform;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class ChildSceneryAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> listItem;
	private RequestManager requestManager;
	private Activity mActivity;

	public ChildSceneryAdapter(Activity m, ArrayList<HashMap<String, Object>> arrayList) {
		this.listItem = arrayList;
		mActivity = m;
		// Binds Glide requests to the activity's lifecycle; the activity also goes to each
		// rounding transform.
		requestManager = Glide.with(m);
	}

	// 获取数据集的长度
	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}

	// 数据集中第position条数据
	@Override
	public HashMap<String, Object> getItem(int position) {
		// 根据序号拿到对应的Map
		if (null != listItem) {
			// Returns the row map itself, not a copy, so a caller's edits to it change the
			// adapter's data. An out-of-range position throws; null comes back only for a null
			// list or a null entry.
			HashMap<String, Object> map = listItem.get(position);
			if (null != map) {
				return map;
			}
		}
		return null;
	}

	public String getTitle(int position) {
		// 根据序号拿到对应的Map
		if (null != listItem) {
			HashMap<String, Object> map = listItem.get(position);
			if (null != map) {
				// The name getView shows. A missing value comes back as the text "null".
				return map.get("name") + "";
			}
		}
		return "";
	}

	// 数据集中第position条数据的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得序号为position的视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row is inflated only without a recycled view. The holder kept in the tag saves the
		// findViewById calls on reuse.
		if (convertView == null) {
			// 初始化一个视图
			convertView = LayoutInflater.from(InitMainApplication.getContext()).inflate(R.layout.article_activity_listview_item, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> one = listItem.get(position);
		//初始化控件
        String image = "";
        if(HelpUtils.isnotNull(one.get("image"))){
            image = one.get("image").toString();
        }
        // Each backslash becomes a forward slash, e.g. "pic\s1.jpg" turns into "pic/s1.jpg", and
        // then Constant.REQUESTURL is put in front.
        image=image.replaceAll("\\\\","/");
        String title = "未命名";
        if(HelpUtils.isnotNull(one.get("name"))){
            title = one.get("name").toString();
        }
        String describe = "暂无简介";
        if(HelpUtils.isnotNull(one.get("describe"))){
            describe = one.get("describe").toString();
        }
        // One drawable serves as both placeholder and error image, so a missing or failed image
        // still fills the icon slot.
        requestManager.load(Constant.REQUESTURL + image)
                .transform(new GlideRoundTransform(mActivity, 10)).placeholder(R.drawable.tip_no_data_pic)
                .error(R.drawable.tip_no_data_pic).into(mViewHolder.ivIcon);
		mViewHolder.tvName.setText(title);
		mViewHolder.tvDesc.setText(describe);
		return convertView;
	}

	static class ViewHolder {
		private TextView tvName;
		private TextView tvDesc;
		private ImageView ivIcon;

		private ViewHolder(View v) {
			ivIcon = (ImageView) v.findViewById(R.id.iv_item_article_icon);
			tvName = (TextView) v.findViewById(R.id.tv_item_article_name);
			tvDesc = (TextView) v.findViewById(R.id.tv_item_article_desc);
		}
	}

	/**
	 * Appends each map in order. A null list argument or a null constructor list throws here,
	 * because unlike emptyItem there is no guard.
	 */
	public void addItem(List<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}

	/**
	 * Clears the shared list in place but does not notify the adapter.
	 */
	public void emptyItem() {
		if (listItem != null) {
			listItem.clear();
		}
	}

}

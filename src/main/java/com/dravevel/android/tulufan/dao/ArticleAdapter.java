/*
 * Backs a list of articles, one row per map, showing a rounded cover image fetched from the
 * server, a title and a subtitle. The list handed to the constructor is kept by reference, so
 * addItem and emptyItem change that same list, and neither calls notifyDataSetChanged. getView
 * reads the row at position itself, while getItem and getTitle read the entry one before position.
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

public class ArticleAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> listItem;
	private RequestManager requestManager;
	private Activity mActivity;

	public ArticleAdapter(Activity m, ArrayList<HashMap<String, Object>> arrayList) {
		this.listItem = arrayList;
		mActivity = m;
		// Glide.with binds the image requests to this activity's lifecycle; the activity is also
		// handed to each rounding transform in getView.
		requestManager = Glide.with(m);
	}

	// 获取数据集的长度
	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}

	// 数据集中第position条数据
	@Override
	public String getItem(int position) {
		// 根据序号拿到对应的Map

		if (null != listItem) {
			// The index is position - 1, so position 1 gives the first map's id. A missing id
			// comes back as the text "null", and position 0 or one past the end throws from
			// ArrayList.get.
			HashMap<String, Object> map = listItem.get(position - 1);
			if (null != map) {
				return map.get("id") + "";
			}

		}
		return "0";
	}

	public String getTitle(int position) {
		// 根据序号拿到对应的Map

		if (null != listItem) {
			// Uses the same offset as getItem: position 1 reads the first map's title.
			HashMap<String, Object> map = listItem.get(position - 1);
			if (null != map) {
				return map.get("title") + "";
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
		// A row is inflated only when there is no recycled view, and its holder is stored as the
		// tag so that reuse skips the findViewById lookups.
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
		String cover = "";
        if(HelpUtils.isnotNull(one.get("cover"))){
			cover = one.get("cover").toString();
		}
		// The regex "\\\\" matches one backslash, so "img\a.jpg" becomes "img/a.jpg" before it is
		// appended to Constant.REQUESTURL.
		cover = cover.replaceAll("\\\\","/");
		String title = "暂无";
		if(HelpUtils.isnotNull(one.get("title"))){
			title = one.get("title").toString();
		}
		String titcont = "暂无";
		if(HelpUtils.isnotNull(one.get("titcont"))){
			titcont = one.get("titcont").toString();
		}
		// The placeholder and the error image are the same drawable, so a cover that fails to load
		// looks the same as one that is still loading.
		requestManager.load(Constant.REQUESTURL + cover)
				.transform(new GlideRoundTransform(mActivity, 8))
				.placeholder(R.drawable.tip_no_data_pic)
				.error(R.drawable.tip_no_data_pic)
				.into(mViewHolder.ivIcon);
		mViewHolder.tvName.setText(title);
		mViewHolder.tvDesc.setText(titcont);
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
	 * Appends each map in order. Both list and the constructor's list must be non-null, because
	 * neither is checked here.
	 */
	public void addItem(List<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}

	public void emptyItem() {
		if (listItem != null) {
			listItem.clear();
		}
	}

}

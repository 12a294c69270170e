/*
 * Binds a list of scenic-area maps to rows showing capacity, level, rating, name, a rounded image
 * and two counted blocks, reusing inflated views through a ViewHolder kept in each view's tag.
 * Each row's two blocks carry their position and share one click listener. On a click, the
 * listener finds the item at that position, checks the network, and calls skipPre for the first
 * block or skip for the second. Both methods check the counts, parse the types string into
 * Category objects and open Resource_detailtypes_Activity with them. The shared index and
 * categorys fields are overwritten on each click.
 */
package com.dravevel.android.tulufan.resource;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Category;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.IndexLinearLayout;
import com.dravevel.android.tulufan.common.IndexTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.GlideRoundTransform;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class FromScenicAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * This is the caller's list itself, not a copy. addItem and emptyItem change it in place
	 * without calling notifyDataSetChanged, so the caller must do that.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Row position of the last clicked block, written by the listener before it looks up the item.
	 */
	private int index;
	/**
	 * Rebuilt by each skipPre or skip call and handed to the next screen.
	 */
	private ArrayList<Category> categorys;
	/**
	 * Only meaningful inside one getView call, which rebinds it from the row's tag.
	 */
	private ViewHolder holder;// 该对象对应于view中的组件
	/**
	 * Glide request manager bound to the activity, so image loads follow its lifecycle.
	 */
	private RequestManager requestManager;
	/**
	 * Created on the first getView and shared by both blocks of every row; each click finds its
	 * row through the view's index.
	 */
	IOnClickListener onclickListener = null;

	public FromScenicAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
		this.listItem = listItem;
		mActivity = activity;
		requestManager = Glide.with(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (onclickListener == null) {
			onclickListener = new IOnClickListener();
		}

		View view = convertView;
		if (convertView == null) {
			// Inflated without a parent; the list attaches the returned view itself.
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_fragment_scenic, null);
		}
		// 获取缓存对象,如果不存在则将下面的组件与该Holder对象进行关联,最后将holder存储到view中
		holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		// Any exception from a malformed item is swallowed, such as a non-numeric exponent. Fields
		// set before the failure show the new values; the rest keep the recycled row's values.
		try {
			HashMap<String, Object> item = listItem.get(position);
			if (item != null) {
				final String maxBearing;
				// A stored 500 shows "500人/天"; a missing value shows 未知.
				if(HelpUtils.isnotNull(item.get("maxbearing"))){
					maxBearing = item.get("maxbearing") + "人/天";
				}else{
					maxBearing = "未知";
				}
				holder.tvMaxBearing.setText("景区最大容客量：" + maxBearing);
				// Only the part before the first comma is shown. "AAAA,x" shows "AAAA级景区", "x,y"
				// shows "x", and a missing level shows nothing.
				String level = HelpUtils.isnotNull(item.get("resourcelevel")) ? item.get("resourcelevel").toString() : "";
				if (level.startsWith("A")) {
					holder.tvLevel.setText(level.contains(",") ? level.split(",")[0] + "级景区" : level + "级景区");
				} else {
					holder.tvLevel.setText(level.contains(",") ? level.split(",")[0] : level);
				}
				if (HelpUtils.isnotNull(item.get("exponent"))) {
					// A value such as "4.5" sets 4.5 stars; a missing value sets 1.
					holder.ratingBar.setRating(Float.parseFloat(item.get("exponent").toString()));
				} else {
					holder.ratingBar.setRating(1);
				}
				holder.tvName.setText(HelpUtils.isnotNull(item.get("name")) ? "" + item.get("name") : "暂无");
				String imageUrl = HelpUtils.isnotNull(item.get("logosmall")) ? item.get("logosmall").toString() : "";
				// Backslashes become slashes, so "img\a.jpg" is requested as REQUESTURL +
				// "img/a.jpg". The same drawable stands in while loading and on failure.
				imageUrl = imageUrl.replaceAll("\\\\", "/");
				requestManager
						.load(Constant.REQUESTURL + imageUrl)
						.transform(new GlideRoundTransform(mActivity, 10))
						.placeholder(R.drawable.tip_no_data_pic)
						.error(R.drawable.tip_no_data_pic)
						.into(holder.wivIcon);
				// names and counts are '$'-separated pairs, so "a$b" fills the two blocks with a
				// and b. A missing part, or a missing value, shows "未知" for names or "0" for counts.
				if (!"".equals(item.get("names"))) {
					String[] names = item.get("names") != null ? item.get("names").toString().split("\\$") : null;
					holder.tvTypeOneName.setText(names != null ? (names.length >= 1 ? names[0] : "未知") : "未知");
					holder.tvTypeTwoName.setText(names != null ? (names.length >= 2 ? names[1] : "未知") : "未知");
				}
				// As with names, an empty string skips the whole block, so a recycled row keeps
				// the texts of its earlier item.
				if (!"".equals(item.get("counts"))) {
					String[] counts = item.get("counts") != null ? item.get("counts").toString().split("\\$") : null;
					holder.tvTypeOneNum.setText(counts != null ? (counts.length >= 1 ? counts[0] : "0") : "0");
					holder.tvTypeTwoNum.setText(counts != null ? (counts.length >= 2 ? counts[1] : "0") : "0");
				}
			}
		} catch (Exception e) {
		}
		// Set outside the try, so even a row whose binding failed reports its own position when
		// tapped.
		holder.illTypeOne.setIndex(position);
		holder.illTypeTwo.setIndex(position);
		holder.illTypeOne.setOnClickListener(onclickListener);
		holder.illTypeTwo.setOnClickListener(onclickListener);
		return view;
	}

	public void addItem(List<HashMap<String, Object>> list) {
		// Appends in order; the new rows appear only after the caller notifies the list.
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}

	public void emptyItem() {
		if (listItem != null) {
			listItem.clear();
		}
	}

	/**
	 * 该类包含View中对应的组件
	 */
	static class ViewHolder {
		ImageView wivIcon;
		TextView tvName, tvTypeOneName, tvTypeTwoName;
		IndexTextView tvTypeOneNum, tvTypeTwoNum;
		IndexLinearLayout illTypeOne, illTypeTwo;
		TextView tvLevel;// 景点等级
		RatingBar ratingBar;// 景点自定义评定
		TextView tvMaxBearing;
		
		public ViewHolder(View v) {
			wivIcon = (ImageView) v.findViewById(R.id.wiv_item_fragment_scenic);
			tvName = (TextView) v.findViewById(R.id.tv_item_fragment_scenic_name);
			tvTypeOneNum = (IndexTextView) v.findViewById(R.id.tv_item_frgament_scenic_typeone_num);
			tvTypeTwoNum = (IndexTextView) v.findViewById(R.id.tv_item_frgament_scenic_typetwo_num);
			tvTypeOneName = (TextView) v.findViewById(R.id.tv_item_frgament_scenic_typeone_name);
			tvTypeTwoName = (TextView) v.findViewById(R.id.tv_item_frgament_scenic_typetwo_name);
			illTypeOne = (IndexLinearLayout) v.findViewById(R.id.ll_item_frgament_scenic_typeone);
			illTypeTwo = (IndexLinearLayout) v.findViewById(R.id.ll_item_frgament_scenic_typetwo);
			tvLevel = (TextView) v.findViewById(R.id.tv_item_fromscenic_tag);
			ratingBar = (RatingBar) v.findViewById(R.id.ratingbar_item_fromscenic);
			tvMaxBearing = (TextView) v.findViewById(R.id.tv_item_fromscenic_max_visitors);
		}
	}

	class IOnClickListener implements View.OnClickListener {

		private IOnClickListener instance = null;

		private IOnClickListener() {
		}

		public IOnClickListener getInstance() {
			if (instance == null) {
				instance = new IOnClickListener();
			}
			return instance;
		}

		@Override
		public void onClick(View v) {
			// Only the two IndexLinearLayout blocks get this listener, so the cast holds, and the
			// index is the position set in getView.
			index = ((IndexLinearLayout) v).getIndex();
			HashMap<String, Object> item = null;
			if (listItem != null) {
				item = listItem.get(index);
			}
			switch (v.getId()) {
			case R.id.ll_item_frgament_scenic_typeone:
				// Without a network only a toast shows; with one, a present item opens the first
				// block through skipPre.
				if (!InitMainApplication.gethaveNet(mActivity)) {
					ShowToast.showText("网络错误,无法查看详细信息");
				} else if (InitMainApplication.gethaveNet(mActivity)) {
					if (item != null) {
						skipPre(item);
					}
				}
				break;
			case R.id.ll_item_frgament_scenic_typetwo:
				if (!InitMainApplication.gethaveNet(mActivity)) {
					ShowToast.showText("网络错误,无法查看详细信息");
				} else if (InitMainApplication.gethaveNet(mActivity)) {
					if (item != null) {
						skip(item);
					}
				}
				break;
			}
		}
	}

	public void skipPre(HashMap<String, Object> item) {
		String counts = item.get("counts") + "";
		// Stops on an empty or "0$0" value, or when the first count is 0, as in "0$5"; "3$0"
		// passes. A missing value becomes "null", which passes.
		if (counts.equals("0$0") || "".equals(counts) || counts.split("\\$") == null || counts.split("\\$").length == 0 || counts.split("\\$")[0].equals("0")) {
			ShowToast.showText("该分类下暂无数据，先看看其它的吧！");
			return;
		}
		categorys = new ArrayList<Category>();
		// types holds '&'-separated groups of '$'-separated "code-name" entries. For example,
		// "1-x$2-y&3-z" gives (1,x), (2,y), (3,z); an entry without '-' is skipped.
		String[] types = (item.get("types") + "").split("&");
		int lengTypes = types != null ? types.length : 0;
		for (int i = 0; i < lengTypes; i++) {
			String[] stypes = types[i].split("\\$");
			int lengSTypes = stypes != null ? stypes.length : 0;
			for (int j = 0; j < lengSTypes; j++) {
				Category category = new Category();
				// Only the first two dash parts are used, so "1-x-y" gives code 1 and name x.
				String[] st = stypes[j].split("-");
				if (st.length > 1) {
					category.setCode(st[0]);
					category.setName(st[1]);
					categorys.add(category);
				}
			}
		}
		// A missing types value becomes "null", which has no '-', so the method ends here with the
		// toast.
		if (categorys == null || categorys.size() < 1) {
			ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
			return;
		}
		// id, name and type go out as strings, with a missing one sent as "null"; labels carries
		// the parsed list.
		Bundle abundle = new Bundle();
		abundle.putString("id", item.get("id") + "");
		abundle.putString("name", item.get("name") + "");
		abundle.putString("type", "" + item.get("type"));
		abundle.putSerializable("labels", categorys);
		abundle.putString("region", "");
		PhoneUtils.hrefActivity(mActivity, new Resource_detailtypes_Activity(), abundle, 0);
	}

	/**
	 * Opens the second block. It runs the same checks as skipPre but on the second count, so "4$0"
	 * and "4" stop.
	 */
	public void skip(HashMap<String, Object> item) {
		String counts = item.get("counts") + "";
		if (counts.equals("0$0") || "".equals(counts) || counts.split("\\$") == null || counts.split("\\$").length < 2 || counts.split("\\$")[1].equals("0")) {
			ShowToast.showText("该分类下暂无数据，先看看其它的吧！");
			return;
		}
		categorys = new ArrayList<Category>();
		String[] types = (item.get("types") + "").split("&");
		int lengTypes = types != null ? types.length : 0;
		// Groups are walked from last to first and entries within a group in order, so
		// "1-x$2-y&3-z" gives (3,z), (1,x), (2,y).
		for (int i = lengTypes - 1; i >= 0; i--) {
			String[] stypes = types[i].split("\\$");
			int lengSTypes = stypes != null ? stypes.length : 0;
			for (int j = 0; j < lengSTypes; j++) {
				Category category = new Category();
				String[] st = stypes[j].split("-");
				if (st.length > 1) {
					category.setCode(st[0]);
					category.setName(st[1]);
					categorys.add(category);
				}
			}
		}
		if (categorys == null || categorys.size() < 1) {
			ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
			return;
		}
		Bundle abundle = new Bundle();
		abundle.putString("id", item.get("id") + "");
		abundle.putString("name", item.get("name") + "");
		abundle.putString("type", "" + item.get("type"));
		abundle.putSerializable("labels", categorys);
		abundle.putString("region", "");
		// Opens the same screen as skipPre with the same keys; only the label order differs.
		PhoneUtils.hrefActivity(mActivity, new Resource_detailtypes_Activity(), abundle, 0);
	}
}

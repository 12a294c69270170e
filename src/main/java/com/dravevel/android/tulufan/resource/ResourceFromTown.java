/*
 * Fetches resource counts for the fragment's "type" argument, parses them into towns that each
 * hold a list of countries, and shows them as expandable rows. setNetData posts the request and
 * its callback builds fromTowns; addData then inflates one row per town, and addChild fills that
 * row's child list with one line per country. The click listeners read the shared fromTowns,
 * icons, childs and parentsize, so they only work after addData has run. Tapping a town row
 * expands it and collapses the rest. Tapping a country line opens a detail screen with that
 * country's level counts as labels.
 */
package com.dravevel.android.tulufan.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Category;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.Countrys;
import com.dravevel.android.tulufan.common.FromTown;
import com.dravevel.android.tulufan.common.IndexLinearLayout;
import com.dravevel.android.tulufan.common.IndexTextView;
import com.dravevel.android.tulufan.common.SType;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class ResourceFromTown extends Fragment {

	/**
	 * Arrow icons, one per town row, in the same order as fromTowns and childs, so one position i
	 * addresses all three.
	 */
	private ArrayList<ImageView> icons = new ArrayList<ImageView>();

	private ArrayList<IndexLinearLayout> childs = new ArrayList<IndexLinearLayout>();
	private LinearLayout llTowns;
	private String type;
	/**
	 * Last index read by either click listener; each click overwrites it.
	 */
	private int index = 0;

	private ArrayList<FromTown> fromTowns;
	private ArrayList<Countrys> countrys;
	/**
	 * Scratch lists reassigned for each country during parsing; each country keeps its own list,
	 * and these fields end up holding the last one parsed.
	 */
	private ArrayList<SType> stypes01;
	private ArrayList<SType> stypes02;
	/**
	 * Number of town rows built by addData; the parent listener loops up to it, so it must not
	 * exceed the sizes of icons and childs.
	 */
	private int parentsize;

	/**
	 * One listener instance is shared by every row; each view carries its own index so the
	 * listener can tell the rows apart.
	 */
	private IOnClickListener onclickListener = new IOnClickListener();
	private ITVOnClickListener tvOnClickListener = new ITVOnClickListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout root's own layout parameters are not applied.
		View view = inflater.inflate(R.layout.from_town, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// Requires an arguments bundle that holds "type"; the same value is sent as the typeid
		// request parameter and passed on to the detail screen.
		type = this.getArguments().getString("type");
		llTowns = (LinearLayout) view.findViewById(R.id.ll_from_town);
		// 设置正在加载dialog
		UIHelper.showLoading(getActivity());
		// 加载网络数据
		setNetData();

	}

	private void setNetData() {
		String url = Constant.REQUESTURL + "app/tongji2/resoureListByCountry.do";
		CompleteFuncData complete = new CompleteFuncData() {
			@Override
			public void success(String data) {
				org.json.JSONObject obj, typeobj;
				JSONArray array, countryArray, stype01Array, stype02Array;
				org.json.JSONObject countryObj, stype01Obj, stype02Obj;
				JSONObject stypeobj;
				org.json.JSONObject type01obj, type02obj;
				Log.e(data);
				// Hides the dialog before parsing, so it is dismissed even if the JSON below
				// throws.
				ShowCountdownDialog.hideDialog();
				try {
					obj = new org.json.JSONObject(data);
					if (obj != null) {
						// 获得json中的rows
						array = obj.getJSONArray("rows");
						if (array != null) {
							fromTowns = new ArrayList<FromTown>();
							int size = array.length();
							for (int i = 0; i < size; i++) {
								if (HelpUtils.isnotNull(array.get(i))) {
									typeobj = array.getJSONObject(i);
									FromTown fromTown = new FromTown();
									fromTown.setRegion(typeobj.getString("region"));
									fromTown.setCountryName(typeobj.getString("countryName"));
									fromTown.setCount1(typeobj.getString("count1"));
									fromTown.setCount2(typeobj.getString("count2"));
									fromTown.setName1(typeobj.getString("count1Name"));
									fromTown.setName2(typeobj.getString("count2Name"));
									// org.json get throws when a key is absent, so one town
									// without "countrys" aborts the whole parse rather than only
									// that town.
									if (HelpUtils.isnotNull(typeobj.get("countrys"))) {
										countryArray = typeobj.getJSONArray("countrys");
										countrys = new ArrayList<Countrys>();
										int countrysize = countryArray.length();
										for (int j = 0; j < countrysize; j++) {
											if (HelpUtils.isnotNull(countryArray.get(j))) {
												countryObj = countryArray.getJSONObject(j);
												Countrys country = new Countrys();
												country.setRegion(countryObj.getString("region"));
												country.setCountryName(countryObj.getString("countryName"));
												country.setCount1(countryObj.getString("count1"));
												country.setCount2(countryObj.getString("count2"));
												// When "type" is present, the counts from type_01
												// and type_02 overwrite the count1 and count2 values
												// set just above, and only the first element of the
												// type array is read.
												if (HelpUtils.isnotNull(countryObj.get("type"))) {
													JSONArray typeArray = countryObj.getJSONArray("type");
													stypeobj = typeArray.getJSONObject(0);
													type01obj = stypeobj.getJSONObject("type_01");
													country.setCount1(type01obj.getString("count"));
													country.setName1(type01obj.getString("name"));
													if (HelpUtils.isnotNull(type01obj.get("stype"))) {
														stype01Array = type01obj.getJSONArray("stype");
														stypes01 = new ArrayList<SType>();
														int stype01size = stype01Array.length();
														for (int k = 0; k < stype01size; k++) {
															if (HelpUtils.isnotNull(stype01Array.get(k))) {
																stype01Obj = stype01Array.getJSONObject(k);
																SType stype = new SType();
																stype.setCount(stype01Obj.getString("count"));
																stype.setResourcelevelName(stype01Obj.getString("resourcelevelName"));
																stype.setResourcelevel(stype01Obj.getString("resourcelevel"));
																stypes01.add(stype);
															}
														}
														country.setStypes01(stypes01);
													}
													// type_02 is read whether or not type_01 had an
													// stype array.
													type02obj = stypeobj.getJSONObject("type_02");
													country.setCount2(type02obj.getString("count"));
													country.setName2(type02obj.getString("name"));
													if (HelpUtils.isnotNull(type02obj.get("stype"))) {
														stype02Array = type02obj.getJSONArray("stype");
														stypes02 = new ArrayList<SType>();
														int stype02size = stype02Array.length();
														for (int k = 0; k < stype02size; k++) {
															if (HelpUtils.isnotNull(stype02Array.get(k))) {
																stype02Obj = stype02Array.getJSONObject(k);
																SType stype = new SType();
																stype.setCount(stype02Obj.getString("count"));
																stype.setResourcelevelName(stype02Obj.getString("resourcelevelName"));
																stype.setResourcelevel(stype02Obj.getString("resourcelevel"));
																stypes02.add(stype);
															}
														}
														country.setStypes02(stypes02);
													}
												}
												countrys.add(country);
											}
										}
										fromTown.setCountrys(countrys);
									}
									fromTowns.add(fromTown);
								}
							}
						}
					}
					// Runs only when every entry parsed without an exception; any failure is just
					// printed and the screen stays empty.
					addData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", Constant.SECCODE);
		paramsmap.put("typeid", type);

		// The post runs asynchronously, and the callback above is invoked with the raw response
		// text.
		new AsynPost(url, paramsmap, 1L, complete).execute();
	}

	private void addData() {
		// A rebuilt view starts its icons and child lists afresh.
		icons.clear();
		childs.clear();
		if (fromTowns != null && fromTowns.size() >= 1) {
			parentsize = fromTowns.size();
			for (int i = 0; i < parentsize; i++) {
				View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_town_new, null);
				LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins here are in pixels, so each town row gets a 15 px gap below it.
				parames.setMargins(0, 0, 0, 15);
				ViewHolder holder = new ViewHolder(parentView);
				FromTown fromTown = fromTowns.get(i);

				holder.tvTownName.setText(fromTown.getCountryName());
				holder.tvNameOne.setText(fromTown.getName1() + "：");
				holder.tvNameTwo.setText(fromTown.getName2() + "：");
				String numOne = fromTown.getCount1();
				// Left-pads short counts so the numbers line up: "7" becomes four spaces plus "7",
				// "42" gets two spaces, and "123" is shown as is.
				holder.tvNumOne.setText(numOne.length() == 1 ? ("    " + numOne)
						: (numOne.length() == 2 ? "  " + numOne : numOne));
				String numTwo = fromTown.getCount2();
				holder.tvNumTwo.setText(numTwo.length() == 1 ? ("    " + numTwo)
						: (numTwo.length() == 2 ? "  " + numTwo : numTwo));
				// The icon must be added before addChild, because addChild for row 0 reads
				// icons.get(0) to set the up arrow.
				icons.add(holder.ivIcon);
				addChild(i, holder.llChild, fromTown);
				// The parent and its child list both carry row index i; the parent listener
				// expands the child list whose index equals the tapped parent's.
				holder.illParent.setIndex(i);
				holder.llChild.setIndex(i);
				holder.illParent.setOnClickListener(onclickListener);

				llTowns.addView(parentView, parames);

			}
		}
	}

	/**
	 * Fills one town's child container with a line per country and registers the container in
	 * childs.
	 */
	private void addChild(int position, IndexLinearLayout llChild, FromTown fromTown) {

		if (fromTown != null) {
			ArrayList<Countrys> countrys = fromTown.getCountrys();
			int size = countrys.size();
			for (int i = 0; i < size; i++) {
				Countrys country = countrys.get(i);
				IndexTextView tv = (IndexTextView) LayoutInflater.from(
						getActivity()).inflate(R.layout.only_textview,
						null);
				LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				String str = country.getCountryName() + "（" + country.getName1()
						+ "：" + country.getCount1() + "；" + country.getName2()
						+ "：" + country.getCount2() + "）";
				tv.setText(str);
				tv.setOnClickListener(tvOnClickListener);
				// The value joins region and country name with "&".
				tv.setValue(country.getRegion() + "&" + country.getCountryName());
				// encodes town position and child position in one index
				tv.setIndex(position * 1000 + i);
				llChild.addView(tv, parames);
				// Only row 0 starts expanded with an up arrow, and the others start collapsed. A
				// town with no countries never reaches this code, so its container keeps the
				// visibility from the layout.
				if (position != 0) {
					llChild.setVisibility(View.GONE);
				} else {
					llChild.setVisibility(View.VISIBLE);
					icons.get(0).setImageResource(R.drawable.arror_top);

				}
			}
			// Added even when the town has no countries, which keeps childs aligned with icons by
			// position.
			childs.add(llChild);
		}

	}

	/**
	 * Looks up a town row's views once, right after the row is inflated.
	 */
	static class ViewHolder {
		TextView tvTownName, tvNameOne, tvNumOne, tvNameTwo, tvNumTwo;
		ImageView ivIcon;
		IndexLinearLayout llChild;
		IndexLinearLayout illParent;

		public ViewHolder(View v) {
			tvTownName = (TextView) v.findViewById(R.id.tv_item_fragment_town_name_new);
			tvNameOne = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_nameone_new);
			tvNameTwo = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_nametwo_new);
			tvNumOne = (TextView) v.findViewById(R.id.tv_item_fragment_town_numone_new);
			tvNumTwo = (TextView) v.findViewById(R.id.tv_item_fragment_town_numtwo_new);

			llChild = (IndexLinearLayout) v
					.findViewById(R.id.ll_item_fragment_town_new);
			illParent = (IndexLinearLayout) v
					.findViewById(R.id.ill_item_fragment_town_parent);
			ivIcon = (ImageView) v.findViewById(R.id.tv_item_fragment_town_icon);
		}
	}

	class IOnClickListener implements View.OnClickListener {
		private IOnClickListener instance = null;

		private IOnClickListener() {
		}

		public IOnClickListener getInstance() {
			if (instance == null)
				instance = new IOnClickListener();
			return instance;
		}

		@Override
		public void onClick(View v) {
			// Only valid for IndexLinearLayout views; the index is the row position set in
			// addData.
			index = ((IndexLinearLayout) v).getIndex();
			switch (v.getId()) {
			case R.id.ill_item_fragment_town_parent:
				Log.e(index + "");
				// Accordion behaviour: tapping row 2 of 4 shows child list 2 with an up arrow and
				// hides 0, 1 and 3 with down arrows. Tapping an already open row leaves it open.
				for (int i = 0; i < parentsize; i++) {
					if (index == childs.get(i).getIndex()) {
						icons.get(i).setImageResource(R.drawable.arror_top);
						childs.get(i).setVisibility(View.VISIBLE);
					} else {
						icons.get(i).setImageResource(R.drawable.arror_bottom);
						childs.get(i).setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	}

	class ITVOnClickListener implements View.OnClickListener {
		private IOnClickListener instance = null;

		private ITVOnClickListener() {
		}

		public IOnClickListener getInstance() {
			if (instance == null)
				instance = new IOnClickListener();
			return instance;
		}

		@Override
		public void onClick(View v) {
			index = ((IndexTextView) v).getIndex();
			// Reverses the packing done in addChild: index 2003 gives town 2 and country 3. This
			// assumes a town has fewer than 1000 countries.
			int position = index / 1000;
			int childNum = index % 1000;
			FromTown currentTown;
			if (fromTowns != null) {
				currentTown = fromTowns.get(position);
				if (currentTown != null) {
					Log.e(index + "");
					ArrayList<Category> categorys = new ArrayList<Category>();
					ArrayList<SType> types = new ArrayList<SType>();
					// The type_01 levels come first, followed by the type_02 levels, in the order
					// they were parsed.
					types.addAll(currentTown.getCountrys().get(childNum)
							.getStypes01());
					types.addAll(currentTown.getCountrys().get(childNum)
							.getStypes02());
					int typeSize = types.size();
					for (int i = 0; i < typeSize; i++) {
						SType sType = types.get(i);
						Category category = new Category();
						category.setCode(sType.getResourcelevel());
						category.setName(sType.getResourcelevelName());
						// A non-numeric count throws NumberFormatException here, and nothing in
						// this listener catches it.
						category.setCount(Integer.parseInt(sType.getCount()));
						categorys.add(category);
					}
					Bundle bundle = new Bundle();
					bundle.putString("id", "");
					bundle.putString("name", currentTown.getCountrys()
							.get(childNum).getCountryName());
					bundle.putString("type", type);
					bundle.putString("region", currentTown.getCountrys()
							.get(childNum).getRegion());
					// The labels list is put into the bundle as a Serializable ArrayList of
					// Category objects.
					bundle.putSerializable("labels", categorys);

					PhoneUtils.hrefActivity(getActivity(), new Resource_detailtypes_Activity(),
							bundle, 0);

					return;
				}
			}

			// Reached only when fromTowns was never parsed or the town entry is null; every
			// successful lookup returns above.
			ShowToast.showText("亲，该城镇暂无数据，先看看别的地区的吧！");
		}
	}
}

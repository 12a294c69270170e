/*
 * Lists the resources that belong to one scenic type, fetched in pages from
 * resoureListByScenery.do with the type argument sent as typeid. setNetData parses the JSON
 * itself: it copies fixed fields from each row and flattens the nested "type" object into three
 * strings, types, names and counts. setDataForListview then builds FromScenicAdapter on page 1 or
 * appends rows to the shared listItem, and advances page. onItemClick splits types back into
 * Category objects and opens Resource_detailtypes_Activity with them, or shows a toast when there
 * are none. Refresh resets only page and keeps the adapter until the new first page replaces it.
 */
package com.dravevel.android.tulufan.resource;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Category;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

@SuppressLint("ResourceAsColor")
public class ResourceFromScenic extends Fragment implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener{
	
	/**
	 * Rebuilt on each item click whose counts allow it, and passed on under the "labels" key.
	 */
	private ArrayList<Category> categorys;
	private ImageView ivToTop ;
	private FrameLayout flToTop ;
	private RelativeLayout rl ;
	private BListView listview = null;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * The raw "type" argument; it is sent as typeid and also copied into every row map under
	 * "type".
	 */
	private String type;
	private int page = 1 ;
	private int pageSize = 10 ;
	/**
	 * Set to true when a reply holds fewer than pageSize rows, and reported to the list after
	 * every reply, including ones whose parsing failed.
	 */
	private boolean IS_LOAD_OVER = false;
	private FromScenicAdapter adapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guideinfo_activity, null);
		return view ; 
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view,savedInstanceState);
	}
	
	private void initView(View view, Bundle savedInstanceState) {
		
		//景区类型
		type = getArguments().getString("type");
		
		listview = (BListView) view.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
		// Each row is separated by the gray_listbg drawable, 10 pixels high.
		listview.setDivider(getActivity().getResources().getDrawable(R.drawable.gray_listbg));
		listview.setDividerHeight(10);
		rl = (RelativeLayout) view.findViewById(R.id.guideinfo_rl_nodata);
		flToTop = (FrameLayout) view.findViewById(R.id.fl_totop);
		ivToTop = (ImageView) view.findViewById(R.id.iv_guideinfo_totop);
		ivToTop.setOnClickListener(this);
		//请求数据
		UIHelper.showLoading(getActivity());
		// page is 1 and adapter is null here, so checkRequestData applies its first-load checks to
		// this reply.
		setNetData(page);
	}
	
	private void setNetData(int nowpage) {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("typeid", type);
		paramsmap.put("page", nowpage + "");
		paramsmap.put("rows", pageSize + "");
		
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/tongji2/resoureListByScenery.do",
		paramsmap, 1, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				ShowCountdownDialog.hideDialog();
				// The check runs outside the try, and its result decides whether the reply is
				// parsed at all.
				boolean checkRequestData = checkRequestData(result);
				try {
					if(checkRequestData){
						
						ArrayList<HashMap<String, Object>> listvaluesnet = new ArrayList<HashMap<String, Object>>();
						//解析返回的json串
						JSONObject obj = new JSONObject(result);
						if(obj!=null){
							JSONArray array = obj.getJSONArray("rows");
							if(array!=null){
								int size = array.length();
								for(int i=0;i<size;i++){
									HashMap<String, Object> map = new HashMap<String, Object>();
									JSONObject typeobj = array.getJSONObject(i);
									//放入所有变量值
									map.put("type",type);
									// JSONObject.get throws when a key is missing, so every row
									// must carry all of these keys or the whole page is dropped.
									map.put("id",typeobj.get("id"));
									map.put("logosmall", typeobj.get("logosmall"));
									map.put("name", typeobj.get("name"));
									map.put("longitude", typeobj.get("longitude"));
									map.put("latitude", typeobj.get("latitude"));
									map.put("exponent", typeobj.get("exponent"));
									map.put("resourcelevel", typeobj.get("resourcelevel"));
									map.put("maxbearing", typeobj.get("maxbearing"));
									// A scenic whose "type" is "" or missing gets no types, names or
									// counts keys, and onItemClick then shows the no-data toast for it.
									if(HelpUtils.isnotNull(typeobj.opt("type"))){
										
										// Only the first element of "type" is read, and it must
										// hold type_01 and type_02, each with name, count and a
										// stype array. A missing key throws, and the catch below
										// drops the whole page and ends the refresh or load.
										JSONArray stype = typeobj.getJSONArray("type");
										JSONObject stypeobj = stype.getJSONObject(0);
										
										JSONObject type01obj = stypeobj.getJSONObject("type_01");
										
										// For example, if type_01's stype holds (1, A) and (2, B)
										// and type_02's holds (3, C), types becomes "1-A$2-B&3-C$"
										// before the final trim, while names is the two names and
										// counts is the two counts, each joined by "$".
										String types = new String() ;
										String names = new String() ;
										String counts = new String();
										
										names = type01obj.getString("name");
										// getString also turns a numeric count into text, so
										// counts reads like "5$0".
										counts = type01obj.getString("count");
										int stypesize;
										
										JSONArray stypeArray1 = type01obj.getJSONArray("stype");
										if(stypeArray1!=null && stypeArray1.length()>=1){
											stypesize = stypeArray1.length();
											for(int j=0;j<stypesize;j++){
												JSONObject stypeobj_01 = stypeArray1.getJSONObject(j);
												
												types += (stypeobj_01.get("resourcelevel") + "-" + stypeobj_01.get("resourcelevelName") + "$");
											}
											// This drops the trailing "$" and adds "&" as the
											// group separator, but only when type_01 has entries;
											// otherwise type_02's entries form the only group.
											types = types.substring(0, types.length()-1) + "&";
										}
										
										JSONObject type02obj = stypeobj.getJSONObject("type_02");
										names += ("$" + type02obj.getString("name") );
										counts +=  ("$" + type02obj.getString("count"));
										JSONArray stypeArray2 = type02obj.getJSONArray("stype");
										if(stypeArray2!=null && stypeArray2.length()>=1){
											stypesize = stypeArray2.length();
											for(int j=0;j<stypesize;j++){
												JSONObject stypeobj_02 = stypeArray2.getJSONObject(j);
												
												types += (stypeobj_02.get("resourcelevel") + "-" + stypeobj_02.get("resourcelevelName") + "$");
											}
										}
										
										// The last character is cut off: a trailing "$", or the
										// "&" when type_02 is empty, so "1-A$2-B&" becomes
										// "1-A$2-B".
										map.put("types",!"".equals(types)?types.substring(0, types.length()-1) :"");
										map.put("names", names);
										map.put("counts", counts);
									}
									listvaluesnet.add(map);
								}
							}
						}
						// This runs for a valid reply even when rows is empty, so an empty first
						// page reaches the no-data panel.
						setDataForListview(listvaluesnet);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After a failure the list's loading states still end, using the previous
					// IS_LOAD_OVER; page is not advanced, so the next load-more asks for the same
					// page again.
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(IS_LOAD_OVER);
				}
				
			}
		}).execute();
	}
	
	//处理异步返回的data
	private void setDataForListview(ArrayList<HashMap<String, Object>> listItemData){
		
		/***
		 * 1：获取到的数据集合的条数 <br>
		 * 	0： IS_LOAD_OVER = true ；
		 * 2：未获取到数据<br>
		 * 	显示recordView
		 * 3：获取到的数据集合的条数和每页的大小相等 <br>
		 * 	IS_LOAD_OVER = false ;且不显示recordView
		 * 4：获取到的数据集合的条数和每页的大小不相等 <br>
		 * 	IS_LOAD_OVER = true ;且不显示recordView
		 */
		IS_LOAD_OVER = false ;
		// With pageSize 10, a reply of 10 rows leaves more pages possible, while 7 rows or 0 rows
		// marks the list as complete.
		if(listItemData.size() == 0 || listItemData.size() < pageSize){
			IS_LOAD_OVER = true ;
		}
		// An empty later page goes to the else branch: it appends nothing but still advances page.
		if(listItemData.size() == 0 && page == 1){
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipForNoData = getActivity().getResources().getString(R.string.tip_for_no_data) ;
			new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					onRefresh();
				}
			});
		}else{
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);

			// On a refresh the old adapter is emptied and dropped, so page 1 attaches a new one.
			if(adapter!=null && page==1){
				adapter.emptyItem();
				adapter = null ;
			}
			
			if(adapter == null && page == 1){
				// The parsed list becomes the shared backing list, so the addAll below reaches the
				// adapter.
				listItem = listItemData ;
				adapter = new FromScenicAdapter(getActivity(), listItem);
				listview.setAdapter(adapter);	
				// After this, page names the next page to request.
				page++;
			}else{
				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
				page ++ ;
			}
		}
		
		ShowCountdownDialog.hideDialog();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}
	
	protected boolean checkRequestData(String result) {
		// Any exception here falls through to return true, which lets the caller try to parse the
		// reply.
		try {
			
			//判断是否执行刷新操作以及是否无网络连接
			if(adapter == null && page == 1){
				if(result.equals("2")){
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoNetwork = "暂无网络，请稍后再试" ;
					new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface() {
						
						@Override
						public void returnclick() {
							// Opens the system settings, then swaps the panel to a retry message
							// whose click calls onRefresh.
							HelpUtils.skipToSetting(getActivity());
							rl.setVisibility(View.VISIBLE);
							String tipForNoData = "暂未获取到数据，请稍后再试";
							new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
								@Override
								public void returnclick() {
									onRefresh();
								}
							});
							ShowCountdownDialog.hideDialog();
						}
					});
					ShowCountdownDialog.hideDialog();
					
					// Returning false keeps the caller from parsing the reply.
					return false ;
				}else if(result.equals("3")){
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoData = "暂未获取到数据，请稍后再试";
					new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
						@Override
						public void returnclick() {
							onRefresh();
						}
					});
					ShowCountdownDialog.hideDialog();
					
					return false ;
				}
			}
		} catch (Exception e) {
		}
		return true;
	}


	@Override
	public void onsetPics(int firstVisible, int lastVisible) {
		
	}
	@Override
	public void onRefresh() {
		// The adapter is kept, so the old rows stay on screen until setDataForListview empties and
		// replaces them when page 1 arrives.
		page = 1 ;
		setNetData(page);
	}

	@Override
	public void onLoadMore() {
		// page already points at the next unread page.
		setNetData(page);
	}
	
	@Override
	public void onLoadMoreAuto(AbsListView view) {
		int position = view.getLastVisiblePosition();
		int totalcount = adapter.getCount();
		int BEGINOFOFFSET = 1 ;
		// The callback fires only when the last visible position equals the row count plus one;
		// for example, with 10 rows it fires at position 11.
		int items = totalcount + BEGINOFOFFSET ;//第几条条目开始才执行更新页面  
		if (position == items) {
			listview.setonautoLoadMoreLoading();
			setNetData(page);
		}
	}

	@Override
	public void setRefresh(TextView tv) {
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> item = null;
		if(adapter!=null)
			item = adapter.getItem(position - 1);
		if(!InitMainApplication.gethaveNet(getActivity())){
			ShowToast.showText("网络错误,无法查看详细信息");
		}else{
			if(item!=null){
				// 没有类型信息的景区不带 counts
				if(item.get("counts") != null && !item.get("counts").equals("0$0")){
					categorys = new ArrayList<Category>();
					// types splits into groups on "&", each group into entries on "$", and each
					// entry into code and name on "-". For example, "1-A$2-B&3-C" yields three
					// categories. An entry without "-" is skipped.
					String[] types = (item.get("types") + "").split("&");
					int size=0,ssize;
					if(types!=null){
						size = types.length;
					}
					for(int i=0; i < size; i++){
						String[] stypes = types[i].split("\\$");
						ssize=0;
						if(stypes!=null){
							ssize = stypes.length;
						}
						for(int j=0;j<ssize;j++){
							Category category = new Category();
							String[] split = stypes[j].split("-");
							if(split.length>1){
								category.setCode(split[0]);
								category.setName(split[1]);
								categorys.add(category);
							}
						}
					}
					// Falls through to the toast when no entry held a "-" and so no category was
					// built.
					if(categorys!=null && categorys.size()>=1){
						Bundle abundle = new Bundle();
						// The next screen receives the row's id, name and scenic type as text, the
						// parsed categories, and an empty region.
						abundle.putString("id", item.get("id") + "");
						abundle.putString("name", item.get("name") + "");
						abundle.putString("type", item.get("type") + "");
						abundle.putSerializable("labels", categorys);
						abundle.putString("region", "");
						PhoneUtils.hrefActivity(getActivity(), new Resource_detailtypes_Activity(), abundle, 0);
					}else{
						ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
					}
				}else{
					ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Any click scrolls to the top without checking the view id; in this class only ivToTop
		// registers this listener.
		listview.setSelection(0);
	}
	
}

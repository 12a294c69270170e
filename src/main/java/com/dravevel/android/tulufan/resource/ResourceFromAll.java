/*
 * Shows one kind of resource as a list, loaded page by page from the server's resoureList.do
 * endpoint. initView turns the "type" argument into a word and starts the first request through
 * setNetData. Each reply goes through checkRequestData, which may show the no-data panel instead,
 * and then JSONUtils parses the rows. setDataForListview either builds the adapter (page 1) or
 * appends rows, and moves page on to the next page. onRefresh resets page and the adapter, while
 * both load-more callbacks reuse page as it stands; an item click opens the detail screen with
 * data handed over through InitMainApplication.
 */
package com.dravevel.android.tulufan.resource;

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
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

public class ResourceFromAll extends Fragment implements  BListView.OnRefreshLoadingMoreListener, View.OnClickListener{
	
	private Resource_Activity_adapter adapter = null;
	private String type = "";
	/**
	 * Set to true when a reply holds fewer than pageSize rows, and passed to onLoadMoreComplete
	 * after every handled reply.
	 */
	boolean IS_LOAD_OVER = false;
	private BListView listview = null;
	/**
	 * After the first page this is the same list object the adapter holds, so addAll plus
	 * notifyDataSetChanged is enough to show later pages.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		
	//当前页码
	int page = 1 ;
	//每页显示的记录条数  
	int pageSize = 10 ;
	//第几条条目开始才执行更新页面  
	int BEGINOFOFFSET = 1 ;
	
	
	/**
	 * Panel that shows the no-data and no-network messages; flToTop is hidden whenever this panel
	 * is shown.
	 */
	private RelativeLayout rl ;
	
	private FrameLayout flToTop ;
	private ImageView ivToTop ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guideinfo_activity, null);
		return view ; 
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(final View v) {
		
		//资源类型
		type = getArguments().getString("type");
		// The argument "1" maps to hotel, "2" to recreation, "0" to dining, and any other value to
		// shopping.
		type = type.equals("1")?"hotel":(type.equals("2")?"recreation":(type.equals("0")?"dining":"shopping"));
		
		listview = (BListView) v.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
		
		rl = (RelativeLayout) v.findViewById(R.id.guideinfo_rl_nodata);
		
		flToTop = (FrameLayout) v.findViewById(R.id.fl_totop);
		
		ivToTop = (ImageView) v.findViewById(R.id.iv_guideinfo_totop);
		ivToTop.setOnClickListener(this);
		
		//请求数据
		UIHelper.showLoading(getActivity());
		// page is still 1 here, so this reply takes the branch that creates the adapter.
		setNetData(page);
	}
	
	/**
	 * 异步返回信息
	 * 
	 * @param nowpage
	 *            当前页码
	 */
	public void setNetData(int nowpage) {
		// The request sends seccode from the app's stored values, the mapped type word, recommend
		// fixed at "0", the page number and pageSize as rows.
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("type", type);
		paramsmap.put("recommend", "0");
		paramsmap.put("page", nowpage + "");
		paramsmap.put("rows", pageSize + "");
		
		UIHelper.showLoading(getActivity());
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/resource/resoureList.do",
				paramsmap, 1, new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						// The loading dialog is dismissed before the reply is checked, so it
						// closes even when checkRequestData rejects the reply.
						ShowCountdownDialog.hideDialog();
						if(checkRequestData(result)){
							try {
								// Any exception during parsing or display is caught and ignored,
								// so the list keeps the rows it already had.
								ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils.getListfromJsonRows(result);
								setDataForListview(listvaluesnet);
							} catch (Exception e) {
							}
						}
					}
				}).execute();
	}
	
	protected boolean checkRequestData(String result) {
		//判断是否执行刷新操作以及是否无网络连接
		if(adapter == null && page == 1){
			if(result.equals("2")){
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoNetwork = "暂无网络，请稍后再试" ;
				new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface() {
					
					@Override
					public void returnclick() {
						// Opens the system settings, then replaces the panel's message with a
						// retry message whose click calls onRefresh.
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
		return true;
	}

	//处理异步返回的data
	public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData){
		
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
			String tipForNoData = getResources().getString(R.string.tip_for_no_data) ;
			new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					onRefresh();
				}
			});
		}else{
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);

			if(adapter!=null && page==1){
				adapter.emptyItem();
				adapter = null ;
			}
			
			if(adapter == null && page == 1){
				// The parsed list becomes the shared backing list for the new adapter.
				listItem = listItemData ;
				adapter = new Resource_Activity_adapter(getActivity(), listItem);
				listview.setAdapter(adapter);	
				// After this, page names the next page to request, for example 2 once page 1 is
				// shown.
				page++;
			}else{
				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
				page ++ ;
			}
		}
		
		ShowCountdownDialog.hideDialog();
		// Both the refresh and the load-more states are ended, whichever of the two started the
		// request.
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}
	
	@Override
	public void onRefresh() {
		page = 1 ;
		// Nulling the adapter makes checkRequestData apply its first-load checks again and makes
		// setDataForListview build a new adapter.
		adapter = null;
		setNetData(page);
	}

	@Override
	public void onLoadMore() {
		// page already points at the next unread page, because it was advanced after the last
		// reply.
		setNetData(page);
	}
	
	@Override
	public void onLoadMoreAuto(AbsListView view) {
		int position = view.getLastVisiblePosition();
		int totalcount = adapter.getCount();
		// The callback fires only when the last visible position equals the row count plus one;
		// for example, with 10 rows it fires at position 11.
		int items = totalcount + BEGINOFOFFSET ;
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
	public void onsetPics(int firstVisible, int lastVisible) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(position + "");
		if(!InitMainApplication.gethaveNet(getActivity())){
			ShowToast.showText("网络错误,无法查看详细信息");
		}else{
			if(adapter!=null && adapter.getCount()!=0 ){
				// The click position is one ahead of the list index, so position 1 reads
				// listItem.get(0).
				HashMap<String, Object> item = listItem.get(position - 1);
				
				Bundle bundle = new Bundle();
						
				String skipValue = "" + item.get("id") ;
				String picsall = "" + item.get("pics");
				bundle.putSerializable("params", skipValue);
				
				// Only the id travels in the bundle; the pictures, the small logo (or "" when it
				// is null) and the type word are left in the InitMainApplication temp map for the
				// next screen.
				InitMainApplication.setTmpMap("yb_picsdata", picsall);
				InitMainApplication.setTmpMap("yb_picsdatadefault", HelpUtils.isnotNull(item.get("logosmall")) ? ""+item
						.get("logosmall"): "");
				InitMainApplication.setTmpMap("resource_type", type);
				PageHelper.startActivity(getActivity(), new Resource_detail_Activity(),
						bundle);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guideinfo_totop:
				// Scrolls the list back to its first row.
				listview.setSelection(0);
			break;
		default:
			break;
		}
	}

}

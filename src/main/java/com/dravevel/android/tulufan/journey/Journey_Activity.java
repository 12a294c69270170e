/*
 * Runs the itinerary screen, a two-page ViewPager with an animated cursor image under two radio
 * tabs. Page 0 lists recommended routes and page 1 holds filter buttons whose values are sent as
 * search parameters. onCreate sizes the cursor first, then wires the tabs, pages and popups, and
 * fires an unfiltered request through setNetData. Page changes from a tab tap or a swipe reach
 * onPageSelected, which moves the cursor and calls loadCurrentPage. Filter options, search hits
 * and the purpose choices are kept in static fields, so every instance shares them.
 */
package com.dravevel.android.tulufan.journey;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.IPagerAdapter;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.ShowPopUpWindow;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.zTextTextBtn;

/**
 * 途客行程： 散客自由行， 定制咨询( 行程 )主界面
 */
public class Journey_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static String activityname = "行程规划";
	private ImageView imageView;	//动画图片
	
	private ViewPager mViewPager;
	private RadioGroup rgJourney;
	private RadioButton rbAll, rbDetail;
	private int bmpW;						// 头图片宽度
	/**
	 * Module id that onResume records as the current activity and passes to clearSocketcount.
	 */
	private String AID = "com.dravevel.android.yibin.journey.Journey_Activity";									// 模块ID，唯一
	
	// 垂直列表和静态图片 
	private ArrayList<View> views = null;
	// 推荐行程列表
	private ListView lvJourneys = null;
	// 适配器
	private RouteListAdapter adapter = null;
	// 无数据
	private LinearLayout llNoData, llNoNetwork;
	// 图片偏移量
	private int offset = 0;
	//当前页，默认为第一页
	private int currIndex = 0;		
	// 布局liner
	private RelativeLayout rl;
	// 天数数组
	private String[] dayArray = null;
	// 出行目的数据
	public static ArrayList<HashMap<String, Object>> sceneryList;
		
	/*************************zTextTextBtn****************/
    // 自定义控件   1、天数选择,
    // 自定义控件   2、人数选择,
	// 自定义控件   3、花费选择,
	// 自定义控件   4、所在地选择,
	// 自定义控件   5、周边游目的选择
	private zTextTextBtn tvDay, tvPersonNum, tvMoney, tvPlace, tvPurpose; 
	/**
	 * Purpose choices with a leading "不限" entry at index 0; stays null until initSceneryList runs.
	 */
	public static String[] purpose = null;
	
	/**
	 * Search results with more than one route are stored here before SearchJourneyList is started.
	 */
	public static ArrayList<HashMap<String, Object>> searchList = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.journey_activity);
		// Must run before doInit: the page listener built in initPageView reads offset and bmpW in
		// its field initializers, so its step size would be 0 if they were unset.
		InitImageView();

		

		// Loaded here for the submit handler, which turns the chosen day label back into its array
		// index.
		dayArray = getResources().getStringArray(R.array.days);
		doInit();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void doInit() {
		setZTitle(R.string.menu_journey);
		setMenuIcon(0);
        hideBack();
		// initBaseView assigns mViewPager, so it has to run before initPageView sets the adapter.
		initBaseView();
		initPageView();
	}

	private void initPageView() {
		views = new ArrayList<View>();
		
		LayoutInflater inflater = getLayoutInflater();
		View listPage = inflater.inflate(R.layout.recommend_for_list, null);
		llNoData = (LinearLayout) listPage
				.findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) listPage
				.findViewById(R.id.ll_tip_no_network);
		lvJourneys = (ListView) listPage.findViewById(R.id.recommend_activity_for_listview);
		lvJourneys.setDividerHeight(15);
		rl = (RelativeLayout) listPage.findViewById(R.id.recommend_activity_for_listview_nolist_show_relativelayout);
		
		//  监听每条item，跳转到详情
		lvJourneys.setOnItemClickListener(this);

		
		// 帅选
		View filterPage = inflater.inflate(R.layout.fragment_journey, null);
		tvDay = (zTextTextBtn) filterPage.findViewById(R.id.journey_day);
		tvMoney = (zTextTextBtn)filterPage.findViewById(R.id.journey_money);
		tvPlace = (zTextTextBtn)filterPage.findViewById(R.id.journey_place);
		tvPurpose =(zTextTextBtn)filterPage.findViewById(R.id.journey_purpose);
		tvPersonNum = (zTextTextBtn) filterPage.findViewById(R.id.journey_person);

		
		// The order added fixes the page indices: 0 is the route list and 1 is the filter form,
		// matching the currIndex cases in loadCurrentPage.
		views.add(listPage);
		views.add(filterPage);
		
		
		mViewPager.setAdapter(new IPagerAdapter(views));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new JourneyOnPageChangeListener());

		//网络请求
		setNetData("", "", "", "", "");

        //筛选部分
		// 自定义控件   天数选择,
		AutoOnClick(tvDay, 1);
		// 自定义控件   价格选择,
		AutoOnClick(tvMoney, 3);
		// 自定义控件   所在地选择,
		AutoOnClick(tvPlace, 4);
		// 自定义控件   人数选择,
		AutoOnClick(tvPersonNum, 5);
		// 自定义控件    周边游目的选择
		AutoOnClick(tvPurpose, 6);
	}

	private void initBaseView() {
		rgJourney = (RadioGroup) findViewById(R.id.rg_journey);
		rbAll = (RadioButton) findViewById(R.id.rb_journey);
		rbDetail = (RadioButton) findViewById(R.id.rb_journey_detail);
		rbAll.setOnClickListener(new MyOnClickListener(0));
		rbDetail.setOnClickListener(new MyOnClickListener(1));
		mViewPager = (ViewPager) findViewById(R.id.vp_journey);

	}
	
	/**
	 * pageView 动态滚动部分  监听
	 */
	class JourneyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Width of one tab slot. For example, with screenW 1080 and bmpW 200, offset is 170 and
		 * one is 2*170+200 = 540, half the screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Slides the cursor from the old slot to the new one. Going from page 0 to 1 animates
			// x from 0 to one.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);

			// Updated before loadCurrentPage and before any setNetData call, both of which read
			// currIndex.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);

			// 自动获取数据
			loadCurrentPage();
		}
	}
	
	/**
	 * 初始化图片的位移像素
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.iv_journey_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a290).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor inside the first half of the screen: (1080/2 - 200)/2 = 170 for the
		// numbers above.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 属性按钮
	 * @param teb
	 */
	public void AutoOnClick(final zTextTextBtn teb, final int type) {

		teb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The type number is passed through to the popup so it can choose the list of
				// options for this button.
				ShowPopUpWindow.showDialog(Journey_Activity.this, teb, type);
			}
		});
	}
	
	
	/**
	 * 验证网络请求
	 * @param result 网络返回数据
	 * @return
	 */
	protected boolean checkRequestData(String result) {
		// Returns true only for a result other than "2" or "3". On those two codes it hides the
		// loading dialog itself. The full-page tip is shown only while no list has been loaded
		// yet; once an adapter exists, a toast is shown instead.
		boolean valid=false;
		if(result.equals("2")){
			if(adapter==null){
				llNoData.setVisibility(View.GONE);
				llNoNetwork.setVisibility(View.VISIBLE);
			}else{
				ShowToast.showText("网络错误，暂无法加载更多数据！");
			}
			ShowCountdownDialog.hideDialog();
		}else if(result.equals("3")){
			if(adapter==null){
				llNoData.setVisibility(View.VISIBLE);
				llNoNetwork.setVisibility(View.GONE);
			}else{
				ShowToast.showText("数据加载完毕！");
			}
			ShowCountdownDialog.hideDialog();
		}else{
			valid=true;
		}
		return valid;
	}
	
	/**
	 * 请求出行目的数据
	 */
	private void getScenery() {
		String strList = SpFile.getString("sampleSceneryList");
		// A cached JSON string under "sampleSceneryList" avoids a request. A failed request leaves
		// sceneryList null, so the next visit to page 1 tries again.
		if(HelpUtils.isnotNull(strList)){								// 从缓存中获取
			initSceneryList(strList);
		}else{
			RequestData.getSampleSceneryList(this, new RequestData.RequestInterface() {

				@Override
				public void returnFailer(int type) {
					
				}
				@Override
				public void returnData(String result) {
					initSceneryList(result);
				}
			});
		}
	}

	private void initSceneryList(String result) {
		sceneryList = JSONUtils
				.getListfromJsonRows(result);
		// One slot per row plus the "不限" slot. Three rows give an array of length 4 with the rows
		// at indices 1 to 3.
		purpose = new String[sceneryList.size()+1];
		purpose[0] = "不限";

		for (int i = 0; i < sceneryList.size(); i++) {
			// A null row becomes an empty string, which keeps the indices aligned with
			// sceneryList.
			purpose[i+1] = HelpUtils.isnotNull(sceneryList.get(i)) ? sceneryList.get(i).get("name").toString() : "";
		}
	}
	
	/**
	 * 推荐行程返回数据
	 */
	private void setNetData(String region, String scenery, String price, String days, String pernum) {
		UIHelper.showLoading(this);
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", Constant.SECCODE);
		paramsmap.put("region", region);
		Log.e("region:"+region);
		paramsmap.put("scenery", scenery);
		Log.e("scenery:"+scenery);
		paramsmap.put("price", price);
		Log.e("price:"+price);
		paramsmap.put("days", days);
		Log.e("days:"+days);
		Log.e(days);
		paramsmap.put("pernum", pernum);
		Log.e("pernum:"+pernum);
		// The page the request is sent from: 0 for the recommended list, 1 for a search.
		final int page = currIndex;
		AsynPost post = new AsynPost(Constant.REQUESTURL+"app/zxwapp/line.do",
				paramsmap, 10, new CompleteFuncData() {
					
					@Override
					public void success(String result) {
                        Log.e(result);
						if (checkRequestData(result)) {
							ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils
									.getListfromJsonRows(result);
							
							// The branch depends on the page the request was sent from, not the
							// one showing when the response arrives. Page 0 results are ignored
							// once an adapter exists.
							if (page == 0 && adapter == null) {
								if (listvaluesnet.size() >= 1) {
									llNoData.setVisibility(View.GONE);
									llNoNetwork.setVisibility(View.GONE);
									adapter = new RouteListAdapter(Journey_Activity.this, listvaluesnet);
									lvJourneys.setAdapter(adapter);
								}else{
									llNoData.setVisibility(View.VISIBLE);
									llNoNetwork.setVisibility(View.GONE);									
								}
							} else if (page == 1) {
								// A single hit opens its detail screen directly. Several hits go
								// to the search list screen instead.
								if(listvaluesnet == null || listvaluesnet.size() == 0){
									ShowToast.showText("没有查询到您要的行程信息,请重新设置或者查看推荐行程");
								}else{
									if(listvaluesnet.size() == 1){
										hrefActivity(listvaluesnet.get(0));
									}else{
										searchList = listvaluesnet;
										PhoneUtils.hrefActivity(Journey_Activity.this, new SearchJourneyList(), 1);
									}
								}
							}
							ShowCountdownDialog.hideDialog();
						}
					}
				});
		post.execute();
	}

	/**
	 * 点击提交按钮，执行方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_journey_commit:       //提交
			/**
			 * 获取地点（place）
			 */
			String region = tvPlace.getValueText().toString().trim().replace("不限", "").replace("区", "").replace("县", "");
            Log.e(region);
			/**
			 * 获取周边游目的
			 */
			String scenery = tvPurpose.getValueText().toString().trim().replace("不限", "");
			
			/**
			 * 获取价格
			 */
			String price = tvMoney.getValueText().toString().trim()
					.replace("不限", "").replace("元及以上", "+").replace("~", ",")
					.replace("元及以下", "").replace("元", "");
            Log.e(price);
			/**
			 * 获取天数
			 */
			String days = tvDay.getValueText().toString().trim();
			// Sends the index of the matching day label: index 0 (the first entry) becomes empty
			// and index 2 becomes "2". A label that matches no entry is sent unchanged.
			for (int i = 0; i < dayArray.length; i++) {
				if (dayArray[i].equals(days)) {
					if (i == 0) {
						days = "";
					} else {
						days = i + "";
                        Log.e(days);
					}
				}
			}
			
			/**
			 * 获取人数
			 */
			String pernum = tvPersonNum.getValueText().toString().trim().replace("不限", "").replace("人", "");
            Log.e(pernum);
			setNetData(region, scenery, price, days, pernum);
			
			break;
		/**
		  * 弹出popupwindow
		*/
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this,
			findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
	
	public void loadCurrentPage(){
		
		// Runs after each page change to keep the radio tabs in step with swipes. Page 0 reuses
		// the loaded adapter or fetches the unfiltered list again. Page 1 loads the purpose
		// choices only once, because sceneryList is static.
		switch (currIndex) {
		case 0:
			rgJourney.check(R.id.rb_journey);
			if(adapter == null){
				setNetData("", "", "", "","");
			}else{
				lvJourneys.setAdapter(adapter);
			}
			break;
		case 1:
			rgJourney.check(R.id.rb_journey_detail);
			if(sceneryList == null){
				getScenery();
			}
			
			break;
		}
	}

	/**
	 * 指定按钮，绑定监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Only moves the pager; the cursor animation and data loading follow from
			// onPageSelected.
			mViewPager.setCurrentItem(index);
		}
	};

	/**
	 * 点击跳转事件， 监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Clicks that arrive before the first list has loaded are ignored.
		if (adapter != null) {
			HashMap<String, Object> item = adapter.getItem(position);

			hrefActivity(item);

		}
	}
	
	/**
	 * 跳转到推荐行程详情
	 * @param item
	 */
	private void hrefActivity(HashMap<String, Object> item) {
		
		Bundle bundle = new Bundle();
		// Each route row must contain id, name, days and image. A missing key makes toString
		// throw.
		bundle.putString("id", item.get("id").toString());
		bundle.putString("name", item.get("name").toString());
		bundle.putString("days", item.get("days").toString());
		bundle.putString("image", item.get("image").toString());
		PageHelper.startActivity(this, new Journey_detail_Activity(), bundle);
	}


}

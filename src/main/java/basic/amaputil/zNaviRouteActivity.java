/*
 * Screen that plans a route to one destination taken from the launching Intent, draws it and shows
 * its length, time and toll. Planning is started through AMapNaviUtil.NaviforGps in drive mode (0)
 * at startup, or in walk mode (1) when the user switches the radio group. A result comes back on
 * one of two paths: through the AMapNaviListener installed in onResume, where success calls
 * initNavi, or through the handler, which shows planning or location errors. The isCalculate flag
 * records whether a usable path exists and decides whether the navigate button opens
 * zNaviCustomActivity. The MapView lifecycle is forwarded from each Activity callback.
 */
package basic.amaputil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import basic.amaputil.tts.TTSController;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;

import java.util.ArrayList;
import java.util.List;

public class zNaviRouteActivity extends Activity implements View.OnClickListener,
		AMap.OnMapLoadedListener, RadioGroup.OnCheckedChangeListener {
	private MapView mMapView;
	private AMap mAmap;
	private boolean mIsMapLoaded = false;
	private AMapNavi mAmapNavi;
	private RouteOverLay mRouteOverLay;
	/**
	 * Passed empty to every planning call, so routes run straight to the destination.
	 */
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
	/**
	 * Holds at most the one point parsed from the Intent, and stays empty if parsing fails.
	 */
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private AMapNaviListener mAmapNaviListener;
	private RadioGroup rgNaviType = null;

	/**
	 * 0 for driving and 1 for walking, matching the mode passed to NaviforGps and the label chosen
	 * in initNavi.
	 */
	private int naviType = 0;
	private AMapNaviPath naviPath;
	private TextView tvLengthTime, tvMoney;

	private String naviTypeText;
	/**
	 * Set true only when initNavi finds a path, and false on any planning failure.
	 */
	private boolean isCalculate = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout","amap_activity_route"));
		TTSController ttsManager = TTSController.getInstance(this);// 初始化语音播报
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);


		// Must run before initView, because initView starts planning with mEndPoints right away.
		initNaviData();
		initView(savedInstanceState);
	}

	private void initNaviData() {

		TTSController ttsManager = TTSController.getInstance(this);// 初始化语音播报
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);

		try {
			// Expects "lat,lng", for example "30.5,114.3" giving NaviLatLng(30.5, 114.3); a
			// missing extra is null and fails in split, and bad text fails in parseDouble, both
			// caught with no point added.
			String endStr = getIntent().getStringExtra("endPoints");
			if (!"".equals(endStr)) {
				NaviLatLng naviLatLng = new NaviLatLng(
						Double.parseDouble(endStr.split(",")[0]),
						Double.parseDouble(endStr.split(",")[1]));
				mEndPoints.add(naviLatLng);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(MResource.getIdByName(this, "id", "amap_routemap"));
		// MapView needs each lifecycle call forwarded: onCreate here, and resume, pause, save and
		// destroy in the matching overrides below.
		mMapView.onCreate(savedInstanceState);
		mAmap = mMapView.getMap();
		mAmap.setOnMapLoadedListener(this);
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		// Starts with no route and is filled in by initNavi once a path exists.
		mRouteOverLay = new RouteOverLay(mAmap, null);
		rgNaviType = (RadioGroup) findViewById(MResource.getIdByName(this, "id","amap_rg_navi_type"));
		rgNaviType.setOnCheckedChangeListener(this);
		tvLengthTime = (TextView) findViewById(MResource.getIdByName(this, "id","amap_tv_navi_length_time"));
		tvMoney = (TextView) findViewById(MResource.getIdByName(this, "id","amap_tv_navi_money"));


		mAmapNavi = AMapNavi.getInstance(this);
		
		// The first plan uses drive mode; its outcome arrives later through the listener or the
		// handler.
		AMapNaviUtil.NaviforGps(this,mAmapNavi,mWayPoints,mEndPoints,0,handler);
	}

	private void initNavi() {
		mAmapNavi = AMapNavi.getInstance(this);
		naviPath = mAmapNavi.getNaviPath();
		mAmapNavi.getNaviGuideList();
		// No path means nothing to draw, so any old overlay is removed and navigation stays
		// blocked.
		if (naviPath == null) {
			mRouteOverLay.removeFromMap();
			isCalculate = false;
		} else {
			isCalculate = true;
			mRouteOverLay.setRouteInfo(naviPath);
			mRouteOverLay.addToMap();
			// If the map has not loaded yet, onMapLoaded does the zoom instead.
			if (mIsMapLoaded) {
				mRouteOverLay.zoomToSpan();
			}
			
			//初始化距离时间信息
			double length = naviPath.getAllLength();
			// Metres to kilometres, cut to one decimal: 12345 m gives 12.345, then 123.45,
			// truncated to 123, then 12.3.
			length = (int) (length / 1000 * 10) / (double) 10;
			int time = naviPath.getAllTime();
			// Seconds to minutes, rounding up: 61 s gives 120 / 60 = 2, while 60 s gives 119 / 60
			// = 1.
			time = (time + 59) / 60;
			int cost = naviPath.getTollCost();

			tvLengthTime.setText("导航方案:"
					+ ((naviType == 0) ? "驾车" : "步行"));
			tvMoney.setText(String.valueOf(length) + "公里/" + time
					+ "分钟/花费" + cost + "元");
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == MResource.getIdByName(this, "id","amap_btn_navi_back")) {
			finish();
			overridePendingTransition(MResource.getIdByName(this, "anim","push_right_in"), MResource.getIdByName(this, "anim","push_right_out"));
		} else if (view.getId() == MResource.getIdByName(this, "id","amap_btn_top_navi")) {
			// Navigation opens only after a route was calculated, and the next screen receives
			// theme 3 in its extras.
			if (isCalculate) {
				Bundle bundle = new Bundle();
				bundle.putInt("theme", 3);
				Intent routeIntent = new Intent(this,zNaviCustomActivity.class);
				routeIntent.putExtras(bundle);
				startActivity(routeIntent);
			} else {
				Toast.makeText(this, "路径规划失败,无法进行跳转", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The lazily built listener is installed on every resume, so route results from this point
		// go to initNavi.
		mMapView.onResume();
		AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
		mAmapNavi.startGPS();
		mAmapNavi.resumeNavi();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		// pauseNavi here pairs with resumeNavi in onResume.
		mAmapNavi.pauseNavi();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Releases the navigation engine and cuts off any voice prompt still playing.
		mAmapNavi.destroy();
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.stopSpeaking();

	}

	@Override
	public void onMapLoaded() {
		// Records the load so that initNavi can zoom right away for routes that finish after this
		// point.
		mIsMapLoaded = true;
		if (mRouteOverLay != null) {
			mRouteOverLay.zoomToSpan();
		}
	}

	private AMapNaviListener getAMapNaviListener() {
		// Built once and reused, so each onResume registers the same object; only navigation text,
		// route success and route failure are acted on.
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {

				@Override
				public void onGpsOpenStatus(boolean enabled) {

				}

				@Override
				public void onGetNavigationText(int type, String text) {
					Toast.makeText(zNaviRouteActivity.this, text, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStartNavi(int type) {

				}

				@Override
				public void onReCalculateRouteForYaw() {

				}

				@Override
				public void onReCalculateRouteForTrafficJam() {

				}

				@Override
				public void onLocationChange(AMapNaviLocation location) {

				}

				@Override
				public void onInitNaviSuccess() {

				}

				@Override
				public void onInitNaviFailure() {

				}

				@Override
				public void onEndEmulatorNavi() {

				}

				@Override
				public void onArriveDestination() {

				}

				@Override
				public void onCalculateRouteFailure(int errorInfo) {
					isCalculate = false;
				}

				@Override
				public void onArrivedWayPoint(int wayID) {

				}

				@Override
				public void onCalculateRouteSuccess() {
					initNavi();
				}

				@Override
				public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

				}

				@Override
				public void onTrafficStatusUpdate() {

				}

			};
		}
		return mAmapNaviListener;
	}

	/**
	 * RadioGroup监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == MResource.getIdByName(this, "id","amap_rb_navi_driver")) {
			// The old route is removed before re-planning, so it is not shown while the new one is
			// computed; each change re-plans even if the mode is unchanged.
			if (mRouteOverLay != null) {
				mRouteOverLay.removeFromMap();
			}
			AMapNaviUtil.NaviforGps(this,mAmapNavi,mWayPoints,mEndPoints,0,handler);
			naviType = 0;
			naviTypeText = "导航方案:驾车";
		} else if (checkedId == MResource.getIdByName(this, "id","amap_rb_navi_walk")) {
			if (mRouteOverLay != null) {
				mRouteOverLay.removeFromMap();
			}
			AMapNaviUtil.NaviforGps(this,mAmapNavi,mWayPoints,mEndPoints,1,handler);
			naviType = 1;
			naviTypeText = "导航方案:步行 ";
		}

		// Placeholders until the new route succeeds and initNavi fills in the numbers. naviTypeText
		// stays null if neither button matched, which shows as empty text.
		tvMoney.setText("  " + "公里/" + "  " + "分钟/花费" + "  " + "元");
		tvLengthTime.setText(naviTypeText);
	}

	/**
	 * Created when the Activity is constructed, so it runs on the main thread; -1 means planning
	 * failed, -2 means no location fix, and any other code is ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:isCalculate = false;
				Toast.makeText(zNaviRouteActivity.this, "线路规划出错！", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(zNaviRouteActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	public void onBackPressed() {
		// The overridden transition gives the same slide-out used by the back button in onClick.
		finish();
		overridePendingTransition(MResource.getIdByName(this, "anim","push_right_in"), MResource.getIdByName(this, "anim","push_right_out"));
		super.onBackPressed();
	}

}

/*
 * Lets the user pick a start and an end point, then plans a route between them on an AMap map. The
 * start comes from a location fix (cached in ALocation.mAMapLocation, or requested and delivered
 * through handler to afterLocation), from typed text resolved by POI search, or from a tapped map
 * marker. The end comes from intent extras, the same POI search, or a tapped marker. In bus mode
 * the points go to RouteSearch and the first returned path is drawn as an overlay. In driving and
 * walking mode they go to AMapNaviUtil.Navi; the navi listener's success callback draws the
 * computed path and sets isCalculate, which the navi button checks before opening
 * zNaviCustomActivity.
 */
package basic.amaputil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import basic.amaputil.tts.TTSController;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径规划界面
 * 
 */
public class zRouteActivity extends Activity implements AMap.OnMarkerClickListener,
		AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, AMap.OnMapLoadedListener {
	/**
	 * Map used for markers, listeners and the RouteSearch overlays; it comes from the same MapView
	 * as mAmap.
	 */
	private AMap aMap;
	/**
	 * Map handle given to mRouteOverLay and the map-loaded listener in initView.
	 */
	private AMap mAmap;
	private MapView mapView;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private BusRouteResult busRouteResult; // 公交模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	/**
	 * Draws the path computed by AMapNavi; filled in initNavi and removed whenever the route mode
	 * changes.
	 */
	private RouteOverLay mRouteOverLay;// 导航路线图层类
	/**
	 * Set only by onMapLoaded; initNavi zooms to the route only once this is true, otherwise
	 * onMapLoaded does the zoom later.
	 */
	private boolean mIsMapLoaded = false;// 地图是否初始化完成 

	/**
	 * onPoiSearched compares the returned query with these two objects to tell whether a result
	 * answers the start search or the end search.
	 */
	private PoiSearch.Query startSearchQuery;
	private PoiSearch.Query endSearchQuery;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private Marker startMk;
	private Marker targetMk;

	/**
	 * Each list is cleared and refilled with a single point before every AMapNaviUtil.Navi call;
	 * nothing in this class adds to mWayPoints.
	 */
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();// 导航起点
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();// 导航途经点
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();// 导航终点
	private AMapNaviPath naviPath;
	private AMapNaviListener mAmapNaviListener;
	private AMapNavi mAmapNavi;
	/**
	 * Passed to AMapNaviUtil.Navi; onCheckedChanged sets 0 for driving and 1 for walking.
	 */
	private int naviType = 0;// 导航类型：驾车0，步行1
	/**
	 * True only while AMapNavi holds a computed path; the navi button refuses to open the
	 * navigation screen when false.
	 */
	private boolean isCalculate = false;

	private ProgressDialog progDialog = null;// 搜索时进度条
	private int busMode = 0;// 公交默认为最快捷模式
	private int drivingMode = 0;// 驾车默认为速度优先模式
	private int walkMode = 0;
	/**
	 * Starts as 2, so the first search after the location fix goes through the driving branch of
	 * endSearchResult.
	 */
	private int routeType = 2;// 1代表公交模式，2代表驾车模式，3代表步行模式
	private Button routeSearchImagebtn;

	private EditText startTextView;
	private EditText endTextView;
	private String strStart;
	private String strEnd;
	/**
	 * Modes set by the start and end buttons: while one is true, each map tap drops a marker of
	 * that kind. Tapping the info window clears both.
	 */
	private boolean isClickStart = false;
	private boolean isClickTarget = false;
	/**
	 * Filled from the intent, then overwritten by the location fix; used as the city for POI and
	 * bus queries.
	 */
	private String strCityCode = "";
	/**
	 * Address of the location fix or title of the chosen start POI; startSearchResult skips the
	 * POI search when the start field still shows this text.
	 */
	private String strAddr = "";
	/**
	 * End address from the intent or the chosen end POI; endSearchResult reuses endPoint when the
	 * end field still shows this text.
	 */
	private String strEndAddr = "";
	private ImageButton startImageButton;
	private ImageButton endImageButton;
	private Button btnNavi;
	private RadioGroup radioGroup=null;
	/**
	 * Temporaries used only by the swap branch of onClick.
	 */
	private String strChangeAddr = "";
	private LatLonPoint changePoint=null;

	private AMapLocation aMapLocation=null;
	private ALocation location=null;
	/**
	 * Both message codes copy obj into aMapLocation (null on -963); any other code leaves
	 * aMapLocation as it was. afterLocation runs for every message either way.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -963:
					aMapLocation = (AMapLocation)msg.obj;
					break;
				case 963:
					aMapLocation = (AMapLocation)msg.obj;
					break;
			}
			afterLocation();
		};
	};
	/**
	 * Runs once a location fix is available: it fills the start field, city and startPoint from
	 * the fix, then either starts a search or shows the help dialog. With an end address but no
	 * end coordinates, searchRoute leads to a POI search for the end text. With both points, it
	 * plans the route directly. Otherwise there is nothing to plan yet and the help dialog is
	 * shown.
	 */
	private void afterLocation(){
		if(aMapLocation!=null){
			strCityCode=aMapLocation.getCityCode();
			strAddr=aMapLocation.getAddress();
			startTextView.setText(strAddr);
			startPoint =new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
			if(startPoint==null){
				showToast("定位出错，请先设置起点！");
			}else{
				// Example: intent extras endPoints "0.0,0.0" and endAddr "Station" leave endPoint
				// null, so the first branch runs and the end is resolved by POI search.
				if((endPoint==null)&&(!"".equals(strEndAddr))){
					this.searchRoute();
				}else{
					if((startPoint!=null)&&(endPoint!=null)){
						this.searchRoute();
					}else{
						RouteHelpDialog.showDialog(this);
					}
				}
			}
		}else{
			showToast("定位出错，请先设置起点！");
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		// mapView.onCreate must run before init, because init calls mapView.getMap on it.
		super.onCreate(bundle);
		setContentView(MResource.getIdByName(this, "layout", "amap_route_activity"));		
		mapView = (MapView) findViewById(MResource.getIdByName(this, "id", "amap_route_map_bus"));
		mapView.onCreate(bundle);// 此方法必须调用
		init();
		initNaviView(bundle);

		// A fix cached in ALocation is used at once; otherwise a location request is started and
		// its result arrives later through handler.
		if(ALocation.mAMapLocation!=null){
			aMapLocation = ALocation.mAMapLocation;
			afterLocation();
		}else{
			location=new ALocation(this,mapView);
			location.deActivate();
			location.initLocation(handler);		
		}
 		
	}

	/**
	 * 初始化AMap对象
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		// Reads the extras cityCode, endAddr and endPoints. endPoints is "latitude,longitude"; for
		// example "39.9,116.4" gives LatLonPoint(39.9, 116.4), while exactly "0.0,0.0" or a value
		// without a comma leaves endPoint null.
		strCityCode=getIntent().getStringExtra("cityCode");
		strEndAddr=getIntent().getStringExtra("endAddr");
		String strEndPoint=getIntent().getStringExtra("endPoints");
		if(strEndPoint.split(",").length>=2){
			if(!strEndPoint.equals("0.0,0.0")){
				endPoint=new LatLonPoint(Double.parseDouble(strEndPoint.split(",")[0]),Double.parseDouble(strEndPoint.split(",")[1]));
			}
		}
		// The map listeners are attached here once, then again each time a marker-picking mode
		// starts.
		if (aMap == null) {
			aMap = mapView.getMap();
			registerListener();
		}
		btnNavi=(Button) findViewById(MResource.getIdByName(this, "id", "amap_ib_route_map_navi"));
		radioGroup=(RadioGroup) findViewById(MResource.getIdByName(this, "id", "amap_rg_route_map"));
		radioGroup.setOnCheckedChangeListener(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		startTextView = (EditText) findViewById(MResource.getIdByName(this, "id", "amap_autotextview_roadsearch_start"));
		endTextView = (EditText) findViewById(MResource.getIdByName(this, "id", "amap_autotextview_roadsearch_goals"));
		endTextView.setText(strEndAddr);
		startImageButton = (ImageButton) findViewById(MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_startoption"));
		startImageButton.setOnClickListener(this);
		endImageButton = (ImageButton) findViewById(MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_endoption"));
		endImageButton.setOnClickListener(this);
		routeSearchImagebtn = (Button) findViewById(MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_search"));
		routeSearchImagebtn.setOnClickListener(this);
	}
	/**
	 * Hooks the TTS controller into AMapNavi, then sets up the overlay and the navi instance;
	 * initNaviData performs the same TTS registration.
	 */
	private void initNaviView(Bundle savedInstanceState) {
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
		initView();// 初始化view
		initNaviData();// 初始化AMapnavi实例
	}

	private void initView() {
		mAmap = mapView.getMap();
		mAmap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);// 设置不显示定位按钮
		// The overlay is bound to mAmap here; it is filled with a path only in initNavi.
		mRouteOverLay = new RouteOverLay(mAmap, null);
		mAmapNavi = AMapNavi.getInstance(this);
	}

	private void initNaviData() {
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);		
	}

	/**
	 * Called when AMapNavi reports a successful calculation. With no path, the overlay is cleared
	 * and navigation is blocked. With a path, the path is drawn and isCalculate enables the navi
	 * button.
	 */
	private void initNavi() {
		mAmapNavi = AMapNavi.getInstance(this);
		naviPath = mAmapNavi.getNaviPath();
		if (naviPath == null) {
			mRouteOverLay.removeFromMap();
			isCalculate = false;
		} else {
			isCalculate = true;
			mRouteOverLay.setRouteInfo(naviPath);
			mRouteOverLay.addToMap();
			if (mIsMapLoaded) {// 判断amap是否加载完成
				mRouteOverLay.zoomToSpan();
			}
		}
	}

	/**
	 * Creates the listener once and returns the same instance on every later call, so each
	 * onResume registers one object. Only three callbacks act: navigation text becomes a toast,
	 * success calls initNavi, and failure clears isCalculate.
	 */
	private AMapNaviListener getAMapNaviListener() {
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {
				@Override
				public void onTrafficStatusUpdate() {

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
				public void onGetNavigationText(int type, String text) {
					showToast(text);
				}

				@Override
				public void onEndEmulatorNavi() {

				}

				@Override
				public void onCalculateRouteSuccess() {
					initNavi();
				}

				@Override
				public void onCalculateRouteFailure(int errorInfo) {
					isCalculate = false;
					showToast("路径计算出错，请稍后再试！");
				}

				@Override
				public void onArrivedWayPoint(int wayID) {

				}

				@Override
				public void onArriveDestination() {

				}

				@Override
				public void onGpsOpenStatus(boolean enabled) {

				}

				@Override
				public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

				}
			};
		}
		return mAmapNaviListener;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();// 刷新地图
		// The listener is set here rather than in onCreate, so it is in place each time the screen
		// returns to the foreground.
		AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
		// mAmapNavi was assigned in initView during onCreate, so it is set before any lifecycle
		// call uses it.
		mAmapNavi.startGPS();
		mAmapNavi.resumeNavi();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		mAmapNavi.pauseNavi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);// 保存地图当前的状态
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards the destroy event to the map, then releases the navi instance and stops any
		// speech in progress.
		mapView.onDestroy();
		mAmapNavi.destroy();
		TTSController.getInstance(this).stopSpeaking();
	}

	/**
	 * Enters start-picking mode: the next map tap drops a start marker, and tapping that marker's
	 * info window confirms it.
	 */
	private void startImagePoint() {
		showToast("请在地图上点击您的起点！");
		isClickStart = true;
		isClickTarget = false;
		registerListener();

	}

	/**
	 * Enters end-picking mode, the mirror of startImagePoint.
	 */
	private void endImagePoint() {
		showToast("请在地图上点击您的终点！");
		isClickTarget = true;
		isClickStart = false;
		registerListener();
	}

	/**
	 * Checks both text fields before any search. Empty text stops with a prompt. Identical text,
	 * for example "A" and "A", stops with a walking hint. Otherwise startSearchResult resolves the
	 * start and then the end.
	 */
	public void searchRoute() {
		strStart = startTextView.getText().toString().trim();
		strEnd = endTextView.getText().toString().trim();
		if (strStart == null || strStart.length() == 0) {
			showToast("请选择起点！");
		} else if (strEnd == null || strEnd.length() == 0) {
			showToast("请选择终点！");
		} else if (strStart.equals(strEnd)) {
			showToast("起点与终点距离很近，您可以步行前往！");
		} else {
			startSearchResult();// 进行路径规划搜索
		}

	}

	/**
	 * Confirms a picked marker. The field gets the map-point label that startSearchResult and
	 * endSearchResult recognise, so the stored coordinates are used instead of a text search. Both
	 * picking flags are cleared, so further taps drop no markers.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		isClickStart = false;
		isClickTarget = false;
		if (marker.equals(startMk)) {
			startTextView.setText("地图上的起点");
			startPoint = AMapUtil.convertToLatLonPoint(startMk.getPosition());
			startMk.hideInfoWindow();
			startMk.remove();
			searchRoute();
		} else if (marker.equals(targetMk)) {
			endTextView.setText("地图上的终点");
			endPoint = AMapUtil.convertToLatLonPoint(targetMk.getPosition());
			targetMk.hideInfoWindow();
			targetMk.remove();
			searchRoute();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the marker's info window on each tap.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// Returning true keeps the map's own marker click handling from showing the window again.
		return true;
	}

	/**
	 * Each tap while a picking flag is set adds a new marker and opens its info window; markers
	 * from earlier taps are not removed here.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (isClickStart) {
			startMk = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1.f)
					.icon(BitmapDescriptorFactory
							.fromResource(MResource.getIdByName(this, "drawable", "amap_point")))
					.position(latLng).title("点击选择为起点"));
			startMk.showInfoWindow();
		} else if (isClickTarget) {
			targetMk = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1.f)
					.icon(BitmapDescriptorFactory
							.fromResource(MResource.getIdByName(this, "drawable", "amap_point")))
					.position(latLng).title("点击选择为目的地"));
			targetMk.showInfoWindow();
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The whole window is inflated from the amap_route_bus_pop layout and filled by render.
		View view = getLayoutInflater().inflate(
				MResource.getIdByName(this, "layout", "amap_route_bus_pop"), null);
		render(marker, view);
		return view;
	}

	/**
	 * Joins title and snippet on separate lines, skipping either one when it is null, empty or the
	 * literal text "null". For example, title "点击选择为起点" with no snippet shows just the title.
	 */
	private void render(Marker marker, View view) {
		TextView tvContent = (TextView) view
				.findViewById(MResource.getIdByName(this, "id", "amap_tv_route_bus_overlay_pop"));
		StringBuffer strContent = new StringBuffer();
		if ((marker.getTitle() != null) && !"".equals(marker.getTitle())
				&& !"null".equals(marker.getTitle())) {
			strContent.append(marker.getTitle());
		}
		if ((marker.getSnippet() != null) && !"".equals(marker.getSnippet())
				&& !"null".equals(marker.getSnippet())) {
			strContent.append("\n").append(marker.getSnippet());
		}
		tvContent.setText(strContent.toString());
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// Reuses a dialog that is still showing; because the dismiss method nulls the field, the
		// next search creates a new one.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
			progDialog=null;
		}
	}

	/**
	 * 进行poi搜索
	 */
	public void startSearchResult() {
		// Resolves the start point. If coordinates are already known and the field shows either
		// the map-point label or strAddr, it goes straight to the end step. Otherwise it runs an
		// async POI search (first page, at most 20 items, in strCityCode), whose result goes to
		// onPoiSearched.
		strStart = startTextView.getText().toString().trim();

		if ((startPoint != null)
				&& (strStart.equals("地图上的起点") || strAddr.equals(strStart))) {
			endSearchResult();
		} else {
			showProgressDialog();
			startSearchQuery = new PoiSearch.Query(strStart, "",strCityCode);
			startSearchQuery.setPageNum(0);
			startSearchQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
			PoiSearch poiSearch = new PoiSearch(this, startSearchQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步poi查询
		}
	}

	/**
	 * 终点搜索
	 */
	public void endSearchResult() {
		// Resolves the end point the same way, then routes. Bus mode uses RouteSearch. Driving and
		// walking send one start and one end point to AMapNaviUtil.Navi; its outcome arrives
		// through the navi listener and mHandler.
		strEnd = endTextView.getText().toString().trim();
		if ((endPoint != null) && ((strEnd.equals("地图上的终点")||(strEnd.equals(strEndAddr))))) {
			if (routeType == 1) {
				searchRouteResult(startPoint, endPoint);
			} else {
				mStartPoints.clear();
				mStartPoints.add(new NaviLatLng(startPoint.getLatitude(),
						startPoint.getLongitude()));
				mEndPoints.clear();
				mEndPoints.add(new NaviLatLng(endPoint.getLatitude(), endPoint
						.getLongitude()));
				AMapNaviUtil.Navi(this, mAmapNavi, mStartPoints,
						mWayPoints, mEndPoints, naviType, mHandler);
			}
		} else {
			showProgressDialog();
			endSearchQuery = new PoiSearch.Query(strEnd, "",strCityCode);
			endSearchQuery.setPageNum(0);
			endSearchQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
			PoiSearch poiSearch = new PoiSearch(this, endSearchQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步poi查询
		}
	}

	/**
	 * 选择路径规划类型
	 * @param startPoint
	 * @param endPoint
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// Starts one async RouteSearch query chosen by routeType; each result callback dismisses
		// the progress dialog shown here.
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode,
					strCityCode, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode,
					null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
	}

	/**
	 * poi搜索回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The dialog is dismissed first so that it closes on every result code, including errors.
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getQuery() != null
					&& result.getPois() != null && result.getPois().size() > 0) {
				// A result belongs to the start or the end search by query identity; picking a
				// start POI calls endSearchResult, so start and end are resolved in turn.
				if (result.getQuery().equals(startSearchQuery)) {
					final List<PoiItem> poiItems = result.getPois();
					RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(
							this, poiItems);
					dialog.setTitle("您要找的起点是:");
					dialog.show();
					dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
						@Override
						public void onListItemClick(RouteSearchPoiDialog dialog,
								final PoiItem startpoiItem) {
							startPoint = startpoiItem.getLatLonPoint();
							strStart = startpoiItem.getTitle();
							strAddr = strStart;
							startTextView.setText(strStart);
							endSearchResult();
						}

					});
				} else if (result.getQuery().equals(endSearchQuery)) {
					final List<PoiItem> poiItems = result.getPois();
					RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(
							this, poiItems);
					dialog.setTitle("您要找的终点是:");
					dialog.show();
					dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
						@Override
						public void onListItemClick(RouteSearchPoiDialog dialog,
								final PoiItem endpoiItem) {
							// Picking an end POI routes at once with the current startPoint, using
							// the same branch as endSearchResult.
							endPoint = endpoiItem.getLatLonPoint();
							strEnd = endpoiItem.getTitle();
							strEndAddr = strEnd;
							endTextView.setText(strEnd);
							if (routeType == 1) {
								searchRouteResult(startPoint, endPoint);
							} else {
								mStartPoints.clear();
								mStartPoints.add(new NaviLatLng(startPoint
										.getLatitude(), startPoint
										.getLongitude()));
								mEndPoints.clear();
								mEndPoints.add(new NaviLatLng(endPoint
										.getLatitude(),
										endPoint.getLongitude()));
								AMapNaviUtil.Navi(zRouteActivity.this,
										mAmapNavi, mStartPoints,
										mWayPoints, mEndPoints, naviType,
										mHandler);
							}
						}

					});
				}
			} else {
				showToast(MResource.getIdByName(this, "string", "no_result"));
			}
		} else if (rCode == 27) {
			showToast(MResource.getIdByName(this, "string", "error_network"));
		} else if (rCode == 32) {
			showToast(MResource.getIdByName(this, "string", "error_key"));
		} else {
			showToast(getString(MResource.getIdByName(this, "string", "error_other")) + rCode);
		}
	}

	/**
	 * 导航路径计算结果的消息处理
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case -2:
					showToast("定位失败!");
					break;
				case -1:
					isCalculate = false;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 公交路线搜索回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Only the first returned path is drawn. aMap.clear removes every marker and
				// overlay on the map, including the previous route, before the new one is added.
				busRouteResult = result;
				BusPath busPath = busRouteResult.getPaths().get(0);
				aMap.clear();
				// Kept in a field, unlike the driving and walking overlays, so onCheckedChanged
				// can remove the bus route when the mode changes.
				routeOverlay = new BusRouteOverlay(this, aMap, busPath,
						busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			} else {
				showToast(MResource.getIdByName(this, "string", "no_result"));
			}
		} else if (rCode == 27) {
			showToast(MResource.getIdByName(this, "string", "error_network"));
		} else if (rCode == 32) {
			showToast(MResource.getIdByName(this, "string", "error_key"));
		} else {
			showToast(getString(MResource.getIdByName(this, "string", "error_other")) + rCode);
		}
	}

	/**
	 * Latest bus route overlay; null until the first bus route arrives.
	 */
	private BusRouteOverlay routeOverlay;

	/**
	 * 驾车结果回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Draws the first driving path with a local overlay, which is not kept; the next
				// aMap.clear removes it.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				showToast(MResource.getIdByName(this, "string", "no_result"));
			}
		} else if (rCode == 27) {
			showToast(MResource.getIdByName(this, "string", "error_network"));
		} else if (rCode == 32) {
			showToast(MResource.getIdByName(this, "string", "error_key"));
		} else {
			showToast(getString(MResource.getIdByName(this, "string", "error_other")) + rCode);
		}
	}

	/**
	 * 步行结果回调
	 */
	@Override
	public void onWalkRouteSearched(final WalkRouteResult result, int rCode) {
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				// Draws the first walking path; as with driving, the overlay is local and
				// aMap.clear removes it later.
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();

			} else {
				showToast(MResource.getIdByName(this, "string", "no_result"));
			}
		} else if (rCode == 27) {
			showToast(MResource.getIdByName(this, "string", "error_network"));
		} else if (rCode == 32) {
			showToast(MResource.getIdByName(this, "string", "error_key"));
		} else {
			showToast(getString(MResource.getIdByName(this, "string", "error_other")) + rCode);
		}
	}

	/**
	 * 上述控件点击触发事件
	 */
	@Override
	public void onClick(View v) {
		// View ids are looked up by resource name on every click, so one handler serves every
		// button in the layout.
		if (v.getId() == MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_startoption")) {
			startImagePoint();
		} else if (v.getId() == MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_endoption")) {
			endImagePoint();
		} else if (v.getId() == MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_search")) {
			searchRoute();
		} else if(v.getId() == MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_question")) {
			RouteHelpDialog.showDialog(this);
		}else if (v.getId() == MResource.getIdByName(this, "id", "amap_ib_route_map_navi")) {
			// Opens the navigation screen only after AMapNavi has produced a path, passing theme 3
			// in the extras.
			if (isCalculate) {
				Bundle bundle = new Bundle();
				bundle.putInt("theme", 3);
				Intent intent = new Intent(this,
						zNaviCustomActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				showToast("路径规划失败,无法进行跳转");
			}
		}else if (v.getId() == MResource.getIdByName(this, "id", "amap_btn_route_map_back")){
			finish();
			overridePendingTransition(MResource.getIdByName(this, "anim", "push_right_in"), MResource.getIdByName(this, "anim", "push_right_out"));			
		}else if(v.getId() == MResource.getIdByName(this, "id", "amap_imagebtn_roadsearch_help")) {
			RouteHelpDialog.showDialog(this);
		} else if (v.getId() == MResource.getIdByName(this, "id", "amap_iv_route_map_change")){
			// Swaps start and end, both text and coordinates, and sets strAddr and strEndAddr to
			// the new field texts so the next search reuses the swapped points. Example: start
			// "A"/P1 and end "B"/P2 become start "B"/P2 (strAddr "B") and end "A"/P1 (strEndAddr
			// "A"). No search is started here.
			strChangeAddr=endTextView.getText().toString();
			strEndAddr=startTextView.getText().toString();
			endTextView.setText(strEndAddr);
			startTextView.setText(strChangeAddr);
			strAddr=strChangeAddr;
			changePoint=endPoint;
			endPoint=startPoint;
			startPoint=changePoint;
		}
	}

	/**
	 * 选择路径类型
	 * amap_rg_route_map
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//公交矢量界面
		if (checkedId == MResource.getIdByName(this, "id", "amap_rb_roadsearch_tab_transit")) {
			// Bus mode hides the navi button, because bus routes are drawn by RouteSearch overlays
			// rather than AMapNavi, and clears the navi overlay.
			routeType = 1;
			busMode = 0;
			btnNavi.setVisibility(View.GONE);
			if(mRouteOverLay!=null){
				 mRouteOverLay.removeFromMap();
			}
		} else if (checkedId == MResource.getIdByName(this, "id", "amap_rb_roadsearch_tab_driving")) {// 驾车界面
			// Driving mode uses navi type 0 and removes both the bus overlay and the navi overlay
			// before searching again.
			routeType = 2;
			naviType = 0;
			btnNavi.setVisibility(View.VISIBLE);
			if(routeOverlay!=null){
				 routeOverlay.removeFromMap();
			}
			if(mRouteOverLay!=null){
				 mRouteOverLay.removeFromMap();
			}
		} else if (checkedId == MResource.getIdByName(this, "id", "amap_rb_roadsearch_tab_walk")) {// 步行界面
			if(routeOverlay!=null){
				routeOverlay.removeFromMap();
			}
			if(mRouteOverLay!=null){
				mRouteOverLay.removeFromMap();
			}
			// Walking uses walk mode 1 for RouteSearch queries and navi type 1 for AMapNavi.
			routeType = 3;
			walkMode = 1;
			naviType = 1;
			btnNavi.setVisibility(View.VISIBLE);
		}
		// Any tab change searches again with the new mode, so the map shows a route for that mode.
		searchRoute();

	}

	@Override
	public void onMapLoaded() {
		// Finishes any zoom that initNavi skipped because the map had not loaded yet.
		mIsMapLoaded = true;
		if (mRouteOverLay != null) {
			mRouteOverLay.zoomToSpan();
		}

	}

	/**
	 * 提示
	 * 
	 * @param info
	 */
	private void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示
	 * 
	 * @param resId
	 */
	private void showToast(int resId) {
		// Takes a string resource id, as returned by MResource.getIdByName, rather than text.
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public ArrayAdapter<String> aAdapter;

	/**
	 * 返回上一个activity界面
	 */
	public void onBackPressed() {
		// Uses the same exit animation as the back button branch of onClick.
		finish();
		overridePendingTransition(MResource.getIdByName(this, "anim", "push_right_in"), MResource.getIdByName(this, "anim", "push_right_out"));
		super.onBackPressed();
	}
}

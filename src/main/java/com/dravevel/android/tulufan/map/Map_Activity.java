/*
 * Centres an AMap on the position passed in the "latlng" extra and marks it, then requests
 * resources of the given type and marks each one that has both coordinates. Tapping the centre
 * marker only opens its info window; tapping any other marker opens route navigation to that
 * marker's position. The MapView has its own lifecycle, so the activity's lifecycle callbacks are
 * forwarded to it.
 */
package com.dravevel.android.tulufan.map;

import android.os.Bundle;
import android.view.View;

import basic.amaputil.AMarkerUtils;
import basic.amaputil.entity.MapFlag;
import basic.amaputil.zNaviRouteActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 附近地图：在传入的位置（"latlng"，纬度在前）标出当前位置，并标出 type 类的资源；
 * 点击资源的标记规划前往的路线
 */
public class Map_Activity extends BaseActivity implements AMap.OnMarkerClickListener {

	private MapView mapView;
	private AMap aMap;
	// 当前位置的标记
	private Marker centreMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.app_map_activity);
		setZTitle("附近");
		mapView = (MapView) findViewById(R.id.app_map_view);
		// The MapView must receive onCreate before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(this);
		// The extra is expected as "latitude,longitude", e.g. "30.5,114.3" gives latitude 30.5 and
		// longitude 114.3.
		String[] latlng = getIntent().getStringExtra("latlng").split(",");
		LatLng centre = new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
		// addNormalMarker 的第三个参数为标记的标题
		centreMarker = AMarkerUtils.addNormalMarker(aMap, centre, "当前位置", "", 3);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(centre));
		// The type filter is appended to the request path as a query string.
		RequestData.getList(this, "app/resource/resoureList.do?type=" + getIntent().getStringExtra("type"),
				"1", "100", "", new RequestData.RequestTwoInterface() {

					@Override
					public void returnData(String result, int total) {
						// x 为经度，y 为纬度；没有坐标的资源不标
						ArrayList<MapFlag> flags = new ArrayList<MapFlag>();
						for (HashMap<String, Object> row : JSONUtils.getListfromJsonStr(result)) {
							if (HelpUtils.isnotNull(row.get("x")) && HelpUtils.isnotNull(row.get("y"))) {
								// LatLng takes latitude first, so y is passed before x.
								flags.add(new MapFlag(new LatLng(Double.parseDouble(row.get("y") + ""),
										Double.parseDouble(row.get("x") + "")), row.get("name") + "",
										row.get("address") + ""));
							}
						}
						AMarkerUtils.addMarkers(aMap, flags, R.drawable.amap_point);
					}

					@Override
					public void returnFailer(int code) {
						ShowToast.showText(code == 2 ? "暂无网络，请检查网络！" : "附近暂无数据");
					}
				});
	}

	/** 点击资源标记：从当前位置规划前往该处的路线 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Comparing with the stored centre marker means only resource markers start navigation.
		if (marker.equals(centreMarker)) {
			marker.showInfoWindow();
		} else {
			Bundle bundle = new Bundle();
			// The end point is sent latitude first, in the same order as the latlng extra.
			bundle.putString("endPoints", marker.getPosition().latitude + "," + marker.getPosition().longitude);
			PhoneUtils.hrefActivity(this, new zNaviRouteActivity(), bundle, 0);
		}
		// Returning true consumes the tap, so the map skips its default marker handling.
		return true;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.z_main_btn_top_menu) {
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

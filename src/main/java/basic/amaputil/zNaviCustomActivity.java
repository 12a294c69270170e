package basic.amaputil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import basic.amaputil.tts.TTSController;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;

import java.util.Locale;

/**
 * Navigation along the route the navigator last calculated (simulated): the route and the moving
 * position on the map, the guidance shown and spoken, and what is left. The guidance panel has the
 * colour of theme 3, the "theme" extra both openers pass. Back closes the screen. The navigator
 * itself belongs to the screen that opened this one, so it is stopped here but not destroyed.
 */
public class zNaviCustomActivity extends Activity implements AMapNaviListener {
	private MapView mapView;
	private AMapNavi aMapNavi;
	private TTSController ttsManager;
	private Marker positionMarker = null;
	private TextView tvText, tvRetain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "amap_navi_custom_activity"));
		int color = MResource.getIdByName(this, "color", "amap_navi_theme_3");
		findViewById(MResource.getIdByName(this, "id", "amap_ll_navi_custom_panel"))
				.setBackgroundColor(getResources().getColor(color));
		tvText = (TextView) findViewById(MResource.getIdByName(this, "id", "amap_tv_navi_custom_text"));
		tvRetain = (TextView) findViewById(MResource.getIdByName(this, "id", "amap_tv_navi_custom_retain"));
		mapView = (MapView) findViewById(MResource.getIdByName(this, "id", "amap_navi_custom_map"));
		mapView.onCreate(savedInstanceState);

		ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		aMapNavi = AMapNavi.getInstance(this);
		aMapNavi.setAMapNaviListener(this);
		AMapNaviPath path = aMapNavi.getNaviPath();
		if (path == null) {
			Toast.makeText(this, "没有可导航的路线", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		RouteOverLay routeOverLay = new RouteOverLay(mapView.getMap(), path);
		routeOverLay.addToMap();
		routeOverLay.zoomToSpan();
		aMapNavi.startEmulatorNavi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		aMapNavi.setAMapNaviListener(this);
		aMapNavi.resumeNavi();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// The opener resumes before this screen is destroyed, so a closing screen stops here.
		if (isFinishing()) {
			aMapNavi.stopNavi();
			ttsManager.stopSpeaking();
		} else {
			aMapNavi.pauseNavi();
		}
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

	@Override
	public void onGetNavigationText(int type, String text) {
		tvText.setText(text);
		ttsManager.onGetNavigationText(type, text);
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
		NaviLatLng coord = location.getCoord();
		LatLng latLng = new LatLng(coord.getLatitude(), coord.getLongitude());
		if (positionMarker == null) {
			positionMarker = mapView.getMap().addMarker(new MarkerOptions().position(latLng)
					.anchor(0.5f, 0.5f).title("当前位置")
					.icon(BitmapDescriptorFactory.defaultMarker(240)));
		} else {
			positionMarker.setPosition(latLng);
		}
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
		// Metres to kilometres to one decimal, seconds rounded up to whole minutes.
		tvRetain.setText(String.format(Locale.US, "剩余%.1f公里/%d分钟",
				naviInfo.getPathRetainDistance() / 1000.0, (naviInfo.getPathRetainTime() + 59) / 60));
	}

	@Override
	public void onArriveDestination() {
		tvRetain.setText("已到达目的地");
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}
}

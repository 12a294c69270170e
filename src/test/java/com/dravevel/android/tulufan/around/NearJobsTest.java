package com.dravevel.android.tulufan.around;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import basic.amaputil.AMarkerUtils;
import basic.amaputil.zNaviRouteActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.HelpMaps;
import com.dravevel.android.tulufan.map.Map_Activity;
import com.dravevel.android.tulufan.splash.Splash_Activity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Near tab's categories open the map at the location fix, or at the look-around point
 * after asking when there is no fix in Turpan; the map marks the type's resources, and a mark opens
 * the route preview to it.
 */
@Config(shadows = NearJobsTest.ChinaGeocoder.class)
public class NearJobsTest extends AppTest {

	@Test
	public void hotelsNearTheFix() throws Exception {
		NearActivity near = nearWithFix(42.95, 89.19);
		assertEquals("新疆吐鲁番市高昌区", place(near));
		near.findViewById(R.id.btn_near_hotel).performClick();
		Intent intent = nextStarted(near);
		assertEquals(Map_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("hotel", intent.getStringExtra("type"));
		assertEquals("42.95,89.19", intent.getStringExtra("latlng"));

		Map_Activity map = launch(Map_Activity.class, intent);
		MapView view = (MapView) map.findViewById(R.id.app_map_view);
		AMap amap = view.getMap();
		// the fix and the server's 12 hotels
		waitUntil(() -> amap.getMapScreenMarkers().size() == 13);
		Marker fix = amap.getMapScreenMarkers().get(0);
		assertEquals("当前位置 42.95,89.19", fix.getTitle() + " " + fix.getPosition().latitude + "," + fix.getPosition().longitude);

		// tap the westernmost hotel's mark
		Marker hotel = amap.getMapScreenMarkers().get(11);
		assertEquals("托克逊宾馆", hotel.getTitle());
		Point p = amap.getProjection().toScreenLocation(hotel.getPosition());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 3, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 3, 0));
		Intent route = nextStarted(map);
		assertEquals(zNaviRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("42.793,88.653", route.getStringExtra("endPoints"));

		// the title given is the mark's title, the text given its snippet
		assertEquals("", fix.getSnippet());
		Marker mark = AMarkerUtils.addCustomMarker(amap, hotel.getPosition(), "托克逊宾馆", "托克逊县", R.drawable.amap_point);
		assertEquals("托克逊宾馆 托克逊县", mark.getTitle() + " " + mark.getSnippet());
	}

	/** Without a fix, or with one outside Turpan, the user is asked and may look around the city centre. */
	@Test
	public void noFixInTurpan() throws Exception {
		launch(Splash_Activity.class);
		NearActivity near = launch(NearActivity.class);
		assertEquals("未知", place(near));
		near.findViewById(R.id.btn_near_dining).performClick();
		Intent intent = confirm(near, "暂未获取到定位信息，需要随便看看吗？");
		assertEquals(Map_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("dining", intent.getStringExtra("type"));
		assertEquals("42.942328,89.185877", intent.getStringExtra("latlng"));

		near = nearWithFix(43.8, 87.6);
		assertEquals("乌鲁木齐市", place(near));
		near.findViewById(R.id.btn_near_play).performClick();
		intent = confirm(near, "暂未漫游到吐鲁番，需要随便看看吗？");
		assertEquals("recreation", intent.getStringExtra("type"));
		assertEquals("42.942328,89.185877", intent.getStringExtra("latlng"));
	}

	/** The Near tab after the app has started with the device at the point. */
	private static NearActivity nearWithFix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		launch(Splash_Activity.class);
		waitUntil(() -> HelpMaps.getLastCity().length() > 0);
		return launch(NearActivity.class);
	}

	/** Confirms the question asked; returns what the screen starts. */
	private static Intent confirm(NearActivity near, String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted(near);
	}

	private static String place(NearActivity near) {
		return ((TextView) near.findViewById(R.id.btn_near_addr)).getText().toString();
	}

	/** The address service for the two places these tests stand at (Robolectric's answers nothing). */
	@Implements(Geocoder.class)
	public static class ChinaGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.SIMPLIFIED_CHINESE);
			boolean turpan = lng > 88 && lng < 91;
			a.setAddressLine(0, turpan ? "新疆吐鲁番市高昌区" : "新疆乌鲁木齐市天山区");
			a.setLocality(turpan ? "吐鲁番市" : "乌鲁木齐市");
			return Collections.singletonList(a);
		}
	}
}

package basic.amaputil;

import android.content.Context;
import android.os.Handler;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * Starts route calculation on the navigator. The route comes back through the navigator's
 * listener (onCalculateRouteSuccess / onCalculateRouteFailure); the Handler hears only what stops
 * the request: -1 no route can be asked for, -2 no start position.
 */
public class AMapNaviUtil {
	/**
	 * From the first start to the first end.
	 * 
	 * @param naviType
	 *            0 drive (through the way points), 1 walk
	 */
	public static void Navi(Context context, AMapNavi aMapNavi, List<NaviLatLng> startPoints,
			List<NaviLatLng> wayPoints, List<NaviLatLng> endPoints, int naviType, Handler handler) {
		if (startPoints == null || startPoints.isEmpty()) {
			handler.sendEmptyMessage(-2);
			return;
		}
		if (endPoints == null || endPoints.isEmpty()) {
			handler.sendEmptyMessage(-1);
			return;
		}
		boolean started;
		if (naviType == 1) {
			started = aMapNavi.calculateWalkRoute(startPoints.get(0), endPoints.get(0));
		} else {
			started = aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints);
		}
		if (!started) {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * From the current position to the first end.
	 * 
	 * @param naviType
	 *            0 drive (through the way points), 1 walk
	 */
	public static void NaviforGps(Context context, AMapNavi aMapNavi, List<NaviLatLng> wayPoints,
			List<NaviLatLng> endPoints, int naviType, Handler handler) {
		if (endPoints == null || endPoints.isEmpty()) {
			handler.sendEmptyMessage(-1);
			return;
		}
		boolean started;
		if (naviType == 1) {
			started = aMapNavi.calculateWalkRoute(endPoints.get(0));
		} else {
			started = aMapNavi.calculateDriveRoute(endPoints, wayPoints);
		}
		if (!started) {
			// With an end given, the navigator refuses only without a position to start from.
			handler.sendEmptyMessage(-2);
		}
	}
}

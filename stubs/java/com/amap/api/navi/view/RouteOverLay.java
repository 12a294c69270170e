// Stand-in for the AMap navigation SDK (com.amap.api.navi.view.RouteOverLay).
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.RouteOverlay;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route the navigator calculated.
 */
public class RouteOverLay extends RouteOverlay {
	public RouteOverLay(AMap map, AMapNaviPath path) {
		super(map, points(path), 0xFF3A7BD5);
	}

	/**
	 * The route to draw at the next addToMap; null draws nothing.
	 */
	public void setRouteInfo(AMapNaviPath path) {
		setPoints(points(path));
	}

	private static List<LatLng> points(AMapNaviPath path) {
		if (path == null) {
			return null;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (NaviLatLng p : path.getCoordList()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		return points;
	}
}

// Stand-in for the AMap map SDK (com.amap.api.maps.overlay.WalkRouteOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a foot route from its start to its target.
 */
public class WalkRouteOverlay extends RouteOverlay {
	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint target) {
		super(map, points(path, start, target), 0xFF2BA84A);
	}

	private static List<LatLng> points(WalkPath path, LatLonPoint start, LatLonPoint target) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(new LatLng(start.getLatitude(), start.getLongitude()));
		for (LatLonPoint p : path.getPolyline()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		points.add(new LatLng(target.getLatitude(), target.getLongitude()));
		return points;
	}
}

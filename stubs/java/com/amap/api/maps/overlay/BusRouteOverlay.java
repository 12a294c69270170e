// Stand-in for the AMap map SDK (com.amap.api.maps.overlay.BusRouteOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a bus route from its start to its target.
 */
public class BusRouteOverlay extends RouteOverlay {
	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
		super(map, points(path, start, target), 0xFF2D8CF0);
	}

	private static List<LatLng> points(BusPath path, LatLonPoint start, LatLonPoint target) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(new LatLng(start.getLatitude(), start.getLongitude()));
		for (LatLonPoint p : path.getPolyline()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		points.add(new LatLng(target.getLatitude(), target.getLongitude()));
		return points;
	}
}

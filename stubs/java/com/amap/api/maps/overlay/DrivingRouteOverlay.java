// Stand-in for the AMap map SDK (com.amap.api.maps.overlay.DrivingRouteOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

/**
 * Draws a car route from its start to its target.
 */
public class DrivingRouteOverlay extends RouteOverlay {
	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint target) {
		super(map, points(path, start, target), 0xFF3A7BD5);
	}
}

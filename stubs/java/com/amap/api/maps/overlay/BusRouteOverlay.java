// Stand-in for the AMap map SDK (com.amap.api.maps.overlay.BusRouteOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

/**
 * Draws a bus route from its start to its target.
 */
public class BusRouteOverlay extends RouteOverlay {
	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
		super(map, points(path, start, target), 0xFF2D8CF0);
	}
}

// Stand-in for the AMap map SDK (com.amap.api.maps.overlay.WalkRouteOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * Draws a foot route from its start to its target.
 */
public class WalkRouteOverlay extends RouteOverlay {
	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint target) {
		super(map, points(path, start, target), 0xFF2BA84A);
	}
}

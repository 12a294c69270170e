// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteResult).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

/**
 * The start and end a route search was made for.
 */
public class RouteResult {
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	RouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}

// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkPath).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A route on foot at an assumed 5 km/h.
 */
public class WalkPath extends Path {
	private static final double SPEED = 5;

	public WalkPath(List<LatLonPoint> points) {
		super(points, SPEED);
	}
}

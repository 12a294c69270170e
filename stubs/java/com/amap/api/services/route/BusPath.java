// Stand-in for the AMap search SDK (com.amap.api.services.route.BusPath).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A bus route at an assumed 20 km/h.
 */
public class BusPath extends Path {
	private static final double SPEED = 20;

	public BusPath(List<LatLonPoint> points) {
		super(points, SPEED);
	}
}

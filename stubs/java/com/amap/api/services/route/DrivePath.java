// Stand-in for the AMap search SDK (com.amap.api.services.route.DrivePath).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A car route at an assumed 40 km/h. Tolls: 0.5 yuan a kilometre beyond the first 20 km (the
 * toll roads between towns), in whole yuan.
 */
public class DrivePath extends Path {
	private static final double SPEED = 40;

	public DrivePath(List<LatLonPoint> points) {
		super(points, SPEED);
	}

	/**
	 * Tolls in yuan.
	 */
	public float getTolls() {
		double km = getDistance() / 1000.0;
		return (float) Math.round(Math.max(0, km - 20) * 0.5);
	}
}

// Stand-in for the AMap search SDK (com.amap.api.services.route.BusPath).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A bus route at an assumed 20 km/h. Fare: 1 yuan, and 1 yuan more for every 10 km begun after
 * the first 10 km.
 */
public class BusPath extends Path {
	private static final double SPEED = 20;

	public BusPath(List<LatLonPoint> points) {
		super(points, SPEED);
	}

	/**
	 * Fare in yuan.
	 */
	public float getCost() {
		double km = getDistance() / 1000.0;
		return (float) (1 + Math.ceil(Math.max(0, km - 10) / 10));
	}
}

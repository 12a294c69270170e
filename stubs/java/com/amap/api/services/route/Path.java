// Stand-in for the AMap search SDK (com.amap.api.services.route.Path): a planned route.
package com.amap.api.services.route;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route through the given points in straight legs: its length is the sum of the great-circle
 * distances, its time that length at the mode's speed.
 */
public class Path {
	private final List<LatLonPoint> polyline;
	private final float distance;
	private final long duration;

	/**
	 * @param speed
	 *            assumed speed in km/h
	 */
	protected Path(List<LatLonPoint> points, double speed) {
		this.polyline = new ArrayList<LatLonPoint>(points);
		float d = 0;
		for (int i = 1; i < points.size(); i++) {
			LatLonPoint a = points.get(i - 1);
			LatLonPoint b = points.get(i);
			d += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
					new LatLng(b.getLatitude(), b.getLongitude()));
		}
		this.distance = d;
		this.duration = Math.round(d / (speed / 3.6));
	}

	/**
	 * The points of the route, start first.
	 */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	/**
	 * Length in metres.
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * Time in seconds.
	 */
	public long getDuration() {
		return duration;
	}
}

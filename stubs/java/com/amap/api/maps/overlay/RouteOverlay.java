// Stand-in for the AMap map SDK (com.amap.api.maps.overlay.RouteOverlay): draws a route.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route as a line with a green start pin and a red end pin.
 */
public class RouteOverlay {
	private final AMap map;
	private final int color;
	private List<LatLng> points;
	private Polyline line;
	private Marker startMarker;
	private Marker endMarker;

	protected RouteOverlay(AMap map, List<LatLng> points, int color) {
		this.map = map;
		this.points = points;
		this.color = color;
	}

	/** The path's points, from the start to the target. */
	protected static List<LatLng> points(Path path, LatLonPoint start, LatLonPoint target) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(new LatLng(start.getLatitude(), start.getLongitude()));
		for (LatLonPoint p : path.getPolyline()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		points.add(new LatLng(target.getLatitude(), target.getLongitude()));
		return points;
	}

	protected void setPoints(List<LatLng> points) {
		this.points = points;
	}

	/**
	 * Draws the route afresh; nothing without a route.
	 */
	public void addToMap() {
		removeFromMap();
		if (points == null || points.size() < 2) {
			return;
		}
		line = map.addPolyline(points, color);
		startMarker = map.addMarker(new MarkerOptions().position(points.get(0)).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(120)));
		endMarker = map.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
				.title("终点").icon(BitmapDescriptorFactory.defaultMarker(0)));
	}

	/**
	 * Takes the drawn route off the map; nothing when none is drawn or the map was cleared.
	 */
	public void removeFromMap() {
		if (line != null) {
			line.remove();
			startMarker.remove();
			endMarker.remove();
			line = null;
			startMarker = null;
			endMarker = null;
		}
	}

	/**
	 * Moves the camera onto the drawn route; nothing when none is drawn.
	 */
	public void zoomToSpan() {
		if (line != null) {
			map.zoomToSpan(points);
		}
	}
}

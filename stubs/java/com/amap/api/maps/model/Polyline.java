// Stand-in for the AMap map SDK (com.amap.api.maps.model.Polyline): a line drawn on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A coloured line through points, made by AMap.addPolyline.
 */
public class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final int color;

	public Polyline(AMap map, List<LatLng> points, int color) {
		this.map = map;
		this.points = new ArrayList<LatLng>(points);
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Takes the line off its map; safe when it is already gone.
	 */
	public void remove() {
		map.removePolyline(this);
	}
}

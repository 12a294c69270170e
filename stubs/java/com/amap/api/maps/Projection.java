// Stand-in for the AMap map SDK (com.amap.api.maps.Projection).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Turns positions into pixels of the map view and back, from the map's current camera
 * (a plain equirectangular view: x follows longitude, y latitude).
 */
public class Projection {
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		double[] c = map.camera();
		int w = map.viewWidth();
		int h = map.viewHeight();
		int x = (int) Math.round(w / 2.0 + (latLng.longitude - c[1]) / c[2]);
		int y = (int) Math.round(h / 2.0 - (latLng.latitude - c[0]) / c[2]);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double[] c = map.camera();
		int w = map.viewWidth();
		int h = map.viewHeight();
		double lng = c[1] + (point.x - w / 2.0) * c[2];
		double lat = c[0] - (point.y - h / 2.0) * c[2];
		return new LatLng(lat, lng);
	}
}

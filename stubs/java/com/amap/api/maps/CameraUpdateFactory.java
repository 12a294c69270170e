// Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdateFactory): makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Makes the camera moves that AMap.moveCamera takes.
 */
public class CameraUpdateFactory {

	/** A move that centres the map on the point. */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}
}

// Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdate): a camera move.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * A move of the camera to a new centre, made by CameraUpdateFactory.
 */
public class CameraUpdate {
	final LatLng centre;

	CameraUpdate(LatLng centre) {
		this.centre = centre;
	}
}

// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviLocation).
package com.amap.api.navi.model;

/**
 * The navigator's position.
 */
public class AMapNaviLocation {
	private final NaviLatLng coord;

	public AMapNaviLocation(NaviLatLng coord) {
		this.coord = coord;
	}

	public NaviLatLng getCoord() {
		return coord;
	}
}

// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviPath).
package com.amap.api.navi.model;

import java.util.List;

/**
 * A route the navigator has calculated.
 */
public class AMapNaviPath {
	private final List<NaviLatLng> coordList;
	private final int allLength;
	private final int allTime;
	private final int tollCost;

	public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime, int tollCost) {
		this.coordList = coordList;
		this.allLength = allLength;
		this.allTime = allTime;
		this.tollCost = tollCost;
	}

	/**
	 * The points of the route, start first.
	 */
	public List<NaviLatLng> getCoordList() {
		return coordList;
	}

	/**
	 * Length in metres.
	 */
	public int getAllLength() {
		return allLength;
	}

	/**
	 * Time in seconds.
	 */
	public int getAllTime() {
		return allTime;
	}

	/**
	 * Tolls in yuan.
	 */
	public int getTollCost() {
		return tollCost;
	}
}

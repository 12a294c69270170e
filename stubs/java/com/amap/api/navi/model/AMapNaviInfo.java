// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviInfo).
package com.amap.api.navi.model;

/**
 * How much of the route is left while navigating.
 */
public class AMapNaviInfo {
	private final int pathRetainDistance;
	private final int pathRetainTime;

	public AMapNaviInfo(int pathRetainDistance, int pathRetainTime) {
		this.pathRetainDistance = pathRetainDistance;
		this.pathRetainTime = pathRetainTime;
	}

	/**
	 * Metres left.
	 */
	public int getPathRetainDistance() {
		return pathRetainDistance;
	}

	/**
	 * Seconds left.
	 */
	public int getPathRetainTime() {
		return pathRetainTime;
	}
}

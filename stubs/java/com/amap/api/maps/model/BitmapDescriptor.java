// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptor): a marker icon.
package com.amap.api.maps.model;

/**
 * Either a drawable resource or a default pin of a given hue; the map view draws it.
 */
public class BitmapDescriptor {
	private final int resourceId;
	private final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/**
	 * The drawable resource, or 0 for a default pin.
	 */
	public int getResourceId() {
		return resourceId;
	}

	/**
	 * The hue (0-360) of a default pin.
	 */
	public float getHue() {
		return hue;
	}
}

// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptorFactory).
package com.amap.api.maps.model;

/**
 * Makes marker icons.
 */
public class BitmapDescriptorFactory {
	/**
	 * A default pin in the given hue (0 red, 120 green, 240 blue).
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}

	/**
	 * An icon drawn from a drawable resource; an unknown id falls back to a red pin.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, 0);
	}
}

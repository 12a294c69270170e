// Stand-in for the AMap map SDK (com.amap.api.maps.UiSettings).
package com.amap.api.maps;

/**
 * Switches for the map's own controls.
 */
public class UiSettings {

	/**
	 * The stand-in map draws no controls, so there is nothing to switch.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}

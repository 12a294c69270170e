// Stand-in for the AMap map SDK (com.amap.api.maps.UiSettings).
package com.amap.api.maps;

/**
 * Switches for the map's own controls.
 */
public class UiSettings {
	private boolean myLocationButtonEnabled;

	/**
	 * The stand-in map draws no controls, so this only records the choice.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}

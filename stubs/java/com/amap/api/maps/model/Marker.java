// Stand-in for the AMap map SDK (com.amap.api.maps.model.Marker).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker on an AMap. Equality is identity.
 */
public class Marker {
	private final AMap map;
	private LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;
	private final float anchorU;
	private final float anchorV;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		if (options.icon != null) {
			this.icon = options.icon;
		} else if (options.icons != null && !options.icons.isEmpty()) {
			// Only the first icon frame is kept and the options' period is ignored, so this stub
			// draws a still icon, unlike AMap, which cycles the frames.
			this.icon = options.icons.get(0);
		} else {
			this.icon = BitmapDescriptorFactory.defaultMarker(0);
		}
		this.anchorU = options.anchorU;
		this.anchorV = options.anchorV;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.markerChanged(this);
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.isInfoWindowShown(this);
	}

	/**
	 * Takes the marker off its map; a marker already removed (e.g. by AMap.clear) stays removed.
	 */
	public void remove() {
		map.removeMarker(this);
	}
}

// Stand-in for the AMap map SDK (com.amap.api.maps.model.MarkerOptions).
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * What a new marker looks like; every setter returns this for chaining.
 */
public class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	ArrayList<BitmapDescriptor> icons;
	int period = 20;
	float anchorU = 0.5f;
	float anchorV = 1f;
	boolean perspective;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/**
	 * A null icon gives the default red pin.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * Frames of an animated icon; the stand-in map shows the first frame.
	 */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	/**
	 * Frame period of an animated icon.
	 */
	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	/**
	 * The point of the icon (fractions of its width and height) that sits on the position.
	 */
	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	/**
	 * Kept for the caller; the stand-in map is flat.
	 */
	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	/**
	 * Kept for the caller; the stand-in map does not drag markers.
	 */
	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}

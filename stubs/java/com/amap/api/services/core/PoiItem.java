// Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem).
package com.amap.api.services.core;

/**
 * A place found by the POI search: name (title), address (snippet), point and city code.
 */
public class PoiItem {
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private final String cityCode;

	public PoiItem(LatLonPoint latLonPoint, String title, String snippet, String cityCode) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.cityCode = cityCode;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityCode() {
		return cityCode;
	}

	@Override
	public String toString() {
		return title;
	}
}

package basic.amaputil.entity;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A place to mark on a map: position, title and content (the marker's snippet). Serializable, so
 * a list of them can travel in a Bundle.
 */
public class MapFlag implements Serializable {
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String title;
	private String content;

	public MapFlag(LatLng latlng, String title, String content) {
		this.latitude = latlng.latitude;
		this.longitude = latlng.longitude;
		this.title = title;
		this.content = content;
	}

	public LatLng getLatlng() {
		return new LatLng(latitude, longitude);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}

package basic.amaputil;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the map's and the search services' point types.
 */
public class AMapUtil {
	/**
	 * A map position as a search point.
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}
}

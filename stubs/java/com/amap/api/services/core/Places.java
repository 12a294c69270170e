// Stand-in for the AMap search SDK's place data (no such class in the SDK): the places in
// places.tsv beside this class, which the POI search and the location client look in.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The place list: one place a line, "name TAB address TAB latitude TAB longitude TAB city code";
 * lines starting with # are comments.
 */
public class Places {
	private static List<PoiItem> places;

	/**
	 * All places, read once.
	 */
	public static synchronized List<PoiItem> load() throws IOException {
		if (places == null) {
			InputStream in = Places.class.getResourceAsStream("places.tsv");
			if (in == null) {
				throw new IOException("places.tsv missing");
			}
			List<PoiItem> list = new ArrayList<PoiItem>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					list.add(new PoiItem(new LatLonPoint(Double.parseDouble(f[2]),
							Double.parseDouble(f[3])), f[0], f[1], f[4]));
				}
			} finally {
				reader.close();
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/**
	 * The place nearest to the point, or null when the list is empty or unreadable.
	 */
	public static PoiItem nearest(double latitude, double longitude) {
		PoiItem best = null;
		float bestDistance = Float.MAX_VALUE;
		try {
			for (PoiItem item : load()) {
				float d = distance(item, latitude, longitude);
				if (d < bestDistance) {
					best = item;
					bestDistance = d;
				}
			}
		} catch (IOException e) {
			return null;
		}
		return best;
	}

	/**
	 * Metres from the place to the point.
	 */
	public static float distance(PoiItem item, double latitude, double longitude) {
		LatLonPoint p = item.getLatLonPoint();
		return AMapUtils.calculateLineDistance(new LatLng(p.getLatitude(), p.getLongitude()),
				new LatLng(latitude, longitude));
	}
}

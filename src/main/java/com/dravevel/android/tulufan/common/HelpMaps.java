/*
 * Keeps the last known position, address and city in static fields. setLatlng stores the
 * coordinates at once and clears address and city. A background thread then geocodes the position
 * and only afterwards messages the handler, so readers see "" until that message arrives.
 */
package com.dravevel.android.tulufan.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import java.util.List;
import java.util.Locale;

import z.com.systemutils.InitMainApplication;

/**
 * 最后一次定位：坐标（"纬度,经度"）、地址和城市
 */
public class HelpMaps {

	/**
	 * Volatile because the geocoding thread writes address and city while other threads read them.
	 */
	private static volatile String lastLatlng = "0.0,0.0";
	private static volatile String lastPathname = "";
	private static volatile String lastCity = "";

	/**
	 * 最后位置，"纬度,经度"；未知时为 "0.0,0.0"
	 */
	public static String getLastlatlng() {
		return lastLatlng;
	}

	/**
	 * 最后位置的地址，未知时为 ""
	 */
	public static String getLastPathname() {
		return lastPathname;
	}

	/**
	 * 最后位置所在城市，未知时为 ""
	 */
	public static String getLastCity() {
		return lastCity;
	}

	/**
	 * 记录位置：latlng（"纬度,经度"）为空时取设备最后已知的位置；地址在后台解析，完成后向 handler（可为 null）发 963（有位置）或 -963（未知）
	 */
	public static void setLatlng(String latlng, final Handler handler) {
		double lat = 0, lng = 0;
		try {
			// "43.2, 89.1" splits and trims to 43.2 and 89.1. Input like "43.2," or a non-number
			// throws, and the catch falls back to 0,0.
			if (latlng != null && latlng.contains(",")) {
				String[] ll = latlng.split(",");
				lat = Double.parseDouble(ll[0].trim());
				lng = Double.parseDouble(ll[1].trim());
			} else {
				Location location = getLastKnownLocation();
				if (location != null) {
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			}
		} catch (Exception e) {
			lat = 0;
			lng = 0;
		}
		// Formed by double-to-string concatenation, for example "43.2,89.1"; 0,0 marks an unknown
		// position.
		lastLatlng = lat + "," + lng;
		lastPathname = "";
		lastCity = "";
		final double flat = lat, flng = lng;
		new Thread(new Runnable() {
			public void run() {
				// Exactly 0,0 counts as unknown, so a fix at that very point also reports -963 and
				// is not geocoded.
				boolean known = flat != 0 || flng != 0;
				if (known) {
					findAddress(flat, flng);
				}
				if (handler != null) {
					handler.sendEmptyMessage(known ? 963 : -963);
				}
			}
		}).start();
	}

	/**
	 * 各定位来源中最新的最后已知位置，没有或无权限时为 null
	 */
	private static Location getLastKnownLocation() {
		Context context = InitMainApplication.getContext();
		if (context == null) {
			return null;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// getProviders(false) includes disabled providers, and the newest fix by time wins.
		for (String provider : lm.getProviders(false)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// 无定位权限
			}
		}
		return best;
	}

	/**
	 * 由坐标解析地址和城市（中文），解析不到时保持为 ""
	 */
	private static void findAddress(double lat, double lng) {
		try {
			List<Address> list = new Geocoder(InitMainApplication.getContext(), Locale.SIMPLIFIED_CHINESE)
					.getFromLocation(lat, lng, 1);
			if (list != null && list.size() > 0) {
				Address a = list.get(0);
				// Uses the first address line when one exists. Otherwise it joins admin area,
				// locality, sub-locality and street, skipping nulls.
				String path = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				if (path == null) {
					path = "";
					for (String s : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare() }) {
						path += s != null ? s : "";
					}
				}
				lastCity = a.getLocality() != null ? a.getLocality() : "";
				lastPathname = path;
			}
		} catch (Exception e) {
			// 无地址解析服务或网络
		}
	}
}

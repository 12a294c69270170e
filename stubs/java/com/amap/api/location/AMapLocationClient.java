// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.Locale;

/**
 * Reports the device's last known position (the newest of all of LocationManager's providers),
 * with the city code and a place name taken from the nearest place of the place list.
 */
public class AMapLocationClient {
	/** A place further off than this (metres) does not name the position. */
	private static final float PLACE_RADIUS = 20000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = getLastKnownLocation();
			if (location == null) {
				location = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
				location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports one fix (or an error code) later on the main thread.
	 */
	public void startLocation() {
		handler.post(report);
	}

	/**
	 * Drops a report not yet made.
	 */
	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/**
	 * The newest last known position of any provider, or null when there is none.
	 */
	public AMapLocation getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			} catch (SecurityException e) {
				// No permission for this provider: try the others.
			}
		}
		if (newest == null) {
			return null;
		}
		AMapLocation location = new AMapLocation(newest);
		PoiItem place = Places.nearest(newest.getLatitude(), newest.getLongitude());
		if (place != null
				&& Places.distance(place, newest.getLatitude(), newest.getLongitude()) <= PLACE_RADIUS) {
			location.setCityCode(place.getCityCode());
			location.setAddress(place.getTitle() + "附近");
		} else {
			location.setAddress(String.format(Locale.US, "%.5f,%.5f", newest.getLatitude(),
					newest.getLongitude()));
		}
		return location;
	}
}

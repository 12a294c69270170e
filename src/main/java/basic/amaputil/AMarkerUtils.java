/*
 * Static helpers that put markers on an AMap map: a default pin in one of four hues, a pin with a
 * drawable resource as its icon, a batch of pins built from MapFlag entries, and an animated pin
 * that cycles through three coloured frames. Each add helper builds MarkerOptions with perspective
 * and dragging on and catches its own exceptions, so a failure leaves a null marker rather than an
 * exception. The instance method jumpPoint animates an existing marker: it drops the marker onto a
 * point with a bounce, driven by a Handler that re-posts itself frame by frame.
 */
package basic.amaputil;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import basic.amaputil.entity.MapFlag;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

public class AMarkerUtils {
	/**
	 * colorIndex 决定默认标记的颜色 (0-3)
	 */
	public static Marker addNormalMarker(AMap aMap, LatLng latLng, String title,
			String content, int colorIndex) {
		// Stays null if anything below throws, because the empty catch hides the error and the
		// caller just receives null.
		Marker marker = null;
		try {
			BitmapDescriptor bitmapDescriptor = null;
			// Each case picks a hue for the default pin. A colorIndex outside 0-3 leaves the
			// descriptor null, and it is passed to icon() as is.
			switch (colorIndex) {
			case 0:
				// defaultMarker takes a hue in degrees on the 0-360 colour wheel: 240 is blue, 120
				// green, 270 violet and 0 red.
				bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(240);
				break;
			case 1:
				bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(120);
				break;
			case 2:
				bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(270);
				break;
			case 3:
				bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(0);
				break;
			default:
				break;
			}

			// draggable(true) lets the user long-press and move the pin.
			marker = aMap.addMarker(new MarkerOptions().position(latLng)
					.title(title).snippet(content).icon(bitmapDescriptor)
					.perspective(true).draggable(true));
		} catch (Exception e) {

		}
		return marker;
	}

	/**
	 * @param id
	 *            此参数为图片资源
	 */
	public static Marker addCustomMarker(AMap aMap, LatLng latLng,
			String title, String content, int id) {
		Marker marker = null;
		try {
			// The id must name a drawable resource, and any failure in decoding it or adding the
			// marker is swallowed, giving null.
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
					.fromResource(id);
			marker = aMap.addMarker(new MarkerOptions().position(latLng)
					.title(title).snippet(content).icon(bitmapDescriptor)
					.perspective(true).draggable(true));
		} catch (Exception e) {

		}
		return marker;
	}

	public static void addMarkers(AMap aMap, ArrayList<MapFlag> mapFlags, int id) {
		try {
			// A null list or a failure on one entry jumps to the catch and ends the loop, so
			// markers added before it stay on the map.
			for (int i = 0; i < mapFlags.size(); i++) {
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
						.fromResource(id);
				aMap.addMarker(new MarkerOptions()
						.position(mapFlags.get(i).getLatlng())
						.snippet(mapFlags.get(i).getContent())
						.title(mapFlags.get(i).getTitle())
						.icon(bitmapDescriptor).perspective(true)
						.draggable(true));
			}
		} catch (Exception e) {

		}
	}

	public static Marker addGifMarker(AMap aMap, LatLng latLng, String title,
			String content) {
		Marker marker = null;
		try {
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			BitmapDescriptor blueFrame = BitmapDescriptorFactory
					.defaultMarker(240);
			BitmapDescriptor redFrame = BitmapDescriptorFactory
					.defaultMarker(0);
			BitmapDescriptor yellowFrame = BitmapDescriptorFactory
					.defaultMarker(60);
			giflist.add(blueFrame);
			giflist.add(redFrame);
			giflist.add(yellowFrame);
			// Passing several icons makes the marker cycle through them in list order (blue, red,
			// yellow), with period(50) setting the pace, and the 0.5/0.5 anchor centres the icon
			// on latLng.
			MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f)
					.position(latLng).title(title).snippet(content)
					.icons(giflist).perspective(true).draggable(true)
					.period(50);

			marker = aMap.addMarker(markerOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return marker;

	}

	public static void setInfoWindow(Marker marker, View view) {

	}

	/**
	 * Must run on a thread with a Looper, usually the UI thread, since new Handler() binds to the
	 * calling thread's looper.
	 */
	public void jumpPoint(final AMap map, final Marker marker,
			final LatLng latLng) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = map.getProjection();
		Point startPoint = proj.toScreenLocation(latLng);
		// Screen y grows downward, so moving -100 puts the start 100 pixels above the target at
		// the current zoom.
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// elapsed/1500 goes from 0 to 1 over 1.5 s, for example 0.5 at 750 ms, and the
				// bounce curve turns that into a drop that rebounds before settling.
				float t = interpolator.getInterpolation(elapsed / 1500f);
				// Linear blend: t = 0 gives the raised start point and t = 1 gives latLng exactly.
				double lng = t * latLng.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * latLng.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				// Frames are re-posted about every 16 ms, roughly 60 per second, until the curve
				// reaches 1 at the end of the 1500 ms span.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
}

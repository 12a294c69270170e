// Stand-in for the AMap map SDK (com.amap.api.maps.AMap): the map behind a MapView.
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the markers, lines, camera and listeners of one MapView. The view draws what is held here
 * and hands its taps back (see MapView).
 */
public class AMap {
	/** Smallest span in degrees the camera shows, about 500 m. */
	private static final double MIN_SPAN = 0.005;

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);

	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapLoadedListener mapLoadedListener;

	/** Camera centre and span in degrees; without one the view fits what is drawn. */
	private boolean cameraSet = false;
	private double centerLat, centerLng, spanLat, spanLng;
	/** Centre set by moveCamera; the view then fits what is drawn around it. */
	private LatLng fixedCentre;

	private Marker infoWindowMarker;
	private View infoWindowView;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/**
	 * Draws a line through the points (the stand-in's own form of a polyline).
	 */
	public Polyline addPolyline(List<LatLng> points, int color) {
		Polyline polyline = new Polyline(this, points, color);
		polylines.add(polyline);
		mapView.invalidate();
		return polyline;
	}

	/**
	 * The markers now on the map, oldest first.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	List<Polyline> getPolylines() {
		return polylines;
	}

	public Projection getProjection() {
		return projection;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Removes every marker, line and info window.
	 */
	public void clear() {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		markers.clear();
		polylines.clear();
		mapView.invalidate();
	}

	/**
	 * Moves the camera so that all points are in view (the stand-in's own form of a camera move).
	 */
	public void zoomToSpan(List<LatLng> points) {
		double[] b = bounds(points);
		if (b == null) {
			return;
		}
		cameraSet = true;
		fixedCentre = null;
		centerLat = (b[0] + b[1]) / 2;
		centerLng = (b[2] + b[3]) / 2;
		spanLat = b[1] - b[0];
		spanLng = b[3] - b[2];
		mapView.cameraChanged();
	}

	/**
	 * Centres the camera on the update's point, with all that is drawn in view around it.
	 */
	public void moveCamera(CameraUpdate update) {
		cameraSet = false;
		fixedCentre = update.centre;
		mapView.cameraChanged();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	/**
	 * The listener hears onMapLoaded once the view has been laid out (later, if it is already).
	 */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.mapLoadedListener = listener;
		if (mapView.isLoaded()) {
			mapView.post(new Runnable() {
				@Override
				public void run() {
					mapLoaded();
				}
			});
		}
	}

	void mapLoaded() {
		if (mapLoadedListener != null) {
			mapLoadedListener.onMapLoaded();
		}
	}

	/**
	 * A tap at (x, y) on the view: the topmost marker under it hears onMarkerClick, otherwise
	 * the map hears onMapClick with the position tapped.
	 */
	void tap(int x, int y) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (mapView.iconBounds(marker).contains(x, y)) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	/**
	 * Shows the window of the adapter (getInfoWindow, else getInfoContents, else title and
	 * snippet) above the marker; a tap on it goes to the info-window listener.
	 */
	public void showInfoWindow(final Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			TextView text = new TextView(mapView.getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setPadding(12, 8, 12, 8);
			String snippet = marker.getSnippet();
			text.setText(snippet == null || snippet.length() == 0 ? marker.getTitle()
					: marker.getTitle() + "\n" + snippet);
			view = text;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		infoWindowView = view;
		mapView.showInfoWindowView(view);
	}

	public void hideInfoWindow(Marker marker) {
		if (marker == infoWindowMarker) {
			mapView.removeInfoWindowView(infoWindowView);
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return marker == infoWindowMarker;
	}

	Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public void removeMarker(Marker marker) {
		hideInfoWindow(marker);
		markers.remove(marker);
		mapView.invalidate();
	}

	public void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
		mapView.invalidate();
	}

	public void markerChanged(Marker marker) {
		mapView.cameraChanged();
	}

	int viewWidth() {
		return Math.max(1, mapView.getWidth());
	}

	int viewHeight() {
		return Math.max(1, mapView.getHeight());
	}

	/**
	 * {centre latitude, centre longitude, degrees per pixel}: the camera set by zoomToSpan,
	 * else one fitting all markers and lines, else the whole world.
	 */
	double[] camera() {
		double cLat, cLng, sLat, sLng;
		if (cameraSet) {
			cLat = centerLat;
			cLng = centerLng;
			sLat = spanLat;
			sLng = spanLng;
		} else {
			List<LatLng> points = new ArrayList<LatLng>();
			for (Marker marker : markers) {
				points.add(marker.getPosition());
			}
			for (Polyline polyline : polylines) {
				points.addAll(polyline.getPoints());
			}
			double[] b = bounds(points);
			if (b == null) {
				b = new double[] { -75, 75, -180, 180 };
			}
			cLat = (b[0] + b[1]) / 2;
			cLng = (b[2] + b[3]) / 2;
			sLat = b[1] - b[0];
			sLng = b[3] - b[2];
			if (fixedCentre != null) {
				cLat = fixedCentre.latitude;
				cLng = fixedCentre.longitude;
				sLat = 2 * Math.max(Math.abs(b[0] - cLat), Math.abs(b[1] - cLat));
				sLng = 2 * Math.max(Math.abs(b[2] - cLng), Math.abs(b[3] - cLng));
			}
		}
		// A fifth more than the span, so that what is fitted is not on the edge.
		sLat = Math.max(MIN_SPAN, sLat * 1.2);
		sLng = Math.max(MIN_SPAN, sLng * 1.2);
		double degreesPerPixel = Math.max(sLng / viewWidth(), sLat / viewHeight());
		return new double[] { cLat, cLng, degreesPerPixel };
	}

	/**
	 * {south, north, west, east} of the points, or null when there are none.
	 */
	private static double[] bounds(List<LatLng> points) {
		double[] b = null;
		for (LatLng p : points) {
			if (p == null) {
				continue;
			}
			if (b == null) {
				b = new double[] { p.latitude, p.latitude, p.longitude, p.longitude };
			} else {
				b[0] = Math.min(b[0], p.latitude);
				b[1] = Math.max(b[1], p.latitude);
				b[2] = Math.min(b[2], p.longitude);
				b[3] = Math.max(b[3], p.longitude);
			}
		}
		return b;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}
}

// Stand-in for the AMap map SDK (com.amap.api.maps.MapView): a plain view that draws the map.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws its AMap's lines and markers on a plain background, projected from latitude and longitude
 * to its bounds (no tiles). A tap goes to the marker under it or to the map; the info window is a
 * child view placed above its marker.
 */
public class MapView extends FrameLayout {
	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private final float density;
	private View infoWindowView;
	private boolean loaded = false;
	private float downX, downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		setBackgroundColor(0xFFF1EEE6);
		map = new AMap(this);
	}

	/**
	 * The stand-in keeps no state to restore; the map is ready after the first layout.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * The same map on every call.
	 */
	public AMap getMap() {
		return map;
	}

	/**
	 * Draws afresh when the screen comes back.
	 */
	public void onResume() {
		invalidate();
	}

	/**
	 * Nothing runs in the background to pause.
	 */
	public void onPause() {
	}

	/**
	 * The stand-in keeps no state across instances.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Drops what the map holds.
	 */
	public void onDestroy() {
		map.clear();
		bitmaps.clear();
	}

	boolean isLoaded() {
		return loaded;
	}

	void cameraChanged() {
		invalidate();
		requestLayout();
	}

	void showInfoWindowView(View view) {
		removeInfoWindowView(infoWindowView);
		infoWindowView = view;
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	void removeInfoWindowView(View view) {
		if (view != null) {
			removeView(view);
		}
		if (view == infoWindowView) {
			infoWindowView = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Marker marker = map.getInfoWindowMarker();
		if (infoWindowView != null && marker != null) {
			// Centred above the icon of its marker.
			Rect icon = iconBounds(marker);
			int w = infoWindowView.getMeasuredWidth();
			int h = infoWindowView.getMeasuredHeight();
			int x = icon.centerX() - w / 2;
			infoWindowView.layout(x, icon.top - h, x + w, icon.top);
		}
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.mapLoaded();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5 * density);
		for (Polyline polyline : map.getPolylines()) {
			paint.setColor(polyline.getColor());
			List<LatLng> points = polyline.getPoints();
			for (int i = 1; i < points.size(); i++) {
				Point a = projection.toScreenLocation(points.get(i - 1));
				Point b = projection.toScreenLocation(points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : map.getMapScreenMarkers()) {
			Rect r = iconBounds(marker);
			Bitmap bitmap = bitmap(marker.getIcon());
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, r, paint);
			} else {
				paint.setColor(Color.HSVToColor(new float[] { marker.getIcon().getHue(), 1f, 0.9f }));
				canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 6f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A press that did not move more than about 10 dp is a tap.
			if (Math.abs(event.getX() - downX) < 10 * density
					&& Math.abs(event.getY() - downY) < 10 * density) {
				map.tap((int) event.getX(), (int) event.getY());
			}
		}
		return true;
	}

	/**
	 * Where the marker's icon is drawn, from its position and anchor.
	 */
	Rect iconBounds(Marker marker) {
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		Bitmap bitmap = bitmap(marker.getIcon());
		int w = bitmap != null ? bitmap.getWidth() : (int) (20 * density);
		int h = bitmap != null ? bitmap.getHeight() : (int) (20 * density);
		int left = Math.round(p.x - marker.getAnchorU() * w);
		int top = Math.round(p.y - marker.getAnchorV() * h);
		return new Rect(left, top, left + w, top + h);
	}

	private Bitmap bitmap(BitmapDescriptor icon) {
		int id = icon.getResourceId();
		if (id == 0) {
			return null;
		}
		if (!bitmaps.containsKey(id)) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeResource(getResources(), id);
			} catch (RuntimeException e) {
				// An id that is not a bitmap falls back to the default pin.
			}
			bitmaps.put(id, bitmap);
		}
		return bitmaps.get(id);
	}
}

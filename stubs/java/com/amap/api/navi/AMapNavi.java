// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi): the navigator.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The navigator, one per app: calculates car and foot routes (as the route search does) and
 * reports them to the listener set at that time, later on the main thread; follows GPS between
 * startGPS and destroy; and runs a simulated navigation along the calculated route.
 */
public class AMapNavi {
	/** Type given to onStartNavi for simulated navigation. */
	public static final int EmulatorNaviMode = 2;
	/** Error given to onCalculateRouteFailure for a walk longer than WALK_LIMIT. */
	public static final int ERROR_DISTANCE = 19;
	/** Longest walk planned, in metres. */
	private static final int WALK_LIMIT = 100000;
	/** Simulated navigation covers the route in this many steps of STEP_MILLIS each. */
	private static final int STEPS = 10;
	private static final long STEP_MILLIS = 1000;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private static AMapNavi instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapNaviListener listener;
	private AMapNaviPath naviPath;
	private LocationListener gpsListener;
	private Location gpsLocation;
	private boolean navigating = false;
	private boolean paused = false;
	private int step;
	private int segment;
	private final Runnable stepRunnable = new Runnable() {
		@Override
		public void run() {
			advance();
		}
	};

	private AMapNavi(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi(context);
		}
		return instance;
	}

	/**
	 * Replaces the listener; results are delivered to whichever listener is set when they arrive.
	 */
	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	/**
	 * The route of the last successful calculation, else null.
	 */
	public AMapNaviPath getNaviPath() {
		return naviPath;
	}

	/**
	 * The spoken guidance of the route, one sentence a leg; null without a route.
	 */
	public List<String> getNaviGuideList() {
		if (naviPath == null) {
			return null;
		}
		List<NaviLatLng> coords = naviPath.getCoordList();
		List<String> guides = new ArrayList<String>();
		for (int i = 1; i < coords.size(); i++) {
			guides.add("向" + direction(coords.get(i - 1), coords.get(i)) + "行驶"
					+ lengthText(distance(coords.get(i - 1), coords.get(i))));
		}
		return guides;
	}

	/**
	 * A car route from the first start through the way points to the first end; false when a
	 * list is empty.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null) {
			points.addAll(wayPoints);
		}
		points.add(to.get(0));
		calculate(points, false);
		return true;
	}

	/**
	 * A car route from the current position; false without a position.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints) {
		NaviLatLng here = currentPosition();
		if (here == null) {
			return false;
		}
		List<NaviLatLng> from = new ArrayList<NaviLatLng>();
		from.add(here);
		return calculateDriveRoute(from, to, wayPoints);
	}

	/**
	 * A foot route; false when a point is missing.
	 */
	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		if (from == null || to == null) {
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from);
		points.add(to);
		calculate(points, true);
		return true;
	}

	/**
	 * A foot route from the current position; false without a position.
	 */
	public boolean calculateWalkRoute(NaviLatLng to) {
		return calculateWalkRoute(currentPosition(), to);
	}

	private void calculate(final List<NaviLatLng> points, final boolean walk) {
		stopNavi();
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<LatLonPoint> route = new ArrayList<LatLonPoint>();
				for (NaviLatLng p : points) {
					route.add(new LatLonPoint(p.getLatitude(), p.getLongitude()));
				}
				Path path = walk ? new WalkPath(route) : new DrivePath(route);
				if (walk && path.getDistance() > WALK_LIMIT) {
					naviPath = null;
					if (listener != null) {
						listener.onCalculateRouteFailure(ERROR_DISTANCE);
					}
					return;
				}
				int tolls = walk ? 0 : Math.round(((DrivePath) path).getTolls());
				naviPath = new AMapNaviPath(points, Math.round(path.getDistance()),
						(int) path.getDuration(), tolls);
				if (listener != null) {
					listener.onCalculateRouteSuccess();
				}
			}
		});
	}

	/**
	 * The latest GPS fix since startGPS, else the device's last known position.
	 */
	private NaviLatLng currentPosition() {
		Location location = gpsLocation;
		if (location == null) {
			location = new AMapLocationClient(context).getLastKnownLocation();
		}
		return location == null ? null
				: new NaviLatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Follows GPS fixes, passing them on as onLocationChange while no navigation runs.
	 */
	public void startGPS() {
		if (gpsListener != null) {
			return;
		}
		gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				gpsLocation = location;
				if (listener != null && !navigating) {
					listener.onLocationChange(new AMapNaviLocation(new NaviLatLng(
							location.getLatitude(), location.getLongitude())));
				}
			}
		};
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, STEP_MILLIS, 0, gpsListener,
					Looper.getMainLooper());
		} catch (RuntimeException e) {
			// No GPS or no permission: routes then start from the last known position.
			gpsListener = null;
		}
	}

	/**
	 * Simulated navigation along the calculated route: it speaks the start, each leg and the
	 * arrival, and reports position and what is left at every step. False without a route.
	 */
	public boolean startEmulatorNavi() {
		if (naviPath == null) {
			return false;
		}
		stopNavi();
		navigating = true;
		step = 0;
		segment = -1;
		handler.post(stepRunnable);
		return true;
	}

	/**
	 * Holds a running navigation; nothing happens when none runs.
	 */
	public void pauseNavi() {
		if (navigating && !paused) {
			paused = true;
			handler.removeCallbacks(stepRunnable);
		}
	}

	/**
	 * Goes on with a held navigation; nothing happens when none is held.
	 */
	public void resumeNavi() {
		if (navigating && paused) {
			paused = false;
			handler.post(stepRunnable);
		}
	}

	public void stopNavi() {
		navigating = false;
		paused = false;
		handler.removeCallbacks(stepRunnable);
	}

	/**
	 * Stops everything; the next getInstance makes a new navigator.
	 */
	public void destroy() {
		stopNavi();
		if (gpsListener != null) {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			manager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		listener = null;
		naviPath = null;
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void advance() {
		List<NaviLatLng> coords = naviPath.getCoordList();
		List<String> guides = getNaviGuideList();
		double total = naviPath.getAllLength();
		double travelled = total * step / STEPS;
		// Finds the leg the position is on and the point that far along it.
		int leg = 0;
		double before = 0;
		double legLength = distance(coords.get(0), coords.get(1));
		while (leg < coords.size() - 2 && before + legLength < travelled) {
			before += legLength;
			leg++;
			legLength = distance(coords.get(leg), coords.get(leg + 1));
		}
		double t = legLength <= 0 ? 1 : Math.min(1, (travelled - before) / legLength);
		NaviLatLng a = coords.get(leg);
		NaviLatLng b = coords.get(leg + 1);
		NaviLatLng here = new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
				a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
		AMapNaviListener l = listener;
		if (l != null) {
			if (step == 0) {
				l.onStartNavi(EmulatorNaviMode);
				l.onGetNavigationText(1, "开始导航，全程" + lengthText(total) + "，预计"
						+ (naviPath.getAllTime() + 59) / 60 + "分钟");
			}
			if (leg != segment && step < STEPS) {
				l.onGetNavigationText(1, guides.get(leg));
			}
			l.onLocationChange(new AMapNaviLocation(here));
			l.onNaviInfoUpdated(new AMapNaviInfo((int) Math.round(total - travelled),
					naviPath.getAllTime() * (STEPS - step) / STEPS));
		}
		segment = leg;
		if (step == STEPS) {
			navigating = false;
			if (l != null) {
				l.onGetNavigationText(1, "到达目的地，本次导航结束");
				l.onArriveDestination();
				l.onEndEmulatorNavi();
			}
			return;
		}
		step++;
		handler.postDelayed(stepRunnable, STEP_MILLIS);
	}

	private static double distance(NaviLatLng a, NaviLatLng b) {
		return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
				new LatLng(b.getLatitude(), b.getLongitude()));
	}

	/**
	 * The compass direction from a to b, in eight sectors.
	 */
	private static String direction(NaviLatLng a, NaviLatLng b) {
		double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
		double dy = b.getLatitude() - a.getLatitude();
		double degrees = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(degrees / 45) % 8];
	}

	private static String lengthText(double metres) {
		if (metres < 1000) {
			return Math.round(metres) + "米";
		}
		return String.format(Locale.US, "%.1f公里", metres / 1000);
	}
}

// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans bus, car and foot routes from start to end (through the car route's passed-by points)
 * and answers on the main thread, to the listener set at that time. Each search gives one path.
 */
public class RouteSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.getFromAndTo();
				List<BusPath> paths = new ArrayList<BusPath>();
				paths.add(new BusPath(points(ft, null)));
				if (listener != null) {
					listener.onBusRouteSearched(new BusRouteResult(ft.getFrom(), ft.getTo(), paths), 0);
				}
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.getFromAndTo();
				List<DrivePath> paths = new ArrayList<DrivePath>();
				paths.add(new DrivePath(points(ft, query.getPassedByPoints())));
				if (listener != null) {
					listener.onDriveRouteSearched(new DriveRouteResult(ft.getFrom(), ft.getTo(), paths), 0);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.getFromAndTo();
				List<WalkPath> paths = new ArrayList<WalkPath>();
				paths.add(new WalkPath(points(ft, null)));
				if (listener != null) {
					listener.onWalkRouteSearched(new WalkRouteResult(ft.getFrom(), ft.getTo(), paths), 0);
				}
			}
		});
	}

	private static List<LatLonPoint> points(FromAndTo ft, List<LatLonPoint> passedBy) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(ft.getFrom());
		if (passedBy != null) {
			points.addAll(passedBy);
		}
		points.add(ft.getTo());
		return points;
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	/**
	 * A bus route from start to end. The stand-in plans one path whatever the mode, city or night
	 * flag.
	 */
	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	/**
	 * A car route from start to end through the passed-by points (may be null). The stand-in
	 * plans one path whatever the mode and avoids nothing.
	 */
	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final List<LatLonPoint> passedByPoints;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedByPoints = passedByPoints;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public List<LatLonPoint> getPassedByPoints() {
			return passedByPoints;
		}
	}

	/**
	 * A route on foot from start to end. The stand-in plans one path whatever the mode.
	 */
	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}

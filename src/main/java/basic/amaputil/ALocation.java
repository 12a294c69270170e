package basic.amaputil;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * One location request: the fix goes to the Handler as what=963 with the AMapLocation in obj, a
 * failure as what=-963 with obj null. A fix is kept in mAMapLocation for later screens and marked
 * on the map.
 */
public class ALocation implements AMapLocationListener {
	/**
	 * The last good fix, or null before the first.
	 */
	public static AMapLocation mAMapLocation = null;

	private Context context;
	private MapView mapView;
	private AMapLocationClient client = null;
	private Handler handler;

	public ALocation(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/**
	 * Starts the request; exactly one message follows.
	 */
	public void initLocation(Handler handler) {
		deActivate();
		this.handler = handler;
		client = new AMapLocationClient(context);
		client.setLocationListener(this);
		client.startLocation();
	}

	/**
	 * Stops a running request; safe when none runs.
	 */
	public void deActivate() {
		if (client != null) {
			client.onDestroy();
			client = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		deActivate();
		if (location != null && location.getErrorCode() == 0) {
			mAMapLocation = location;
			mapView.getMap().addMarker(new MarkerOptions()
					.position(new LatLng(location.getLatitude(), location.getLongitude()))
					.title("我的位置").snippet(location.getAddress())
					.icon(BitmapDescriptorFactory.defaultMarker(240)));
			handler.obtainMessage(963, location).sendToTarget();
		} else {
			handler.obtainMessage(-963, null).sendToTarget();
		}
	}
}

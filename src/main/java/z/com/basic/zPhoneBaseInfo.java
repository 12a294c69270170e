/*
 * Reports whether the active network is connected Wi-Fi. No active network, a disconnected one, or
 * any other network type gives false.
 */
package z.com.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机网络信息
 */
public class zPhoneBaseInfo {

	/**
	 * 当前连接的网络是否为 wifi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

/*
 * Application object holding process-wide static state: the app Context, the list of open screens
 * and the foreground screen that BaseActivity keeps current, a temporary key-value map, and
 * settings. onCreate loads settings from an assets properties file. It then always sets "seccode"
 * and "serverpath" from Constant, overriding any file values with those keys. Until onCreate runs,
 * getContext returns null.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravevel.android.tulufan.common.Constant;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import z.com.basic.Log;

/**
 * 应用：全局 Context、打开着的界面、临时数据、网络状态和应用配置
 */
public class InitMainApplication extends Application {

	/** 应用配置文件（assets） */
	static final String SETTINGSFILE = "z_sys_settings.properties";

	private static Context mContext;

	/** 打开着的界面 */
	public static List<Activity> allACTIVITY = new ArrayList<Activity>();

	/** 当前在前台的界面 */
	public static Context RUNNINGContext;

	/** 当前界面的标识 */
	public static String nowactivity = "";

	private static Map<String, String> mProperties = new HashMap<String, String>();

	static Map<String, Object> mTmpMap = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mProperties = new HashMap<String, String>();
		try {
			InputStream in = getAssets().open(SETTINGSFILE);
			Properties props = new Properties();
			// The file is read as UTF-8 because Properties.load with a plain stream assumes
			// ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			for (String key : props.stringPropertyNames()) {
				mProperties.put(key, props.getProperty(key));
			}
		} catch (Exception e) {
			// Any read failure is only logged, which leaves just the two Constant entries.
			Log.e("配置文件读取失败: " + e);
		}
		mProperties.put("seccode", Constant.SECCODE);
		// base.do 返回 siteurl 之前用后台根地址
		mProperties.put("serverpath", Constant.REQUESTURL);
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 应用配置，可写入
	 */
	public static Map<String, String> getProperties() {
		// The live map is returned, so values that callers put into it are visible to getValbyKey.
		return mProperties;
	}

	/**
	 * 配置值（去掉首尾空白），没有时为 ""
	 */
	public static String getValbyKey(String key) {
		String val = mProperties.get(key);
		return val == null ? "" : val.trim();
	}

	public static void setTmpMap(String key, Object value) {
		mTmpMap.put(key, value);
	}

	public static Object getTmpMap(String key) {
		return mTmpMap.get(key);
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean gethaveNet() {
		return gethaveNet(mContext);
	}

	public static boolean gethaveNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives false; otherwise the result is the connected state of the active
		// network.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

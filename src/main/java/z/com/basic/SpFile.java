/*
 * Reads and writes single string and boolean values in one private SharedPreferences file through
 * the application context. Writes use apply, so the value is visible to the next read at once
 * while the disk write is queued in the background.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;

import z.com.systemutils.InitMainApplication;

/**
 * 本地存储（SharedPreferences 文件 z_spfile）
 */
public class SpFile {

	/** 存储文件名 */
	public static final String FILENAME = "z_spfile";

	private static SharedPreferences getSp() {
		return InitMainApplication.getContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取字符串，没有时为 ""
	 */
	public static String getString(String key) {
		return getSp().getString(key, "");
	}

	public static void putString(String key, String value) {
		getSp().edit().putString(key, value).apply();
	}

	/**
	 * 取布尔值，没有时为 false
	 */
	public static boolean getBoolean(String key) {
		return getSp().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).apply();
	}
}

/*
 * Writes error-level log lines under one fixed tag, logging the text "null" for a null message.
 */
package z.com.basic;

/**
 * 日志输出，可传 null
 */
public class Log {

	private static final String TAG = "tulufan";

	public static void e(String msg) {
		android.util.Log.e(TAG, msg == null ? "null" : msg);
	}
}

/*
 * Parses a picture string from page scripts and opens the full-screen viewer on the current
 * foreground screen through PhoneUtils.openOfLookMulpics.
 */
package z.com.jsfun;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import z.com.help3utils.ZHandler;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 网页调用的本地方法（以 "js" 加入 WebView）
 */
public class FunJavaScript {

	/**
	 * 在当前页面打开看图页面。pics 形如 "地址1#地址2$当前地址$标题1#标题2"，没有图片时为 "$$"
	 */
	@JavascriptInterface
	public static void lookOfpics(final String pics) {
		// Calls from the page arrive off the main thread, so the method re-posts itself to the
		// main looper and runs again there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// 网页调用时不在主线程
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					lookOfpics(pics);
				}
			});
			return;
		}
		// The -1 limit keeps empty parts. For example, "a#b$b$x" gives urls [a, b] and position 1,
		// and an unknown current URL's index of -1 is raised to 0.
		String[] parts = (pics == null ? "" : pics).split("\\$", -1);
		List<String> urls = new ArrayList<String>();
		if (parts[0].length() > 0) {
			urls.addAll(Arrays.asList(parts[0].split("#")));
		}
		if (!(InitMainApplication.RUNNINGContext instanceof Activity)) {
			return;
		}
		int position = parts.length > 1 ? Math.max(0, urls.indexOf(parts[1])) : 0;
		PhoneUtils.openOfLookMulpics((Activity) InitMainApplication.RUNNINGContext, urls, new ZHandler(null), false,
				true, true, 4, position);
	}
}

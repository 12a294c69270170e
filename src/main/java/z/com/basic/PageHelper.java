/*
 * Starts activities by class. The target instance is used only for its class, and a null bundle
 * starts the page with no extras.
 */
package z.com.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class PageHelper {

	/**
	 * 打开 target 所属类的页面
	 */
	public static void startActivity(Activity from, Activity target) {
		startActivity(from, target, null);
	}

	/**
	 * 打开 target 所属类的页面，并带上 bundle 参数
	 */
	public static void startActivity(Activity from, Activity target, Bundle bundle) {
		Intent intent = new Intent(from, target.getClass());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		from.startActivity(intent);
	}
}

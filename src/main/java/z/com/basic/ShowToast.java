/*
 * Shows short toasts using the application context, so no activity is needed. showError treats any
 * code other than 2 or 3 as a generic request error.
 */
package z.com.basic;

import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/**
 * 提示信息
 */
public class ShowToast {

	public static void showText(String text) {
		Toast.makeText(InitMainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求失败提示：2 无网络，3 无数据
	 */
	public static void showError(int code) {
		if (code == 2) {
			showText("网络连接失败，请检查网络设置");
		} else if (code == 3) {
			showText("暂无数据");
		} else {
			showText("请求出错，请稍后再试");
		}
	}
}

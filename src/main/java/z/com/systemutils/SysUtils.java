package z.com.systemutils;

/**
 * 设备信息
 */
public class SysUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowwidth() {
		return InitMainApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}
}

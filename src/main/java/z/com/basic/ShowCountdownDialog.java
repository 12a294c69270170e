/*
 * Keeps at most one loading dialog in static state, together with its host activity and a timeout
 * message. show reuses the dialog if it is still showing for the same host, otherwise it builds a
 * new one, and each call restarts the timeout. When the timeout fires it closes the dialog and
 * toasts the latest message. hideDialog cancels any pending timeout and forgets the dialog, so
 * calling it twice does nothing extra. The timeout runs on the main looper.
 */
package z.com.basic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;

import z.com.systemutils.InitMainApplication;

/**
 * 加载中对话框：同一时间只有一个；若 seconds 秒后仍未关闭则自行关闭并提示 timeoutMsg
 */
public class ShowCountdownDialog {

	private static Dialog dialog;
	private static Activity owner;
	private static String timeoutText;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// This check stops a late timeout from showing a toast after the dialog is already
			// gone.
			if (dialog != null && dialog.isShowing()) {
				hideDialog();
				ShowToast.showText(timeoutText);
			}
		}
	};

	/**
	 * 显示带暗色背景的加载框
	 */
	public static void showDialog(Activity activity, String text, String timeoutMsg, int seconds) {
		show(activity, text, timeoutMsg, seconds, true);
	}

	/**
	 * 显示不带暗色背景的加载框
	 */
	public static void showDialogNoBg(Activity activity, String text, String timeoutMsg, int seconds) {
		show(activity, text, timeoutMsg, seconds, false);
	}

	/**
	 * 关闭加载框，没有显示时不做任何事
	 */
	public static void hideDialog() {
		// The timeout is cancelled first, so a queued one cannot fire after hiding.
		handler.removeCallbacks(timeout);
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所在页面已关闭
			}
			// The fields are cleared even if dismiss threw, so the next show builds a fresh
			// dialog.
			dialog = null;
			owner = null;
		}
	}

	private static void show(Activity activity, String text, String timeoutMsg, int seconds, boolean dim) {
		// With a null activity, the running context is used if it is an activity; otherwise
		// nothing is shown.
		if (activity == null && InitMainApplication.RUNNINGContext instanceof Activity) {
			activity = (Activity) InitMainApplication.RUNNINGContext;
		}
		if (activity == null) {
			return;
		}
		// 标签页内的页面用所在的父页面显示
		Activity host = activity.getParent() != null ? activity.getParent() : activity;
		// A finishing host cannot show a window, so the call is dropped.
		if (host.isFinishing()) {
			return;
		}
		// A new dialog is built when none exists, when the host has changed, or when the old one
		// was closed some other way.
		if (dialog == null || owner != host || !dialog.isShowing()) {
			hideDialog();
			dialog = new Dialog(host);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.z_ui_countdown_dialog);
			dialog.setCanceledOnTouchOutside(false);
			// The transparent window background leaves only the layout's own shape visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			owner = host;
		}
		if (dim) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		TextView tv = (TextView) dialog.findViewById(R.id.z_ui_countdown_text);
		tv.setText(text);
		// Null or empty text hides the label and leaves the rest of the layout visible.
		tv.setVisibility(text == null || text.length() == 0 ? TextView.GONE : TextView.VISIBLE);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		timeoutText = timeoutMsg;
		handler.removeCallbacks(timeout);
		// Multiplied as a long, so 30 seconds gives 30000 ms; each show replaces the earlier
		// countdown.
		handler.postDelayed(timeout, seconds * 1000L);
	}
}

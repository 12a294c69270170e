/*
 * Shows a two-button confirm dialog on the given activity, or on its parent when it is embedded in
 * one; only the positive button calls back.
 */
package z.ui.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 确认对话框：点确定回调 success，点取消只关闭
 */
public class ShowDialog {

	public static void showDialog(Activity activity, String title, String message, final CompleteFuncData complete) {
		// 标签页内的页面用所在的父页面显示
		Activity host = activity.getParent() != null ? activity.getParent() : activity;
		new AlertDialog.Builder(host).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback always receives "1"; the null negative listener just lets
						// that button close the dialog.
						complete.success("1");
					}
				}).setNegativeButton("取消", null).show();
	}
}

/*
 * Shows a help dialog whose layout and view ids are looked up by resource name through MResource.
 * One overload uses the layout's own text, and the other also fills the title and description.
 * Both buttons only dismiss the dialog. The static dialog field is read when a button is clicked,
 * so the listeners always close whichever dialog was shown last.
 */
package basic.amaputil;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class RouteHelpDialog {
	static AlertDialog dialog = null;

	public static void showDialog(final Context context) {
		/**
		 * 使用自定义布局
		 */
		dialog = new AlertDialog.Builder(context).create();
		// show() must come before setContentView on the window, because AlertDialog installs its
		// own content when first shown and would replace a layout set earlier.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(MResource.getIdByName(context, "layout","amap_dialog_help"));
		// If the layout lacks a view with this name, findViewById returns null and setting the
		// click listener below throws.
		Button btnCancel = (Button) window.findViewById(MResource.getIdByName(context, "id","amap_btn_dialog_cancel"));
		Button btnSure = (Button) window.findViewById(MResource.getIdByName(context, "id","amap_btn_dialog_sure"));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public static void showDialog(final Context context,
			final String strTitle,final String strContent) {
		/**
		 * 使用自定义布局
		 */
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(MResource.getIdByName(context, "layout",
				"amap_dialog_help"));
		Button btnCancel = (Button) window.findViewById(MResource.getIdByName(
				context, "id", "amap_btn_dialog_cancel"));
		Button btnSure = (Button) window.findViewById(MResource.getIdByName(
				context, "id", "amap_btn_dialog_sure"));
		TextView tvTitle  = (TextView) window.findViewById(MResource.getIdByName(context, "id","amap_tv_dialog_title"));
		TextView tvContent  = (TextView) window.findViewById(MResource.getIdByName(context, "id","amap_tv_dialog_description"));

		// A null title or content shows as empty text rather than the literal "null".
		tvTitle.setText(strTitle == null ? "" : strTitle);
		tvContent.setText(strContent == null ? "" : strContent);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
}

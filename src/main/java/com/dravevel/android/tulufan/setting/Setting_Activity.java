/*
 * Binds one checkbox to the stored "is_exit_clear" flag. It starts from the saved value, or false
 * if the value was never set, and every toggle writes the new value back at once. The top menu
 * button opens the shared popup menu.
 */
package com.dravevel.android.tulufan.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.UIHelper;

import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;

/**
 * 系统设置：退出时是否清空缓存（is_exit_clear，更多页面退出时读取）
 */
public class Setting_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.app_setting_activity);
		setZTitle("系统设置");
		CheckBox cbExitClear = (CheckBox) findViewById(R.id.app_cb_exit_clear);
		// The saved state is applied before the listener is attached, so loading the page does not
		// write the value back.
		cbExitClear.setChecked(SpFile.getBoolean("is_exit_clear"));
		cbExitClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SpFile.putBoolean("is_exit_clear", isChecked);
			}
		});
	}

	public void onClick(View v) {
		if (v.getId() == R.id.z_main_btn_top_menu) {
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
		}
	}
}

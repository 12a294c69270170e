/*
 * Lists the daily forecast saved as a JSON array under "weather" in SpFile. Nothing is fetched
 * here, so the list is only as fresh as the last save. The top menu button opens the shared popup
 * menu.
 */
package com.dravevel.android.tulufan.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.dao.WeatherAdapter;

import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 天气预报：启动时缓存的天气（SpFile "weather"，JSON 数组）逐日列出
 */
public class WeatherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.app_weather_activity);
		setZTitle("天气预报");
		ListView lv = (ListView) findViewById(R.id.app_lv_weather);
		// 没有缓存或为空数组时显示无数据提示
		lv.setEmptyView(findViewById(R.id.app_tv_weather_nodata));
		lv.setAdapter(new WeatherAdapter(this, JSONUtils.getListfromJsonStr(SpFile.getString("weather"))));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.z_main_btn_top_menu) {
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
		}
	}
}

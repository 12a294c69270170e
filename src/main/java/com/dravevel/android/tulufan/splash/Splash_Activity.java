/*
 * Shows the splash layout, starts a POST for base settings and, in parallel, schedules the tab
 * screen to open two seconds later. The request and the timer don't wait on each other: the tabs
 * open on the timer whether or not the reply has come. A JSON reply stores its values into SpFile
 * and the application properties whenever it arrives. The shared Handler is the only link between
 * onCreate and onDestroy, which drops the pending launch.
 */
package com.dravevel.android.tulufan.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.TabMainActivity;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.HelpMaps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.PageHelper;
import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Splash_Activity extends Activity {

	private WebView wvContent;
	/**
	 * Created with the activity on the main thread, so the posted launch runs on the main looper;
	 * onDestroy clears this same handler.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhoneUtils.exitinit();
		setContentView(R.layout.splash_activity);
		wvContent = (WebView) findViewById(R.id.wv_splash);
		preload();
		skipPage();
		HelpMaps.setLatlng("", null);
	}

	/**
	 * Runs once on the main looper after 2000 ms, unless the splash is destroyed first. Finishing
	 * the splash afterwards keeps the back button from returning to it.
	 */
	protected void skipPage() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PageHelper.startActivity(Splash_Activity.this, new TabMainActivity());
				Splash_Activity.this.finish();
			}
		}, 2000);
	}

	protected void preload() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", Constant.SECCODE);
		new AsynPost(Constant.REQUESTURL + "app/zxwapp/base.do", paramsmap, 1440, new CompleteFuncData() {
			@Override
			public void success(String result) {
				z.com.basic.Log.e(result);
				if (result.equals("2") || result.equals("3")) {
					// Nothing to store; the launch posted in onCreate still opens the tabs.
				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						if (obj != null) {
							// getString throws when a key is absent, so the puts stop at the first
							// missing key and those before it stay stored; a missing siteurl
							// leaves serverpath unchanged.
							SpFile.putString("IndexPics", obj.getString("indexImages"));
							SpFile.putString("complaintPhone", obj.getString("complaintPhone"));
							SpFile.putString("weather", obj.getString("weather"));
							InitMainApplication.getProperties().put("serverpath", obj.getString("siteurl"));
						}
					} catch (Exception e) {
						z.com.basic.Log.e("Json字符串解析(或者转换)错误");
					}
				}
			}
		}).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

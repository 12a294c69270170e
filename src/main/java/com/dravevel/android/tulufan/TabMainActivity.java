/*
 * Hosts five tabs in a TabActivity, each launching its own activity through an Intent, and lets a
 * radio group switch between them by position. Closing the app takes two releases of the back key
 * within two seconds. The activity registers itself with InitMainApplication on create and marks
 * itself current on resume.
 */
package com.dravevel.android.tulufan;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dravevel.android.tulufan.around.NearActivity;
import com.dravevel.android.tulufan.article.ArticleListActivity;
import com.dravevel.android.tulufan.journey.Journey_Activity;
import com.dravevel.android.tulufan.more.More_Activity;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class TabMainActivity extends TabActivity implements TabHost.OnTabChangeListener ,RadioGroup.OnCheckedChangeListener{

	/**
	 * Public and static, so it is reachable from other classes; it is set only once initview runs.
	 */
	public static TabHost tabHost;
	private RadioGroup rg;
	/**
	 * Time of the last back release that showed the toast; because it starts at 0, the first
	 * release always shows it.
	 */
	long exitTime = 0;
	private String AID = "com.dravevel.android.yibin.TabMainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain);
		// 设置Tab的监听
		getTabHost().setOnTabChangedListener(this);
		currentTabId = "TAB01";
		initview();
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext = this;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Only the release of the back key is consumed; its press and all other keys go to the
		// default handling. E.g. a release at t shows the toast, and a second at t+1500 ms closes
		// the app. One at t+2500 ms instead shows the toast again and restarts the window.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				ShowToast.showText("再按一次退出!");
				exitTime = System.currentTimeMillis();
			} else {
				PhoneUtils.closeApp();
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	private String currentTabId;
	

	private void initview() {
		rg = (RadioGroup)findViewById(R.id.rg_main_menu);
		rg.setOnCheckedChangeListener(this);

		tabHost = getTabHost();
		Bundle bundle = new Bundle();
		// Tabs take indices in the order added, TAB01 as 0 through TAB05 as 4, which the radio
		// button cases rely on.
		settingTab(this, tabHost, bundle, new MainActivity(), "TAB01");
		
		bundle = new Bundle();
		bundle.putString("title", "专题");
		bundle.putString("channel", "tlfzt");
		bundle.putInt("type",4);
		settingTab(this, tabHost, bundle, new ArticleListActivity(), "TAB02");
		
		settingTab(this, tabHost, new Bundle(), new NearActivity(), "TAB03");
		
		settingTab(this, tabHost, new Bundle(), new Journey_Activity(), "TAB04");
		
		settingTab(this, tabHost, new Bundle(), new More_Activity(), "TAB05");
	}

	private void settingTab(Context context, TabHost tabHost, Bundle bundle,
			Activity activity, String title) {
		// Only the activity's class is used; the passed instance serves just to name it. The title
		// string serves as both the tab tag and its indicator.
		Intent intent = new Intent(context, activity.getClass());
		intent.putExtras(bundle);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(title)
				.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_menu_1:
			tabHost.setCurrentTab(0);
			break;
		case R.id.rb_main_menu_2:
			tabHost.setCurrentTab(1);
			break;
		case R.id.rb_main_menu_3:
			tabHost.setCurrentTab(2);
			break;
		case R.id.rb_main_menu_4:
			tabHost.setCurrentTab(3);
			break;
		case R.id.rb_main_menu_5:
			tabHost.setCurrentTab(4);
			break;

		// Ids other than the five buttons leave the current tab unchanged.
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}
	
}

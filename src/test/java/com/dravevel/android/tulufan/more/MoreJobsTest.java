/*
 * Robolectric tests for the More tab (TAB05) of TabMainActivity. They cover clearing the cached
 * server answers through a confirm dialog, the exit setting that decides whether exiting also
 * empties that cache, and the update check that offers a download. The cache tests first launch
 * the splash screen and wait for a "weather" entry, so that the AsynPost cache file holds content.
 * They then read that SharedPreferences file directly. more() builds a fresh tab host for each
 * call, and exit() clicks exit and confirms.
 */
package com.dravevel.android.tulufan.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.TabMainActivity;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.setting.Setting_Activity;
import com.dravevel.android.tulufan.splash.Splash_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPost;

/**
 * The More tab's clear cache, settings and update check.
 */
public class MoreJobsTest extends AppTest {

	/**
	 * Launches a new TabMainActivity on every call and casts the activity behind its TAB05 tab, so
	 * two calls give two separate More_Activity screens.
	 */
	private static More_Activity more() throws Exception {
		return (More_Activity) openTab(launch(TabMainActivity.class), "TAB05");
	}

	@Test
	public void clearCacheAfterConfirmingDropsTheSavedAnswers() throws Exception {
		launch(Splash_Activity.class);
		// Waiting for the splash screen's answer to arrive means the cache file has been written,
		// so the non-empty check below is meaningful.
		waitUntil(() -> SpFile.getString("weather").length() > 0);
		SharedPreferences saved = InitMainApplication.getContext().getSharedPreferences(AsynPost.CACHEFILE, Context.MODE_PRIVATE);
		assertFalse(saved.getAll().isEmpty());
		More_Activity more = more();
		more.findViewById(R.id.btn_more_clearcache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("清空缓存，数据将全部重新加载\n确认清空吗?",
				((TextView) dialog.findViewById(R.id.tv_dialog_description)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_sure).performClick();
		// Checked straight after the click with no wait, so the test relies on the cache being
		// emptied before the confirm click returns.
		assertTrue(saved.getAll().isEmpty());
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitEmptiesTheSavedAnswersOnlyWhenTheSettingIsTicked() throws Exception {
		launch(Splash_Activity.class);
		waitUntil(() -> SpFile.getString("weather").length() > 0);
		SharedPreferences saved = InitMainApplication.getContext().getSharedPreferences(AsynPost.CACHEFILE, Context.MODE_PRIVATE);
		More_Activity more = more();
		more.findViewById(R.id.btn_more_system_setting).performClick();
		Intent intent = nextStarted(more);
		assertEquals(Setting_Activity.class.getName(), intent.getComponent().getClassName());
		// The exit-clear box starts unticked, so the first exit below must leave the cache intact.
		assertFalse(((CheckBox) launch(Setting_Activity.class, intent).findViewById(R.id.app_cb_exit_clear)).isChecked());
		exit(more);
		assertFalse(saved.getAll().isEmpty());

		launch(Setting_Activity.class, intent).findViewById(R.id.app_cb_exit_clear).performClick();
		// A freshly launched Setting_Activity reads the box back as ticked, which shows the choice
		// is stored rather than held by one screen.
		assertTrue(((CheckBox) launch(Setting_Activity.class, intent).findViewById(R.id.app_cb_exit_clear)).isChecked());
		// A new More_Activity is needed because exit() left the first one finishing.
		exit(more());
		assertTrue(saved.getAll().isEmpty());
	}

	/** 退出, then 确定 in the dialog. */
	private static void exit(More_Activity more) {
		more.findViewById(R.id.btn_more_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void checkUpdateOffersTheNewerVersion() throws Exception {
		More_Activity more = more();
		more.findViewById(R.id.btn_more_system_update).performClick();
		// The update check answers asynchronously, so the test polls until an AlertDialog exists
		// rather than reading it at once.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("最新版本：1.1\n新增导游信息，修复已知问题。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the positive button posts to the main looper, so the download intent
		// has been started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = nextStarted(more);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Constant.REQUESTURL + "files/app/tulufan-1.1.apk", download.getDataString());
	}
}

/*
 * Drives the app under Robolectric against the backend replacement and checks what the user would
 * see. startApp launches the splash and waits for its configuration request, and home() then opens
 * the tab host and starts TAB01's content from the tab's intent, so the carousel and weather tests
 * read the configuration the splash cached. The grid and top-menu tests open the tabs without the
 * splash. Clicks are checked through the activity's next started intent, sometimes by launching
 * that screen and reading its title. Delays are driven by idling the main looper for set times.
 */
package com.dravevel.android.tulufan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.tulufan.article.ArticleDetailActivity;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.splash.Splash_Activity;
import com.dravevel.android.tulufan.weather.WeatherActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.Thread.AsynPost;

/**
 * The launcher, the tabs and the home tab: configuration, leaving, carousel, weather, grid and top menu.
 */
public class HomeJobsTest extends AppTest {

	/**
	 * Advances the main looper's clock by ms and runs the tasks due within it, so delayed posts
	 * fire without real waiting; results of requests on real threads still need waitUntil.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Launches the splash screen and waits for its configuration request; returns the splash. */
	static Activity startApp() {
		Activity splash = launch(Splash_Activity.class);
		// Waits until the weather entry in SpFile is non-empty; the later tests read the cached
		// configuration through SpFile.
		waitUntil(() -> SpFile.getString("weather").length() > 0);
		return splash;
	}

	/** The home tab, after the app has started. */
	private static MainActivity home() throws Exception {
		startApp();
		// The splash must run first so the pictures and weather that the home tab shows are
		// already cached.
		return (MainActivity) openTab(launch(TabMainActivity.class), "TAB01");
	}

	/** Starts the screen the intent names and returns its title bar text. */
	private static String open(Intent intent) throws Exception {
		// Resolves the intent's component by class name; asSubclass throws ClassCastException if
		// the class is not an Activity.
		Activity screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		return ((TextView) screen.findViewById(R.id.z_main_tv_title)).getText().toString();
	}

	@Test
	public void splashCachesTheConfigurationAndOpensTheTabsAfterTwoSeconds() {
		Activity splash = startApp();
		assertEquals("files/pic/p1.png,files/pic/p2.png,files/pic/p3.png,files/pic/p4.png", SpFile.getString("IndexPics"));
		assertEquals("0995-12345", SpFile.getString("complaintPhone"));
		assertTrue(SpFile.getString("weather").contains("\"wt\":\"晴\""));
		// Idles 1900 ms and expects nothing started, then 100 ms more (1900 + 100 = 2000) and
		// expects the tabs, which pins the hand-over to exactly two seconds.
		idleFor(1900);
		assertNull(nextStarted(splash));
		idleFor(100);
		assertEquals(TabMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Without a configuration ("2": no network) the tabs open once; a splash left within 2 s opens nothing. */
	@Test
	public void splashOpensTheTabsOnceAndNotAfterTheUserLeft() {
		// Puts an entry in AsynPost's cache under the configuration URL key, with the current time
		// and the answer "2" on separate lines, so the splash takes the no-network path.
		RuntimeEnvironment.getApplication().getSharedPreferences(AsynPost.CACHEFILE, Context.MODE_PRIVATE).edit().putString(
				Constant.REQUESTURL + "app/zxwapp/base.do?seccode=" + Constant.SECCODE, System.currentTimeMillis() + "\n2").commit();
		Activity splash = launch(Splash_Activity.class);
		// The splash logs the answer "2" under the tag tulufan, which shows that the cached answer
		// was handled.
		waitUntil(() -> ShadowLog.getLogsForTag("tulufan").stream().anyMatch(log -> "2".equals(log.msg)));
		idleFor(2000);
		assertEquals(TabMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// A second nextStarted returning null proves the tabs were started only once.
		assertNull(nextStarted(splash));

		// A second splash is left with back and destroyed before its two seconds pass; idling 2000
		// ms afterwards must start nothing.
		ActivityController<Splash_Activity> left = Robolectric.buildActivity(Splash_Activity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		idleFor(2000);
		assertNull(nextStarted(left.get()));
	}

	@Test
	public void doubleBackWithinTwoSecondsOrTheExitDialogClosesTheApp() throws Exception {
		TabMainActivity main = launch(TabMainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		// A real 2.1 s sleep puts the second back press outside the two-second window, so it shows
		// the toast again (count 2) and does not finish; the third press follows at once and
		// closes the tabs.
		Thread.sleep(2100);
		main.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());

		main = launch(TabMainActivity.class);
		Activity more = openTab(main, "TAB05");
		more.findViewById(R.id.btn_more_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("真的要退出了吗?", ((TextView) dialog.findViewById(R.id.tv_dialog_description)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(more.isFinishing());
		more.findViewById(R.id.btn_more_exit).performClick();
		// Confirming the dialog finishes both the TAB05 screen and the tab host.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		assertTrue(more.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void carouselShowsTheCachedPictures() throws Exception {
		MainActivity home = home();
		PicsandcirclePageView carousel = (PicsandcirclePageView) home.findViewById(R.id.home_top_images);
		final ViewPager pager = (ViewPager) carousel.getChildAt(0);
		// Four pages match the four picture paths that the splash test expects in IndexPics.
		assertEquals(4, pager.getAdapter().getCount());
		waitUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void weatherRowShowsTheCachedWeatherAndOpensTheForecast() throws Exception {
		// The hour is read before and after the home tab is built, so the day or night icon is
		// accepted either way if the test crosses an hour boundary.
		int before = new Date().getHours();
		MainActivity home = home();
		int after = new Date().getHours();
		View row = home.findViewById(R.id.ll_home_weather);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals("24~38℃\n晴", ((TextView) home.findViewById(R.id.ll_home_weather_text)).getText().toString());
		int icon = shadowOf(((ImageView) home.findViewById(R.id.ll_home_weather_image)).getDrawable()).getCreatedFromResId();
		assertTrue(icon == dayOrNight(before) || icon == dayOrNight(after));

		row.performClick();
		Intent intent = nextStarted(home);
		assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
		WeatherActivity weather = launch(WeatherActivity.class, intent);
		// Lets the weather screen's posted work run before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) weather.findViewById(R.id.app_lv_weather);
		assertEquals(5, list.getAdapter().getCount());
		String shown = texts(list);
		assertTrue(shown, shown.contains("晴  24~38℃  风力:3级") && shown.contains("阵雨  20~30℃  风力:5级"));
		// The shown text must begin with a weekday line and then a date line in the form
		// yyyy.MM.dd.
		assertTrue(shown, shown.matches("(?s)星期.\n\\d{4}\\.\\d{2}\\.\\d{2}\n.*"));
	}

	/**
	 * Hours 8 to 17 give the resource named d0 and all others n0; for example, hour 18 gives n0.
	 */
	private static int dayOrNight(int hours) {
		return UIHelper.getResourceId((hours >= 8 && hours < 18 ? "d" : "n") + "0");
	}

	@Test
	public void homeGridOpensTheScreenEachEntryNames() throws Exception {
		MainActivity home = (MainActivity) openTab(launch(TabMainActivity.class), "TAB01");
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		String[] labels = home.getResources().getStringArray(R.array.index_name);
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			grid.performItemClick(null, i, i);
			// Entry 11 is expected to open a screen titled with a fixed text instead of
			// labels[11].
			assertEquals(i == 11 ? "微画册" : labels[i], open(nextStarted(home)));
		}
	}

	@Test
	public void topMenuShowsWhereHandledOpensItsEntriesAndKeepsTheTabScreens() throws Exception {
		TabMainActivity main = launch(TabMainActivity.class);
		MainActivity home = (MainActivity) openTab(main, "TAB01");
		Activity near = openTab(main, "TAB03");
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		Intent intent = new Intent().putExtra("channel", "tlfgk").putExtra("title", "吐鲁番概况");
		Activity detail = launch(ArticleDetailActivity.class, intent);
		// The top menu button is hidden on the tab screens and shown on the detail screen.
		assertEquals(View.GONE, home.findViewById(R.id.z_main_btn_top_menu).getVisibility());
		assertEquals(View.GONE, near.findViewById(R.id.z_main_btn_top_menu).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.z_main_btn_top_menu).getVisibility());
		detail.findViewById(R.id.z_main_btn_top_menu).performClick();
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_item_popupwindow);
		List<String> labels = Arrays.asList(home.getResources().getStringArray(R.array.index_name));
		String shown = "";
		// Each menu item's label is read from its adapter view; clicking the item from the detail
		// screen must start the same screen with the same extras as clicking the home grid entry
		// with that label.
		for (int i = 0; i < 12; i++) {
			String label = texts(menu.getAdapter().getView(i, null, menu)).trim();
			shown += label + ",";
			menu.performItemClick(null, i, i);
			int j = labels.indexOf(label);
			grid.performItemClick(null, j, j);
			assertEquals(label, describe(nextStarted(home)), describe(nextStarted(detail)));
		}
		// The first six menu entries must appear in this order.
		assertTrue(shown, shown.contains("景区景点,特色美食,酒店宾馆,特产购物,游玩项目,游记分享,"));
		// Choosing from the menu finishes the detail screen, while the tab screens and the tab
		// host stay open.
		assertTrue(detail.isFinishing());
		assertFalse(home.isFinishing() || near.isFinishing() || main.isFinishing());
	}

	/** The started screen and its extras. */
	private static String describe(Intent intent) {
		StringBuilder sb = new StringBuilder(intent.getComponent().getClassName());
		// A TreeSet sorts the extra keys so two intents compare equal regardless of Bundle order;
		// without extras only the class name is returned.
		for (String key : new TreeSet<String>(intent.getExtras() == null ? Collections.<String>emptySet() : intent.getExtras().keySet())) {
			sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
		}
		return sb.toString();
	}
}

/*
 * Robolectric tests for ThreeActivity opened with type 3, whose pager holds three grid pages:
 * panoramas at tab 0, aerial videos at tab 1 and aerial photo sets at tab 2. openMedia launches it
 * and waits until every grid has tiles. grid finds a page's PullToRefreshGridView through the
 * pager fragment tag, names reads the tiles' texts through the adapter, and tap clicks one tile.
 * setNetwork swaps the active network that the ConnectivityManager shadow reports. Each test taps
 * a tile and checks the intent it starts, or the dialog or toast shown instead.
 */
package com.dravevel.android.tulufan.threeOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.dravevel.ylh.frame.WebActivity;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.vov.vitamio.activity.VideoViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.LookMulPicsActivity;

/** The 720° panoramas, aerial videos and aerial photo sets of ThreeActivity type 3. */
public class MediaJobsTest extends AppTest {

	/** Opens the media tabs the way the home grid does (type 3) and waits for all three grids. */
	private static ThreeActivity openMedia() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeActivity.class).putExtra("type", 3);
		final ThreeActivity activity = launch(ThreeActivity.class, intent);
		// The three pages load separately, so all three must have tiles. A page not yet created
		// yields an empty list, which keeps the condition false instead of throwing.
		waitUntil(() -> names(grid(activity, 0)).size() > 0 && names(grid(activity, 1)).size() > 0
				&& names(grid(activity, 2)).size() > 0);
		return activity;
	}

	private static PullToRefreshGridView grid(ThreeActivity activity, int tab) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages. The lookup is null until the page exists.
		android.support.v4.app.Fragment page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_for_scenery + ":" + tab);
		return page == null || page.getView() == null ? null
				: (PullToRefreshGridView) page.getView().findViewById(R.id.pull_refresh_grid);
	}

	/** The names the grid's tiles show, in order. */
	private static List<String> names(PullToRefreshGridView grid) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = grid == null ? null : grid.getRefreshableView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Builds each tile through the adapter with no view to reuse, so every tile is read,
			// not only those on screen. Trimming drops the trailing line break of the joined text.
			names.add(texts(adapter.getView(i, null, grid.getRefreshableView())).trim());
		}
		return names;
	}

	private static void tap(ThreeActivity activity, int tab, int position) {
		GridView view = grid(activity, tab).getRefreshableView();
		// Clicks the grid child at that index and passes the position as the item id as well.
		view.performItemClick(view.getChildAt(position), position, position);
	}

	private static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network at all. Any other value installs a connected
		// NetworkInfo of that type, for example TYPE_MOBILE or TYPE_WIFI.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void panoramaTileOpensItsPageInTheBrowser() {
		ThreeActivity activity = openMedia();
		assertEquals("720全景\n", texts(activity.findViewById(R.id.z_main_tv_title)));
		assertEquals("720全景照片", texts(activity.findViewById(R.id.tv_scenery_from_all)).trim());
		assertEquals(Arrays.asList("交河故城全景", "火焰山全景", "葡萄沟全景", "库木塔格沙漠全景", "苏公塔全景"),
				names(grid(activity, 0)));
		// All five panoramas are already in the grid, so reaching the end only brings the
		// all-loaded toast.
		ScenicJobsTest.scrollToEnd(grid(activity, 0));
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		tap(activity, 0, 1);
		Intent next = nextStarted(activity);
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		// Tile 1 is the second panorama, and its page address is passed as htmlUrl and then loaded
		// by WebActivity's WebView unchanged.
		String url = Constant.REQUESTURL + "files/720/pano.html?scene=2";
		assertEquals(url, next.getStringExtra("htmlUrl"));
		WebActivity web = launch(WebActivity.class, next);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.app_wv_web)).getLastLoadedUrl());
	}

	@Test
	public void aerialVideoPlaysAfterTheMobileNetworkIsConfirmed() {
		ThreeActivity activity = openMedia();
		assertEquals("航拍视频", texts(activity.findViewById(R.id.tv_scenery_from_level)).trim());
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		tap(activity, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络为非wifi状态，请问是否需要继续观看影片呢？", shadowOf(dialog).getMessage().toString());
		// On a mobile network the tap only asks; no activity starts until the positive button is
		// pressed.
		assertNull(nextStarted(activity));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted, so the video intent exists before nextStarted
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = nextStarted(activity);
		assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("航拍火焰山", next.getStringExtra("title"));
		assertEquals(Constant.REQUESTURL + "files/video/aerial.mp4", next.getStringExtra("path"));
	}

	@Test
	public void aerialVideoStartsAtOnceOnWifiAndNotAtAllWithoutNetwork() {
		ThreeActivity activity = openMedia();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		tap(activity, 1, 1);
		// On wifi no dialog appears and the player starts directly with the tapped tile's title.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("航拍交河故城", nextStarted(activity).getStringExtra("title"));
		setNetwork(-1);
		tap(activity, 1, 2);
		// With no active network the tap only shows a toast and starts nothing.
		assertEquals("网络未开启，暂时无法观看哦！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(activity));
	}

	@Test
	public void aerialPhotoSetOpensTheViewerOnItsPictures() {
		ThreeActivity activity = openMedia();
		assertEquals("航拍照片", texts(activity.findViewById(R.id.tv_scenery_from_recommend)).trim());
		assertEquals(Arrays.asList("航拍艾丁湖", "航拍高昌故城", "航拍葡萄沟"), names(grid(activity, 2)));
		tap(activity, 2, 1);
		Intent next = nextStarted(activity);
		assertEquals(LookMulPicsActivity.class.getName(), next.getComponent().getClassName());
		String r = Constant.REQUESTURL;
		assertEquals(Arrays.asList(r + "files/pic/p2.png", r + "files/pic/p3.png", r + "files/pic/p4.png"),
				next.getStringArrayListExtra("z_sys_urls"));
		// The viewer opens at picture 0 even though tile 1 was tapped: the tap picks the photo
		// set, whose three pictures fill z_sys_urls.
		assertEquals(0, next.getIntExtra("z_sys_position", -1));
	}
}

/*
 * Checks the scenic-spot screens under Robolectric. openScenicLists launches ThreeActivity and
 * blocks until all three pager tabs have rows. list finds a tab's PullToRefreshListView through
 * its fragment tag, and names reads the first text line of each row through the adapter.
 * openDetail builds on these: it taps a named row on tab 0, sets up the SceneryDetailActivity the
 * tap starts, and waits for the address to load. Each test starts from the lists or from a detail
 * screen and checks what is shown, started, played or toasted.
 */
package com.dravevel.android.tulufan.threeOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.Player;
import com.dravevel.android.tulufan.dao.SceneryAdapter;
import com.dravevel.android.tulufan.share.Share_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import z.com.systemutils.Thread.AsynPost;

/** The scenic-spot lists, their search, a spot's detail, child attraction, audio guide, phone and like. */
public class ScenicJobsTest extends AppTest {

	/** Opens the scenic-spot lists the way the home grid does (type 4) and waits for all three tabs. */
	static ThreeActivity openScenicLists() {
		// The type extra 4 selects the scenic lists; the first test checks that this shows the
		// title 景区景点.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeActivity.class).putExtra("type", 4);
		final ThreeActivity activity = launch(ThreeActivity.class, intent);
		// The three tabs fill separately, so each must have a row before tests read them. While a
		// tab's page or view does not exist yet, list returns null and names returns an empty
		// list, so the wait keeps polling instead of failing.
		waitUntil(() -> names(list(activity, 0)).size() > 0 && names(list(activity, 1)).size() > 0
				&& names(list(activity, 2)).size() > 0);
		return activity;
	}

	/** The list of the pager's tab (0..2). */
	static PullToRefreshListView list(FragmentActivity activity, int tab) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a tab's
		// fragment can be found without holding the adapter.
		android.support.v4.app.Fragment page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_for_scenery + ":" + tab);
		return page == null || page.getView() == null ? null
				: (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
	}

	/** The names the list's rows show, in order. */
	static List<String> names(PullToRefreshListView list) {
		List<String> names = new ArrayList<String>();
		ListView lv = list == null ? null : list.getRefreshableView();
		ListAdapter adapter = lv == null ? null : lv.getAdapter();
		if (adapter == null) {
			return names;
		}
		// The adapter counts the header and footer rows, so the loop skips both. With 1 header, 14
		// spots and no footer the count is 15, and i runs from 1 to 14.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			// texts joins a row's TextViews with line breaks, so the first line is the spot's
			// name; each row is built fresh, with no convert view.
			names.add(texts(adapter.getView(i, null, lv)).split("\n")[0]);
		}
		return names;
	}

	/** Scrolls the list so that its last row shows, as a fling to the end does. */
	static void scrollToEnd(PullToRefreshAdapterViewBase<? extends AbsListView> list) {
		AbsListView view = list.getRefreshableView();
		int n = view.getAdapter().getCount();
		// First visible 0 with n visible out of n puts the last item in view. The idle state that
		// follows is when the list acts on reaching the end, as the first test's end-of-data toast
		// shows.
		list.onScroll(view, 0, n, n);
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the row of the spot on the "全部" tab and returns the detail screen it opens. */
	static ActivityController<SceneryDetailActivity> openDetail(ThreeActivity lists, String name) {
		ListView lv = list(lists, 0).getRefreshableView();
		// performItemClick positions count the header rows, so the header count is added to the
		// name's index among the spots.
		int position = lv.getHeaderViewsCount() + names(list(lists, 0)).indexOf(name);
		lv.performItemClick(lv.getChildAt(0), position, position);
		// Robolectric does not start activities itself, so the detail screen is built here from
		// the intent the tap started.
		Intent next = nextStarted(lists);
		assertEquals(SceneryDetailActivity.class.getName(), next.getComponent().getClassName());
		// A controller is returned rather than the activity so that a test can drive the
		// lifecycle, as the voice test does when it pauses the screen.
		final ActivityController<SceneryDetailActivity> controller = Robolectric.buildActivity(SceneryDetailActivity.class,
				next).setup();
		final TextView addr = (TextView) controller.get().findViewById(R.id.scenery_detail_tv_addr);
		// The address is filled in when the detail answer arrives, so its text marks the screen as
		// loaded.
		waitUntil(() -> addr.getText().length() > 0);
		return controller;
	}

	@Test
	public void listsShowTheServersSpotsSortedByGradeAndPopularity() {
		ThreeActivity activity = openScenicLists();
		// texts ends every TextView's text with a line break, hence the trailing newline.
		assertEquals("景区景点\n", texts(activity.findViewById(R.id.z_main_tv_title)));
		List<String> all = names(list(activity, 0));
		// 14 spots fit on one page, which the end-of-list check below relies on.
		assertEquals(14, all.size());
		assertEquals(Arrays.asList("葡萄沟", "火焰山", "交河故城"), all.subList(0, 3));
		View row = list(activity, 0).getRefreshableView().getAdapter().getView(1, null, null);
		assertTrue(texts(row), texts(row).contains("景区最大容客量：30000人/天") && texts(row).contains("AAAAA级景区"));
		// A row built from a map that holds only a name must still show that name when the grade
		// and capacity keys are missing.
		HashMap<String, Object> ungraded = new HashMap<String, Object>();
		ungraded.put("name", "无等级景区");
		row = new SceneryAdapter(activity, new ArrayList<HashMap<String, Object>>(Arrays.asList(ungraded))).getView(0, null, null);
		assertTrue(texts(row), texts(row).contains("无等级景区"));
		// The second and third tabs order the same spots differently from the first tab, so their
		// first rows are compared separately.
		assertEquals(Arrays.asList("葡萄沟", "交河故城", "库木塔格沙漠", "火焰山"), names(list(activity, 1)).subList(0, 4));
		assertEquals(Arrays.asList("葡萄沟", "火焰山", "交河故城"), names(list(activity, 2)).subList(0, 3));
		// 14 spots fit in one page of 50: scrolling to the end tells the user there is no more.
		scrollToEnd(list(activity, 0));
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(14, names(list(activity, 0)).size());
	}

	@Test
	public void searchFiltersTheThreeListsAndAnEmptyBoxRestoresThem() {
		final ThreeActivity activity = openScenicLists();
		TextView box = (TextView) activity.findViewById(R.id.actv_search);
		Button search = (Button) activity.findViewById(R.id.btn_resource_search);
		box.setText("故城");
		search.performClick();
		final List<String> found = Arrays.asList("交河故城", "高昌故城");
		// The search result reaches every tab, and each tab must show exactly these two spots in
		// this order.
		waitUntil(() -> found.equals(names(list(activity, 0))) && found.equals(names(list(activity, 1)))
				&& found.equals(names(list(activity, 2))));
		// A keyword no spot has empties the lists and shows the no-data panel.
		box.setText("没有这个景点");
		search.performClick();
		// The no-data panel sits beside the list in the tab's page, so it is looked up from the
		// list's parent.
		final View noData = ((View) list(activity, 2).getParent()).findViewById(R.id.ll_tip_no_data);
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, names(list(activity, 2)).size());
		// Clearing the box brings back all 14 spots on each tab without a tap on search.
		box.setText("");
		waitUntil(() -> names(list(activity, 0)).size() == 14 && names(list(activity, 1)).size() == 14
				&& names(list(activity, 2)).size() == 14);
		// A tap with the box empty does not search; it toasts a request for a keyword.
		search.performClick();
		assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheServersFieldsAndHidesAnEmptyChildTab() {
		ThreeActivity lists = openScenicLists();
		SceneryDetailActivity detail = openDetail(lists, "葡萄沟").get();
		assertEquals("葡萄沟\n", texts(detail.findViewById(R.id.z_main_tv_title)));
		assertEquals("吐鲁番市高昌区葡萄镇", ((TextView) detail.findViewById(R.id.scenery_detail_tv_addr)).getText().toString());
		assertEquals("0995-8500001", ((TextView) detail.findViewById(R.id.scenery_detail_tv_phone)).getText().toString());
		// The introduction goes into a WebView as data, and the shadow keeps the last
		// loadDataWithBaseURL call so its HTML can be read.
		String intro = shadowOf((android.webkit.WebView) detail.findViewById(R.id.scenery_detail_wv_desc)).getLastLoadDataWithBaseURL().data;
		assertTrue(intro, intro.contains("绿荫蔽日的葡萄长廊"));
		final View childTab = detail.findViewById(R.id.scenery_detail_rb_child);
		ListView children = (ListView) detail.findViewById(R.id.scenery_detail_lv_childs);
		// The child list gets its adapter only when the children's answer arrives, so the tab's
		// visibility is checked after that.
		waitUntil(() -> children.getAdapter() != null);
		assertEquals(View.VISIBLE, childTab.getVisibility());
		assertEquals(3, children.getAdapter().getCount());

		final View noChildTab = openDetail(lists, "高昌故城").get().findViewById(R.id.scenery_detail_rb_child);
		// 高昌故城 has no child attractions. Its tab is hidden only after the children's answer
		// arrives, hence the wait.
		waitUntil(() -> noChildTab.getVisibility() == View.GONE);

		// a spot opened without a voice address, whose picture has only its big address
		SceneryDetailActivity bare = launch(SceneryDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SceneryDetailActivity.class).putExtra("id", "101").putExtra("name", "葡萄沟").putExtra("logosmall", "files/pic/p1.png")
				.putExtra("pics", "[{\"url\":\"files/pic/p1.png\"}]"));
		// With no voiceUrl extra, the voice bar is hidden.
		assertEquals(View.GONE, bare.findViewById(R.id.ll_scenice_voice).getVisibility());
		ViewGroup pictures = (ViewGroup) bare.findViewById(R.id.scenery_detail_images);
		// The pager is the first child of the picture container, and its pages come from the pics
		// extra: one entry gives one page.
		assertEquals(1, ((ViewPager) pictures.getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void childAttractionOpensFromTheChildTabAndShares() {
		SceneryDetailActivity detail = openDetail(openScenicLists(), "葡萄沟").get();
		final ListView children = (ListView) detail.findViewById(R.id.scenery_detail_lv_childs);
		waitUntil(() -> children.getAdapter() != null);
		detail.findViewById(R.id.scenery_detail_rb_child).performClick();
		assertEquals(View.VISIBLE, children.getVisibility());
		// Item 1 of the child list is the attraction checked below as 晾房 with id 902.
		children.performItemClick(null, 1, 1);
		Intent next = nextStarted(detail);
		assertEquals(ChildSceneryDetailActivity.class.getName(), next.getComponent().getClassName());
		ChildSceneryDetailActivity child = launch(ChildSceneryDetailActivity.class, next);
		assertEquals("晾房\n", texts(child.findViewById(R.id.z_main_tv_title)));
		String body = shadowOf((android.webkit.WebView) child.findViewById(R.id.child_scenery_detail_wv)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("用土坯砌成的镂空房屋"));
		// The title bar's right button shares. The share intent carries the title, the id and the
		// picture path prefixed with Constant.REQUESTURL.
		child.findViewById(R.id.z_main_btn_right).performClick();
		Intent share = nextStarted(child);
		assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
		assertEquals("晾房", share.getStringExtra("title"));
		assertEquals("902", share.getStringExtra("id"));
		assertEquals(Constant.REQUESTURL + "files/pic/p6.png", share.getStringExtra("imageUrl"));
	}

	@Test
	public void voiceBarPlaysTheSpotsVoiceAndPausesWithTheScreen() throws Exception {
		String url = Constant.REQUESTURL + "files/voice/guide.wav";
		// ShadowMediaPlayer only prepares data sources it has been given. Registering the guide's
		// URL with a 60000 ms length and no preparation delay lets the player start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<SceneryDetailActivity> controller = openDetail(openScenicLists(), "火焰山");
		SceneryDetailActivity detail = controller.get();
		assertEquals("火焰山语音解说", ((TextView) detail.findViewById(R.id.tv_scenice_voice_name)).getText().toString());
		ImageButton button = (ImageButton) detail.findViewById(R.id.ib_scenice_start_voice);
		button.performClick();
		// The Player is a private field of the detail screen, so reflection is needed to reach its
		// MediaPlayer.
		java.lang.reflect.Field field = SceneryDetailActivity.class.getDeclaredField("player");
		field.setAccessible(true);
		final Player player = (Player) field.get(detail);
		// Playback starts only after asynchronous preparation, so the data source and the icon are
		// checked once it plays.
		waitUntil(() -> player.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());
		// The icon follows the state: voice_pause while playing, voice_play while paused.
		assertEquals(R.drawable.voice_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertTrue(!player.mediaPlayer.isPlaying());
		assertEquals(R.drawable.voice_play, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertTrue(player.mediaPlayer.isPlaying());
		// Pausing the screen also pauses the guide and puts the play icon back.
		controller.pause();
		assertTrue(!player.mediaPlayer.isPlaying());
		assertEquals(R.drawable.voice_play, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void phoneOpensTheDialerWithTheNumber() {
		SceneryDetailActivity detail = openDetail(openScenicLists(), "交河故城").get();
		detail.findViewById(R.id.scenery_detail_tv_phone).performClick();
		Intent dial = nextStarted(detail);
		// ACTION_DIAL with a tel: URI opens the dialer with the spot's number and places no call
		// by itself.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:0995-8500003"), dial.getData());
	}

	@Test
	public void phoneOfASpotTheServerDoesNotKnowToastsInsteadOfDialling() {
		// The server has no detail for id 999. The empty voice and logo extras and an empty pics
		// array let the screen open without them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneryDetailActivity.class)
				.putExtra("id", "999").putExtra("name", "无").putExtra("voiceUrl", "").putExtra("logosmall", "")
				.putExtra("pics", "[]");
		SceneryDetailActivity detail = launch(SceneryDetailActivity.class, intent);
		// The failed lookup toasts 暂无数据 and leaves the phone without a number. A tap then toasts
		// instead of starting the dialer, so nextStarted returns null.
		waitForToast("暂无数据");
		detail.findViewById(R.id.scenery_detail_tv_phone).performClick();
		assertEquals("暂无联系信息", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(detail));
	}

	@Test
	public void likeIsCountedOnTheServerOncePerDay() {
		ThreeActivity lists = openScenicLists();
		SceneryDetailActivity detail = openDetail(lists, "苏公塔").get();
		final TextView like = (TextView) detail.findViewById(R.id.btn_botton_menu_support);
		// The starting count is read from the label, because the server's count is not fixed.
		int before = count(like.getText().toString());
		like.performClick();
		waitForToast("点赞成功");
		// The label written after a successful like uses ASCII brackets and adds one.
		assertEquals("赞(" + (before + 1) + ")", like.getText().toString());
		like.performClick();
		// A second like on the same day is refused with a toast.
		assertEquals("亲,您今天已经赞过了哦!", ShadowToast.getTextOfLatestToast());
		// The detail answer is reused for 10 minutes; once it is stale the screen shows the server's count.
		RuntimeEnvironment.getApplication().getSharedPreferences(AsynPost.CACHEFILE, Context.MODE_PRIVATE).edit().clear().commit();
		TextView again = (TextView) openDetail(lists, "苏公塔").get().findViewById(R.id.btn_botton_menu_support);
		// The label built from the server's answer uses full-width brackets, and its count
		// includes the like.
		assertEquals("赞（" + (before + 1) + "）", again.getText().toString());
	}

	/** The count in a like label: "赞" is 0, "赞（n）" or "赞(n)" is n. */
	private static int count(String label) {
		// Dropping every non-digit handles both bracket forms: 赞（12） gives 12, and a bare 赞 leaves
		// an empty string, which counts as 0.
		String digits = label.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}

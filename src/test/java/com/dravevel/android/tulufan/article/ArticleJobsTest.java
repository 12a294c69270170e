/*
 * Exercises the article screens through the paths that open them: home-grid entries, the news
 * tabs, the second tab and the article lists, each compared with the backend's data. List screens
 * are waited on until their rows arrive, then scrolled to the end to check paging and the
 * end-of-data toast. A row click must carry the id, title and type to the detail screen. The error
 * test routes all HTTP through a local proxy whose status can be switched, to bring up the
 * no-network and no-data panels.
 */
package com.dravevel.android.tulufan.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.Backend;
import com.dravevel.android.tulufan.MainActivity;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.TabMainActivity;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.share.Share_Activity;
import com.dravevel.android.tulufan.threeOptions.ThreeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Articles: the fixed channels, the news tabs, reading and liking, the article lists and the error panels.
 */
public class ArticleJobsTest extends AppTest {

	/** The home tab's grid entry's started intent. */
	private static Intent fromGrid(int position) throws Exception {
		// Each call opens the tab screen and its home tab afresh, clicks the grid cell and returns
		// the started intent without launching it.
		MainActivity home = (MainActivity) openTab(launch(TabMainActivity.class), "TAB01");
		((GridView) home.findViewById(R.id.home_gridview)).performItemClick(null, position, position);
		return nextStarted(home);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its last row and stops, as a user does to load more. */
	private static void scrollToEnd(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Reports the whole list as visible, last row included, and then an idle scroll state.
		list.onScroll(rows, 0, rows.getCount(), rows.getCount());
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static int rows(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Counts data rows only, leaving out header and footer views; a list with no adapter yet
		// counts as zero.
		return rows.getAdapter() == null ? 0 : rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** The grid's overview entry opens the latest article of its channel. */
	@Test
	public void gridOpensTheLatestArticleOfItsChannel() throws Exception {
		final ArticleDetailActivity detail = launch(ArticleDetailActivity.class, fromGrid(0));
		waitUntil(() -> text(detail, R.id.item_articel_top_tv_name).length() > 0);
		assertEquals("吐鲁番概况", text(detail, R.id.item_articel_top_tv_name));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_desc_html_page)).getLastLoadDataWithBaseURL().data
				.contains("吐鲁番位于新疆东部"));
		assertEquals(View.GONE, detail.findViewById(R.id.include_articel_top).getVisibility());
	}

	@Test
	public void newsTabsListTheirChannelsLoadMoreAndOpenAnArticle() throws Exception {
		final ThreeActivity news = launch(ThreeActivity.class, fromGrid(1));
		assertEquals("吐鲁番资讯", text(news, R.id.z_main_tv_title));
		assertEquals("全部旅游资讯旅游活动", text(news, R.id.tv_scenery_from_all) + text(news, R.id.tv_scenery_from_level)
				+ text(news, R.id.tv_scenery_from_recommend));
		final PullToRefreshListView all = tab(news, 0);
		final PullToRefreshListView active = tab(news, 2);
		// The first tab holds all news, 10 to a page, and the third holds only activities, which
		// arrive as 5 rows.
		waitUntil(() -> rows(all) == 10 && rows(active) == 5);
		assertTrue(texts(all).contains("吐鲁番旅游年度报告发布"));
		assertTrue(texts(active).contains("丝路骑行赛活动报名") && !texts(active).contains("旅游资讯第"));
		scrollToEnd(all);
		// a second stop at the end before the page arrives asks for it once only
		scrollToEnd(all);
		// 18 rows: the first page of 10 plus a second page of 8.
		waitUntil(() -> rows(all) == 18);
		// give a second answer time to arrive and be delivered
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18, rows(all));
		scrollToEnd(all);
		// A third stop at the end leaves the rows at 18, and the end-of-data toast shows instead.
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		all.getRefreshableView().performItemClick(null, 1, 1);
		Intent intent = nextStarted(news);
		assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Position 1 is the first data row, the one whose title was checked above; position 0 is
		// taken by the list's header.
		assertEquals("820 吐鲁番旅游年度报告发布 tlfnews 3", intent.getStringExtra("id") + " " + intent.getStringExtra("title")
				+ " " + intent.getStringExtra("channel") + " " + intent.getIntExtra("type", 0));
	}

	private static PullToRefreshListView tab(FragmentActivity activity, int position) {
		// A FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager's id and
		// the page position, so this finds a page's list without going through the pager.
		return (PullToRefreshListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_for_scenery + ":" + position).getView()
				.findViewById(R.id.pull_refresh_list);
	}

	@Test
	public void readAnArticleLikeItOnceADayAndShareIt() throws Exception {
		Intent intent = new Intent().putExtra("channel", "tlfnewsinfo").putExtra("title", "旅游资讯第3期")
				.putExtra("id", "823").putExtra("type", 3);
		final ArticleDetailActivity detail = launch(ArticleDetailActivity.class, intent);
		waitUntil(() -> text(detail, R.id.item_articel_top_tv_look).length() > 0);
		assertEquals("旅游资讯第3期", text(detail, R.id.item_articel_top_tv_name));
		assertEquals("2016-04-23 10:22", text(detail, R.id.item_articel_top_tv_time));
		// Read from the server first because the count persists across runs.
		int before = Backend.answer("app/zxwapp/articleDetail.do?id=823").getInt("praise");
		// With no likes the button shows only the word; otherwise it adds the count in full-width
		// parentheses, so 4 likes gives the word followed by （4）.
		assertEquals(before == 0 ? "赞" : "赞（" + before + "）", text(detail, R.id.btn_botton_menu_support));

		detail.findViewById(R.id.btn_botton_menu_support).performClick();
		waitForToast("点赞成功");
		assertEquals("赞（" + (before + 1) + "）", text(detail, R.id.btn_botton_menu_support));
		assertEquals(before + 1, Backend.answer("app/zxwapp/articleDetail.do?id=823").getInt("praise"));
		// A second like on the same day is refused with a toast, and the server count stays one
		// higher than before.
		detail.findViewById(R.id.btn_botton_menu_support).performClick();
		waitForToast("亲,您今天已经赞过了哦!");
		assertEquals(before + 1, Backend.answer("app/zxwapp/articleDetail.do?id=823").getInt("praise"));

		detail.findViewById(R.id.btn_botton_menu_share).performClick();
		Intent share = nextStarted(detail);
		assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
		assertEquals("旅游资讯第3期 823 " + Constant.REQUESTURL + "files/pic/p7.png", share.getStringExtra("title") + " "
				+ share.getStringExtra("id") + " " + share.getStringExtra("imageUrl"));
		assertTrue(share.getStringExtra("content").startsWith("发表时间：2016-04-23 10:22\n共  "));
	}

	@Test
	public void articleListsShowTheirChannelAndOpenARow() throws Exception {
		TabMainActivity main = launch(TabMainActivity.class);
		// Slot 0 stays null because the first list is the second tab, opened directly rather than
		// started from the grid; grid cells 7 and 10 give the other two lists.
		Intent[] starts = {null, fromGrid(7), fromGrid(10)};
		String[][] expected = {{"专题", "沙漠探险专题", "807", "4"}, {"游记分享", "交河故城日落记", "810", "1"},
				{"文娱演出", "木卡姆歌舞晚会", "813", "2"}};
		for (int i = 0; i < 3; i++) {
			final Activity list = i == 0 ? openTab(main, "TAB02") : launch(ArticleListActivity.class, starts[i]);
			final PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
			final String first = expected[i][1];
			waitUntil(() -> texts(rows).contains(first));
			assertEquals(expected[i][0], text(list, R.id.z_main_tv_title));
			assertEquals(expected[i][3], String.valueOf(list.getIntent().getIntExtra("type", 0)));
			int count = rows(rows);
			scrollToEnd(rows);
			assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
			// Every list here fits on one page, so scrolling to the end adds no rows.
			assertEquals(count, rows(rows));
			rows.getRefreshableView().performItemClick(null, 1, 1);
			Intent detail = nextStarted(list);
			assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(expected[i][2] + " " + first + " 3", detail.getStringExtra("id") + " "
					+ detail.getStringExtra("title") + " " + detail.getIntExtra("type", 0));
		}
	}

	@Test
	public void errorPanelsOpenTheSettingsOrRetry() throws Exception {
		// An array, so the proxy handler's lambda sees the status change made later in the test.
		final int[] status = {500};
		HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		proxy.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			// Drains the request body before answering.
			while (in.read() != -1) {
			}
			// A length of -1 sends the status with no body; with 500 the detail screen shows its
			// no-network panel, and with 200 the empty answer brings up the no-data panel.
			exchange.sendResponseHeaders(status[0], -1);
			exchange.close();
		});
		proxy.start();
		ProxySelector saved = ProxySelector.getDefault();
		// Every connection goes through the local proxy, which therefore answers every request the
		// app makes inside this block.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public java.util.List<Proxy> select(java.net.URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
			}

			@Override
			public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException e) {
			}
		});
		try {
			Intent intent = fromGrid(0);
			final ArticleDetailActivity failed = launch(ArticleDetailActivity.class, intent);
			waitUntil(() -> failed.findViewById(R.id.ll_tip_no_network).getVisibility() == View.VISIBLE);
			failed.findViewById(R.id.ll_tip_no_network).performClick();
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(failed).getAction());

			status[0] = 200;
			final ArticleDetailActivity empty = launch(ArticleDetailActivity.class, intent);
			final View noData = empty.findViewById(R.id.ll_tip_no_data);
			waitUntil(() -> noData.getVisibility() == View.VISIBLE);
			// Restored before the retry click, so the reload reaches the real backend and fills in
			// the title.
			ProxySelector.setDefault(saved);
			noData.performClick();
			waitUntil(() -> text(empty, R.id.item_articel_top_tv_name).equals("吐鲁番概况"));
			assertEquals(View.GONE, noData.getVisibility());
		} finally {
			// Restored again in case an assertion failed before the earlier restore; the proxy is
			// then stopped at once.
			ProxySelector.setDefault(saved);
			proxy.stop(0);
		}
	}
}

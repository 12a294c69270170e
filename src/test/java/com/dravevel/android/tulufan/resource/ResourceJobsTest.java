package com.dravevel.android.tulufan.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.Backend;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.share.Share_Activity;
import com.dravevel.android.tulufan.threeOptions.ThreeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * Browsing hotels / recreation (all, by scenic area, by town) and viewing one of them.
 */
public class ResourceJobsTest extends AppTest {

	/** The "全部" tab: the server's hotels page by page, the end of the list, pull to refresh, back to top. */
	@Test
	public void browseAllHotels() throws Exception {
		ThreeActivity three = three(1);
		ListView list = list(page(three, 0));
		waitUntil(() -> rows(list) == 10);
		assertTrue(texts(list).contains("吐鲁番火洲大酒店\n"));
		assertEquals("点击加载更多\n", texts(footer(list)));

		// load more: the second page holds the last 2 of the server's 12 hotels
		list.performItemClick(footer(list), list.getCount() - 1, 0);
		waitUntil(() -> rows(list) == 12);
		assertEquals("丝路国际酒店", name(list, 12));
		assertEquals("没有更多了\n", texts(footer(list)));

		// back to the top
		list.setSelection(11);
		settle();
		assertTrue(list.getFirstVisiblePosition() > 0);
		three.findViewById(R.id.iv_guideinfo_totop).performClick();
		settle();
		assertTrue(list.getFirstVisiblePosition() <= 1);

		// pull to refresh starts again from page 1
		pull(list);
		waitUntil(() -> rows(list) == 10);
		assertEquals("点击加载更多\n", texts(footer(list)));
	}

	/**
	 * The "按景区" tab for recreation: the areas with their two category blocks; a block lists that
	 * area's rows per category tab; an empty block says so.
	 */
	@Test
	public void browseRecreationByScenicArea() throws Exception {
		ThreeActivity three = three(2);
		ListView all = list(page(three, 0));
		waitUntil(() -> rows(all) == 8);
		assertEquals("葡萄沟歌舞表演", name(all, 1));

		ListView areas = list(page(three, 1));
		waitUntil(() -> rows(areas) == 10);
		settle();
		View first = areas.getAdapter().getView(1, null, areas);
		assertTrue(texts(first).contains("火焰山\n") && texts(first).contains("休闲娱乐\n1\n户外体验\n1\n"));
		first.findViewById(R.id.ll_item_frgament_scenic_typeone).performClick();
		Intent intent = nextStarted(three);
		assertEquals("102", intent.getStringExtra("id"));

		Resource_detailtypes_Activity types = launch(Resource_detailtypes_Activity.class, intent);
		ListView rows = list(types.getWindow().getDecorView());
		RadioGroup tabs = (RadioGroup) types.findViewById(R.id.app_rg_resource_types);
		assertEquals("休闲养生\n歌舞演艺\n沙漠越野\n骑行徒步\n", texts(tabs));
		waitUntil(() -> rows(rows) == 1);
		assertEquals("火洲沙疗中心", name(rows, 1));
		tabs.getChildAt(3).performClick();
		waitUntil(() -> rows(rows) == 1 && "火焰山徒步".equals(name(rows, 1)));

		// an area without recreation (the last rows) has nothing to open
		View empty = areas.getAdapter().getView(10, null, areas);
		assertTrue(texts(empty).contains("休闲娱乐\n0\n户外体验\n0\n"));
		empty.findViewById(R.id.ll_item_frgament_scenic_typetwo).performClick();
		assertEquals("该分类下暂无数据，先看看其它的吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(three));

		// an area counted under one category only, with no category entries, opens nothing either
		Map<String, Object> counted = item(areas, 1);
		counted.put("counts", "1");
		counted.put("types", "");
		first.findViewById(R.id.ll_item_frgament_scenic_typetwo).performClick();
		assertEquals("该分类下暂无数据，先看看其它的吧！", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.ll_item_frgament_scenic_typeone).performClick();
		assertEquals("亲，该景区暂无数据，先看看别的景区的吧！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		areas.performItemClick(first, 1, 0);
		assertEquals("亲，该景区暂无数据，先看看别的景区的吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(three));

		// a pull to refresh that gets no answer ends, keeping the rows
		InitMainApplication.getProperties().put("serverpath", "http://localhost:1/");
		pull(areas);
		TextView tip = (TextView) areas.findViewById(R.id.z_ui_blist_header_tip);
		assertEquals("正在刷新...", tip.getText().toString());
		waitUntil(() -> "下拉刷新".equals(tip.getText().toString()));
		InitMainApplication.getProperties().put("serverpath", Constant.REQUESTURL);
		assertEquals(10, rows(areas));
	}

	/** The "按城镇" tab: towns open one at a time; a county lists its hotels per category tab. */
	@Test
	public void browseHotelsByTown() throws Exception {
		ThreeActivity three = three(1);
		waitUntil(() -> texts(page(three, 2)).contains("鄯善县"));
		// the page's view is built again, as when its fragment is detached and attached
		Fragment fragment = three.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_for_scenery + ":2");
		three.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		three.getSupportFragmentManager().executePendingTransactions();
		three.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		three.getSupportFragmentManager().executePendingTransactions();
		View towns = page(three, 2);
		waitUntil(() -> texts(towns).contains("鄯善县"));
		assertTrue(texts(towns).contains("高昌区\n星级酒店：\n    5\n特色住宿：\n    3\n老城路街道（星级酒店：3；特色住宿：0）\n"));
		withText(towns, "鄯善县").performClick();
		assertTrue(texts(towns).contains("鄯善镇") && !texts(towns).contains("老城路街道"));
		withText(towns, "高昌区").performClick();

		withText(towns, "老城路街道").performClick();
		Intent intent = nextStarted(three);
		assertEquals("652101001", intent.getStringExtra("region"));
		Resource_detailtypes_Activity types = launch(Resource_detailtypes_Activity.class, intent);
		RadioGroup tabs = (RadioGroup) types.findViewById(R.id.app_rg_resource_types);
		assertEquals("五星级酒店(2)\n四星级酒店(1)\n三星级酒店\n经济型酒店\n民宿客栈\n", texts(tabs));
		ListView rows = list(types.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 2);
		assertEquals(Arrays.asList("吐鲁番火洲大酒店", "丝路国际酒店"), Arrays.asList(name(rows, 1), name(rows, 2)));

		// a tab with no rows in the county shows the no-data panel
		tabs.getChildAt(2).performClick();
		View panel = types.findViewById(R.id.guideinfo_rl_nodata);
		waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		assertTrue(texts(panel).contains("暂未获取到数据，请稍后再试"));
		assertEquals(0, rows(rows));
	}

	/** A hotel's detail from its row; the picture viewer; the share hands on the server's picture. */
	@Test
	public void viewHotel() throws Exception {
		ThreeActivity three = three(1);
		ListView list = list(page(three, 0));
		waitUntil(() -> rows(list) == 10);
		settle();
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent intent = nextStarted(three);
		assertEquals(Resource_detail_Activity.class.getName(), intent.getComponent().getClassName());
		JSONObject before = Backend.answer("app/resource/resoureDetail.do?id=202");
		Resource_detail_Activity detail = launch(Resource_detail_Activity.class, intent);
		View screen = detail.getWindow().getDecorView();
		waitUntil(() -> texts(screen).contains("查看(" + (before.getInt("views") + 1) + ")"));
		String shown = texts(screen);
		assertTrue(shown.contains("吐鲁番宾馆\n"));
		assertTrue(shown.contains(before.getString("phone") + "\n" + before.getString("address") + "\n"));
		int likes = before.getInt("praise");
		assertTrue(shown.contains(likes == 0 ? "赞\n" : "赞（" + likes + "）\n"));
		WebView info = (WebView) detail.findViewById(R.id.wv_resource_scenic_detail);
		assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains(before.getString("info")));

		assertEquals(pictures(before, "url"), tapPicture(detail).getStringArrayListExtra("z_sys_urls"));

		// another detail screen opened meanwhile leaves this one sharing its own resource
		list.performItemClick(list.getChildAt(3), 3, 0);
		launch(Resource_detail_Activity.class, nextStarted(three));
		detail.findViewById(R.id.btn_botton_menu_share).performClick();
		Intent share = nextStarted(detail);
		assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
		assertEquals("吐鲁番宾馆", share.getStringExtra("title"));
		assertEquals("202", share.getStringExtra("id"));
		assertEquals(pictures(before, "smallUrl").get(0), share.getStringExtra("imageUrl"));
	}

	/**
	 * The lists' error paths: without the backend the list offers the network settings, then a
	 * reload; without a network a row does not open.
	 */
	@Test
	public void recreationWithoutBackendOrNetwork() throws Exception {
		InitMainApplication.getProperties().put("serverpath", "http://localhost:1/");
		ThreeActivity three = three(2);
		ListView list = list(page(three, 0));
		View panel = page(three, 0).findViewById(R.id.guideinfo_rl_nodata);
		waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("暂无网络，请稍后再试\n", texts(panel));
		panel.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(three).getAction());
		assertEquals("暂未获取到数据，请稍后再试\n", texts(panel));

		InitMainApplication.getProperties().put("serverpath", Constant.REQUESTURL);
		panel.performClick();
		waitUntil(() -> rows(list) == 8);
		assertEquals(View.GONE, panel.getVisibility());

		ConnectivityManager cm = (ConnectivityManager) three.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		settle();
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("网络错误,无法查看详细信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(three));
	}

	/** ThreeActivity as the home grid opens it. */
	static ThreeActivity three(int type) {
		return launch(ThreeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ThreeActivity.class)
				.putExtra("type", type));
	}

	/** The view of the pager's page at the position. */
	public static View page(FragmentActivity activity, int position) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_for_scenery + ":" + position).getView();
	}

	static ListView list(View page) {
		return (ListView) page.findViewById(R.id.guideinfo_activity_listview);
	}

	/** Rows below the refresh header and above the load-more footer. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - 2;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> item(ListView list, int position) {
		return (Map<String, Object>) list.getItemAtPosition(position);
	}

	public static String name(ListView list, int position) {
		return "" + item(list, position).get("name");
	}

	public static View footer(ListView list) {
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** The clickable view around the first shown text that starts with the prefix. */
	static View withText(View root, String prefix) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
			while (!root.isClickable()) {
				root = (View) root.getParent();
			}
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The addresses of a server detail's pictures of the kind ("url" big, "smallUrl" small). */
	public static List<String> pictures(JSONObject detail, String kind) throws Exception {
		JSONArray pics = new JSONArray(detail.getString("pics"));
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < pics.length(); i++) {
			urls.add(Constant.REQUESTURL + pics.getJSONObject(i).getString(kind));
		}
		return urls;
	}

	/** Taps the detail screen's first picture; returns what it starts. */
	public static Intent tapPicture(Activity detail) {
		// the fake clock restarts with each test while the double-tap guard is static: start afresh
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PhoneUtils.clearSocketcount("");
		ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.ppv_resource_detail_scenic)).getChildAt(0);
		pager.getChildAt(0).performClick();
		return nextStarted(detail);
	}

	/** Lets the screen lay itself out. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Drags the list down well past its header and lets go. */
	static void pull(ListView list) {
		for (int y = 0; y <= 1000; y += 50) {
			int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 50, y, 0));
		}
	}
}

package com.dravevel.android.tulufan.twoOptions;

import static com.dravevel.android.tulufan.resource.ResourceJobsTest.page;
import static com.dravevel.android.tulufan.resource.ResourceJobsTest.pictures;
import static com.dravevel.android.tulufan.resource.ResourceJobsTest.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.Backend;
import com.dravevel.android.tulufan.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Browsing dining / shopping ("介绍" and "商家" tabs) and viewing an item of either tab.
 */
public class DiningJobsTest extends AppTest {

	/**
	 * Browsing, and viewing from the "介绍" tab: both tabs from the server; an introduction opens as is and
	 * can be liked.
	 */
	@Test
	public void browseDining() throws Exception {
		TwoActivity two = two(1);
		String tabs = texts(two.findViewById(R.id.tv_scenery_from_all).getRootView());
		assertTrue(tabs.contains("特色美食\n") && tabs.contains("美食介绍\n美食商家\n"));
		// the bar under the tabs slides one tab's width to the second tab
		two.findViewById(R.id.tv_scenery_from_level).performClick();
		Animation slide = two.findViewById(R.id.iv_scenery_bar).getAnimation();
		Transformation end = new Transformation();
		slide.initialize(0, 0, 0, 0);
		slide.getTransformation(0, end);
		slide.getTransformation(10000, end);
		float[] move = new float[9];
		end.getMatrix().getValues(move);
		assertEquals(two.getResources().getDisplayMetrics().widthPixels / 2, move[Matrix.MTRANS_X], 1);
		ListView intro = list(page(two, 0));
		ListView shops = list(page(two, 1));
		waitUntil(() -> rows(intro) == 5 && rows(shops) == 5);
		// only shops have the go and call buttons
		assertTrue(row(intro, 0).startsWith("手抓饭\n") && !row(intro, 0).contains("打电话"));
		assertTrue(row(intro, 1), row(intro, 1).contains("\n整羊入馕坑烤制，外酥里嫩。\n"));
		assertTrue(row(shops, 0).startsWith("阿凡提风味餐厅\n") && row(shops, 0).endsWith("去这里\n打电话\n"));

		intro.performItemClick(rowView(intro, 1), 2, 0);
		Intent intent = nextStarted(two);
		ResourceDetailActivity detail = launch(ResourceDetailActivity.class, intent);
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown.contains("烤全羊\n"));
		assertEquals(View.GONE, detail.findViewById(R.id.dresource_tv_phone).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.dresource_tv_addr).getVisibility());
		WebView info = (WebView) detail.findViewById(R.id.wv_resource_scenic_detail);
		assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("整羊入馕坑烤制，外酥里嫩。"));

		// the like counts on the server and shows its new count, as for a shop
		int likes = Backend.answer("app/rest?method=speDiningList").getJSONArray("rows").getJSONObject(1).getInt("praise");
		TextView like = (TextView) detail.findViewById(R.id.btn_botton_menu_support);
		assertEquals("赞(" + likes + ")", like.getText().toString());
		like.performClick();
		waitForToast("点赞成功");
		assertEquals("赞(" + (likes + 1) + ")", like.getText().toString());
		assertEquals(likes + 1, Backend.answer("app/rest?method=speDiningList").getJSONArray("rows").getJSONObject(1).getInt("praise"));
	}

	/** A shop of the "商家" tab shows the server's detail; a picture opens the big pictures. */
	@Test
	public void viewShop() throws Exception {
		TwoActivity two = two(2);
		ListView shops = list(page(two, 1));
		waitUntil(() -> rows(shops) == 4);
		shops.performItemClick(rowView(shops, 0), 1, 0);
		Intent intent = nextStarted(two);
		assertEquals("shopping", intent.getSerializableExtra("type"));
		JSONObject before = Backend.answer("app/resource/resoureDetail.do?id=" + intent.getSerializableExtra("id"));
		ResourceDetailActivity detail = launch(ResourceDetailActivity.class, intent);
		View screen = detail.getWindow().getDecorView();
		waitUntil(() -> texts(screen).contains("查看(" + (before.getInt("views") + 1) + ")"));
		String shown = texts(screen);
		assertTrue(shown.contains("葡萄干批发市场\n"));
		assertTrue(shown.contains("电话：" + before.getString("phone") + "\n" + before.getString("address") + "\n"));
		int likes = before.getInt("praise");
		assertTrue(shown.contains(likes == 0 ? "赞\n" : "赞(" + likes + ")\n"));
		for (String tag : before.getString("tags").split(",")) {
			assertTrue(shown.contains(tag + "\n"));
		}

		assertEquals(pictures(before, "url"), tapPicture(detail).getStringArrayListExtra("z_sys_urls"));
	}

	/** TwoActivity as the home grid opens it. */
	private static TwoActivity two(int type) {
		return launch(TwoActivity.class, new Intent(RuntimeEnvironment.getApplication(), TwoActivity.class)
				.putExtra("type", type));
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row the list shows for the item index. */
	private static View rowView(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static String row(ListView list, int index) {
		return texts(rowView(list, index));
	}
}

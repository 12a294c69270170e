package basic.amaputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import basic.amaputil.tts.TTSController;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.threeOptions.SceneryDetailActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The route map opened for a place, route planning by bus, car and on foot, turn-by-turn
 * navigation and the drive/walk preview. The device stands at the Turpan museum (the place list
 * names it "吐鲁番博物馆附近"); the destination is the scenic spot 葡萄沟 of the server's data.
 */
public class RouteJobsTest extends AppTest {
	private static final double[] HERE = { 42.95106, 89.18640 };
	private static final double[] GRAPE_VALLEY = { 42.9897, 89.1989 };
	/** Line colours of the stand-in map: a navigator route and a bus route. */
	private static final int NAVI_LINE = 0xFF3A7BD5, BUS_LINE = 0xFF2D8CF0;

	private Context app;

	/** The navigator, the cached fix and the speech engine outlive a test in the sandbox. */
	@Before
	@After
	public void resetMapStatics() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AMapNavi.getInstance(app).destroy();
		ALocation.mAMapLocation = null;
		Field tts = TTSController.class.getDeclaredField("instance");
		tts.setAccessible(true);
		tts.set(null, null);
	}

	/** The address of a scenic spot opens the route map to it. */
	@Test
	public void addressTapOpensTheRouteMapToThePlace() {
		Intent detail = new Intent(app, SceneryDetailActivity.class).putExtra("id", "101")
				.putExtra("name", "葡萄沟").putExtra("voiceUrl", "files/voice/guide.wav")
				.putExtra("logosmall", "files/pic/p1.png").putExtra("pics", "[]");
		final SceneryDetailActivity scenery = launch(SceneryDetailActivity.class, detail);
		final TextView addr = (TextView) scenery.findViewById(R.id.scenery_detail_tv_addr);
		waitUntil(() -> addr.getText().length() > 0);
		addr.performClick();
		Intent route = nextStarted(scenery);
		assertEquals(zRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("42.9897,89.1989", route.getStringExtra("endPoints"));

		fix(HERE);
		zRouteActivity map = launch(zRouteActivity.class, route);
		idle();
		assertEquals("葡萄沟", text(map, R.id.amap_autotextview_roadsearch_goals));
		assertRoute(map, NAVI_LINE, HERE, GRAPE_VALLEY);
	}

	/** Route planning from the current location by car (at once), then by bus and on foot. */
	@Test
	public void plansTheRouteByCarBusAndFoot() {
		fix(HERE);
		zRouteActivity map = openRoute("42.9897,89.1989", "葡萄沟");
		assertEquals("吐鲁番博物馆附近", text(map, R.id.amap_autotextview_roadsearch_start));
		assertRoute(map, NAVI_LINE, HERE, GRAPE_VALLEY);

		map.findViewById(R.id.amap_rb_roadsearch_tab_transit).performClick();
		idle();
		assertRoute(map, BUS_LINE, HERE, GRAPE_VALLEY);
		assertEquals(View.GONE, map.findViewById(R.id.amap_ib_route_map_navi).getVisibility());

		map.findViewById(R.id.amap_rb_roadsearch_tab_walk).performClick();
		idle();
		assertRoute(map, NAVI_LINE, HERE, GRAPE_VALLEY);
		assertEquals(View.VISIBLE, map.findViewById(R.id.amap_ib_route_map_navi).getVisibility());
	}

	/** The end, then the start, picked by tapping the map and then the marker's window. */
	@Test
	public void picksStartAndEndOnTheMap() {
		fix(HERE);
		zRouteActivity map = openRoute("42.9897,89.1989", "葡萄沟");
		MapView view = (MapView) map.findViewById(R.id.amap_route_map_bus);

		map.findViewById(R.id.amap_imagebtn_roadsearch_endoption).performClick();
		assertEquals("请在地图上点击您的终点！", ShadowToast.getTextOfLatestToast());
		double[] end = pick(view, view.getWidth() / 2, view.getHeight() / 2, "点击选择为目的地");
		assertEquals("地图上的终点", text(map, R.id.amap_autotextview_roadsearch_goals));
		assertRoute(map, NAVI_LINE, HERE, end);

		map.findViewById(R.id.amap_imagebtn_roadsearch_startoption).performClick();
		assertEquals("请在地图上点击您的起点！", ShadowToast.getTextOfLatestToast());
		double[] start = pick(view, view.getWidth() / 4, view.getHeight() / 4, "点击选择为起点");
		assertEquals("地图上的起点", text(map, R.id.amap_autotextview_roadsearch_start));
		assertRoute(map, NAVI_LINE, start, end);
	}

	/** Typed names are looked up and chosen in the dialog, the start first. */
	@Test
	public void findsTypedStartAndEndByPoiSearch() {
		fix(HERE);
		zRouteActivity map = openRoute("42.9897,89.1989", "葡萄沟");
		setText(map, R.id.amap_autotextview_roadsearch_start, "宾馆");
		setText(map, R.id.amap_autotextview_roadsearch_goals, "交河");
		map.findViewById(R.id.amap_imagebtn_roadsearch_search).performClick();
		idle();
		choose("您要找的起点是:", 0, "吐鲁番宾馆");
		choose("您要找的终点是:", 1, "交河故城", "吐鲁番交河机场");
		assertEquals("吐鲁番宾馆", text(map, R.id.amap_autotextview_roadsearch_start));
		assertEquals("吐鲁番交河机场", text(map, R.id.amap_autotextview_roadsearch_goals));
		assertRoute(map, NAVI_LINE, new double[] { 42.94730, 89.18390 }, new double[] { 43.03080, 89.09870 });
	}

	/** Swapping start and end plans the way back without a new lookup. */
	@Test
	public void swapsStartAndEnd() {
		fix(HERE);
		zRouteActivity map = openRoute("42.9897,89.1989", "葡萄沟");
		map.findViewById(R.id.amap_iv_route_map_change).performClick();
		assertEquals("葡萄沟", text(map, R.id.amap_autotextview_roadsearch_start));
		assertEquals("吐鲁番博物馆附近", text(map, R.id.amap_autotextview_roadsearch_goals));
		map.findViewById(R.id.amap_imagebtn_roadsearch_search).performClick();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertRoute(map, NAVI_LINE, GRAPE_VALLEY, HERE);
	}

	/** Without a known end the help opens by itself; the help button opens it again. */
	@Test
	public void showsTheHelpDialog() {
		fix(HERE);
		zRouteActivity map = openRoute("0.0,0.0", "");
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertTrue(texts(help.getWindow().getDecorView()).contains("路线规划帮助"));
		help.findViewById(R.id.amap_btn_dialog_sure).performClick();
		assertFalse(help.isShowing());

		map.findViewById(R.id.amap_imagebtn_roadsearch_help).performClick();
		help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.amap_btn_dialog_cancel).performClick();
		assertFalse(help.isShowing());
	}

	/** An end given by name only ("0.0,0.0") is looked up by that name. */
	@Test
	public void endWithoutCoordinatesIsFoundByName() {
		fix(HERE);
		zRouteActivity map = openRoute("0.0,0.0", "火焰山");
		choose("您要找的终点是:", 0, "火焰山景区");
		assertRoute(map, NAVI_LINE, HERE, new double[] { 42.94800, 89.67500 });
	}

	/** The route planning's guards, and navigation's refusal, without a location fix. */
	@Test
	public void guardsWithoutAFixAndForBadInput() {
		zRouteActivity map = openRoute("42.9897,89.1989", "葡萄沟");
		assertEquals("定位出错，请先设置起点！", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.amap_ib_route_map_navi).performClick();
		assertEquals("路径规划失败,无法进行跳转", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(map));

		View search = map.findViewById(R.id.amap_imagebtn_roadsearch_search);
		search.performClick();
		assertEquals("请选择起点！", ShadowToast.getTextOfLatestToast());
		setText(map, R.id.amap_autotextview_roadsearch_start, "葡萄沟");
		search.performClick();
		assertEquals("起点与终点距离很近，您可以步行前往！", ShadowToast.getTextOfLatestToast());
		setText(map, R.id.amap_autotextview_roadsearch_goals, "");
		search.performClick();
		assertEquals("请选择终点！", ShadowToast.getTextOfLatestToast());

		setText(map, R.id.amap_autotextview_roadsearch_start, "没有这个地方");
		setText(map, R.id.amap_autotextview_roadsearch_goals, "葡萄沟");
		search.performClick();
		idle();
		assertEquals(map.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
		assertEquals(0, lines(map).size());
	}

	/** The navi button opens navigation, which runs along the route to its end. */
	@Test
	public void startsNavigationAlongTheRoute() {
		fix(HERE);
		zRouteActivity map = openRoute("42.9897,89.1989", "葡萄沟");
		map.findViewById(R.id.amap_ib_route_map_navi).performClick();
		Intent intent = nextStarted(map);
		assertEquals(zNaviCustomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("theme", 0));

		zNaviCustomActivity navi = launch(zNaviCustomActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("到达目的地，本次导航结束", text(navi, R.id.amap_tv_navi_custom_text));
		assertEquals("已到达目的地", text(navi, R.id.amap_tv_navi_custom_retain));
		assertEquals("到达目的地，本次导航结束",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	/** A walk too long to plan drops the earlier drive route and blocks navigation. */
	@Test
	public void failedRecalculationBlocksNavigation() {
		fix(HERE);
		zRouteActivity map = openRoute("43.84700,87.55600", "乌鲁木齐站");
		assertEquals(1, lines(map).size());
		map.findViewById(R.id.amap_rb_roadsearch_tab_walk).performClick();
		idle();
		assertEquals("路径计算出错，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lines(map).size());
		map.findViewById(R.id.amap_ib_route_map_navi).performClick();
		assertEquals("路径规划失败,无法进行跳转", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(map));
	}

	/** The drive and walk preview with length, time and toll, then navigation. */
	@Test
	public void previewsDriveAndWalkWithLengthTimeAndToll() {
		fix(HERE);
		Intent intent = new Intent(app, zNaviRouteActivity.class).putExtra("endPoints", "42.94800,89.67500");
		zNaviRouteActivity preview = launch(zNaviRouteActivity.class, intent);
		idle();
		assertEquals("导航方案:驾车", text(preview, R.id.amap_tv_navi_length_time));
		AMapNaviPath path = AMapNavi.getInstance(app).getNaviPath();
		assertEquals(summary(path), text(preview, R.id.amap_tv_navi_money));
		assertEquals(1, lines(preview).size());

		preview.findViewById(R.id.amap_rb_navi_walk).performClick();
		idle();
		assertEquals("导航方案:步行", text(preview, R.id.amap_tv_navi_length_time));
		path = AMapNavi.getInstance(app).getNaviPath();
		assertEquals(summary(path), text(preview, R.id.amap_tv_navi_money));

		preview.findViewById(R.id.amap_btn_top_navi).performClick();
		Intent navi = nextStarted(preview);
		assertEquals(zNaviCustomActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(3, navi.getIntExtra("theme", 0));
	}

	/** The preview's errors: no fix, no end point, and the navigate button before any route. */
	@Test
	public void previewErrors() {
		Intent intent = new Intent(app, zNaviRouteActivity.class).putExtra("endPoints", "42.94800,89.67500");
		zNaviRouteActivity preview = launch(zNaviRouteActivity.class, intent);
		idle();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(preview, R.id.amap_tv_navi_money));
		preview.findViewById(R.id.amap_btn_top_navi).performClick();
		assertEquals("路径规划失败,无法进行跳转", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(preview));

		fix(HERE);
		launch(zNaviRouteActivity.class, new Intent(app, zNaviRouteActivity.class));
		idle();
		assertEquals("线路规划出错！", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Opens the route screen the way UIHelper.href2Map does, and lets it locate and plan. */
	private zRouteActivity openRoute(String latlng, String name) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.href2Map(from, latlng, name);
		zRouteActivity map = launch(zRouteActivity.class, nextStarted(from));
		idle();
		return map;
	}

	private static void fix(double[] p) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(p[0]);
		location.setLongitude(p[1]);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the map at (x, y), checks the marker's window and taps it; gives the point picked. */
	private static double[] pick(MapView view, int x, int y, String window) {
		LatLng p = view.getMap().getProjection().fromScreenLocation(new Point(x, y));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, view.getChildCount());
		assertEquals(window + "\n", texts(view.getChildAt(0)));
		view.getChildAt(0).performClick();
		idle();
		assertEquals(0, view.getChildCount());
		return new double[] { p.latitude, p.longitude };
	}

	/** Checks the POI dialog's title and rows (name and address), then picks a row. */
	private static void choose(String title, int row, String... rows) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = texts(dialog.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith(title + "\n"));
		for (String name : rows) {
			assertTrue(shown, shown.contains(name + "\n吐鲁番市"));
		}
		ListView list = (ListView) dialog.findViewById(R.id.amap_lv_poi_list);
		assertEquals(rows.length, list.getCount());
		list.performItemClick(list.getChildAt(row), row, row);
		assertFalse(dialog.isShowing());
		idle();
	}

	/** One route line on the map, from the start to the end. */
	private static void assertRoute(Activity screen, int colour, double[] from, double[] to) {
		List<Polyline> lines = lines(screen);
		assertEquals(1, lines.size());
		assertEquals(colour, lines.get(0).getColor());
		List<LatLng> points = lines.get(0).getPoints();
		assertEquals(from[0], points.get(0).latitude, 1e-6);
		assertEquals(from[1], points.get(0).longitude, 1e-6);
		assertEquals(to[0], points.get(points.size() - 1).latitude, 1e-6);
		assertEquals(to[1], points.get(points.size() - 1).longitude, 1e-6);
	}

	/** The lines drawn on the screen's map (the stand-in keeps them package-private). */
	@SuppressWarnings("unchecked")
	private static List<Polyline> lines(Activity screen) {
		View view = screen.findViewById(R.id.amap_route_map_bus);
		if (view == null) {
			view = screen.findViewById(R.id.amap_routemap);
		}
		try {
			Method m = AMap.class.getDeclaredMethod("getPolylines");
			m.setAccessible(true);
			return (List<Polyline>) m.invoke(((MapView) view).getMap());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** "km/min/toll" as the preview shows it: km cut to 0.1, minutes rounded up. */
	private static String summary(AMapNaviPath path) {
		return (int) (path.getAllLength() / 100) / 10.0 + "公里/" + (path.getAllTime() + 59) / 60 + "分钟/花费"
				+ path.getTollCost() + "元";
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void setText(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}
}

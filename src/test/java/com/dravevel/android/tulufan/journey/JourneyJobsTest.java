/*
 * Covers the journey tab's recommended list, its search page and the day-by-day detail screen. A
 * search filter is set by tapping it and clicking the matching option in its dialog. A commit ends
 * one of three ways: a list screen for several matches, the detail screen for exactly one, or a
 * no-result toast. commit and found turn these into an intent or null, and into the matching ids.
 * Rows are read by asking each list's adapter to draw its views.
 */
package com.dravevel.android.tulufan.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.TabMainActivity;

import basic.amaputil.zRouteActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Recommended journeys, journey search and a journey day by day, with the
 * search filters checked against what the server matches.
 */
public class JourneyJobsTest extends AppTest {

	/**
	 * The no-result toast's text; commit waits for it as the sign that nothing was found.
	 */
	private static final String NONE = "没有查询到您要的行程信息,请重新设置或者查看推荐行程";

	@Test
	public void recommendedJourneysListTheServersJourneysAndOpenTheirDetail() throws Exception {
		Journey_Activity journey = openJourneys();
		ListView list = (ListView) journey.findViewById(R.id.recommend_activity_for_listview);
		List<String> rows = rows(list);
		assertEquals(6, rows.size());
		// Each row draws the day count, the unit and the name as separate lines.
		assertEquals("1\n天\n葡萄沟一日游\n", rows.get(0));
		assertEquals("2\n天\n吐鲁番经典两日游\n", rows.get(2));

		list.performItemClick(null, 2, 2);
		Intent detail = nextStarted(journey);
		assertEquals(Journey_detail_Activity.class.getName(), detail.getComponent().getClassName());
		// Clicking position 2 sends that row's id, name, days and relative image path to the
		// detail screen.
		assertEquals("1403", detail.getStringExtra("id"));
		assertEquals("吐鲁番经典两日游", detail.getStringExtra("name"));
		assertEquals("2", detail.getStringExtra("days"));
		assertEquals("files/pic/p3.png", detail.getStringExtra("image"));
	}

	@Test
	public void recommendedJourneysStillLoadWhenTheSearchPageIsOpenedBeforeThey() throws Exception {
		// Only created, so the search tab is chosen before the screen starts and resumes; the
		// recommended list must still be filled.
		ActivityController<Journey_Activity> screen = Robolectric.buildActivity(Journey_Activity.class).create();
		Journey_Activity journey = screen.get();
		journey.findViewById(R.id.rb_journey_detail).performClick();
		screen.start().resume().visible();
		ListView list = (ListView) journey.findViewById(R.id.recommend_activity_for_listview);
		final Intent[] next = new Intent[1];
		// Stops at either an adapter or a started screen; the null check after it then shows that
		// no screen was started while waiting.
		waitUntil(() -> list.getAdapter() != null || (next[0] = nextStarted(journey)) != null);
		assertEquals(null, next[0]);
		assertEquals(6, rows(list).size());
	}

	@Test
	public void searchShowsAToastOneDetailOrAListOfMatches() throws Exception {
		Journey_Activity journey = searchPage();
		pick(journey, R.id.journey_place, "高昌区");
		pick(journey, R.id.journey_purpose, "火焰山");
		// Two filters still match two journeys, so the list screen opens.
		Intent found = commit(journey);
		assertEquals(SearchJourneyList.class.getName(), found.getComponent().getClassName());
		SearchJourneyList results = launch(SearchJourneyList.class, found);
		ListView list = (ListView) results.findViewById(R.id.recommend_activity_for_listview);
		assertEquals(Arrays.asList("火焰山高昌故城一日游\n线路途经：火焰山、高昌故城、柏孜克里克千佛洞\n",
				"吐鲁番深度三日游\n线路途经：吐鲁番博物馆、苏公塔、丝路国际酒店、火焰山、阿斯塔那古墓群、火焰山宾馆、库木塔格沙漠、火洲烤全羊馆\n"),
				rows(list));
		list.performItemClick(null, 1, 1);
		assertEquals("1405", nextStarted(results).getStringExtra("id"));

		// Adding the day and price filters narrows the search to one match, which opens the detail
		// screen directly.
		pick(journey, R.id.journey_day, "1天");
		pick(journey, R.id.journey_money, "500元及以下");
		found = commit(journey);
		assertEquals(Journey_detail_Activity.class.getName(), found.getComponent().getClassName());
		assertEquals("火焰山高昌故城一日游", found.getStringExtra("name"));

		pick(journey, R.id.journey_person, "1人");
		// A one-person filter leaves nothing, so commit returns null once the toast shows.
		assertEquals(null, commit(journey));
		assertEquals(NONE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPickedFilterReachesTheServerAsItMatchesIt() throws Exception {
		Journey_Activity journey = searchPage();
		pick(journey, R.id.journey_day, "3天");
		// The day filter alone matches only 1405; setting it back to the unrestricted option
		// before the next filter tests each filter on its own.
		assertEquals(Collections.singletonList("1405"), found(journey));
		pick(journey, R.id.journey_day, "不限");
		pick(journey, R.id.journey_place, "托克逊县");
		assertEquals(Collections.singletonList("1406"), found(journey));
		pick(journey, R.id.journey_place, "不限");
		pick(journey, R.id.journey_person, "5人");
		// Five people matches five journeys, so these ids come from the list path.
		assertEquals(Arrays.asList("1401", "1402", "1403", "1405", "1406"), found(journey));
	}

	@Test
	public void journeyDetailShowsEachDaysStopsAndAStopOpensTheRouteMap() throws Exception {
		Intent intent = new Intent().putExtra("id", "1403").putExtra("name", "吐鲁番经典两日游").putExtra("days", "2")
				.putExtra("image", "files/pic/p3.png");
		Journey_detail_Activity detail = launch(Journey_detail_Activity.class, intent);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("吐鲁番经典两日游"));
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_journey_detail);
		// Waits until exactly one page's list has an adapter, the first day's.
		waitUntil(() -> filledLists(pager).size() == 1);
		ListView first = filledLists(pager).get(0);
		assertEquals(Arrays.asList("交河故城\n游览故城\n", "坎儿井乐园\n了解坎儿井\n", "吐鲁番火洲大酒店\n入住\n"),
				rows(first));

		RadioGroup days = (RadioGroup) detail.findViewById(R.id.rg_detail_journey_days);
		assertEquals("第1天\n第2天\n", texts(days));
		days.getChildAt(1).performClick();
		List<ListView> lists = filledLists(pager);
		// With the first day's list removed, the list now at the front is the second day's.
		lists.remove(first);
		ListView second = lists.get(0);
		assertEquals("葡萄沟\n品尝葡萄\n", rows(second).get(0));

		second.performItemClick(null, 0, 0);
		final Intent[] route = new Intent[1];
		// The route screen may start after a delay, so the started intent is polled for.
		waitUntil(() -> (route[0] = nextStarted(detail)) != null);
		assertEquals(zRouteActivity.class.getName(), route[0].getComponent().getClassName());
		// The end point is the stop's latitude and longitude joined by a comma.
		assertEquals("42.9897,89.1989", route[0].getStringExtra("endPoints"));
		assertEquals("葡萄沟", route[0].getStringExtra("endAddr"));
	}

	/** Opens the journey tab from the tab screen and waits for the recommended list. */
	private static Journey_Activity openJourneys() throws Exception {
		final Journey_Activity journey = (Journey_Activity) openTab(launch(TabMainActivity.class), "TAB04");
		waitUntil(() -> ((ListView) journey.findViewById(R.id.recommend_activity_for_listview)).getAdapter() != null);
		return journey;
	}

	/** Opens the journey tab's search page and waits for the purposes to be loaded. */
	private static Journey_Activity searchPage() throws Exception {
		Journey_Activity journey = openJourneys();
		journey.findViewById(R.id.rb_journey_detail).performClick();
		// purpose is static on the screen class; once it is non-null, the options are loaded.
		waitUntil(() -> Journey_Activity.purpose != null);
		return journey;
	}

	/** Taps a filter and picks an option from its dialog. */
	private static void pick(Activity activity, int filter, String option) {
		activity.findViewById(filter).performClick();
		RadioGroup group = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_dialog_rg);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i)).trim().equals(option)) {
				group.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	/** Commits the search: the screen it opens, or null once the no-result toast shows. */
	private static Intent commit(Activity journey) {
		// Cleared so that a no-result toast left from an earlier commit cannot end this wait.
		ShadowToast.reset();
		journey.findViewById(R.id.btn_journey_commit).performClick();
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted(journey)) != null || NONE.equals(ShadowToast.getTextOfLatestToast()));
		return next[0];
	}

	/** The ids of the journeys the search finds. */
	private static List<String> found(Activity journey) {
		Intent next = commit(journey);
		if (next == null) {
			return Collections.emptyList();
		}
		// A single match opens the detail screen, whose intent carries the id.
		if (next.getComponent().getClassName().equals(Journey_detail_Activity.class.getName())) {
			return Collections.singletonList(next.getStringExtra("id"));
		}
		List<String> ids = new ArrayList<>();
		// Several matches: the ids are read from the screen's static searchList, where each row is
		// a map with an id.
		for (Object row : Journey_Activity.searchList) {
			ids.add(String.valueOf(((java.util.Map<?, ?>) row).get("id")));
		}
		return ids;
	}

	/** The day lists of the pager that show rows. */
	private static List<ListView> filledLists(ViewPager pager) {
		List<ListView> lists = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.recommend_activity_listview);
			// Pages whose list is absent or not yet filled are skipped.
			if (list != null && list.getAdapter() != null) {
				lists.add(list);
			}
		}
		return lists;
	}

	/** The texts of each row of a list, as its adapter draws them. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing no view to reuse makes the adapter build a fresh row each time.
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}
}

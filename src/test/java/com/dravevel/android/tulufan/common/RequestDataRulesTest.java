package com.dravevel.android.tulufan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.Backend;
import com.dravevel.android.tulufan.weather.WeatherActivity;


import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.PhoneUtils;
import z.ui.extend.CenterButton;

/**
 * RequestData's paging contract and the branches of the once-a-day like rule that the like tests
 * do not take, against the backend replacement.
 */
public class RequestDataRulesTest extends AppTest {

	/** Runs RequestData.getList for one page of 10 and returns "rows of total" or "failure code". */
	private static String list(Activity activity, String url, String page) {
		final String[] out = new String[1];
		RequestData.getList(activity, url, page, "10", "", new RequestData.RequestTwoInterface() {
			@Override
			public void returnData(String result, int total) {
				try {
					out[0] = new JSONArray(result).length() + " of " + total;
				} catch (Exception e) {
					out[0] = "not rows: " + result;
				}
			}

			@Override
			public void returnFailer(int code) {
				out[0] = "failure " + code;
			}
		});
		waitUntil(() -> out[0] != null);
		// the loading dialog closes whatever the answer
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return out[0];
	}

	@Test
	public void getListHandsOverRowsWithTotalAndTurnsOtherAnswersIntoFailureCodes() {
		Activity activity = launch(WeatherActivity.class);
		// 12 hotels: page 2 holds 2
		assertEquals("2 of 12", list(activity, "app/resource/resoureList.do?type=hotel", "2"));
		// past the end the server answers "3"
		assertEquals("failure 3", list(activity, "app/resource/resoureList.do?type=hotel", "3"));
		// empty rows
		assertEquals("failure 3", list(activity, "app/zxwapp/line.do?days=99", "1"));
		// an answer without rows and total
		assertEquals("failure 3", list(activity, "app/resource/praise.do?id=none", "1"));
		// HTTP error
		assertEquals("failure 2", list(activity, "app/no/such.do", "1"));
	}

	/**
	 * A like older than a day is sent and restarts the day for its id, which resources and articles
	 * share; a like of another id is sent.
	 */
	@Test
	public void likeOlderThanADayOrOfAnotherIdIsSentAndRestartsTheDayForThatId() throws Exception {
		Activity activity = launch(WeatherActivity.class);
		int hotel = Backend.answer("app/resource/resoureDetail.do?id=201").getInt("praise");
		PhoneUtils.sharepreDosave("zhan_time_r_201", String.valueOf(System.currentTimeMillis() - 25 * 3600000L));
		CenterButton button = new CenterButton(activity, null);
		button.setText("赞(5)");
		RequestData.thumbUp("201", "hotel", button, 5);
		waitForToast("点赞成功");
		assertEquals("赞(6)", button.getText().toString());
		assertEquals(hotel + 1, Backend.answer("app/resource/resoureDetail.do?id=201").getInt("praise"));

		// the day starts again from this like, and the key is shared with articles of the same id
		ShadowToast.reset();
		RequestData.thumbUp4Article("201", button, 6);
		assertEquals("亲,您今天已经赞过了哦!", ShadowToast.getTextOfLatestToast());

		// another id is allowed; an empty label is left empty
		int article = Backend.answer("app/zxwapp/articleDetail.do?id=804").getInt("praise");
		CenterButton empty = new CenterButton(activity, null);
		RequestData.thumbUp4Article("804", empty, 3);
		waitForToast("点赞成功");
		assertEquals("", empty.getText().toString());
		assertEquals(article + 1, Backend.answer("app/zxwapp/articleDetail.do?id=804").getInt("praise"));
	}
}

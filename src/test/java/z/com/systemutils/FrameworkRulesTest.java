/*
 * Checks framework rules that the screens rely on. Before each test, an HttpServer is started on a
 * free local port, and it is stopped after. Its handler counts requests per path in hits, so a
 * test can tell a saved answer from a fresh one. post runs one AsynPost and blocks until its
 * callback gets a result. The JSON, null-check, dialling and mobile-number tests call JSONUtils,
 * HelpUtils, PhoneUtils and RegexUtils directly.
 */
package z.com.systemutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.weather.WeatherActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.RegexUtils;
import z.com.systemutils.Thread.AsynPost;

/**
 * Rules of the in-house framework the screens rest on: AsynPost's failure answers and reuse of
 * answers, JSONUtils' one-level conversion, HelpUtils.isnotNull, PhoneUtils' dialling, and the
 * mobile-number check.
 */
public class FrameworkRulesTest extends AppTest {

	/** Requests per path seen by the test's own server. */
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();

	/**
	 * Created anew for each test in startServer and stopped in stopServer.
	 */
	private HttpServer server;

	private String base;

	/**
	 * A server in the test: /ok answers "n=<requests to /ok so far>", /empty answers an empty body,
	 * /err answers status 500.
	 */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base; a backlog of 0
		// takes the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The first request to a path creates its counter, so the first answer from /ok is
			// n=1.
			int n = hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
			InputStream in = exchange.getRequestBody();
			// Drains the posted parameters before the answer is sent.
			while (in.read(new byte[1024]) != -1) {
			}
			byte[] body = "/ok".equals(path) ? ("n=" + n).getBytes(StandardCharsets.UTF_8) : new byte[0];
			// A length of -1 sends no body: /empty answers 200 and /err answers 500, both with
			// nothing in the body.
			exchange.sendResponseHeaders("/err".equals(path) ? 500 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs one AsynPost with parameter id and returns what reaches CompleteFuncData.success. */
	private static String post(String url, String id, long minutes) {
		final String[] result = new String[1];
		// minutes is how long a saved answer may be reused. result[0] stays null until the
		// callback runs, which is what waitUntil polls.
		new AsynPost(url, Collections.singletonMap("id", id), minutes, r -> result[0] = r).execute();
		waitUntil(() -> result[0] != null);
		return result[0];
	}

	private int hits(String path) {
		// A path never requested has no counter and counts as 0.
		AtomicInteger n = hits.get(path);
		return n == null ? 0 : n.get();
	}

	@Test
	public void asynPostAnswers2ForFailedRequestsAnd3ForEmptyAnswers() throws Exception {
		// Binding port 0 and closing the socket again gives a port where nothing listens, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		// A refused connection and a 500 answer both reach success as "2", and an empty body as
		// "3".
		assertEquals("2", post("http://localhost:" + closedPort + "/app/x.do", "1", 0));
		assertEquals("2", post(base + "/err", "1", 0));
		assertEquals("3", post(base + "/empty", "1", 0));
		assertEquals("n=1", post(base + "/ok", "1", 0));
	}

	@Test
	public void asynPostReusesAnswersForItsMinutesOnlyForTheSameCall() {
		// With 10 minutes, this first call saves its answer n=1.
		assertEquals("n=1", post(base + "/ok", "1", 10));
		// the same call within the minutes: the saved answer, the server is not asked
		assertEquals("n=1", post(base + "/ok", "1", 10));
		// A single hit shows that the second answer came from the save.
		assertEquals(1, hits("/ok"));
		// other parameters are another call
		assertEquals("n=2", post(base + "/ok", "2", 10));
		// 0 always asks
		assertEquals("n=3", post(base + "/ok", "1", 0));
		// failures and empty answers are asked again
		post(base + "/err", "1", 10);
		// Answers "2" and "3" are not saved, so each repeat goes to the server, giving two hits
		// per path.
		assertEquals("2", post(base + "/err", "1", 10));
		post(base + "/empty", "1", 10);
		assertEquals("3", post(base + "/empty", "1", 10));
		assertEquals(2, hits("/err"));
		assertEquals(2, hits("/empty"));
	}

	@Test
	public void jsonUtilsConvertsOneLevelAndKeepsNullsReadableAsNull() throws Exception {
		// Only the rows array becomes maps. A nested array such as pics stays a JSONArray, and a
		// JSON null stays a value that isnotNull rejects.
		ArrayList<HashMap<String, Object>> rows = JSONUtils.getListfromJsonRows(
				"{\"total\":12,\"rows\":[{\"id\":\"201\",\"phone\":null,\"pics\":[{\"url\":\"a.jpg\"}]},{\"id\":\"202\"}]}");
		assertEquals(2, rows.size());
		assertEquals("201", rows.get(0).get("id"));
		assertFalse(HelpUtils.isnotNull(rows.get(0).get("phone")));
		assertEquals("a.jpg", ((JSONArray) rows.get(0).get("pics")).getJSONObject(0).optString("url"));
		assertEquals("202", JSONUtils.getListfromJsonStr("[{\"id\":\"201\"},{\"id\":\"202\"}]").get(1).get("id"));
		// an empty cache or a "3" answer is no rows, not an error
		assertTrue(JSONUtils.getListfromJsonStr("").isEmpty());
		assertTrue(JSONUtils.getListfromJsonRows("3").isEmpty());

		// a journey: its days become rows, each day's stops stay a JSONArray (Journey_detail_Activity)
		HashMap<String, Object> journey = JSONUtils.getObjfromJson("{\"id\":\"j1\",\"memo\":null,\"journeyDays\":"
				+ "[{\"day\":\"1\",\"journeyResources\":[{\"name\":\"火焰山\"},{\"name\":\"葡萄沟\"}]}]}");
		assertFalse(HelpUtils.isnotNull(journey.get("memo")));
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> days = (ArrayList<HashMap<String, Object>>) journey.get("journeyDays");
		assertEquals("1", days.get(0).get("day"));
		JSONArray stops = (JSONArray) days.get(0).get("journeyResources");
		assertEquals("葡萄沟", ((JSONObject) stops.get(1)).optString("name"));
		// An answer of "3" gives null instead of an object or an exception.
		assertNull(JSONUtils.getObjfromJson("3"));
	}

	@Test
	public void isnotNullTreatsNullNullTextAndBlankAsNull() {
		assertFalse(HelpUtils.isnotNull(null));
		assertFalse(HelpUtils.isnotNull(JSONObject.NULL));
		assertFalse(HelpUtils.isnotNull(""));
		assertFalse(HelpUtils.isnotNull("null"));
		// "[]" counts as a value; the four cases above are all rejected.
		assertTrue(HelpUtils.isnotNull("[]"));
	}

	@Test
	public void justCallDialsTheNumberOfAPhoneLabelAndRefusesALabelWithoutOne() {
		WeatherActivity activity = launch(WeatherActivity.class);
		PhoneUtils.justCall(activity, "电话：0995-8561234");
		Intent dial = nextStarted(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
		// The number after the label's colon becomes the scheme-specific part of the tel: URI.
		assertEquals("0995-8561234", dial.getData().getSchemeSpecificPart());

		PhoneUtils.justCall(activity, "电话：");
		assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts means the next check sees only the toast from the second refused
		// label.
		ShadowToast.reset();
		PhoneUtils.justCall(activity, "电话:暂无");
		assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
		// Neither refused label starts an activity.
		assertNull(nextStarted(activity));
	}

	@Test
	public void checkMobileAcceptsOnlyElevenDigitMobileNumbers() {
		assertTrue(RegexUtils.checkMobile("13812345678"));
		// An eleven-digit number beginning with 12 is rejected.
		assertFalse(RegexUtils.checkMobile("12812345678"));
	}
}

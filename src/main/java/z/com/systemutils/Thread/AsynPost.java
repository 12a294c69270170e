package z.com.systemutils.Thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import z.com.systemutils.InitMainApplication;

/**
 * 异步 POST 请求：参数以表单提交，结果在主线程交给 CompleteFuncData.success。
 * 请求失败返回 "2"，返回内容为空返回 "3"。
 * minutes 为同一 url+参数 的返回内容可复用的分钟数，0 为每次都请求。
 */
public class AsynPost extends AsyncTask<Integer, Void, String> {

	/** 复用的返回内容存放的 SharedPreferences 文件 */
	public static final String CACHEFILE = "z_asynpost_cache";

	private String url;
	private Map<String, String> params;
	private long minutes;
	private CompleteFuncData complete;

	public AsynPost(String url, Map<String, String> params, long minutes, CompleteFuncData complete) {
		this.url = url;
		this.params = params;
		this.minutes = minutes;
		this.complete = complete;
	}

	@Override
	protected String doInBackground(Integer... args) {
		String body;
		try {
			body = getFormBody(params);
		} catch (Exception e) {
			return "2";
		}
		String key = url + "?" + body;
		SharedPreferences cache = null;
		if (minutes > 0) {
			// 缓存内容为 "毫秒时间\n返回内容"
			cache = InitMainApplication.getContext().getSharedPreferences(CACHEFILE, Context.MODE_PRIVATE);
			String saved = cache.getString(key, null);
			if (saved != null) {
				int split = saved.indexOf('\n');
				long time = Long.parseLong(saved.substring(0, split));
				if (System.currentTimeMillis() - time < minutes * 60000L) {
					return saved.substring(split + 1);
				}
			}
		}
		String result = post(url, body);
		if (cache != null && !"2".equals(result) && !"3".equals(result)) {
			cache.edit().putString(key, System.currentTimeMillis() + "\n" + result).apply();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (complete != null) {
			complete.success(result);
		}
	}

	/**
	 * 参数按名称排序编码为 a=1&b=2
	 */
	static String getFormBody(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * 提交表单，返回内容；失败 "2"，空内容 "3"
	 */
	private static String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return readAnswer(conn);
		} catch (Exception e) {
			return "2";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取应答：非 2xx 为 "2"，空内容为 "3"
	 */
	static String readAnswer(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			return "2";
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		String result = buf.toString("UTF-8");
		return result.trim().length() == 0 ? "3" : result;
	}
}

/*
 * Shared helpers: a null-or-blank test, a rising number counter, two time-based guards against
 * repeated taps and requests, a WebView HTML wrapper, and picture files in the cache directory.
 * Downloaded pictures and upload copies both carry the "z_sys_" name prefix that
 * PhoneUtils.clearCaches deletes. The guards keep their last-pass times in static fields shared by
 * every screen.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.webkit.WebView;

import com.dravevel.android.tulufan.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import z.com.basic.Log;

/**
 * 常用判断和小工具
 */
public class HelpUtils {

	/** 上传前压缩图片的最长边 */
	private static final int UPLOADSIDE = 1280;

	/**
	 * Starting value for getIntOnlyOne; upload file names take their number from it.
	 */
	private static int ONLYONE = 20000;
	/**
	 * Time in milliseconds of the last call that passed each guard; a value of 0 lets the next
	 * call through.
	 */
	private static long LASTSINGLE = 0;
	private static long LASTDOING = 0;

	/**
	 * null、JSONObject.NULL、空白文字和 "null" 为空
	 */
	public static boolean isnotNull(Object obj) {
		if (obj == null || obj == JSONObject.NULL) {
			return false;
		}
		String str = obj.toString().trim();
		// The "null" check is case-sensitive, so "NULL" counts as non-empty, while "  null " trims
		// to "null" and counts as empty.
		return !str.equals("") && !str.equals("null");
	}

	/**
	 * 每次调用返回不同的数
	 */
	public static synchronized int getIntOnlyOne() {
		return ONLYONE++;
	}

	/**
	 * 界面标识对应的键
	 */
	public static String getSfromI(String aid) {
		return aid == null ? "" : aid.trim();
	}

	/**
	 * 防连点：距上次放行不足 800 毫秒时返回 false
	 */
	public static boolean cansinglefun() {
		long now = System.currentTimeMillis();
		// Only a passing call updates the time, so the window runs from the last pass: a call at
		// 1000 ms passes, one at 1500 is refused, and one at 1900 passes.
		if (now - LASTSINGLE < 800) {
			return false;
		}
		LASTSINGLE = now;
		return true;
	}

	/**
	 * 防重复请求：距上次放行不足 1 秒时返回 false
	 */
	public static boolean canDoning() {
		long now = System.currentTimeMillis();
		if (now - LASTDOING < 1000) {
			return false;
		}
		LASTDOING = now;
		return true;
	}

	/**
	 * 清空防连点的计时，界面回到前台后的第一次点击总能放行
	 */
	static void resetGuards() {
		LASTSINGLE = 0;
		LASTDOING = 0;
	}

	/**
	 * 打开系统的网络设置
	 */
	public static void skipToSetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * 在 WebView 中显示一段 HTML（UTF-8），相对地址按后台根地址解析
	 */
	public static void setWebfromContent(WebView wv, String html) {
		// The viewport and image width rules fit the page and its pictures to the screen; a null
		// html gives an empty body.
		String page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (html == null ? "" : html) + "</body></html>";
		wv.loadDataWithBaseURL(Constant.REQUESTURL, page, "text/html", "utf-8", null);
	}

	/**
	 * 网络图片在本机的保存路径；文件不在时在后台下载，立即返回
	 */
	public static String getPicpathFromUrl(final String url) {
		// The name comes from the URL's hash, so the same URL always maps to the same path.
		final File file = new File(InitMainApplication.getContext().getCacheDir(),
				"z_sys_pic_" + Integer.toHexString(url.hashCode()) + ".jpg");
		if (!file.exists()) {
			new Thread() {
				@Override
				public void run() {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						InputStream in = conn.getInputStream();
						// Data goes to a ".part" file that is renamed only when complete, so the
						// returned path never holds a half-written picture; a failed download is
						// logged and leaves no file at that path.
						File part = new File(file.getPath() + ".part");
						OutputStream out = new FileOutputStream(part);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						part.renameTo(file);
					} catch (Exception e) {
						Log.e("图片下载失败: " + url);
					}
				}
			}.start();
		}
		return file.getPath();
	}

	/**
	 * 上传用的文件：把本机图片缩到最长边 1280 以内存为 JPEG；不是图片时返回原文件
	 */
	public static File getFileformpathandsave(String localPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions; for a file that is not a picture they are not
		// positive, and the original file is returned.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return new File(localPath);
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// The sample size doubles until the longer side fits: a 4000x3000 picture stops at sample
		// 4 and decodes to about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > UPLOADSIDE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		if (bitmap == null) {
			return new File(localPath);
		}
		Context context = InitMainApplication.getContext();
		File file = new File(context.getCacheDir(), "z_sys_upload_" + getIntOnlyOne() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			// Saves as JPEG at quality 85. On a write failure the original file is returned
			// instead, and the bitmap is recycled in every case.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (Exception e) {
			Log.e("图片保存失败: " + localPath);
			return new File(localPath);
		} finally {
			bitmap.recycle();
		}
		return file;
	}
}

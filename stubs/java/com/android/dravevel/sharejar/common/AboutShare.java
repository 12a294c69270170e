/*
 * Stand-in for the social share services (Weibo, QQ, QZone, WeChat), which can't be reached here.
 */
package com.android.dravevel.sharejar.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each share is handed to a local outbox: one JSON line appended to "share_outbox.txt" in the
 * app's files dir, holding the target, app id and what was shared (a Bitmap as its size).
 * Calls that take a BackInterface are answered with whether the line was written.
 */
public class AboutShare {

	/** 新浪微博 */
	public static void share2Sina(Activity act, String appKey, String redirectUrl, String scope,
			String content, String url, Bitmap bitmap, BackInterface backi) {
		Map<String, Object> share = entry("sina", appKey, null, content, url, size(bitmap));
		share.put("redirectUrl", redirectUrl);
		share.put("scope", scope);
		backi.returnData(write(act, share));
	}

	/** QQ好友 */
	public static void share2QQAndFriends(Activity act, String appId, String title, String content,
			String url, String imageUrl, BackInterface backi) {
		backi.returnData(write(act, entry("qq", appId, title, content, url, imageUrl)));
	}

	/** QQ空间 */
	public static void share2QZone(Activity act, String appId, String title, String content,
			String url, String imageUrl, BackInterface backi) {
		backi.returnData(write(act, entry("qzone", appId, title, content, url, imageUrl)));
	}

	/** 微信：timeline 为 true 时分享到朋友圈，否则分享给好友 */
	public static void share2Wechat(Activity act, String appId, String title, String content,
			String url, Bitmap bitmap, boolean timeline) {
		write(act, entry(timeline ? "wechat_moments" : "wechat", appId, title, content, url, size(bitmap)));
	}

	private static Map<String, Object> entry(String target, String appId, String title,
			String text, String link, String picture) {
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("target", target);
		share.put("appId", appId);
		share.put("title", title);
		share.put("text", text);
		share.put("link", link);
		share.put("picture", picture);
		return share;
	}

	/** 图片记为 "宽x高"，没有图片为 null */
	private static String size(Bitmap bitmap) {
		return bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	/** 追加一行到发件箱，写入成功返回 true */
	private static boolean write(Context context, Map<String, Object> share) {
		try {
			FileOutputStream out = context.openFileOutput("share_outbox.txt", Context.MODE_APPEND);
			try {
				out.write((new JSONObject(share).toString() + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}

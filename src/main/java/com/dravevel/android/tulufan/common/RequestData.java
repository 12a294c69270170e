/*
 * Static helpers that post form parameters asynchronously to the app's server and pass the outcome
 * to callbacks supplied by the caller. Each request builds a HashMap that always carries a seccode
 * and sends it with AsynPost (or AsynPostFiles for the file upload), handling the reply inside
 * success. A bare body of "3" or "2" becomes returnFailer(3) or returnFailer(2). List calls also
 * require a non-empty "rows" array, and the detail call requires a non-empty body. The two like
 * methods instead gate each request with a per-id timestamp kept in shared preferences, and report
 * through alerts and a button label.
 */
package com.dravevel.android.tulufan.common;

import android.app.Activity;
import android.text.format.DateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.AsynPostFiles;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.UploadImageListener;
import z.ui.extend.CenterButton;

public class RequestData {
	// 数据请求成功、失败回调
	public interface RequestInterface {
		/**
		 * Receives the response body exactly as returned; none of the methods here parse it before
		 * this call.
		 */
		void returnData(String result);

		/**
		 * The only codes this class passes are 2 and 3, and 3 also covers empty, unparsable or
		 * row-less replies.
		 */
		void returnFailer(int code);
	}

	// 数据请求成功、失败回调
	public interface RequestTwoInterface {
		/**
		 * result is the text of the reply's "rows" JSON array, and total is the reply's "total"
		 * field passed on unchanged.
		 */
		void returnData(String result, int total);

		void returnFailer(int code);
	}

	// 点赞 无回调
	public static void thumbUp(final String id, String type, final CenterButton cbzhan, final int oldZhan) {
		// 限制用户每天只能点一次 根据储存的时间判断是否限制
		boolean isdozhan = true;
		// On the first tap for this id nothing is stored yet, so the current time is saved and the
		// request goes ahead.
		if (!HelpUtils.isnotNull(PhoneUtils.sharepreDoget("zhan_time_r_" + id))) {
			// The time is saved before the request is sent, so the 24-hour window starts even if
			// the request later fails.
			PhoneUtils.sharepreDosave("zhan_time_r_" + id, System.currentTimeMillis() + "");
		} else {
			// If the stored value is not a number, parseLong throws out of this method.
			long oldtim = Long.parseLong(PhoneUtils.sharepreDoget("zhan_time_r_" + id));

			// DAY_IN_MILLIS is 24 hours, so the limit is a rolling window from the last recorded
			// tap, not a calendar day.
			if ((System.currentTimeMillis() - oldtim) <= DateUtils.DAY_IN_MILLIS) {
				// Because the test is <=, a tap exactly 86,400,000 ms after the stored time is
				// still refused; one millisecond later it is allowed and the stored time moves
				// forward.
				isdozhan = false;
			} else {
				PhoneUtils.sharepreDosave("zhan_time_r_" + id, System.currentTimeMillis() + "");
			}
		}

		if (isdozhan) {
			// 参数列表
			Map<String, String> paramsmap = new HashMap<String, String>();
			paramsmap.put("seccode", Constant.SECCODE);
			paramsmap.put("id", id);
			paramsmap.put("type", type);
			Log.e(type);
			// 普通请求传0
			new AsynPost(Constant.REQUESTURL + "app/resource/praise.do", paramsmap, 0L, new CompleteFuncData() {
				public void success(String result) {
					Log.e(result);
					try {
						JSONObject jobject = new JSONObject(result);
						if (jobject.getBoolean("success")) {
							if (HelpUtils.isnotNull(cbzhan.getText())) {
								// The count is rebuilt from oldZhan and not read from the reply,
								// so oldZhan 5 gives the label 赞(6). An empty label is left
								// unchanged.
								int allznow = oldZhan + 1;
								cbzhan.setText("赞(" + allznow + ")");
							}
							PhoneUtils.alert(jobject.get("msg") + "");
						} else {
							PhoneUtils.alert(jobject.get("msg") + "");
						}
					} catch (Exception e) {
						// A reply that is not valid JSON or has no "success" field is only logged,
						// and the user sees no alert.
						e.printStackTrace();
					}
				}
			}).execute();
		} else {
			PhoneUtils.alert("亲,您今天已经赞过了哦!");
		}

	}

	// 文章点赞 无回调
	public static void thumbUp4Article(final String id, final CenterButton cbzhan, final int oldZhan) {
		// 限制用户每天只能点一次 根据储存的时间判断是否限制
		boolean isdozhan = true;
		// Uses the same zhan_time_r_ key prefix as thumbUp, so a like recorded by either method
		// for the same id blocks both for the next 24 hours.
		if (!HelpUtils.isnotNull(PhoneUtils.sharepreDoget("zhan_time_r_" + id))) {
			PhoneUtils.sharepreDosave("zhan_time_r_" + id, System.currentTimeMillis() + "");
		} else {
			long oldtim = Long.parseLong(PhoneUtils.sharepreDoget("zhan_time_r_" + id));

			if ((System.currentTimeMillis() - oldtim) <= DateUtils.DAY_IN_MILLIS) {
				isdozhan = false;
			} else {
				PhoneUtils.sharepreDosave("zhan_time_r_" + id, System.currentTimeMillis() + "");
			}
		}

		if (isdozhan) {
			// 参数列表
			Map<String, String> paramsmap = new HashMap<String, String>();
			paramsmap.put("seccode", Constant.SECCODE);
			paramsmap.put("id", id);
			// The type is fixed to "news" here, where thumbUp takes it from the caller.
			paramsmap.put("type", "news");
			// 普通请求传0
			new AsynPost(Constant.REQUESTURL + "app/rest?method=praise", paramsmap, 0L, new CompleteFuncData() {
				public void success(String result) {
					Log.e(result);
					try {
						JSONObject jobject = new JSONObject(result);
						if (jobject.getBoolean("success")) {
							if (HelpUtils.isnotNull(cbzhan.getText())) {
								int allznow = oldZhan + 1;
								// Uses full-width parentheses, unlike the label written by
								// thumbUp.
								cbzhan.setText("赞（" + allznow + "）");
							}
							PhoneUtils.alert(jobject.get("msg") + "");
						} else {
							PhoneUtils.alert(jobject.get("msg") + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute();
		} else {
			PhoneUtils.alert("亲,您今天已经赞过了哦!");
		}

	}

	/**
	 * 获取列表数据 上拉下拉使用
	 * 
	 * @param url
	 * @param page
	 * @param key
	 * @param iterface
	 */
	public static void getList(String url, String page, String key, final RequestTwoInterface iterface) {
		// 参数列表
		Map<String, String> paramsmap = new HashMap<String, String>();
		// seccode comes from the application's stored values and not from Constant.SECCODE, and
		// every page is fixed at 10 rows.
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("page", page + "");
		paramsmap.put("rows", "10");
		paramsmap.put("key", key);
		new AsynPost(Constant.REQUESTURL + url, paramsmap, 10L, new CompleteFuncData() {
			public void success(String result) {
				Log.e(result);
				// The bare codes are checked before parsing, so they never reach the JSON parser.
				if ("3".equals(result)) {
					iterface.returnFailer(3);
				} else if ("2".equals(result)) {
					iterface.returnFailer(2);
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						// A reply of {"rows":[],"total":0} fails the length test and gives
						// returnFailer(3). A reply with no "rows" key makes get throw, and the
						// catch below also reports 3.
						if (obj != null && HelpUtils.isnotNull(obj.get("rows"))
								&& obj.getJSONArray("rows").length() >= 1) {
							// getString on an array value returns its JSON text, which the
							// callback must parse itself.
							iterface.returnData(obj.getString("rows"), obj.getInt("total"));
						} else {
							iterface.returnFailer(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
						iterface.returnFailer(3);
					}
				}
			}
		}).execute();

	}

    /**
     * 获取简单列表数据 范例使用
     *
     * @param iterface
     */
    public static void getSampleSceneryList(final Activity activity, final RequestInterface iterface) {
        UIHelper.showLoading(activity);
        //参数列表
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", Constant.SECCODE);
        paramsmap.put("way", "simple");
        paramsmap.put("page", "1");
        paramsmap.put("type", "scenery");
        paramsmap.put("rows", "500");
        new AsynPost(Constant.REQUESTURL + "app/resource/resoureList.do", paramsmap, 100L, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    // Every callback is guarded because iterface may be null; in that case the
                    // request only fills the cache.
                    if (iterface != null) {
                        iterface.returnFailer(3);
                    }
                } else if ("2".equals(result)) {
                    if (iterface != null) {
                        iterface.returnFailer(2);
                    }
                } else {
                    try {
                        if (HelpUtils.isnotNull(result)) {
                            // The raw body is cached under sampleSceneryList before the callback
                            // runs, so it is stored even when iterface is null.
                            SpFile.putString("sampleSceneryList", result);
                            if (iterface != null) {
                                iterface.returnData(result);
                            }
                        } else if (iterface != null) {
                            iterface.returnFailer(3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (iterface != null) {
                            iterface.returnFailer(3);
                        }
                    }
                }
                // Runs after every branch, failures included, so the dialog is hidden whatever the
                // reply.
                ShowCountdownDialog.hideDialog();
            }
        }).execute();

    }

	public static void getAlbumList(final Activity activity, final RequestTwoInterface iterface) {

		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", Constant.SECCODE);
		// Always asks for the first page, with up to 200 rows, so the whole list comes back in one
		// call.
		paramsmap.put("page", "1");
		paramsmap.put("rows", "200");

		UIHelper.showLoading(activity);
		new AsynPost(Constant.REQUESTURL + "app/rest?method=piclistbyname", paramsmap, 10L, new CompleteFuncData() {
			public void success(String result) {
				Log.e(result);
				if ("3".equals(result)) {
					iterface.returnFailer(3);
				} else if ("2".equals(result)) {
					iterface.returnFailer(2);
				} else {
					try {
						// The rows and total checks are the same as in getList.
						JSONObject obj = new JSONObject(result);
						if (obj != null && HelpUtils.isnotNull(obj.get("rows"))
								&& obj.getJSONArray("rows").length() >= 1) {
							iterface.returnData(obj.getString("rows"), obj.getInt("total"));
						} else {
							iterface.returnFailer(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
						iterface.returnFailer(3);
					}
				}
				ShowCountdownDialog.hideDialog();
			}
		}).execute();

	}

	/**
	 * 获取列表数据 上拉下拉使用
	 * 
	 * @param activity
	 * @param url
	 * @param page
	 * @param rows
	 * @param key
	 * @param iterface
	 */
	public static void getList(final Activity activity, String url, String page, String rows, String key,
			final RequestTwoInterface iterface) {
		// 参数列表
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("page", page + "");
		// Unlike the shorter getList, the caller chooses the page size.
		paramsmap.put("rows", rows);
		paramsmap.put("key", key);

		UIHelper.showLoading(activity);
		new AsynPost(Constant.REQUESTURL + url, paramsmap, 10L, new CompleteFuncData() {
			public void success(String result) {
				Log.e(result);
				if ("3".equals(result)) {
					iterface.returnFailer(3);
				} else if ("2".equals(result)) {
					iterface.returnFailer(2);
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj != null && HelpUtils.isnotNull(obj.get("rows"))
								&& obj.getJSONArray("rows").length() >= 1) {
							iterface.returnData(obj.getString("rows"), obj.getInt("total"));
						} else {
							iterface.returnFailer(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
						iterface.returnFailer(3);
					}
				}
				ShowCountdownDialog.hideDialog();
			}
		}).execute();

	}

	/**
	 * 获得详情数据
	 * 
	 * @param id
	 * @param url
	 * @param iterface
	 */
	public static void getDetailInfo(final Activity activity, final String id, String url, final RequestInterface iterface) {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", Constant.SECCODE);
		paramsmap.put("id", id);
		UIHelper.showLoading(activity);
		new AsynPost(Constant.REQUESTURL + url, paramsmap, 10L, new CompleteFuncData() {
			public void success(String result) {
				Log.e(result);
				if ("3".equals(result)) {
					iterface.returnFailer(3);
				} else if ("2".equals(result)) {
					iterface.returnFailer(2);
				} else if (HelpUtils.isnotNull(result)) {
					iterface.returnData(result);
				} else {
					iterface.returnFailer(3);
				}
				ShowCountdownDialog.hideDialog();
			}
		}).execute();

	}

	public static void uploadImage(String url, String strTitle, String strScenery, final RequestInterface iterface) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("seccode", Constant.SECCODE);
		params.put("dataid", strScenery);
		params.put("title", strTitle);

		// url is used as given, with no REQUESTURL prefix. Any body other than "3" or "2",
		// including an empty one, goes to returnData.
		new AsynPost(url, params, 0L, new CompleteFuncData() {

			@Override
			public void success(String result) {
				Log.e(result);
				if ("3".equals(result)) {
					iterface.returnFailer(3);
				} else if ("2".equals(result)) {
					iterface.returnFailer(2);
				} else {
					iterface.returnData(result);
				}
				ShowCountdownDialog.hideDialog();
			}

		}).execute();
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param fileddata
	 */
	public static void upload(Activity context, int num, File fileddata, final RequestInterface iterface) { // 开启动画
		ShowCountdownDialog.showDialog(context, "", "图片上传出错，请稍后再试！", 25);
		// Only a success listener is given, so this method never calls iterface.returnFailer.
		new AsynPostFiles(Constant.UPLOADIMAGE, fileddata, new UploadImageListener() {

			@Override
			public void uploadImageSuccess(String result) {
				Log.e(result);
				// The upload reply is passed on raw, without the 3/2 checks the post methods make.
				iterface.returnData(result);
			}
		}, 4, context, null, "Filedata", "", "5").execute();
	}

}

/*
 * Posts a resource id, together with the access code, to the resource detail endpoint. The parsed
 * JSON object is then handed to a Handler.
 */
package com.dravevel.android.tulufan.common;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import z.com.basic.ShowCountdownDialog;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 获取单个资源的详情数据
 */
public class GetReourceData {

	/**
	 * 请求资源详情，以 what=10106 把含 x、y、name 的 Map 发给 handler（失败时 obj 为 null），并关闭调用者打开的加载框
	 */
	public static void getResourceDetail(String dataid, final Handler handler) {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", Constant.SECCODE);
		paramsmap.put("id", dataid);
		new AsynPost(Constant.REQUESTURL + "app/resource/resoureDetail.do", paramsmap, 10L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				// The loading dialog is hidden inside the success callback, before the message is
				// sent.
				ShowCountdownDialog.hideDialog();
				Message msg = handler.obtainMessage(10106);
				// A result of "2" or "3" leaves obj null, so the handler has to check obj before
				// using it.
				if (!"2".equals(result) && !"3".equals(result)) {
					msg.obj = JSONUtils.getObjfromJson(result);
				}
				handler.sendMessage(msg);
			}
		}).execute();
	}
}

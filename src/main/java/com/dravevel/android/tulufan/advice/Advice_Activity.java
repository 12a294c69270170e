/*
 * Collects a phone number and a message, checks them when the submit button is tapped, and posts
 * them to the server's message-save endpoint along with a security code read from application
 * state. onClick guards the input before commitAdvice shows a loading dialog and starts an
 * AsynPost. The success callback closes that dialog, reports the outcome with a toast, and
 * finishes the activity only when the reply's JSON state is "success". onResume records AID as the
 * current activity and clears a socket count derived from it.
 */
package com.dravevel.android.tulufan.advice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.RegexUtils;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/***
 * 类描述：建议
 * 
 */
public class Advice_Activity extends BaseActivity {
	/**
	 * AID is passed to HelpUtils.getSfromI in onResume and stored in
	 * InitMainApplication.nowactivity, so it identifies this screen to shared application state.
	 */
	private String AID = "com.dravevel.android.yibin.advice.Advice_Activity";
	private static String activityname = "建议页面";
	/**
	 * Being static, params is shared by all instances and outlives the activity; each onCreate
	 * overwrites it with the current intent's parameters.
	 */
	private static String params = ""; // 页面传入的参数

	/** 电话号码 **/
	private EditText etPhone;
	/** 建议内容 **/
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.advice_activity);

		params = PhoneUtils.getIntentParams(getIntent());
		// Runs after setContent, so the two input fields exist in the inflated layout when doInit
		// looks them up.
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/****
	 * 方法描述：初始化创建
	 */
	private void doInit() {
		setZTitle(R.string.more_advice);
		etPhone = (EditText) findViewById(R.id.et_more_advice_phone);
		etContent = (EditText) findViewById(R.id.et_more_advice_content);
	}

	/****
	 * 方法描述：提交项目建议
	 * @param phone 电话号码
	 * @param content 建议内容
	 */
	private void commitAdvice(String phone, String content) {
		// The dialog is closed by PhoneUtils.closeLoading in the success callback, not in this
		// method.
		PhoneUtils.getLoading(this, 0, null).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("telphone", phone);// 提交电话 
		paramsmap.put("note", content);// 内容
		Log.e(content);
		// 执行后台提交操作
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/messageSave.do", paramsmap, 1,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						PhoneUtils.closeLoading();
						try {
							// The server answers the plain strings "2" or "3" on failure, so these
							// are checked before any JSON parsing. Any other non-empty reply must
							// be JSON with a "state" key. Otherwise the exception is caught and
							// the user sees the failure message.
							if (result.equals("3") || result.equals("2")) {
								ShowToast.showText("留言失败,请稍后再试!");
							} else if (!"".equals(result)) {
								JSONObject object = new JSONObject(result);
								// Any state other than "success" leaves the form open and shows no
								// toast.
								if (object.get("state").equals("success")) {
									ShowToast.showText("留言成功,感谢您对我们工作的支持!");
									Advice_Activity.this.finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowToast.showText("留言失败,请稍后再试!");
						}
					}
				}).execute();
	}

	/**
	 * Dispatches by view id: the submit button and the top menu button are handled, and any other
	 * id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more_advice_submit:
			String phone = etPhone.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			// The empty check comes before the format check, so an empty phone gets the
			// empty-field message rather than the invalid-number one.
			if ("".equals(phone) || "".equals(content)) {
				ShowToast.showText("联系方式或留言内容不能为空!");
				return;
			}
			if (!RegexUtils.checkMobile(phone)) {
				ShowToast.showText("请输入有效的电话号码!");
				return;
			}
			commitAdvice(phone, content);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}
}

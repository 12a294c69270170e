/*
 * Reads the title, content, id and image address from the intent, shows the title and hands the
 * share data to HelpShares before any button is pressed. Each share button maps to a numeric
 * channel type and calls HelpShares.doShare, which reports success or failure in a toast. The top
 * menu button and any other view do not share.
 */
package com.dravevel.android.tulufan.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dravevel.sharejar.common.BackInterface;
import com.android.dravevel.sharejar.common.HelpShares;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.InitMainApplication;

/**
 * 分享：新浪微博、QQ好友、QQ空间、微信好友、微信朋友圈。
 * 分享的链接为站点地址加 "?id=" 和所分享内容的 id。
 */
public class Share_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.app_share_activity);
		setZTitle("分享");
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		((TextView) findViewById(R.id.app_tv_share_title)).setText(title);
		// 缓存分享内容并在后台下载分享图片
		HelpShares.doInitShareData(InitMainApplication.getProperties(), title,
				intent.getStringExtra("content"),
				Constant.REQUESTURL + "?id=" + intent.getStringExtra("id"),
				intent.getStringExtra("imageUrl"));
	}

	public void onClick(View v) {
		// 分享类型：1 微博，2 QQ好友，3 QQ空间，4 微信好友，5 微信朋友圈
		int type = 0;
		switch (v.getId()) {
		case R.id.app_btn_share_sina:
			type = 1;
			break;
		case R.id.app_btn_share_qq:
			type = 2;
			break;
		case R.id.app_btn_share_qzone:
			type = 3;
			break;
		case R.id.app_btn_share_wechat:
			type = 4;
			break;
		case R.id.app_btn_share_moments:
			type = 5;
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			// Returns before doShare, because no share channel was chosen.
			return;
		default:
			// Any other view leaves type at 0 and shares nothing.
			return;
		}
		HelpShares.doShare(this, type, new BackInterface() {
			@Override
			public void returnData(boolean isSuccess) {
				ShowToast.showText(isSuccess ? "分享成功" : "分享失败");
			}
		});
	}
}

/*
 * Opens a page in a WebView with JavaScript and DOM storage on, and shows the page's title as the
 * screen title. An "htmlUrl" extra without a scheme is taken as relative to REQUESTURL. A null or
 * empty extra loads nothing.
 */
package cn.dravevel.ylh.frame;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

/**
 * 网页浏览页面：打开 htmlUrl（相对地址前加 REQUESTURL），标题取网页的标题。
 */
public class WebActivity extends BaseActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.app_web_activity);
		String htmlUrl = getIntent().getStringExtra("htmlUrl");
		// Anything that starts with letters and a colon, such as "https:", counts as absolute.
		// "app/a.html" becomes REQUESTURL + "app/a.html".
		if (HelpUtils.isnotNull(htmlUrl) && !htmlUrl.matches("^[a-zA-Z]+:.*")) {
			htmlUrl = Constant.REQUESTURL + htmlUrl;
		}
		wv = (WebView) findViewById(R.id.app_wv_web);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view.
		wv.setWebViewClient(new WebViewClient());
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setZTitle(title);
			}
		});
		if (HelpUtils.isnotNull(htmlUrl)) {
			wv.loadUrl(htmlUrl);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		wv.destroy();
		super.onDestroy();
	}
}

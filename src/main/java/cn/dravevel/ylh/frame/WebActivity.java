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
import z.com.systemutils.PhoneUtils;

/**
 * 网页浏览页面：打开 htmlUrl（相对地址前加 REQUESTURL）。
 * 参数均为字符串：isShowToTop 为 "true" 时显示回到顶部按钮；isRefresh 为 "true" 时标题栏右侧有刷新按钮；
 * closeOthers 非空时关闭其中未列出（以 # 分隔的类名）的其他页面。
 */
public class WebActivity extends BaseActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.app_web_activity);
		String htmlUrl = getIntent().getStringExtra("htmlUrl");
		if (HelpUtils.isnotNull(htmlUrl) && !htmlUrl.matches("^[a-zA-Z]+:.*")) {
			htmlUrl = Constant.REQUESTURL + htmlUrl;
		}
		if ("true".equals(getIntent().getStringExtra("isRefresh"))) {
			setBaseInfo("", true, "刷新", new View.OnClickListener() {
				public void onClick(View v) {
					wv.reload();
				}
			});
		}
		if ("true".equals(getIntent().getStringExtra("isShowToTop"))) {
			findViewById(R.id.app_iv_web_totop).setVisibility(View.VISIBLE);
		}
		String closeOthers = getIntent().getStringExtra("closeOthers");
		if (HelpUtils.isnotNull(closeOthers)) {
			PhoneUtils.clearactivityAllbesidescontents(closeOthers + "#" + WebActivity.class.getName());
		}

		wv = (WebView) findViewById(R.id.app_wv_web);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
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
		case R.id.app_iv_web_totop:
			wv.scrollTo(0, 0);
			break;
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

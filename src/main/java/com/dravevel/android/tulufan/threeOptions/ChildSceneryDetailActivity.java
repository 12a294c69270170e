/*
 * Shows one scenery item passed in through the intent extras title, content, id and imageUrl: the
 * picture on top via Glide, the HTML content in a WebView, and a title-bar share action. The four
 * values are read once in initView into fields, and the share click reads those fields to fill the
 * bundle for Share_Activity.
 */
package com.dravevel.android.tulufan.threeOptions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.share.Share_Activity;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

public class ChildSceneryDetailActivity extends BaseActivity{
    private String strTitle, strContent, strId, strPhotoUrl;
    private ImageView mImageView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_childe_scenery_detail);
        initView();

    }

    private void initView() {
        Intent intent = getIntent();
        strTitle = intent.getStringExtra("title");
        strContent = intent.getStringExtra("content");
        strId = intent.getStringExtra("id");
        // The relative path from the extra is joined to the request base here, so the full address
        // is what both Glide and the share screen receive.
        strPhotoUrl = Constant.REQUESTURL + intent.getStringExtra("imageUrl");
        mImageView = (ImageView) findViewById(R.id.child_scenery_detail_iv);
        mWebView = (WebView) findViewById(R.id.child_scenery_detail_wv);
        if (HelpUtils.isnotNull(strPhotoUrl)) {
            // The same drawable stands in while loading and when loading fails.
            Glide.with(this).load(strPhotoUrl).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic)
                    .into(mImageView);
        }
        setBaseInfo(strTitle, true, "分享",  new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built at click time, so the bundle carries the values as they are in the fields
                // when the button is pressed.
                Bundle bundle = new Bundle();

                bundle.putString("title", strTitle);
                bundle.putString("content", strContent);
                bundle.putString("id", strId);
                bundle.putString("imageUrl", strPhotoUrl);

                PhoneUtils.hrefActivity(ChildSceneryDetailActivity.this,
                        new Share_Activity(), bundle, 0);
            }
        });
        // Loaded with a base URL, so '#' and '%' in the content are taken as they are, not as URL
        // escapes; the text is decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null, UIHelper.getHtmlData(strContent), "text/html", "utf-8", null);
    }

}

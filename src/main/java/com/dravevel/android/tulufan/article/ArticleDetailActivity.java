/*
 * Shows one article from a channel, with its HTML body in a WebView plus share, like and
 * back-to-top controls. initData reads channel, title, id and type from the Intent. With an id,
 * getDetailData fetches the article directly; without one, getListData first asks for the
 * channel's newest row to get an id, then fetches the detail. Every response goes through
 * checkRequestData: the strings "2" and "3" switch on the no-network or no-data tip, and anything
 * else is parsed. The parsed fields fill the header and are kept in imageUrl, goodNum and
 * strContent for the share and like buttons.
 */
package com.dravevel.android.tulufan.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.iterface.ScrollViewListener;
import com.dravevel.android.tulufan.share.Share_Activity;
import com.dravevel.android.tulufan.ui.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.CenterButton;

/**
 * 文章详情
 *
 */
public class ArticleDetailActivity extends BaseActivity implements ScrollViewListener {

    private Intent intent;
    private WebView wv;
    private String strId;
    private String strTitle;
    private String strChannel;
    private TextView tvTimeOrGoodNum, tvName, tvLookNum;
    private ImageView nivImage, ivToTop;
    /**
     * Like count from the detail response; 0 when it is absent, and handed to thumbUp4Article on
     * tap.
     */
    private int goodNum;
    private int type = 0; // 为2时隐藏顶部信息

    private RequestManager requestManager;
    /**
     * Relative cover path, or empty when absent; it is only used to build the share image URL.
     */
    private String imageUrl;
    private LinearLayout llNoData,llNoNetwork;
    private LinearLayout llTop;
    private LinearLayout llMenu;// 赞,分享布局
    private CenterButton cbZhan;
    /**
     * Share text, built only after a detail response parses, so it stays null if the share button
     * is tapped earlier.
     */
    private String strContent;

    private ObservableScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_article_detail);
        requestManager = Glide.with(ArticleDetailActivity.this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        intent = this.getIntent();
        strChannel = intent.getStringExtra("channel");// 文章类型
        strTitle = intent.getStringExtra("title");// 文章标题
        strId = intent.getStringExtra("id");// 文章id
        // A caller that omits the extra gets 2, so the header block is hidden in doInit.
        type = intent.getIntExtra("type", 2);// 默认为2

        doInit();
    }

    /**
     * 设置页面数据
     */
    private void doInit() {
        setZTitle(strTitle);

        mScrollView = (ObservableScrollView) findViewById(R.id.sv_desc);
        mScrollView.setScrollViewListener(this);
        ivToTop = (ImageView) findViewById(R.id.iv_article_totop);

        cbZhan = (CenterButton) findViewById(R.id.btn_botton_menu_support);// 赞
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        llMenu = (LinearLayout) findViewById(R.id.ll_menu_share);
        llTop = (LinearLayout) findViewById(R.id.include_articel_top);
        llTop.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        nivImage = (ImageView) findViewById(R.id.item_articel_top_iv_icon);// 封面
        // The cover image is never shown; the cover value is only used for sharing.
        nivImage.setVisibility(View.GONE);
        tvName = (TextView) findViewById(R.id.item_articel_top_tv_name);
        tvLookNum = (TextView) findViewById(R.id.item_articel_top_tv_look);// 看过
        tvTimeOrGoodNum = (TextView) findViewById(R.id.item_articel_top_tv_time);
        wv = (WebView) findViewById(R.id.wv_desc_html_page);

        wv.getSettings().setBlockNetworkImage(false);
        // Page scripts can call the two Java objects added below, under the names "js" and
        // "phone".
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new FunJavaScript(), "js");
        wv.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
        wv.requestFocus();

        // The same branch is repeated when the no-data tip is tapped, so a retry takes the same
        // path as the first load.
        if (HelpUtils.isnotNull(strId)) {
            getDetailData(strChannel, strId);
        } else {
            UIHelper.showLoading(this);
            getListData();
        }
    }

    /**
     * 获取列表数据
     */
    public void getListData() {
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", Constant.SECCODE);
        // Page 1 with 1 row asks for only the newest article of the channel.
        paramsmap.put("channel", strChannel);// 请求该频道的最新一条信息
        paramsmap.put("page", "1");
        paramsmap.put("rows", "1");

        new AsynPost(Constant.REQUESTURL + "app/zxwapp/articleList.do", paramsmap, 24L, new CompleteFuncData() {
            @Override
            public void success(String result) {
                // When this returns false, checkRequestData has already shown the tip and closed
                // the dialog, so nothing more is done.
                if (checkRequestData(result)) {// "2"请求失败,"3"没有数据
                    ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils.getListfromJsonRows(result);
                    // No detail request follows here, so the loading dialog must be closed in this
                    // branch.
                    if (listvaluesnet == null || listvaluesnet.size() < 1) {
                        ivToTop.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        llNoNetwork.setVisibility(View.GONE);

                        ShowCountdownDialog.hideDialog();
                    } else {
                        // The list row's id becomes strId, which the share and like actions use
                        // later.
                        strId = "" + listvaluesnet.get(0).get("id");
                        getDetailData(strChannel, strId);
                    }
                }
            }
        }).execute();
    }

    /**
     * 业务逻辑里面统一处理返回"2"和"3"的情况
     */
    protected boolean checkRequestData(String result) {
        // Only the exact strings "2" and "3" count as failures, and any other text is treated as
        // valid. The dialog is closed only on failure, so success paths must close it themselves.
        boolean isValid = false;

        if (result.equals("2")) {// 返回"2"则,提示网络无连接,需要设置网络,返回"3",则提示暂无数据
            llNoData.setVisibility(View.GONE);
            llNoNetwork.setVisibility(View.VISIBLE);
            ivToTop.setVisibility(View.GONE);

            ShowCountdownDialog.hideDialog();
        } else if (result.equals("3")) {
            ivToTop.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            llNoNetwork.setVisibility(View.GONE);

            ShowCountdownDialog.hideDialog();
        } else {// 服务器方法成功,且有返回值
            llNoData.setVisibility(View.GONE);
            llNoNetwork.setVisibility(View.GONE);
            isValid = true;
        }

        return isValid;
    }

    /**
     * 得到文章详情数据
     */
    protected void getDetailData(String channel, String id) {
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", Constant.SECCODE);
        paramsmap.put("channel", channel);
        paramsmap.put("id", id);// 根据标识id得到该条文章信息

        UIHelper.showLoading(this);
        new AsynPost(Constant.REQUESTURL + "app/zxwapp/articleDetail.do", paramsmap, 1L, new CompleteFuncData() {
            @Override
            public void success(String result) {
                // The dialog is closed before parsing, so it also goes away when parsing throws
                // below.
                ShowCountdownDialog.hideDialog();

                Log.e(result);
                boolean check = checkRequestData(result);
                try {
                    // A missing key makes getString, get or getInt throw; the catch prints the
                    // stack trace, and views set before that point keep their new values.
                    if (check) {// "2"请求失败,"3"没有数据
                        JSONObject obj = new JSONObject(result);

                        tvName.setText(obj.getString("title"));
                        String leftText = obj.getString("addtime");
                        tvTimeOrGoodNum.setText(leftText);

                        tvLookNum.setText(obj.getString("views") + "  人查看");
                        // With a null base URL, relative links in the content are not resolved
                        // against the server.
                        wv.loadDataWithBaseURL(null, UIHelper.getHtmlData(obj.getString("content")), "text/html", "utf-8", null);

                        imageUrl = HelpUtils.isnotNull(obj.get("cover")) ? obj.getString("cover") : "";
                        goodNum = HelpUtils.isnotNull(obj.get("praise")) ? obj.getInt("praise") : 0;
                        // A praise of 0 shows the bare label, and a praise of 5 shows "赞（5）".
                        cbZhan.setText(goodNum == 0 ? "赞" : "赞（" + goodNum + "）");

                        // Reuses the trimmed view-count text, so views "12" ends the share text
                        // with "共  12  人查看".
                        strContent = "发表时间：" + leftText + "\n共  " + tvLookNum.getText().toString().trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_article_totop:// 回到顶部
                mScrollView.scrollTo(0, 0);
                break;
            case R.id.btn_botton_menu_share:
                Bundle bundle = new Bundle();
                bundle.putString("title", strTitle);
                bundle.putString("content", strContent);
                bundle.putString("id", strId);
                // The relative cover path is joined to REQUESTURL; with no cover, only REQUESTURL
                // is sent.
                bundle.putString("imageUrl", Constant.REQUESTURL + imageUrl);
                PhoneUtils.hrefActivity(ArticleDetailActivity.this, new Share_Activity(), bundle, 0);
                break;
            case R.id.btn_botton_menu_support:
                // Passes the like count as loaded; goodNum itself is not changed here.
                RequestData.thumbUp4Article(strId, cbZhan, goodNum);
                break;
            case R.id.ll_tip_no_data:
                if (HelpUtils.isnotNull(strId)) {
                    getDetailData(strChannel, strId);
                } else {
                    UIHelper.showLoading(this);
                    getListData();
                }

                break;
            case R.id.ll_tip_no_network:// 要求设置网络
                PhoneUtils.href2Setting();
                break;
            case R.id.z_main_btn_top_menu:
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The back-to-top button shows only while the view is scrolled down; y of 0 hides it.
        if (y > 0) {// 距离顶部
            ivToTop.setVisibility(View.VISIBLE);
        } else {
            ivToTop.setVisibility(View.GONE);
        }
    }

}

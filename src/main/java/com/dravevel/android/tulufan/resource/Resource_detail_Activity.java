/*
 * Shows the detail screen for one resource whose id comes from the launching intent. onCreate sets
 * the layout, reads the id and calls doInit. doInit binds the views, fills the image pager from a
 * picture list cached in the application's temporary map, and posts the id to the resource detail
 * endpoint. The async success callback fills in the phone, address, title, HTML description, view
 * and praise counts, tag chips and share text. It also stores what onClick uses later: type and
 * praise count for the like button, title and first image for sharing, and the parsed detail map
 * for the map link. Clicks made before the response arrives see the empty defaults.
 */
package com.dravevel.android.tulufan.resource;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.share.Share_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.CenterButton;

/**
 * 资源详情界面
 *
 */
public class Resource_detail_Activity extends BaseActivity {
    private String type = "";
    /**
     * Passed through getSfromI to clear a socket count, and stored as
     * InitMainApplication.nowactivity on every resume.
     */
    private String AID = "com.dravevel.android.yibin.scenic.Scenic_detail_Activity";// 每个Activity都有自己的唯一标识ID

    private static String activityname="资源页面";

    /**
     * The id of the resource this screen shows.
     */
    private String params = "";
    /**
     * Filled by the success callback and null until then, which is why the address branch of
     * onClick checks for null.
     */
    private Map<String, Object> resourceDetail;
    private WebView wvDesc;
    private PicsandcirclePageView ppvImages = null;
    private LinearLayout llLabel = null;


    private TextView tvPhone = null;
    private TextView tvAddr = null;
    String sharetitle = "";
    String sharetxt = "";
    CenterButton cbzhan = null;
    CenterButton cblook = null;
    /**
     * Praise count from the response, handed to RequestData.thumbUp together with the like button.
     */
    int OLDZCOUNT = 0;
    private String title;
    String pageOfcontent = null;
    String SHAREPICpath = null;
    private String addr;
    private String imageUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.detail_resource, false);

        // The resource id, later sent as "id" in the request and in the share bundle.
        params = PhoneUtils.getIntentParams(getIntent());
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

    public void doInit() {

        ppvImages = (PicsandcirclePageView) findViewById(R.id.ppv_resource_detail_scenic);
        llLabel = (LinearLayout) findViewById(R.id.ll_resource_detail_scenic_label);
        tvPhone = (TextView) findViewById(R.id.dresource_tv_phone);
        tvAddr = (TextView) findViewById(R.id.dresource_tv_addr);

        cbzhan = (CenterButton) findViewById(R.id.btn_botton_menu_support);
        cblook = (CenterButton) findViewById(R.id.btn_botton_menu_look);

        wvDesc = (WebView) findViewById(R.id.wv_resource_scenic_detail);

        // The loading dialog stays up until the end of the success callback.
        PhoneUtils.getLoading(null, 0, null).show();


        // Starts empty so the default image below is used when the cached list is missing, too
        // short, unparsable or an empty array.
        String[] images = {};
        final List<String> listtolook=new ArrayList<String>();
        String picsall=(String)InitMainApplication.getTmpMap("yb_picsdata");//获得图片组合
        // Strings of five characters or fewer are skipped, so "[]" goes straight to the default
        // image.
        if(picsall!=null&&!picsall.equals("")&&picsall.length()>5){
            JSONArray ja = null;
            try {
                ja = new JSONArray(picsall);
                if (ja.length() > 0) {
                    images = new String[ja.length()];
                    String [] imagesbig = new String[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonobj = new JSONObject(ja.get(i)
                                .toString());
                        // The first small URL is also kept as imageUrl, which the share bundle
                        // carries.
                        if(i==0){
                            imageUrl=Constant.REQUESTURL+jsonobj.getString("smallUrl").replace("\\", "/");
                        }
                        // replace here works on the literal backslash, not a regex, turning
                        // "a\b.jpg" into "a/b.jpg".
                        images[i] = Constant.REQUESTURL+jsonobj.getString("smallUrl").replace("\\", "/");
                        imagesbig[i] =Constant.REQUESTURL+jsonobj.getString("url").replace("\\", "/");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 默认图片
        if (images.length <= 0) {

            images = new String[]{Constant.REQUESTURL+InitMainApplication.getTmpMap("yb_picsdatadefault")};
        }

        // Tapping a page opens the full-size viewer on listtolook at that position. listtolook is
        // filled only from the server response, so it is empty until the response arrives.
        PhoneUtils.setImagesPageView(ppvImages, images, false, true, 0, 0, 0,
                0, 10,0, new ViewpageLookfunClickinterface() {

            @Override
            public void returnclick(int position) {
                // 正常点击事件

                if(HelpUtils.cansinglefun()){
                    ZHandler handler = new ZHandler(new LookMulPicsdeleteListener() {

                        @Override
                        public void lookdeleteMulpicsuccess() {
                        }
                    });

                    PhoneUtils.openOfLookMulpics(Resource_detail_Activity.this, listtolook, handler, false,
                            true, true, 4, position);
                }

            }
        }, 158);

        // At this point images always holds at least one entry because of the default above. The
        // share picture path is derived from the first entry after 3000 ms.
        if (images.length > 0) {
            // Copied into a final local so the delayed runnable can capture it.
            final String imagepath = images[0];
            // Derives the share picture path from the first image 3000 ms later. Until then
            // SHAREPICpath stays null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    SHAREPICpath = HelpUtils.getPicpathFromUrl(imagepath);
                }
            }, 3000);

        }
        // The request sends the security code and the resource id. The response is handled on the
        // callback passed to AsynPost.
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", Constant.SECCODE);
        paramsmap.put("id", params);
        AsynPost post = new AsynPost(Constant.REQUESTURL
                + "/app/resource/resoureDetail.do", paramsmap, 0,
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        JSONObject jo;
                        try {

                            // Fields are read with opt, so a missing one is taken as empty and the
                            // rest still fill in. The loading dialog is closed after the catch.
                            jo = new JSONObject(result);

                            // optString yields "" when "type" is absent. The value goes to
                            // thumbUp.
                            type = jo.optString("type");
                            resourceDetail = JSONUtils
                                    .getObjfromJson(result);
                                // pics may be missing or an empty string. Otherwise it is a JSON
                                // array of objects, and the "url" of each becomes a full-size
                                // viewer URL. The inner catch keeps the URLs added so far and lets
                                // the rest of the response still fill in.
                                if (jo.opt("pics") != null && !jo.opt("pics").equals("")){
                                String picsurls=jo.get("pics").toString();

                                JSONArray ja = null;
                                try {
                                    ja = new JSONArray(picsurls);
                                    if (ja.length() > 0) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jsonobj = new JSONObject(ja.get(i)
                                                    .toString());

                                            listtolook.add(Constant.REQUESTURL+jsonobj.get("url").toString().replace("\\", "/"));
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Collects the phone and address for the share text. Phone "123" and
                            // address "A" give "电话：123    地址：A   ".
                            String ctxt = "";
                            if (HelpUtils.isnotNull(jo.opt("phone"))) {
                                tvPhone.setText("" + jo.get("phone"));
                                ctxt += "电话：" + jo.get("phone") + "    ";
                                // Tapping dials whatever the phone view shows at that moment,
                                // trimmed.
                                tvPhone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //拨打电话
                                        PhoneUtils.justCall(Resource_detail_Activity.this,tvPhone.getText().toString().trim());
                                    }
                                });
                            } else {
                                tvPhone.setText("电话:暂无");
                            }
                            if (HelpUtils.isnotNull(jo.opt("address"))) {
                                tvAddr.setVisibility(View.VISIBLE);
                                // Decodes &#40; and &#41; to parentheses, as the list rows do, and
                                // trims the result. The result is both shown and added to the
                                // share text.
                                addr = jo.getString("address").replace("&#40;", "(").replace("&#41;", ")").trim();
                                tvAddr.setText(addr);
                                ctxt += "地址：" + addr + "   ";
                            } else {
                                tvAddr.setText("地址:暂无");
                            }

                            // Without a name, title stays null, and the share bundle and map link
                            // receive null.
                            if (HelpUtils.isnotNull(jo.opt("name"))) {
                                title = jo.getString("name");
                                setZTitle("" + jo.get("name"));
                            }

                            String info = "暂无更多详情";
                            if (HelpUtils.isnotNull(jo.opt("info"))) {
                                info = "" + jo.get("info");
                            }

                            // Kept in a field so setDescHtml can read it.
                            pageOfcontent = info;
                            setDescHtml();
                            HelpUtils.setWebfromContent(wvDesc, pageOfcontent);


                            String lookcount = "0";
                            String zcount = "0";
                            if (HelpUtils.isnotNull(jo.opt("views"))) {
                                lookcount = jo.get("views") + "";
                            }
                            if (HelpUtils.isnotNull(jo.opt("praise"))) {
                                zcount = jo.get("praise") + "";
                            }

                            cblook.setText("查看(" + lookcount + ")");
                            // A count of "0" shows the plain label. Otherwise the count is added:
                            // praise 5 gives "赞（5）".
                            cbzhan.setText(zcount.equals("0") ? "赞" : "赞（" + zcount
                                    + "）");
                            // praise must be a plain integer string. This line catches only
                            // JSONException, so a value like "5.0" would throw past it.
                            OLDZCOUNT = Integer.parseInt(zcount);

                            // Builds one chip per comma-separated tag, so "a,b" gives two chips.
                            // removeAllViews runs first so that a repeated response does not stack
                            // chips.
                            if (HelpUtils.isnotNull(jo.opt("tags"))) {
                                llLabel.setVisibility(View.VISIBLE);
                                llLabel.removeAllViews();
                                String[] tags = jo.get("tags").toString()
                                        .split(",");
                                int tagCount = 1;
                                if (tags.length > 0) {
                                    tagCount = tags.length;
                                }

                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // setMargins and setPadding take pixels, and setTextSize(float)
                                // takes scaled pixels.
                                lp.setMargins(8, 0, 0, 8);
                                for (int i = 0; i < tagCount; i++) {
                                    TextView newtv = new TextView(
                                            InitMainApplication.RUNNINGContext);
                                    newtv.setBackgroundResource(R.drawable.fround_rect);
                                    newtv.setLayoutParams(lp);
                                    newtv.setGravity(Gravity.CENTER);
                                    newtv.setPadding(12, 3, 12, 3);
                                    newtv.setTextSize(12f);
                                    newtv.setTextColor(getResources().getColor(
                                            R.color.white));
                                    newtv.setText("" + tags[i]);
                                    llLabel.addView(newtv);
                                }
                            }

                            // optString makes a missing name an empty title, followed by the
                            // collected phone and address.
                            sharetitle = jo.optString("name");
                            sharetxt = sharetitle + "    " + ctxt;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so a JSON failure still dismisses the loading
                        // dialog.
                        PhoneUtils.closeLoading();
                    }
                });
        post.execute();

    }

    /**
     * Handles clicks by view id and reads fields set by the success callback.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_botton_menu_share:

                // The share bundle carries the title, the address exactly as shown, the resource
                // id and the first small image URL.
                Bundle bundle=new Bundle();
                bundle.putString("title",title);
                bundle.putString("content",tvAddr.getText().toString().trim());
                bundle.putString("id",params);
                bundle.putString("imageUrl",imageUrl);
                PhoneUtils.hrefActivity(Resource_detail_Activity.this,new Share_Activity(),bundle,0);
                break;
            case R.id.btn_botton_menu_support:

                RequestData.thumbUp(params, type,cbzhan,OLDZCOUNT);
                break;

            case R.id.dresource_tv_phone:
                PhoneUtils.justCall(this, tvPhone.getText().toString().trim());
                break;
            case R.id.dresource_tv_addr:
                if (resourceDetail != null) {
                    // y becomes latitude and x becomes longitude, joined as "lat,lng" for the map,
                    // as in the list adapter.
                    String lat = resourceDetail.get("y") + "";
                    String lng = resourceDetail.get("x") + "";
                    if (HelpUtils.isnotNull(lat)
                            && HelpUtils.isnotNull(lng)) {

                        UIHelper.href2Map(this, lat + ","
                                + lng, title);
                    } else {
                        ShowToast.showText("暂无详细位置信息!");
                    }
                }
                break;

            case R.id.z_main_btn_top_menu:
                // Opens the popup menu anchored to the top menu button.
                UIHelper.showPopupWindow(this,
                        findViewById(R.id.z_main_btn_top_menu));
                break;
            default:
                break;
        }
    }

    int WEBPAGEHEIGHT = 65;

    /**
     * Returns early when there is no content or no web view. Otherwise it loads the HTML, stops
     * the web view from taking focus, and resets WEBPAGEHEIGHT from 65 to 0 after 300 ms.
     */
    private void setDescHtml() {
        if (!HelpUtils.isnotNull(pageOfcontent) || wvDesc == null)
            return;

        HelpUtils.setWebfromContent(wvDesc, pageOfcontent);
        wvDesc.setFocusable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WEBPAGEHEIGHT = 0;
            }
        }, 300);
    }
}

/*
 * Shows a "nearby" menu of five category buttons and opens the map screen for the chosen category.
 * onCreate lays out the buttons, starts their entry animations and labels the address button from
 * the last location kept by HelpMaps. A tap stores the category in the static strCurrentType, then
 * checkAndHref decides where the map opens: at the last coordinates, or at a fixed fallback
 * coordinate once the user confirms a dialog. href2Map packs the category and coordinate into a
 * Bundle for Map_Activity.
 */
package com.dravevel.android.tulufan.around;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.HelpMaps;
import com.dravevel.android.tulufan.map.Map_Activity;

import z.com.basic.ZAnimation;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpAnimationUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

public class NearActivity extends BaseActivity {

    private Button btnScenery, btnHotel, btnDining, btnShopping, btnPlay, btnAddr;
    private Animation aDining, aHotel, aShopping, aPlay, aScenery;
    /**
     * Static, so it is shared by every instance and kept between visits; onClick sets it and
     * href2Map reads it, so it must be set before checkAndHref runs.
     */
    public static String strCurrentType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near);
        setBaseInfo("附近", false, "", null);
        initView();

        // Picks the same address label as checkAndHref, but shows no dialog and does not navigate.
        if (HelpMaps.getLastlatlng().equals("0.0,0.0")) {// 未获取到gps信息,则显示未知
            btnAddr.setText("未知");
        } else {
            // indexOf returns -1 when the last path name lacks the place name, and then only the
            // city is shown.
            if (HelpMaps.getLastPathname().indexOf("吐鲁番") == -1) {
                btnAddr.setText(HelpMaps.getLastCity());
            } else {
                if (!HelpMaps.getLastlatlng().equals("0.0,0.0")) {
                    btnAddr.setText(HelpMaps.getLastPathname());
                }
            }
        }
    }

    private void initView() {
        btnScenery = ((Button) findViewById(R.id.btn_near_scenery));// 景点
        btnHotel = ((Button) findViewById(R.id.btn_near_hotel));// 酒店
        btnDining = ((Button) findViewById(R.id.btn_near_dining));// 美食
        btnShopping = ((Button) findViewById(R.id.btn_near_shopping));// 购物
        btnPlay = ((Button) findViewById(R.id.btn_near_play));// 娱乐
        btnAddr = ((Button) findViewById(R.id.btn_near_addr));// 当前地址

        // The fifth argument grows by 200 per button, from 300 for scenery to 1100 for play, so
        // each button gets a different value.
        aScenery = HelpAnimationUtils.getTranslateAnimation(-2, 0f, 0f, 0f, 300, 3);
        aDining = HelpAnimationUtils.getTranslateAnimation(-1, 0f, 0f, 0f, 500, 3);
        aHotel = HelpAnimationUtils.getTranslateAnimation(-0.5f, 0f, 0f, 0f, 700, 3);
        aShopping = HelpAnimationUtils.getTranslateAnimation(-1, 0f, 0f, 0f, 900, 3);
        aPlay = HelpAnimationUtils.getTranslateAnimation(-1, 0f, 0f, 0f, 1100, 3);

        // The animations start as soon as the views are found, so they run when the screen opens.
        setAnimation();
    }

    private void setAnimation() {
        HelpAnimationUtils.doanimationOne(btnScenery, aScenery);
        HelpAnimationUtils.doanimationOne(btnDining, aDining);
        HelpAnimationUtils.doanimationOne(btnHotel, aHotel);
        HelpAnimationUtils.doanimationOne(btnShopping, aShopping);
        HelpAnimationUtils.doanimationOne(btnPlay, aPlay);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_near_scenery:
                ZAnimation.setScaleAnima(btnScenery);
                strCurrentType = Constant.SCENERY;// 景点
                break;
            case R.id.btn_near_dining:
                ZAnimation.setScaleAnima(btnDining);
                strCurrentType = Constant.DINING;// 美食
                break;
            case R.id.btn_near_hotel:
                ZAnimation.setScaleAnima(btnHotel);
                strCurrentType = Constant.HOTEL;// 酒店
                break;
            case R.id.btn_near_shopping:
                ZAnimation.setScaleAnima(btnShopping);
                strCurrentType = Constant.SHOPPING;// 购物
                break;
            case R.id.btn_near_play:
                ZAnimation.setScaleAnima(btnPlay);
                strCurrentType = Constant.RECREATION;// 娱乐
                break;
            // Any other id leaves strCurrentType as it was (empty on first use), but checkAndHref
            // still runs below.
            default:
                break;
        }

        checkAndHref();
    }

    /**
     * 检查定位和位置信息,符合要求则进入地图页面
     */
    private void checkAndHref() {
        String strTips = "";
        if (HelpMaps.getLastlatlng().equals("0.0,0.0")) {// 未获取到gps信息,则显示未知
            btnAddr.setText("未知");
            strTips = "暂未获取到定位信息，需要随便看看吗？";
            // The map opens only from the dialog's success callback, so with no location fix
            // nothing happens unless the user confirms.
            ShowDialog.showDialog(NearActivity.this, "操作提示", strTips, new CompleteFuncData() {
                @Override
                public void success(String result) {
                    // Falls back to a fixed coordinate in the same "lat,lng" text form that
                    // getLastlatlng returns.
                    href2Map("42.942328,89.185877");
                }
            });
        } else {
            if (HelpMaps.getLastPathname().indexOf("吐鲁番") == -1) {
                btnAddr.setText(HelpMaps.getLastCity());
                strTips = "暂未漫游到吐鲁番，需要随便看看吗？";
                // Same confirm-then-open path as above, used when a fix exists but the path name
                // lacks the place name.
                ShowDialog.showDialog(NearActivity.this, "操作提示", strTips, new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        href2Map("42.942328,89.185877");
                    }
                });
            } else {
                if (!HelpMaps.getLastlatlng().equals("0.0,0.0")) {
                    btnAddr.setText(HelpMaps.getLastPathname());
                    // Only this branch opens the map at once, at the user's own last coordinates.
                    href2Map(HelpMaps.getLastlatlng());
                }
            }
        }
    }

    /**
     * 跳转至地图页面，传递参数
     */
    private void href2Map(String latlng) {
        Bundle bundle = new Bundle();
        bundle.putString("type", strCurrentType);
        bundle.putString("latlng", latlng);
        // The "markers" key is present but holds null.
        bundle.putSerializable("markers", null);
        // Map_Activity receives the category under "type" and the coordinate string under
        // "latlng".
        PhoneUtils.hrefActivity(NearActivity.this, new Map_Activity(), bundle, 0);
    }
}

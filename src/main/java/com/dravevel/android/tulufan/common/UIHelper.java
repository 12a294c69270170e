/*
 * Static helpers for screens. They look up generated resource ids by name through reflection, show
 * popup menus beside a view, and navigate by packing a Bundle and starting an activity. They also
 * wrap article HTML for a WebView and show a load-error dialog. The menu popup maps each grid
 * position to one target activity and its extras, then makes a PhoneUtils call on the activity
 * stack and closes itself. The only state is the static bundle, which each menu click rebuilds.
 */
package com.dravevel.android.tulufan.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import basic.amaputil.zRouteActivity;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.album.AlbumActivity;
import com.dravevel.android.tulufan.article.ArticleDetailActivity;
import com.dravevel.android.tulufan.article.ArticleListActivity;
import com.dravevel.android.tulufan.threeOptions.ThreeActivity;
import com.dravevel.android.tulufan.twoOptions.TwoActivity;

import java.lang.reflect.Field;

import z.com.basic.PageHelper;
import z.com.basic.ShowCountdownDialog;
import z.com.systemutils.PhoneUtils;

/**< p>
 * UI帮助类
 * <p/> */
public class UIHelper {
    /**
     * Holds the extras for the menu item being opened; each case creates a fresh Bundle before
     * filling it.
     */
    private static Bundle bundle;

    /**< 获取drawable资源ID标示 */
    public static int getResourceId(String imageName) {
        // Stays 0 if no public field has this name or reading it fails, so 0 is what callers get
        // on a bad name.
        int imageId = 0;
        try {
            // getField finds the public static int that the resource build generates on
            // R.drawable, so "hsicon01" yields the same value as R.drawable.hsicon01.
            Field field = R.drawable.class.getField(imageName);
            // The field is static, so the instance passed to get is ignored; the boxed Integer is
            // turned into text and parsed back into an int.
            imageId = Integer.parseInt(field.get(new R.drawable()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageId;
    }

    /**< 获取drawable资源ID标示 */
    public static int getDrawable4ResourceId(String gridName) {
        int gridId = 0;
        try {
            // Same lookup as getResourceId, with the same result for the same name.
            Field field = R.drawable.class.getField(gridName);
            gridId = Integer.parseInt(field.get(new R.drawable()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gridId;
    }

    /**< 获取ID资源的标识 */
    public static int getIdResourceId(String Id) {
        int idId = 0;
        try {
            // Searches R.id instead of R.drawable and reads the value with getInt, which skips the
            // text round-trip.
            Field field = R.id.class.getField(Id);
            idId = field.getInt(new R.id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idId;
    }

    /**< 显示地图分类复选框弹窗 */
    public static void showMapCheckBox(final Activity context,
                                       final View menuText) {
        // Inflates the category check-box layout and shows it in a focusable popup beside
        // menuText.
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_map_checkbox, null);
        CheckBox cbScenic = (CheckBox) layout.findViewById(R.id.cb_item_map_scenic);
        CheckBox cbFood = (CheckBox) layout.findViewById(R.id.cb_item_map_food);
        CheckBox cbHotel = (CheckBox) layout.findViewById(R.id.cb_item_map_hotel);
        CheckBox cbShopping = (CheckBox) layout.findViewById(R.id.cb_item_map_shopping);
        CheckBox cbPlay = (CheckBox) layout.findViewById(R.id.cb_item_map_play);
        PopupWindow popWindow = new PopupWindow(context);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is two thirds of the display width, so a 1080 px display gives 720.
        popWindow.setWidth((int) (context.getWindowManager().getDefaultDisplay().getWidth() / 1.5));
        popWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setContentView(layout);
        popWindow.showAsDropDown(menuText);
        // The anchor's screen position is read so that x is its left edge plus its width. That
        // puts the popup's left side at the anchor's right edge and its top level with the
        // anchor's top.
        int[] location = new int[2];
        menuText.getLocationOnScreen(location);
        popWindow.showAtLocation(menuText, Gravity.NO_GRAVITY, location[0]
                + menuText.getWidth(), location[1]);
    }

    /**< 显示主页菜单 */
    public static void showPopupWindow(final Activity context, final View topMenu) {
        // The labels come from the top_menu array and are handed to TopMenuAdapter together with
        // the icons.
        String[] popupWindowMenus = context.getResources().getStringArray(R.array.top_menu);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_popupwindow, null);
        GridView menuList = (GridView) layout.findViewById(R.id.lv_item_popupwindow);
        // There are twelve icons, one for each handled position 0 to 11 in the click switch.
        final int[] icons = new int[]{R.drawable.hsicon01, R.drawable.hsicon02,
                R.drawable.hsicon03, R.drawable.hsicon04, R.drawable.hsicon05,
                R.drawable.hsicon06, R.drawable.hsicon07, R.drawable.hsicon08,
                R.drawable.hsicon09, R.drawable.hsicon10, R.drawable.hsicon11,
                R.drawable.hsicon12};
        TopMenuAdapter menuAdapter = new TopMenuAdapter(popupWindowMenus,
                icons, context);
        menuList.setAdapter(menuAdapter);
        // Declared final so the click listener can dismiss this popup.
        final PopupWindow popWindow = new PopupWindow(context);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setWidth((int) (context.getWindowManager().getDefaultDisplay().getWidth() / 1.5));
        popWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setContentView(layout);
        popWindow.showAsDropDown(topMenu);
        int[] location = new int[2];
        topMenu.getLocationOnScreen(location);
        popWindow.showAtLocation(topMenu, Gravity.NO_GRAVITY, location[0]
                + topMenu.getWidth(), location[1]);
        menuList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position picks the target. Positions 0 and 9 open ArticleDetailActivity with a
                // channel and title. Positions 7 and 10 open ArticleListActivity with a channel,
                // title and type. ThreeActivity gets type 5, 4, 1, 2 or 3, and TwoActivity gets
                // type 1 or 2. Position 11 opens AlbumActivity. Positions past 11 open nothing.
                switch (position) {
                    case 0:// 吐鲁番概况
                        bundle = new Bundle();
                        bundle.putString("channel", "tlfgk");
                        bundle.putString("title", "吐鲁番概况");
                        PageHelper.startActivity(context,
                                new ArticleDetailActivity(), bundle);
                        break;
                    case 1:
                        bundle = new Bundle();
                        bundle.putInt("type", 5);
                        PhoneUtils.hrefActivity(context, new ThreeActivity(),
                                bundle, 0);
                        break;
                    case 2:
                        bundle = new Bundle();
                        bundle.putInt("type", 4);
                        PhoneUtils.hrefActivity(context, new ThreeActivity(),
                                bundle, 0);
                        break;
                    case 3:
                        bundle = new Bundle();
                        bundle.putInt("type", 1);
                        PhoneUtils.hrefActivity(context, new TwoActivity(),
                                bundle, 0);
                        break;
                    case 4:
                        bundle = new Bundle();
                        bundle.putInt("type", 1);
                        PhoneUtils.hrefActivity(context, new ThreeActivity(),
                                bundle, 0);
                        break;
                    case 5:
                        bundle = new Bundle();
                        bundle.putInt("type", 2);
                        PhoneUtils.hrefActivity(context, new TwoActivity(),
                                bundle, 0);
                        break;
                    case 6:
                        bundle = new Bundle();
                        bundle.putInt("type", 2);
                        PhoneUtils.hrefActivity(context, new ThreeActivity(),
                                bundle, 0);
                        break;
                    case 7:// 游记分享
                        bundle = new Bundle();
                        bundle.putString("channel", "tlfyjfx");
                        bundle.putString("title", "游记分享");
                        bundle.putInt("type", 1);
                        PhoneUtils.hrefActivity(context,
                                new ArticleListActivity(), bundle, 0);
                        break;
                    case 8:
                        bundle = new Bundle();
                        bundle.putInt("type", 3);
                        PhoneUtils.hrefActivity(context, new ThreeActivity(),
                                bundle, 0);
                        break;
                    case 9:// 出行交通
                        bundle = new Bundle();
                        bundle.putString("channel", "tlftraffic");
                        bundle.putString("title", "出行交通");
                        PageHelper.startActivity(context,
                                new ArticleDetailActivity(), bundle);
                        break;
                    case 10:// 文娱演出
                        bundle = new Bundle();
                        bundle.putString("channel", "tlfperformance");
                        bundle.putString("title", "文娱演出");
                        bundle.putInt("type", 2);
                        PhoneUtils.hrefActivity(context,
                                new ArticleListActivity(), bundle, 0);
                        break;
                    case 11:
                        // The album uses the hrefActivity overload that takes no bundle; being the
                        // last case, it needs no break.
                        PhoneUtils.hrefActivity(context, new AlbumActivity(), 0);
                }
                // Runs after every click, including unmatched positions. The argument is a single
                // string of activity class names joined by '#'.
                PhoneUtils.clearactivityAllbesidescontents("com.dravevel.android.tulufan.TabMainActivity#com.dravevel.android.tulufan.MainActivity#com.dravevel.android.tulufan.article.ArticleListActivity#com.dravevel.android.tulufan.around.NearActivity#com.dravevel.android.tulufan.journey.Journey_Activity#com.dravevel.android.tulufan.more.More_Activity");
                popWindow.dismiss();
            }
        });
    }

    /**< 跳转到地图显示相应的位置 */
    public static void href2Map(Activity mContext, String latlng, String addr) {
        // Uses a local Bundle, not the static field, so the menu's extras are untouched. latlng
        // and addr are passed unchanged under endPoints and endAddr.
        Bundle bundle = new Bundle();
        bundle.putString("endPoints", latlng);
        bundle.putString("endAddr", addr);
        PhoneUtils.hrefActivity(mContext, new zRouteActivity(), bundle, 0);
    }

    /**< 文章webview */
    public static String getHtmlData(String bodyHTML) {
        // The head sets the viewport to the device width with zoom disabled and loads three
        // scripts from the app's asset folder. It also caps images at the page width, so wide
        // pictures shrink to fit.
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<script type=\"text/javascript\" src=\"file:///android_asset/web/js/jquery.js\"></script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/web/js/initApp.js\"></script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/web/js/pageutils.js\"></script>"
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        // bodyHTML is inserted verbatim between the body tags. The trailing script calls
        // lookpics() once the document is ready and defines dosuccess. For key '111' and a result
        // that isnotnull accepts, dosuccess parses the result as JSON, writes its content field
        // into #pagevalue and passes the result to isaddlookpic.
        String html = "<html>"
                + head
                + "<body>"
                + bodyHTML
                + "</body>"
                + "<script type=\"text/javascript\">$(document).ready(function(){lookpics()});"
                + "function dosuccess(key,result){"
                + "if(key=='111'){if(isnotnull(result)){var obj=$.parseJSON(result);$('#pagevalue').html(obj.content);isaddlookpic(result)}}"
                + "}</script>"
                + "</html>";
        return html;
    }

    public static void showLoading(Activity mActivity) {
        // Shows the countdown dialog without a background, with an empty title and the message
        // "data loading error, please try again later"; 25 is passed straight through to
        // ShowCountdownDialog.
        ShowCountdownDialog.showDialogNoBg(mActivity, "",
                "数据加载出错，请稍后再试", 25);
    }
}

/*
 * Shows the detail of one planned trip, one page per day. Its id, name, day count and image come
 * from the launching intent. It builds a ViewPager holding one ListView per day and a horizontally
 * scrolling RadioGroup with one button per day, then posts the id to the lineDetail endpoint. When
 * the request succeeds, the "journeyDays" list is kept in routes and day 0 is filled; any other
 * day is filled when its page is selected. Clicking a button moves the pager, selecting a page
 * checks the matching button, and checking a button recolors all buttons and scrolls the strip.
 * Tapping an item with a nonzero dataid fetches resource detail, and the handler opens a map from
 * the reply.
 */
package com.dravevel.android.tulufan.journey;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.GetReourceData;
import com.dravevel.android.tulufan.common.IPagerAdapter;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;
import z.ui.extend.CenterRadioButton;

/**
 * 行程规划详情页面
 */
public class Journey_detail_Activity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{

    private String id;                              //获取行程详细信息所用ID
    private String name;                            //行程名（顶部显示）
    /**
     * Stays 0 when the "days" extra is missing or not a number, and then no pages or day buttons
     * are built.
     */
    private int days=0;                             //天数

    private String image;                           //传过来的图片
    private ImageView ivIcon;                       //行程规划详情页图片

    private RadioGroup rgDays=null;                 //行程天数选择
    /**
     * Button width in pixels; addRadioButtons replaces it with the screen width divided by the day
     * count, capped at three.
     */
    private int width = 150;
    private WindowManager wm;
    private ArrayList<View> views = null; // 需要载入的views(每个ListView的布局)
    private ArrayList<ListView> listViews = null; // 每天对应的ListView
    private ArrayList<RelativeLayout> relativeLayouts = null; // 每天对应的无数据布局
    private ArrayList<CenterRadioButton> radioButtons = null; // 每天对应的选项按钮

    private ViewPager mViewPager;


    /**
     * 1-based day number read from the checked button's text; preDay holds the previous value, and
     * the two are compared to pick the scroll direction.
     */
    private int day=0;

    private int preDay=0;

    private HorizontalScrollView hsv;               //滑动行程天数

    private HashMap<String, Object> listvaluesnet;  //返回的数据json

    /**
     * One map per day, indexed the same way as the pages and listViews.
     */
    private ArrayList<HashMap<String,Object>> routes;//每天的行程list

    /**
     * The adapter of the day filled most recently; onItemClick looks up tapped positions in it.
     */
    private RouteDListAdapter adapter;

    /**
     * Height in pixels given to the ViewPager, recomputed from the current day's list in
     * setListValue.
     */
    int LISTHIGHT=200;
    int LISTHEIGHT=110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.detail_journey, true);
        doInit();
    }

    /**
     * 初始化数据
     */
    private void doInit(){

        try {
            id = getIntent().getStringExtra("id");
            name = getIntent().getStringExtra("name");
            // id and name are read before the parse, so they are kept even if the parse throws.
            days=Integer.parseInt(getIntent().getStringExtra("days"));
            Log.e(days+"");
        }catch (Exception e){
            Log.e("数值转换异常");
        }
        image=getIntent().getStringExtra("image");

        setZTitle(HelpUtils.isnotNull(name) ? name : "行程规划详情");

        ivIcon = (ImageView) findViewById(R.id.iv_detail_journey);
        // The image URL is the configured "serverpath" value followed by the image extra.
        SetImage.set2(ivIcon,InitMainApplication.getValbyKey("serverpath")+image,10);

        // Both setup steps depend only on days; setNetData runs last because its callback fills
        // listViews and resizes mViewPager.
        initTabOption();
        initPageViews();

        //设置内容
        setNetData();
    }

    /**
     * 设置viewpage的adapter
     */
    private void initPageViews(){
        mViewPager = (ViewPager) findViewById(R.id.vp_journey_detail);

        views = new ArrayList<>();
        listViews = new ArrayList<>();
        relativeLayouts = new ArrayList<>();

        RelativeLayout rl;
        ListView lv;
        View view;

        LayoutInflater inflater = getLayoutInflater();
        // Page i shows day i+1, and views, listViews and relativeLayouts share the same index.
        for(int i=0;i<days;i++) {

            view =  inflater.inflate(R.layout.recommend_list,null);

            //找listView
            lv= (ListView) view.findViewById(R.id.recommend_activity_listview);
            lv.setOnItemClickListener(this);
            lv.setFocusable(false);

            //无数据时显示的布局
            rl = (RelativeLayout) view.findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);

            views.add(view);
            listViews.add(lv);
            relativeLayouts.add(rl);

        }

        mViewPager.setAdapter(new IPagerAdapter(views));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new RecommendOnPageChangeListener());

    }

    /**
     * 添加天数前的一些初始化操作
     */
    private void initTabOption() {

        hsv= (HorizontalScrollView) findViewById(R.id.scroll_yb_journey_s);

        rgDays = (RadioGroup) findViewById(R.id.rg_detail_journey_days);
        rgDays.setOnCheckedChangeListener(this);

        addRadioButtons();
    }

    /**
     * 动态添加天数
     */
    private void addRadioButtons() {
        // A trip with zero days or one day gets no day buttons.
        if (days == 0) {
            return;
        }
        if (days == 1) {
            return;
        }

        try {
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


            // For a 1080-pixel-wide screen, 2 days give buttons 540 wide; 5 days give 360 each, so
            // three fit on screen and the rest are reached by scrolling.
            if (days <= 3) {
                width = wm.getDefaultDisplay().getWidth() / (days);
            } else {
                width = wm.getDefaultDisplay().getWidth() / 3;
            }
            radioButtons = new ArrayList<>();
            for (int i = 0; i < days; i++) {

                CenterRadioButton rb = new CenterRadioButton(this);
                rb.setOnClickListener(new MyOnClickListener(i));
                rb.setWidth(width);
                rb.setPadding(20, 20, 20, 20);
                rb.setText("第" + (i + 1) + "天");
                rb.setGravity(Gravity.CENTER);
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setBackgroundResource(R.drawable.detail_spots_menu_changed);
                rb.setTextColor(this.getResources().getColor(i == 0 ? R.color.main : R.color.z_black));
                // onCheckedChanged finds the buttons again using this same offset plus the index.
                rb.setId(15132 + i);
                if (i == 0) {
                    rb.setChecked(true);
                }

                radioButtons.add(rb);

                //添加
                rgDays.addView(rb);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 设置某一天的行程列表
     */
    private void setListValue(int day) {

        // Fills the list only when that day's "journeyResources" value is a JSONArray; day must be
        // a valid index into routes.
        if (routes != null && routes.get(day).get("journeyResources") instanceof JSONArray) {

            //行程list
            ArrayList<HashMap<String,Object>> routesOfDay = JSONUtils.getListfromJsonStr(routes.get(day).get("journeyResources").toString());

            if (routesOfDay != null) {

                adapter = new RouteDListAdapter(this,routesOfDay);

                listViews.get(day).setAdapter(adapter);
                listViews.get(day).setDividerHeight(10);

                // Example: if the children add up to 800 pixels and there are 4 items, 800 + 4*10
                // = 840, which covers the 10-pixel dividers set just above.
                LISTHIGHT = PhoneUtils.getListViewHeightBasedOnChildren(listViews.get(day))+routesOfDay.size()*10;

                //设置Viewpage的高度
                mViewPager.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth ( ), LISTHIGHT));
            }
        }

    }

    /**
     * 设置网络数据
     */
    private void setNetData() {
        // When HelpUtils.canDoning() is false, no request is made and the lists stay empty.
        if (HelpUtils.canDoning()) {

            UIHelper.showLoading(this);

            Map<String, String> paramsmap = new HashMap<>();
            paramsmap.put("seccode", Constant.SECCODE);
            paramsmap.put("id", id);

            new AsynPost(Constant.REQUESTURL + "app/zxwapp/lineDetail.do", paramsmap, 1, new CompleteFuncData() {

                @Override
                public void success(String result) {

                    Log.e(result);

                    listvaluesnet = JSONUtils.getObjfromJson(result);

                    if (listvaluesnet != null) {
                        routes=(ArrayList<HashMap<String, Object>>) listvaluesnet.get("journeyDays");

                        if (routes != null && routes.size() != 0) {
                            // Only day 0 is filled now; other days are filled as their pages are
                            // selected.
                            setListValue(0);
                        } else if (routes == null || routes.size() == 0) {
                            ShowToast.showText("暂无行程详情信息");
                        }
                    }

                    // Runs after every parse outcome inside success, including a null
                    // listvaluesnet.
                    ShowCountdownDialog.hideDialog();
                }
            }).execute();
        }
    }

    //handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply from GetReourceData.getResourceDetail, sent on tap in onItemClick; obj
                // is expected to be a map holding x, y and name.
                case 10106:
                    try {
                        Map<String,Object> map= (Map<String, Object>) msg.obj;

                        if (map != null && map.size()!=0 && HelpUtils.isnotNull(map.get("y"))&&HelpUtils.isnotNull(map.get("x"))&&HelpUtils.isnotNull(map.get("name"))) {
                            // The coordinates are joined with y first, for example y "42.9" and x
                            // "89.2" give "42.9,89.2".
                            UIHelper.href2Map(Journey_detail_Activity.this, String.valueOf(map.get("y" )) + "," + String.valueOf(map.get("x")), "" + map.get("name"));
                        }
                        else {
                            ShowToast.showText("景区地址信息获取失败，请稍后再试");
                        }
                    }catch (Exception e){ }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class RecommendOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public RecommendOnPageChangeListener() {
            super();
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            // Keeps the button row in step with swipes, then loads the selected day's list.
            radioButtons.get(position).setChecked(true);

            setListValue(position);

        }
    }

    /**
     * 响应radiobutton跳转
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // Only moves the pager; the page change listener then checks the button and fills the
            // list.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 滑动天数
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            RadioButton button= (RadioButton) findViewById(checkedId);

            // Recovers the day number from the label, for example "第3天" becomes "3" and then 3.
            String selectStr=button.getText().toString().replace("第","").replace("天","");

            if(HelpUtils.isnotNull(selectStr))
            {
                day=Integer.parseInt(selectStr);

                // A higher day scrolls the strip right by a third of its width, and an equal or
                // lower day scrolls left; for example, going from day 3 to day 2 scrolls left.
                if(preDay<day)
                {
                    hsv.scrollBy(hsv.getWidth()/3,0);
                    Log.e((hsv.getWidth()/3)+"");
                }
                else
                {
                    hsv.scrollBy(-hsv.getWidth()/3,0);
                    Log.e((hsv.getWidth()/3)+"");
                }

            }

            // Runs even when the label parse gives nothing, so preDay always holds the last parsed
            // day.
            preDay=day;

            if(days!=0)
            {
                RadioButton rbColor;
                // The checked button gets the main color and every other button gets black, found
                // by the same id offset used when they were created.
                for (int i = 0; i <days; i++) {
                    rbColor = (RadioButton) findViewById(15132+i);
                    if (checkedId == 15132+i) {
                        rbColor.setTextColor(this.getResources().getColor(R.color.main));
                    }
                    else
                    {
                        rbColor.setTextColor(this.getResources().getColor(R.color.z_black));
                    }
                }
            }
        }catch (Exception e)
        {return;}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(adapter!=null){
            HashMap<String,Object> item=adapter.getItem(position);
            if(item!=null) {
                // A missing dataid becomes "0", and no request is made for it.
                String resourceid = HelpUtils.isnotNull(item.get("dataid")) ? item.get("dataid").toString() : "0";
                if (!resourceid.equals("0")) {
                    UIHelper.showLoading(this);
                    GetReourceData.getResourceDetail(resourceid,handler);
                }
            }
        }
    }

    /**
     * Only the top menu button is handled; clicks on any other id are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.z_main_btn_top_menu:
                // 显示菜单
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;
        }
    }
}

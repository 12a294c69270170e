/*
 * Fills dining or shopping rows from maps: a name, an info text, a rounded logo, a star rating
 * taken from "exponent", and two buttons that open a map or start a phone call. getView stamps
 * each button with its row position and attaches one shared listener, which is created on the
 * first getView call. onClick reads the position back from the button, stores it in index and
 * fetches that row's map. The isNew flag, set only in the constructor, hides the button strip in
 * every row when true. The id and field accessors read the entry one before position, while
 * getView and onClick use position directly.
 */
package com.dravevel.android.tulufan.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.GlideRoundTransform;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.CenterButton;

public class DiningOrShoppingAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> mListItem;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    private Activity context;
    //为true时隐藏操作栏
    private boolean isNew = true;

    /**
     * The activity serves the inflater, Glide's lifecycle binding, the rounding transform and the
     * map and call actions in onClick.
     */
    public DiningOrShoppingAdapter(Activity m, ArrayList<HashMap<String, Object>> mListItem, boolean isNew) {
        this.mListItem = mListItem;
        context = m;
        this.isNew = isNew;
        inflater = LayoutInflater.from(m);
        requestManager = Glide.with(m);
    }

    @Override
    public int getCount() {
        return mListItem != null ? mListItem.size() : 0;
    }
    @Override
    public String getItem(int position) {
        // 根据序号拿到对应的Map
        if (null != mListItem) {
            // Reads index position - 1, so position 1 gives the first row's id, and a missing id
            // becomes "null". Position 0 throws from ArrayList.get.
            HashMap<String, Object> map = mListItem.get(position - 1);
            if (null != map) {
                return map.get("id") + "";
            }

        }
        return "0";
    }

    public String getTitle(int position) {
        // 根据序号拿到对应的Map
        if (null != mListItem) {
            HashMap<String, Object> map = mListItem.get(position - 1);
            if (null != map) {
                return map.get("name") + "";
            }

        }
        return "";
    }

    public String getPhone(int position) {
        // 根据序号拿到对应的Map
        if (null != mListItem) {
            HashMap<String, Object> map = mListItem.get(position - 1);
            if (null != map) {
                return map.get("phone") + "";
            }

        }
        return "";
    }

    /**
     * This is the general form of the field accessors: any key, the same position - 1 offset, and
     * "null" text when the key is absent.
     */
    public String getValueByKey(int position,String key) {
        // 根据序号拿到对应的Map
        if (null != mListItem) {
            HashMap<String, Object> map = mListItem.get(position - 1);
            if (null != map) {
                return map.get(key) + "";
            }

        }
        return "";
    }

    public String getLPic(int position) {
        // 根据序号拿到对应的Map
        if (null != mListItem) {
            HashMap<String, Object> map = mListItem.get(position - 1);
            if (null != map) {
                return map.get("logosmall") + "";
            }

        }
        return "";
    }

    public String getAddr(int position) {
        // 根据序号拿到对应的Map
        if (null != mListItem) {
            HashMap<String, Object> map = mListItem.get(position - 1);
            if (null != map) {
                return map.get("address") + "";
            }
        }
        return "";
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // One listener instance serves all rows. It keeps no per-row state and tells rows apart
        // only by the index each button carries.
        if (onclickListener == null) {
            onclickListener = new IOnClickListener();
        }
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false applies the layout's root parameters for this parent
            // without attaching the view, and the list adds the view itself.
            convertView = inflater.inflate(R.layout.item_dining, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the list or the map is null nothing is bound, so a recycled row would keep the
        // contents of the row it showed before.
        if (HelpUtils.isnotNull(mListItem)) {
            //获取当前这条数据
            HashMap<String, Object> mHashMap = mListItem.get(position);
            if (HelpUtils.isnotNull(mHashMap)) {
                //设置名称
                holder.tvName.setText(HelpUtils.isnotNull(mHashMap.get("name")) ? mHashMap.get("name") + "" : "未命名");
                //设置详细信息
                holder.tvContent.setText(HelpUtils.isnotNull(mHashMap.get("info")) ? mHashMap.get("info") + "" : "暂无简介");
                String icon = "";
                if(HelpUtils.isnotNull(mHashMap.get("logosmall"))){
                    icon = mHashMap.get("logosmall").toString();
                }
                // Turns each backslash into a forward slash, e.g. "logo\d1.png" becomes
                // "logo/d1.png", before Constant.REQUESTURL is put in front.
                icon = icon.replaceAll("\\\\","/");
                //显示图片
                requestManager.load(Constant.REQUESTURL + icon)
                        .transform(new GlideRoundTransform(context, 10))
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(holder.ivImage);
                //设置级别
                float rating = 1;
                // "exponent" is parsed as a float, so "3.5" calls setRating(3.5f). An absent value
                // keeps 1, and a non-numeric one throws NumberFormatException out of getView.
                if(HelpUtils.isnotNull(mHashMap.get("exponent"))){
                    rating = Float.parseFloat(mHashMap.get("exponent").toString());
                }
                holder.rtbLevel.setRating(rating);
                // The index is set on every bind, because a recycled button still carries the
                // position of its previous row.
                holder.cbAddr.setIndex(position);
                holder.cbPhone.setIndex(position);
                holder.cbAddr.setOnClickListener(onclickListener);
                holder.cbPhone.setOnClickListener(onclickListener);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private LinearLayout llOpration;
        private TextView tvName;
        private TextView tvContent;
        private ImageView ivImage;
        private RatingBar rtbLevel;
        private CenterButton cbAddr;
        private CenterButton cbPhone;

        public ViewHolder(View v) {
            llOpration = (LinearLayout) v.findViewById(R.id.item_dining_opration);
            tvName = (TextView) v.findViewById(R.id.item_dining_tv_name);
            tvContent = (TextView) v.findViewById(R.id.item_dining_tv_desc);
            ivImage = (ImageView) v.findViewById(R.id.item_dining_iv_image);
            rtbLevel = (RatingBar) v.findViewById(R.id.item_dining_ratingbar);
            cbAddr = (CenterButton) v.findViewById(R.id.item_dining_cb_go);
            cbPhone = (CenterButton) v.findViewById(R.id.item_dining_cb_phone);
            // Visibility is set only when a row is inflated. Recycled rows keep it, which stays
            // correct because isNew is assigned only in the constructor.
            llOpration.setVisibility(isNew?View.GONE:View.VISIBLE);
        }
    }

    //当前被点击的按钮在mListItem的下标
    private int index;

    /**
     * 拿来判断是什么按钮被点击的接口
     *
     */
    IOnClickListener onclickListener = null;
    /**
     * An inner, non-static class, so onClick can reach the adapter's mListItem, context and index.
     */
    class IOnClickListener implements View.OnClickListener {
        private IOnClickListener instance = null;

        private IOnClickListener() {
        }

        public IOnClickListener getInstance() {
            if (instance == null) {
                instance = new IOnClickListener();
            }
            return instance;
        }

        @Override
        public void onClick(View v) {
            // The index is the row position that getView set on this button, so the map fetched
            // next belongs to the tapped row.
            index = ((CenterButton) v).getIndex();
            HashMap<String,Object> mHashMap = null;
            if(mListItem != null){
                mHashMap = mListItem.get(index);
            }
            switch (v.getId()) {
                case R.id.item_dining_cb_go:
                    //跳转到地图
                    String lat = "";
                    // "y" is used as the latitude and "x" as the longitude: y 42.9 and x 89.2 give
                    // "42.9,89.2", which is passed to href2Map with the row's name.
                    if(HelpUtils.isnotNull(mHashMap.get("y"))){
                        lat = mHashMap.get("y") + "";
                    }
                    String lng = "";
                    if(HelpUtils.isnotNull(mHashMap.get("x"))){
                        lng = mHashMap.get("x") + "";
                    }
                    // Both coordinates must be non-empty; otherwise a toast reports that no
                    // location is available and no map is opened.
                    if(mHashMap!=null&&HelpUtils.isnotNull(lat)&&HelpUtils.isnotNull(lng)){
                        UIHelper.href2Map(context, lat + "," + lng, mHashMap.get("name") + "");
                    }else{
                        ShowToast.showText("暂无商家详细位置信息!");
                    }
                    break;
                case R.id.item_dining_cb_phone:
                    //调打电话
                    try {
                        // A non-empty "phone" is required, or a toast is shown instead. Any
                        // exception thrown while starting the call is caught and printed, so the
                        // tap does not crash the screen.
                        if (mHashMap != null && HelpUtils.isnotNull(mHashMap.get("phone"))) {
                            PhoneUtils.justCall(context, mHashMap.get("phone").toString());
                        } else {
                            ShowToast.showText("暂无商家电话信息!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}

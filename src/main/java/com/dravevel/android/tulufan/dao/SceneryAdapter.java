/*
 * Binds a list of scenic-spot maps to rows of the item_scenic layout. Each row shows an image,
 * name, visitor capacity, description, address, level tag and star rating. The adapter keeps the
 * caller's own list: addItem and emptyItem change that same list, and nothing here notifies the
 * view afterwards. getView reads the map at the given index, but getItem and getValueByKey read
 * index position - 1, so they expect a position one higher than the list index.
 */
package com.dravevel.android.tulufan.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.GlideRoundTransform;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 功能 景区数据适配器
 */
public class SceneryAdapter extends BaseAdapter {
    /**
     * The caller's own list, since the constructor stores the reference it is given; addItem and
     * emptyItem edit it in place.
     */
    ArrayList<HashMap<String, Object>> listItem;
    private Activity mActivity;
    /**
     * Holds only the address text built during the latest getView call, and each call overwrites
     * it before use.
     */
    private String addr;
    /**
     * Created once from the activity, so every row's image load in getView goes through the same
     * Glide request manager.
     */
    private RequestManager requestManager;

    public SceneryAdapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
        this.listItem = listItem;
        mActivity = context;
        requestManager = Glide.with(context);
    }

    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return listItem != null ? listItem.size() : 0;
    }

    public HashMap<String, Object> getItem(int position) {

        // Reads index position - 1, so position 1 returns the first map and position 0 throws
        // IndexOutOfBoundsException, while getView indexes with position directly.
        return listItem.get(position - 1);
    }

    /**
     * 根据键获取值
     *
     * @param position
     * @param key
     * @return
     */
    public String getValueByKey(int position, String key) {

        // Returns "" when the list check fails or the map is null. Otherwise the value becomes
        // text by concatenation, so a missing key gives the string "null". Like getItem, it reads
        // index position - 1.
        if (HelpUtils.isnotNull(listItem)) {
            HashMap<String, Object> map = listItem.get(position - 1);
            if (map != null) {

                return map.get(key) + "";
            }
        }

        return "";
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the application context and no parent view.
            convertView = LayoutInflater.from(InitMainApplication.getContext()).inflate(R.layout.item_scenic, null);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A holder is built whenever the view carries none, which covers fresh views and any
        // recycled view without a tag.
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        HashMap<String, Object> map = listItem.get(position);
        if (map != null) {
            // Prefers the small logo and falls back to the big one only when no small logo was
            // found; with neither, url stays empty.
            String url = "";
            if (HelpUtils.isnotNull(map.get("logosmall"))) {
                url = map.get("logosmall").toString();
            }
            if (!HelpUtils.isnotNull(url)) {
                if (HelpUtils.isnotNull(map.get("logobig"))) {
                    url = map.get("logobig").toString();
                }
            }
            // Turns each backslash into a forward slash before the path is appended to
            // Constant.REQUESTURL, e.g. upload\a.jpg becomes upload/a.jpg.
            url = url.replaceAll("\\\\", "/");

            // The same drawable shows while loading and when the load fails.
            requestManager
                    .load(Constant.REQUESTURL + url)
                    .transform(new GlideRoundTransform(mActivity, 8))
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic)
                    .into(holder.ivIcon);

            String name = "";//景区名字

            if (HelpUtils.isnotNull(map.get("name"))) {
                name = map.get("name").toString();
            } else
                name = "暂无";

            String maxBearing = "";//游客承载量
            if (HelpUtils.isnotNull(map.get("maxBearing"))) {
                maxBearing = map.get("maxBearing") + "";
            } else {
                maxBearing = "未知";
            }
            // A missing value and a value of "0" both show 未知; anything else gets a per-day unit,
            // e.g. 500 becomes 500人/天.
            if (maxBearing.equals("0") || maxBearing.equals("未知")) {
                maxBearing = "未知";
            } else {
                maxBearing = maxBearing + "人/天";
            }
            String desc;
            if (HelpUtils.isnotNull(map.get("info"))) {
                desc = map.get("info").toString();
            } else {
                desc = "暂无介绍";
            }

            holder.tvName.setText(name);
            holder.tvMaxBearing.setText("景区最大容客量：" + maxBearing);
            holder.tvDesc.setText(desc);

            //地址
            if (HelpUtils.isnotNull(map.get("address"))) {
                // Reads the same map as the check above, but looks it up through the list again.
                addr = listItem.get(position).get("address").toString();
            } else {
                addr = "暂无";
            }
            addr = "地址：" + addr;

            holder.tvAddr.setText(addr);
            // An absent level becomes "", which has neither an A prefix nor a comma, so the tag
            // text is set to empty and clears what a recycled row showed.
            String level = HelpUtils.isnotNull(map.get("resourcelevel")) ? map.get("resourcelevel").toString() : "";
            // Only the first comma-separated level is shown, and a missing level shows nothing. Values
            // starting with "A" get 级景区 appended, e.g. "AAAA,X" shows "AAAA级景区".
            if (level.startsWith("A")) {
                if (level.contains(",")) {
                    String[] levels = level.split(",");
                    holder.tvLevel.setText(levels[0] + "级景区");
                } else {
                    holder.tvLevel.setText(level + "级景区");
                }
            } else {
                if (level.contains(",")) {
                    String[] levels = level.split(",");
                    holder.tvLevel.setText(levels[0]);
                } else {
                    holder.tvLevel.setText(level);
                }
            }

            //评星
            if (HelpUtils.isnotNull(map.get("exponent")))
                holder.ratingBar.setRating(Float.parseFloat(map.get("exponent").toString()));
            else
                holder.ratingBar.setRating(1.0f);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById; getView keeps it as the
     * view's tag.
     */
    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvMaxBearing;
        TextView tvDesc;

        TextView tvAddr;
        TextView tvLevel;

        RatingBar ratingBar;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_item_resource_icon);
            tvName = (TextView) view.findViewById(R.id.tv_item_resource_name);
            tvMaxBearing = (TextView) view.findViewById(R.id.tv_item_resource_maxBearing);
            tvDesc = (TextView) view.findViewById(R.id.tv_item_resource_desc);

            tvAddr = (TextView) view.findViewById(R.id.tv_item_resource_addr);
            tvLevel = (TextView) view.findViewById(R.id.tv_item_scenery_tag);

            ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_item_scenery);
        }
    }


    /**
     * Appends entries in order without clearing or notifying. Duplicates are kept, and a null
     * argument throws NullPointerException.
     */
    public void addItem(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            listItem.add(list.get(i));
        }
    }

    /**
     * Clears the caller's list in place; a null list is left as it is.
     */
    public void emptyItem() {
        if (listItem != null)
            listItem.clear();
    }
}

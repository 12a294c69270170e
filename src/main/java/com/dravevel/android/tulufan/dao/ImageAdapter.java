/*
 * Shows image tiles, each a caption and an image loaded from the server without rounding. The type
 * given to the constructor chooses which keys are read: in getView, types 3 and -1 read "title"
 * and "lurl", and every other type reads "name" and "logosmall". getTitle and getUrl apply their
 * own tests on type, and every lookup reads mListItem at position with no offset.
 */
package com.dravevel.android.tulufan.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class ImageAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> mListItem;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    private int type;

    /**
     * type is fixed for the adapter's whole life, and each lookup branches on it.
     */
    public ImageAdapter(Activity m, int type, ArrayList<HashMap<String, Object>> mListItem) {
        this.mListItem = mListItem;
        this.type = type;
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
            HashMap<String, Object> map = mListItem.get(position);
            if (null != map) {
                return map.get("id") + "";
            }

        }
        return "0";
    }

    public String getTitle(int position) {
        // 根据序号拿到对应的Map

        if (null != mListItem) {
            HashMap<String, Object> map = mListItem.get(position);
            if (null != map) {
                // Types 1 and 2 read "name" and any other type reads "title", so type 3 returns
                // the title. An absent value comes back as "null".
                return (type == 1 || type == 2 ? map.get("name") : map.get("title")) + "";
            }

        }
        return "";
    }

    public String getUrl(int position) {
        // 根据序号拿到对应的Map

        if (null != mListItem) {
            HashMap<String, Object> map = mListItem.get(position);
            if (null != map) {
                // Type 1 returns "address720" and type 2 returns "video", e.g. a type-2 row gives
                // its video address as text, or "null" when the key is absent.
                return map.get(type == 1 ? "address720" : type == 2 ? "video" : "") + "";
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If the list or the row map is null, the holder's views are left unchanged, so a recycled
        // tile keeps its earlier caption and image.
        if (HelpUtils.isnotNull(mListItem)) {
            //获取当前这条数据
            HashMap<String, Object> mHashMap = mListItem.get(position);
            // The caption falls back to "未命名" when the chosen key is absent.
            if (HelpUtils.isnotNull(mHashMap)) {
                //设置名称
                holder.tvName.setText(HelpUtils.isnotNull(mHashMap.get(type == 3 || type == -1 ? "title" : "name"))
                        ? mHashMap.get(type == 3 || type == -1 ? "title" : "name") + "" : "未命名");
                String icon = "";
                // For type -1 with "lurl" set to "pic\b.jpg", the request goes to
                // Constant.REQUESTURL + "pic/b.jpg". Other types take "logosmall" in the same way.
                if (HelpUtils.isnotNull(mHashMap.get(type == 3 || type == -1 ? "lurl" : "logosmall"))) {
                    icon = mHashMap.get(type == 3 || type == -1 ? "lurl" : "logosmall").toString();
                }
                //显示图片
                requestManager.load(Constant.REQUESTURL + icon.replaceAll("\\\\", "/"))
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(holder.ivImage);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView tvName;
        private ImageView ivImage;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_image_tv_name);
            ivImage = (ImageView) v.findViewById(R.id.item_image_iv_icon);
        }
    }
}

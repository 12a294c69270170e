/*
 * Binds photo-sharing entries, each a map with title, titcont and cover, to rows of the item_show
 * layout. getView fills a recycled or newly inflated row from the map at the given index. It puts
 * 未命名 and 暂无简介 in place of missing text and loads the cover through Glide. getItem and getTitle
 * take a position one above the list index and return the entry's id or title as text.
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

import z.com.basic.GlideRoundTransform;
import z.com.systemutils.HelpUtils;

/**
 * 功能 美图晒图数据适配器
 */
public class ShowAdapter extends BaseAdapter {
    /**
     * Stored by reference, so changes the caller makes to the list show up on the next bind.
     */
    private ArrayList<HashMap<String, Object>> mListItem;// 要显示的数据
    private LayoutInflater inflater;
    private Activity mActivity;
    private RequestManager requestManager;

    public ShowAdapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;
        inflater = LayoutInflater.from(context);
        mActivity = context;
        requestManager = Glide.with(context);
    }

    public int getCount() {
        return mListItem != null ? mListItem.size() : 0;
    }

    public String getItem(int position) {
        // Defaults to "0" only when the list is null. Index position - 1 means position 1 maps to
        // the first entry, and a missing id key yields the text "null".
        String id = "0";
        if (mListItem != null) {
            HashMap<String, Object> itemData = mListItem.get(position - 1);
            if (itemData != null)
                id = itemData.get("id") + "";
        }

        return id;
    }

    public String getTitle(int position) {
        // Same lookup as getItem for the title key, returning "" only when the list is null.
        String name = "";
        if (mListItem != null) {
            HashMap<String, Object> itemData = mListItem.get(position - 1);
            if (itemData != null)
                name = itemData.get("title") + "";
        }
        return name;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the layout's own params
            // without adding the row to the list itself.
            convertView = inflater.inflate(R.layout.item_show, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored in their tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // When the list or the row map fails the check, nothing is set, and the row keeps whatever
        // the recycled view last showed.
        if (HelpUtils.isnotNull(mListItem)) {
            HashMap<String, Object> map = mListItem.get(position);
            if (HelpUtils.isnotNull(map)) {
                String title = "未命名";
                if (HelpUtils.isnotNull(map.get("title"))) {
                    title = map.get("title") + "";
                }
                holder.tvName.setText(title);//美图晒图标题

                String titcont = "暂无简介";//美图晒图简介

                if (HelpUtils.isnotNull(map.get("titcont"))) {
                    titcont = map.get("titcont") + "";
                }
                holder.tvContent.setText(titcont);

                // A missing cover leaves url empty, so the request is Constant.REQUESTURL alone.
                // Backslashes become slashes, e.g. pics\b.png becomes pics/b.png.
                String url = "";
                if (HelpUtils.isnotNull(map.get("cover"))) {
                    url = map.get("cover").toString();
                }
                url = url.replaceAll("\\\\", "/");

                // Because rows are recycled, each bind starts a new load into ivImage; one
                // drawable serves as both placeholder and error image.
                requestManager
                        .load(Constant.REQUESTURL + url)
                        .transform(new GlideRoundTransform(mActivity, 0))
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(holder.ivImage);//美图晒图图片
            }

        }
        return convertView;
    }

    /**
     * Holds the three child views, which are looked up once for each inflated row.
     */
    static class ViewHolder {
        private TextView tvName;
        private TextView tvContent;
        private ImageView ivImage;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.item_show_tv_name);
            tvContent = (TextView) view.findViewById(R.id.item_show_tv_content);
            ivImage = (ImageView) view.findViewById(R.id.item_show_iv_icon);


        }
    }

}

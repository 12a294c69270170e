/*
 * Binds topic entries to rows of the item_topics layout, showing title, view count, like count and
 * cover image. getView reuses the holder kept in a recycled row's tag and fills it from the map at
 * that index, using fixed text for absent values. The cover is loaded through Glide with the same
 * drawable for loading and failure. getItem and getTitle read index position - 1 and return the
 * entry's id or title as text.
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
 * 功能 专题数据适配器
 */
public class TopicAdapter extends BaseAdapter {
    /**
     * The caller's own list, so entries it adds or removes appear on the next bind.
     */
    private ArrayList<HashMap<String, Object>> mListItem;// 要显示的数据
    private LayoutInflater inflater;
    private Activity mActivity;
    private RequestManager requestManager;

    public TopicAdapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;
        inflater = LayoutInflater.from(context);
        mActivity = context;
        requestManager = Glide.with(context);
    }

    public int getCount() {
        return mListItem != null ? mListItem.size() : 0;
    }

    public String getItem(int position) {
        // Falls back to "0" only when the list is null. Position 1 reads the first entry, and an
        // entry without an id gives "null".
        String id = "0";
        if (mListItem != null) {
            HashMap<String, Object> itemData = mListItem.get(position - 1);
            if (itemData != null)
                id = itemData.get("id") + "";
        }

        return id;
    }

    public String getTitle(int position) {
        // Mirrors getItem for the title key, with "" as the result for a null list.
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
            // Inflated against parent without attaching, then tagged with its holder so that later
            // recycles skip the lookups.
            convertView = inflater.inflate(R.layout.item_topics, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the list and the row map must pass HelpUtils.isnotNull before any field is set;
        // otherwise the row keeps what the recycled view showed.
        if (HelpUtils.isnotNull(mListItem)) {
            HashMap<String, Object> map = mListItem.get(position);
            if (HelpUtils.isnotNull(map)) {

                String name = "未命名";
                if (HelpUtils.isnotNull(map.get("title"))) {
                    name = map.get("title") + "";
                }
                holder.tvName.setText(name);

                // Counts are shown as given with a unit suffix, e.g. views 12 gives 12人查看 and
                // praise 3 gives 3次点赞.
                String look = "0 人查看";//浏览量
                if (HelpUtils.isnotNull(map.get("views"))) {
                    look = map.get("views") + "人查看";
                }
                holder.tvLook.setText(look);

                String good = "0次点赞";//点赞量
                if (HelpUtils.isnotNull(map.get("praise"))) {
                    good = map.get("praise") + "次点赞";
                }
                holder.tvGood.setText(good);

                // A missing cover leaves url empty. Backslashes become forward slashes before
                // Constant.REQUESTURL is put in front, e.g. a\b.jpg turns into a/b.jpg.
                String url = "";//封面url
                if (HelpUtils.isnotNull(map.get("cover"))) {
                    url = map.get("cover").toString();
                }
                url = url.replaceAll("\\\\", "/");

                requestManager
                        .load(Constant.REQUESTURL + url)
                        .transform(new GlideRoundTransform(mActivity, 0))
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(holder.ivImage);
            }

        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so that binding skips findViewById.
     */
    static class ViewHolder {
        private TextView tvName;
        private TextView tvLook;
        private TextView tvGood;
        private ImageView ivImage;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.item_topics_tv_name);
            tvLook = (TextView) view.findViewById(R.id.item_topics_tv_look);
            tvGood = (TextView) view.findViewById(R.id.item_topics_tv_good);
            ivImage = (ImageView) view.findViewById(R.id.item_topic_iv_icon);
        }
    }

}

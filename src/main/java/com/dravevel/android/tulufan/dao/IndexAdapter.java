/*
 * Fills the home grid with a fixed set of entries: captions come from the index_name string array
 * and icons from a parallel array of twelve drawables, matched by position. The count comes from
 * the captions alone, so the string array must not be longer than the icon array.
 */
package com.dravevel.android.tulufan.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;

public class IndexAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mActivity;
    private String[] names = null;
    /**
     * The order must match index_name, since each icon is shown with the caption at the same
     * index. A thirteenth caption would make getView throw ArrayIndexOutOfBoundsException.
     */
    private Integer [] images = new Integer[]{
            R.drawable.home_about,
            R.drawable.home_news,
            R.drawable.home_scenery,
            R.drawable.home_hotel,
            R.drawable.home_dining,
            R.drawable.home_play,
            R.drawable.home_shopping,
            R.drawable.home_travelogue,
            R.drawable.home_720,
            R.drawable.home_traffic,
            R.drawable.home_show,
            R.drawable.home_album
    };

    public IndexAdapter(Activity m) {
        mActivity = m;
        inflater = LayoutInflater.from(m);
        // Read once at construction. Both getCount and getView depend on this array.
        names = mActivity.getResources().getStringArray(R.array.index_name);
    }

    @Override
    public int getCount() {
        return names != null ? names.length : 0;
    }

    @Override
    public String getItem(int position) {
        // Returns "" only when names is null; otherwise position must lie within the array.
        return names != null ? names[position] : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_index_gridview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no null check here, unlike getCount, but with null names getCount returns 0 and
        // the grid asks for no views.
        holder.tvName.setText(names[position]);
        holder.ivIcon.setImageResource(images[position]);
        return convertView;
    }

    public class ViewHolder {
        private TextView tvName;
        private ImageView ivIcon;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.index_tv_item_name);
            ivIcon = (ImageView) v.findViewById(R.id.index_iv_item_icon);
        }
    }
}

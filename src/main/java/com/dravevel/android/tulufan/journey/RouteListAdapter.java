/*
 * Adapter for the trip list. Each row shows a rounded image loaded through Glide, the day count
 * and the trip name, and rows are reused through a ViewHolder tag.
 */
package com.dravevel.android.tulufan.journey;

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
 * 行程搜寻Listview的adapter
 */
public class RouteListAdapter extends BaseAdapter{

    ArrayList<HashMap<String,Object>> listItem;

    private RequestManager requestManager;

    private Activity mActivity;

    public RouteListAdapter(Activity activity, ArrayList<HashMap<String,Object>> listItem) {
        this.listItem=listItem;
        this.mActivity=activity;
        // A single Glide RequestManager is made per adapter, tied to the activity's lifecycle, and
        // reused for every row.
        this.requestManager= Glide.with(activity);

    }
    @Override
    public int getCount() {
        return listItem != null ? listItem.size() : 0;
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view =convertView;
        if(convertView==null){

            view= LayoutInflater.from(mActivity).inflate(R.layout.item_road, null);
        }
        RouteListAdapter.ViewHolder holder= (RouteListAdapter.ViewHolder) view.getTag();
        if(holder==null){

            holder=new RouteListAdapter.ViewHolder(view);
            view.setTag(holder);
        }

        HashMap<String,Object> item=listItem.get(position);

        if(item!=null){

            String img=HelpUtils.isnotNull(item.get("image"))?item.get("image").toString():"";
            // Backslashes in the stored path become forward slashes, for example "upload\\a.jpg"
            // becomes "upload/a.jpg", before it is appended to Constant.REQUESTURL.
            img = img.replaceAll("\\\\", "/");
            // The image is rounded with a radius argument of 10, and the same drawable serves as
            // placeholder while loading and on error. An empty image path still makes a request to
            // the bare base URL.
            requestManager.load(Constant.REQUESTURL + img)
                    .transform(new GlideRoundTransform(mActivity,10))
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic ) .into(holder.ivIcon);

            // An empty "days" value shows as "1", while an empty name shows as blank.
            String days=HelpUtils.isnotNull(item.get("days"))?item.get("days").toString():"1";
            holder.tvDay.setText(days);

            String name =HelpUtils.isnotNull(item.get("name"))? item.get("name").toString():"";
            holder.tvDesc.setText(name);
        }

        return view;
    }
    static class ViewHolder {
        ImageView ivIcon; // 图片
        TextView tvDay; // 天数
        TextView tvDesc; // 名称

        public ViewHolder(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.iv_item_road_icon);
            tvDay = (TextView) v.findViewById(R.id.tv_item_road_day);
            tvDesc = (TextView) v.findViewById(R.id.tv_item_road_desc);
        }
    }

}

/*
 * Adapter that shows one day's route items, each with a type icon, a name and a description, and
 * reuses rows through a ViewHolder stored as the view's tag.
 */
package com.dravevel.android.tulufan.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

/**
 * 行程规划详情中listview的adapter
 */
public class RouteDListAdapter extends BaseAdapter{

    ArrayList<HashMap<String,Object>> listItem;

    private Context context;

    public RouteDListAdapter(Context context,ArrayList<HashMap<String,Object>> listItem) {
        this.context=context;
        this.listItem=listItem;
    }
    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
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
        // A recycled row already holds its views in its tag, so the findViewById lookups run only
        // once for each inflated row.
        if(convertView==null){

            view= LayoutInflater.from(context).inflate(R.layout.item_route, null);
        }
        RouteDListAdapter.ViewHolder holder= (RouteDListAdapter.ViewHolder) view.getTag();
        if(holder==null){

            holder=new RouteDListAdapter.ViewHolder(view);
            view.setTag(holder);
        }

        HashMap<String,Object> item=listItem.get(position);

        if(item!=null){
            //显示行程类型图标
            String type=item.get("type").toString().trim();
            holder.ivIcon.setImageResource(UIHelper.getResourceId("journey_"+type));

            // An empty name shows "暂无信息", and an empty memo shows "暂无简介".
            String name=HelpUtils.isnotNull(item.get("name"))?item.get("name").toString():"暂无信息";
            holder.tvName.setText(name);

            String desc =HelpUtils.isnotNull(item.get("memo"))? item.get("memo").toString():"暂无简介";
            holder.tvDesc.setText(desc);
        }

        return view;
    }
    static class ViewHolder {
        ImageView ivIcon; // 类型图标
        TextView tvName; // 名称
        TextView tvDesc; // 简介

        public ViewHolder(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.iv_item_route_type);
            tvName = (TextView) v.findViewById(R.id.tv_item_route_name);
            tvDesc = (TextView) v.findViewById(R.id.tv_item_route_desc);
        }
    }

}

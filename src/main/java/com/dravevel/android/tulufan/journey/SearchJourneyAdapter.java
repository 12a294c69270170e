/*
 * Adapter for trip search results. Each row shows the trip name and the places it passes, with
 * views cached in a ViewHolder set as the row's tag.
 */
package com.dravevel.android.tulufan.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

/**
 * 行程搜索Listview的adapter
 */
public class SearchJourneyAdapter extends BaseAdapter {

    private ArrayList<HashMap<String,Object>> listItem;

    private Context mContext;

    public SearchJourneyAdapter(Context context,ArrayList<HashMap<String,Object>> listItem) {
        this.mContext=context;
        this.listItem=listItem;
    }
    @Override
    public int getCount() {
        // A null list shows as empty.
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
        // Only new rows are inflated; recycled rows keep their holder, so lookups happen once per
        // view.
        if(convertView==null){

            view= LayoutInflater.from(mContext).inflate(R.layout.item_search_journey, null);
        }
        SearchJourneyAdapter.ViewHolder holder= (SearchJourneyAdapter.ViewHolder) view.getTag();
        if(holder==null){

            holder=new SearchJourneyAdapter.ViewHolder(view);
            view.setTag(holder);
        }

        HashMap<String,Object> item=listItem.get(position);

        if(item!=null){
            // Missing values show as empty text rather than "null".
            String name=HelpUtils.isnotNull(item.get("name"))?item.get("name").toString():"";
            holder.tvName.setText(name);

            String pass =HelpUtils.isnotNull(item.get("destination"))? item.get("destination").toString():"";
            // The destination is shown after the label "线路途经：", so a row with no destination shows
            // only the label.
            holder.tvPlace.setText("线路途经："+pass);
        }

        return view;
    }
    static class ViewHolder {
        TextView tvName; // 标题
        TextView tvPlace; // 途经地点

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.tv_item_search_journey_name);
            tvPlace = (TextView) v.findViewById(R.id.tv_item_search_journey_place);
        }
    }
}

/*
 * Binds daily weather maps to rows of weather_activity_listview_item, showing day and night icons,
 * two date fields and a one-line forecast. getView fills the holder from the map at index i and
 * looks up icon drawables by name through UIHelper.getResourceId. It runs ZAnimation.setScaleAnima
 * on the row every time the row is bound, recycled or not.
 */
package com.dravevel.android.tulufan.dao;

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

import z.com.basic.ZAnimation;

public class WeatherAdapter extends BaseAdapter {
    /**
     * Kept by reference. getCount treats null as empty, but getItem and getView index it directly.
     */
    ArrayList<HashMap<String ,Object>> listItem;
    private Context context;
    public WeatherAdapter(Context context , ArrayList<HashMap<String ,Object>> listItem){
        this.context=context;
        this.listItem=listItem;
    }
    @Override
    public int getCount() {
        return listItem!=null ? listItem.size():0;
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.weather_activity_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Tags the icons by position, e.g. row 0 gets 1 on the day icon and 10 on the night icon.
        holder.ivDay.setTag(i + 1);
        holder.ivNight.setTag(i + 10);
        // Icon resource names are the code with d or n in front, e.g. a w1 of 3 resolves the
        // resource named d3.
        if (listItem.get(i) != null) {
            //显示天气图片w1 w2
            holder.ivDay.setImageResource(UIHelper.getResourceId("d"+listItem.get(i).get("w1")));
            holder.ivNight.setImageResource(UIHelper.getResourceId("n" + listItem.get(i).get("w2")));
            //显示日期字符串
            String tdDate = (String) listItem.get(i).get("tdate");
            // tdate must hold the date and a second part separated by two spaces. The text "null"
            // or "" leaves both fields blank.
            String[] dateStr = null;
            if (!tdDate.equals("null") && !tdDate.equals("")){
                dateStr = tdDate.split("  ");
            }
            holder.tvDay.setText(dateStr != null ? dateStr[1] : "");
            // 年 and 月 become dots and 日 is dropped from the first part.
            holder.tvDate.setText(dateStr != null ? dateStr[0].replace("年", ".").replace("月", ".").replace("日", "") : "");
            //天气字符串
            String weaStr = listItem.get(i).get("wt").toString() + "  " +
                    listItem.get(i).get("t1") + "~" + listItem.get(i).get("t2") + "℃  风力:" + listItem.get(i).get("wind").toString();
            // The forecast joins wt, the t1~t2 range with ℃, and the wind, e.g. 晴, 20, 30 and 3级
            // give 晴  20~30℃  风力:3级.
            holder.tvWeather.setText(weaStr);
        }
//       动画效果
        ZAnimation.setScaleAnima(view);
        return view ;
    }
    static class ViewHolder {
        private ImageView ivDay,ivNight;
        private TextView tvDay,tvDate,tvWeather;
        private ViewHolder(View view){
            //天气图标
            ivDay= (ImageView) view.findViewById(R.id.iv_item_weather_day);
            ivNight= (ImageView) view.findViewById(R.id.iv_item_weather_light);
            //天气日期
            tvDay= (TextView) view.findViewById(R.id.tv_weather_item_day);
            tvDate= (TextView) view.findViewById(R.id.tv_weather_item_date);
            //天气描述
            tvWeather= (TextView) view.findViewById(R.id.tv_weather_item_weather);

        }
    }
}

/*
 * Shows a list of resources, one row per string-keyed map, each row with a rounded picture, its
 * first tag, a name, a description, a price, a rating and two buttons. getView reuses an inflated
 * row and its ViewHolder through the view tag, fills the holder from the map at that position, and
 * stores the position on both buttons. One click listener, created on the first getView, reads
 * that position back from the clicked button and looks the map up again to open a map or place a
 * call. addItem and emptyItem change the backing list in place, and neither notifies observers.
 */
package com.dravevel.android.tulufan.resource;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.GlideRoundTransform;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.CenterButton;

public class Resource_Activity_adapter extends BaseAdapter {

    /**
     * One listener is shared by the buttons of every row. It holds no per-row data, because the
     * row position travels on the button itself.
     */
    IOnClickListener onclickListener = null;
    /**
     * Position of the last clicked row, written by the listener before it reads the map. It is
     * shared by all rows.
     */
    private int index;

    /**
     * The list is kept by reference, so addItem and emptyItem also change the caller's list. The
     * Glide request manager is tied to the activity's lifecycle.
     */
    public Resource_Activity_adapter(Activity activity,
                                ArrayList<HashMap<String, Object>> listItem) {
        this.listItem = listItem;
        mActivity = activity;
        requestManager = Glide.with(activity);
    }

    private ArrayList<HashMap<String, Object>> listItem;
    private Activity mActivity;
    private String addr;
    private RequestManager requestManager;

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than an exception.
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
        if (onclickListener == null) {
            onclickListener = new IOnClickListener();
        }
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null root drops any layout parameters declared on the item layout's
            // root element.
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_resource, null);
        }
        // The tag is checked on its own, so a reused view that has no holder yet still gets one.
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        HashMap<String, Object> maps = null;

        if (listItem != null) {
            maps = listItem.get(position);
        }
        if (maps != null) {
            String image = "";
            if (HelpUtils.isnotNull(maps.get("logosmall"))) {
                image = maps.get("logosmall").toString();
            }
            // The regex "\\\\" matches one backslash, so a stored path "pic\a.jpg" becomes
            // "pic/a.jpg" before the base URL is added. With no logosmall, the request goes to the
            // bare base URL.
            image = image.replaceAll("\\\\", "/");
            requestManager.load(Constant.REQUESTURL + image).transform(new BitmapTransformation[]{new GlideRoundTransform(mActivity, 10)})
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic)
                    .into(holder.ivPicture);

            String tags = "";
            if (HelpUtils.isnotNull(maps.get("tags"))) {
                tags = maps.get("tags").toString();
            }
            if (HelpUtils.isnotNull(tags)) {
                holder.tvTag1.setVisibility(View.VISIBLE);
                // Only the first tag is shown: "park,lake" shows "park".
                if (tags.contains(",")) {
                    String[] arr = tags.split(",");
                    holder.tvTag1.setText(arr[0]);
                } else {
                    holder.tvTag1.setText(tags);
                }
            } else {
                holder.tvTag1.setVisibility(View.GONE);
            }
            String name = "暂无";
            if (HelpUtils.isnotNull(maps.get("name"))) {
                name = maps.get("name").toString();
            }
            // The HTML entities &#40; and &#41; are turned back into "(" and ")".
            holder.tvName.setText(name.replace("&#40;", "(").replace(
                    "&#41;", ")"));

            String description = "暂无介绍";
            if (HelpUtils.isnotNull(maps.get("info"))) {
                description = maps.get("info").toString();
            }
            holder.tvDescription.setText(description);

            /*
             * --------------------------------------------
			 * 设置地址
			 * --------------------------------------------
			 */
            addr = HelpUtils.isnotNull(maps.get("address")) ? maps
                    .get("address").toString() : "暂无";
            addr = "地址：" + addr.replace("&#40;", "(")
                    .replace("&#41;", ")");

            // 价格设置
            if (HelpUtils.isnotNull(maps.get("price"))) {
                // With a price, the unit and start labels are shown. Without one, both are hidden
                // and the text is cleared, so a reused row does not keep the previous row's price.
                holder.tvdanwei.setVisibility(View.VISIBLE);
                holder.tvPrices.setText("" + maps.get("price"));
                holder.tvStart.setVisibility(View.VISIBLE);
            } else {

                holder.tvdanwei.setVisibility(View.GONE);
                holder.tvStart.setVisibility(View.GONE);
                holder.tvPrices.setText("");
            }
            if (HelpUtils.isnotNull(maps.get("exponent"))) {
                // The exponent must parse as a float, such as "4.5". A value that does not parse
                // throws NumberFormatException out of getView. A missing exponent shows a rating
                // of 1.
                holder.rbGrade.setRating(Float.parseFloat(maps
                        .get("exponent").toString()));
            } else {
                holder.rbGrade.setRating((float) 1.0);
            }
        }

        // The position is set again on every bind, because a reused row can now stand for a
        // different position.
        holder.cbGo.setIndex(position);
        holder.cbPhone.setIndex(position);
        holder.cbGo.setOnClickListener(onclickListener);
        holder.cbPhone.setOnClickListener(onclickListener);
        return convertView;
    }

    /**
     * Inner, not static, so it can read listItem, index and mActivity.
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
            // The cast relies on getView setting this listener only on CenterButton views.
            index = ((CenterButton) v).getIndex();
            HashMap<String, Object> map = null;
            if (listItem != null) {
                map = listItem.get(index);
            }
            String lat = "";
            String lng = "";// 纬度，经度
            // y is read as latitude and x as longitude and joined as "lat,lng": y=30.5, x=104.1
            // gives "30.5,104.1".
            switch (v.getId()) {
                case R.id.cb_item_resource_go: // 地图
                    if (HelpUtils.isnotNull(map.get("y"))) {
                        lat = "" + map.get("y");
                    }
                    if (HelpUtils.isnotNull(map.get("x"))) {
                        lng = "" + map.get("x");
                    }

                    if (map != null && HelpUtils.isnotNull(lat)
                            && HelpUtils.isnotNull(lng)) {

                        UIHelper.href2Map(mActivity, lat + "," + lng, ""
                                + map.get("name"));
                    } else {
                        ShowToast.showText("暂无商家详细位置信息!");
                    }
                    break;
                case R.id.cb_item_resource_phone: // 打电话

                    // Any exception from placing the call is caught and printed, so the click does
                    // not crash the list.
                    try {
                        if (map != null && HelpUtils.isnotNull(map.get("phone"))) {
                            PhoneUtils.justCall(mActivity, map.get("phone").toString());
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


    /**
     * Built once per inflated row and stored in its tag, so findViewById runs only when a row is
     * first set up.
     */
    static class ViewHolder {
        TextView tvSign;
        TextView tvGradeName;
        ImageView ivPicture;
        TextView tvName;
        TextView tvDescription;
        TextView tvTag1;
        RatingBar rbGrade;
        TextView tvdanwei;
        TextView tvPrices;
        TextView tvStart;
        LinearLayout llPrices;
        RelativeLayout rlGrade;
        private CenterButton cbGo, cbPhone;

        public ViewHolder(View v) {
            this.tvGradeName = (TextView) v
                    .findViewById(R.id.tv_item_nearby_gradeName);
            this.ivPicture = (ImageView) v
                    .findViewById(R.id.iv_item_nearby_picture);
            this.tvName = (TextView) v.findViewById(R.id.tv_item_nearby_name);
            this.tvDescription = (TextView) v
                    .findViewById(R.id.tv_item_nearby_description);
            this.tvTag1 = (TextView) v.findViewById(R.id.tv_item_nearby_tag1);
            this.rbGrade = (RatingBar) v.findViewById(R.id.ratingBar1);
            this.llPrices = (LinearLayout) v
                    .findViewById(R.id.ll_item_nearby_prices);
            this.tvPrices = (TextView) v
                    .findViewById(R.id.tv_item_nearby_prices);
            this.tvStart = (TextView) v.findViewById(R.id.tv_item_nearby_start);
            this.tvdanwei = (TextView) v.findViewById(R.id.tv_item_nearby_sign);
            this.rlGrade = (RelativeLayout) v
                    .findViewById(R.id.rl_item_nearby_grade);
            this.cbGo = (CenterButton) v.findViewById(R.id.cb_item_resource_go);
            this.cbPhone = (CenterButton) v
                    .findViewById(R.id.cb_item_resource_phone);
        }
    }


    /**
     * Appends in order to the existing list. The list passed in must not be null. Call
     * notifyDataSetChanged afterwards to redraw.
     */
    public void addItem(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            listItem.add(list.get(i));
        }
    }

    /**
     * Clears the shared list in place. Redrawing is left to the caller.
     */
    public void emptyItem() {
        if (listItem != null) {
            listItem.clear();
        }

    }
}

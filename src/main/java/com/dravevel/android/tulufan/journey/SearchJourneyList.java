/*
 * Shows trip search results taken from the static list Journey_Activity.searchList, using a
 * SearchJourneyAdapter. Tapping a row opens Journey_detail_Activity with the row's id, name, days
 * and image as string extras.
 */
package com.dravevel.android.tulufan.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.HashMap;

import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;

/**
 * 行程搜索结果页面
 */
public class SearchJourneyList extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView blvList;

    private SearchJourneyAdapter adapter=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.recommend_for_list);
        doInit();
    }

    public void doInit() {

        setZTitle("行程搜索");

        blvList = (ListView) findViewById(R.id.recommend_activity_for_listview);
        // Adds 10 pixels of top padding and sets a 10-pixel gap between rows.
        blvList.setPadding(0,10,0,0);
        blvList.setOnItemClickListener(this);
        blvList.setDividerHeight(10);

        // A null or empty result list leaves adapter null, so the list stays blank and taps do
        // nothing.
        if (Journey_Activity.searchList!=null&&Journey_Activity.searchList.size()!=0) {

            adapter=new SearchJourneyAdapter(this,Journey_Activity.searchList);
            blvList.setAdapter(adapter);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.z_main_btn_top_menu:
                // 显示菜单
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(adapter!=null){

            HashMap<String,Object> data=adapter.getItem(position);

            // These keys match what Journey_detail_Activity.doInit reads back, where "days" is
            // parsed as an integer. Each of the four keys must be present in the row.
            Bundle bundle=new Bundle();
            bundle.putString("id",data.get("id").toString());
            bundle.putString("name",data.get("name").toString());
            bundle.putString("days",data.get("days").toString());
            bundle.putString("image",data.get("image").toString());

            // Only the top menu button is handled in onClick; any other view id falls through
            // unhandled.
            PageHelper.startActivity(this,new Journey_detail_Activity(),bundle);
        }
    }
}

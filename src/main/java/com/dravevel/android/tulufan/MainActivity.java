/*
 * Builds the home screen: a picture carousel from the stored "IndexPics" list, a grid of entries
 * from IndexAdapter, and a weather panel parsed from stored "weather" JSON. onCreate loads the
 * index_name string array. When a grid item is clicked, onItemClick matches its label against that
 * array by position to pick the screen to open and the channel, title or type values to put in the
 * bundle.
 */
package com.dravevel.android.tulufan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.tulufan.album.AlbumActivity;
import com.dravevel.android.tulufan.article.ArticleDetailActivity;
import com.dravevel.android.tulufan.article.ArticleListActivity;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.dao.IndexAdapter;
import com.dravevel.android.tulufan.threeOptions.ThreeActivity;
import com.dravevel.android.tulufan.twoOptions.TwoActivity;
import com.dravevel.android.tulufan.weather.WeatherActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.PageHelper;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;

public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PicsandcirclePageView ppv;
	private GridView mGridView;
	private IndexAdapter adapter;
	
	private LinearLayout llWeather;
	
	private JSONObject obj;
	private String[] images;
	private String[] codes;
	/**
	 * Used for any carousel slot whose stored name is empty.
	 */
	private String defaultImage = "http://www.huayo365.com/uploads/litimg/20140505125346_33873.jpg";
	
	/**
	 * Its order must line up with the branches of onItemClick, entries 0 through 11.
	 */
	private String[] names = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_home);
		setBaseInfo(getString(R.string.app_name), false, "",null);
		
		names = getResources().getStringArray(R.array.index_name);
		
		initView();
	}
	
	
	
	private void initView(){
		ppv = (PicsandcirclePageView) findViewById(R.id.home_top_images);
		setImages();
		
		mGridView = (GridView) findViewById(R.id.home_gridview);
		mGridView.setOnItemClickListener(this);
		
		adapter = new IndexAdapter(this);
		mGridView.setAdapter(adapter);
		
		llWeather = (LinearLayout) findViewById(R.id.ll_home_weather);
		String weather = SpFile.getString("weather");
		// An unset value or an empty JSON array hides the panel; the early return skips only the
		// weather part, since the carousel and grid are already set up.
		if(!HelpUtils.isnotNull(weather) || weather.equals("[]")){
			llWeather.setVisibility(View.GONE);
			return;
		}
		
		TextView tvWeather = (TextView) findViewById(R.id.ll_home_weather_text);
		ImageView ivWeather = (ImageView) findViewById(R.id.ll_home_weather_image);
		
		try {
			JSONArray array = new JSONArray(weather);
			// Only the first array element is shown: "t1~t2℃" on one line and wt on the next, e.g.
			// t1 "5" and t2 "18" give "5~18℃".
			if(array != null && array.length() >= 1){
				llWeather.setVisibility(View.VISIBLE);
				JSONObject obj = array.getJSONObject(0);
				
				String desc = obj.getString("t1")+"~"+obj.getString("t2")+ "℃\n" + obj.getString("wt");
				tvWeather.setText(desc);
				
				Date d = new Date();
				int hours = d.getHours();
				// Local hours 8 through 17 count as day and pick the "d"+w1 image; hours 18 to 7
				// pick the "n"+w2 image, e.g. 18:30 gets the night one.
				if(hours >= 8 && hours < 18){
					ivWeather.setImageResource(UIHelper.getResourceId("d" + obj.getString("w1")));
				} else{
					ivWeather.setImageResource(UIHelper.getResourceId("n" + obj.getString("w2")));
				}
			}
		} catch (Exception e) {
			// A parse error or missing key is only logged; the panel keeps whatever state was set
			// before it.
			e.printStackTrace();
		}
		
	}
	
	/*****
	 * 获取TOP IMAGES
	 */
	private void setImages(){
		try{
			// Empty entries become defaultImage and the rest get Constant.REQUESTURL prefixed,
			// e.g. "a.jpg,,b.jpg" gives three slots with defaultImage in the middle. String.split
			// drops trailing empty parts, so "a.jpg," gives one slot, and an empty stored string
			// gives one defaultImage slot. A null stored value throws inside the try and leaves
			// the carousel unset.
			String[] strImages = SpFile.getString("IndexPics").split(",");
			int length = strImages.length;
			if(strImages != null && strImages.length >= 1){
				images = new String[length];
				for (int i = 0; i < length; i++) {
					images[i] = HelpUtils.isnotNull(strImages[i]) ? (Constant.REQUESTURL + strImages[i]) : defaultImage;
				}
				
				PhoneUtils.setImagesPageView2(ppv,
						images,
						true, true, R.drawable.dot_normal,
						R.drawable.dot_select, 12, 8, 20, 0,
						new ViewpageLookfunClickinterface() {
							// Tapping a slide does nothing.
							@Override
							public void returnclick(int position) {
								
							}
						},HelpUtils.getIntOnlyOne());
				
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String str = adapter.getItem(position);
		Bundle bundle = new Bundle();
		
		// Branches compare labels, so an item matching no entry opens nothing. The same screen
		// class is reused with different type values: ThreeActivity gets 5, 4, 1, 2 or 3, and
		// TwoActivity gets 1 or 2.
		if(str.equals(names[0])) {//吐鲁番概况
			bundle.putString("channel", "tlfgk");
			bundle.putString("title", "吐鲁番概况");
			PageHelper.startActivity(this, new ArticleDetailActivity(), bundle);
			
		} else if(str.equals(names[1])) {//吐鲁番资讯
			bundle.putInt("type",5);
			PhoneUtils.hrefActivity(this, new ThreeActivity(),
					bundle, 0);
		} else if(str.equals(names[2])) {//景区景点
			bundle.putInt("type",4);
			PhoneUtils.hrefActivity(this, new ThreeActivity(),
					bundle, 0);
		} else if(str.equals(names[3])) {//酒店
			bundle.putInt("type",1);
			PhoneUtils.hrefActivity(this, new ThreeActivity(),
					bundle, 0);
			
		} else if(str.equals(names[4])) {//特色美食
			bundle.putInt("type",1);
			PhoneUtils.hrefActivity(this, new TwoActivity(),
					bundle, 0);
		} else if(str.equals(names[5])) {//游玩项目
			bundle.putInt("type",2);
			PhoneUtils.hrefActivity(this, new ThreeActivity(),
					bundle, 0);
		} else if(str.equals(names[6])) {//特产购物
			bundle.putInt("type",2);
			PhoneUtils.hrefActivity(this, new TwoActivity(),
					bundle, 0);
		} else if(str.equals(names[7])) {//游记分享
			bundle.putString("channel", "tlfyjfx");
			bundle.putString("title", "游记分享");
			bundle.putInt("type",1);
			PhoneUtils.hrefActivity(this, new ArticleListActivity(),
					bundle, 0);
		} else if(str.equals(names[8])) {//720全景
			bundle = new Bundle();
			bundle.putInt("type",3);
			PhoneUtils.hrefActivity(this, new ThreeActivity(),
					bundle, 0);
			
		} else if(str.equals(names[9])) {//出行交通
			bundle.putString("channel", "tlftraffic");
			bundle.putString("title", "出行交通");
			PhoneUtils.hrefActivity(this, new ArticleDetailActivity(),
					bundle, 0);
		} else if(str.equals(names[10])) {//文娱演出
			bundle.putString("channel", "tlfperformance");
			bundle.putString("title", "文娱演出");
			bundle.putInt("type",2);
			PhoneUtils.hrefActivity(this, new ArticleListActivity(),
					bundle, 0);
		} else if(str.equals(names[11])) {//手机风采
			// The album screen is opened without a bundle.
			PhoneUtils.hrefActivity(this, new AlbumActivity(), 0);
		}
	}

	/**
	 * Opens the weather screen whatever view is passed.
	 */
	public void onClick(View v) {
		PhoneUtils.hrefActivity(this, new WeatherActivity(), 0);
	}
}

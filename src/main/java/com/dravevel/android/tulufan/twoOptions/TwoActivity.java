/*
 * Hosts two swipeable list pages for a category chosen by the "type" extra: 1 is food, 2 is
 * specialties, and any other value is itinerary. Radio buttons act as tab headers, and an image
 * bar slides under the selected one. Both pages are TwoFragment instances that differ only in
 * their "isNew" argument. doInit must run InitImageView before InitViewPager, because
 * TabsAdapter's one and two fields read offset and bmpW when the adapter is constructed. Radio
 * clicks move the pager, and page changes animate the bar and check the matching button, so both
 * paths meet in onPageSelected.
 */
package com.dravevel.android.tulufan.twoOptions;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.UIHelper;

import java.util.ArrayList;

import z.com.systemutils.BaseActivityFragmentBase;

public class TwoActivity extends BaseActivityFragmentBase implements OnClickListener {

	private ViewPager viewPager;
	private ImageView imageView;
	private int offset = 0;
	private int bmpW;
	/**
	 * Page the bar currently sits under; it is the start point of the next slide.
	 */
	private int currIndex = 0;
	/**
	 * Tab count used to split the screen width; it matches the two radio buttons left visible.
	 */
	private int ALLTITLESCOUNT=2;
	private int image_bar = R.drawable.a290;
	private ArrayList<RadioButton> tabs=new ArrayList<RadioButton>();
	
	/**
	 * bundle
	 */
	private String title = "景区景点";
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_scenery);
		type = getIntent().getIntExtra("type", 1);
		doInit();
	}

	public void doInit() {
		title = (type == 1 ? "特色美食" : (type == 2 ? "特产购物" : "行程"));
		setZTitle(title);
		viewPager = (ViewPager) findViewById(R.id.vp_for_scenery);
		// With only two pages, a limit of 1 keeps both pages alive.
		viewPager.setOffscreenPageLimit(1);
		
		InitTextView();
		InitImageView();
		InitViewPager();
	}

	private void InitViewPager() {
		TabsAdapter mTabsAdapter=new TabsAdapter(this, viewPager);

		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("isNew", true);
		// Page order follows addTab order: page 0 has isNew true and page 1 false, matching tabs
		// indices 0 and 1.
		mTabsAdapter.addTab(TwoFragment.class, bundle);
		
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", type);
		bundle1.putBoolean("isNew", false);
		mTabsAdapter.addTab(TwoFragment.class, bundle1);

	}
	/**
	 * Creates each page's fragment from a class and an argument bundle, and also acts as the
	 * pager's page listener.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	    
		private final Context mContext;
	    private final ViewPager mViewPager;
	    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	    /**
	     * One tab's width. Worked example: screen 1080 px, bar 100 px gives offset ((1080/2) - 100)/2
	     * = 220, so one = 220*2 + 100 = 540 and two = 1620.
	     */
	    int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 3;// 页卡1 -> 页卡3 偏移量

	    final class TabInfo {
	        private final Class<?> clss;
	        private final Bundle args;
	        
	        TabInfo(Class<?> _class, Bundle _args) {
	            clss = _class;
	            args = _args;
	        }
	    }
	    
	    /**
	     * Registers itself as both adapter and page listener on the given pager, so constructing
	     * it is enough to wire the pager.
	     */
	    public TabsAdapter(FragmentActivity activity, ViewPager pager) {
	    	
	        super(activity.getSupportFragmentManager());
	        mContext = activity;
	        mViewPager = pager;
	        mViewPager.setAdapter(this);
	        mViewPager.setOnPageChangeListener(this);
	    }
	    
	    public void addTab(Class<?> clss, Bundle args) {
	        TabInfo info = new TabInfo(clss, args);
	        mTabs.add(info);
	        notifyDataSetChanged();
	    }

	    @Override
	    public int getCount() {
	        return mTabs.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	        TabInfo info = mTabs.get(position);
	        // Builds a new fragment on each call. FragmentPagerAdapter asks only for items it has
	        // not already attached.
	        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	    }

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(final int position) {
			// Slides the bar from the current tab's x to the new one's, e.g. 0 to 540 with the
			// example width; fillAfter leaves the bar at the end.
			Animation animation = new TranslateAnimation(position== 2 ? one * currIndex :one*currIndex
					,one * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);		
			animation.setDuration(600);
			imageView.startAnimation(animation);	
			
			// The radio button is checked 500 ms later, shortly before the 600 ms slide ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tabs.get(position).setChecked(true);
				}
			}, 500);
			

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}

	private void InitTextView() {
		
		RadioButton tvOne = (RadioButton) findViewById(R.id.tv_scenery_from_all);
		tvOne.setOnClickListener(new MyOnClickListener(0));
		tabs.add(tvOne);
		RadioButton tvTwo = (RadioButton) findViewById(R.id.tv_scenery_from_level);
		tvTwo.setOnClickListener(new MyOnClickListener(1));
		tabs.add(tvTwo);
		RadioButton tvThree = (RadioButton) findViewById(R.id.tv_scenery_from_recommend);
		tvThree.setVisibility(View.GONE);
		
		// Any type other than 1 or 2 leaves both labels empty.
		tvOne.setText(type == 1 ? "美食介绍" : (type == 2 ? "特产介绍" : ""));
		tvTwo.setText(type == 1 ? "美食商家" : (type == 2 ? "特产商家" : ""));
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.iv_scenery_bar);
		imageView.setImageResource(image_bar);
		
		bmpW = BitmapFactory.decodeResource(getResources(), image_bar).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Left margin that centres the bar within its half of the screen: ((screenW / 2) - bmpW) /
		// 2.
		offset = ((screenW / ALLTITLESCOUNT) - bmpW) / ALLTITLESCOUNT;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 设置ImageView进行平移时候所建议的偏移位置
		imageView.setImageMatrix(matrix);// 设置动画的Matrix
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu:
    		UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
    		break;
		}
	}
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Smooth scroll to the page. The resulting onPageSelected moves the bar and checks the
			// button.
			viewPager.setCurrentItem(index,true);
		}
	}

}

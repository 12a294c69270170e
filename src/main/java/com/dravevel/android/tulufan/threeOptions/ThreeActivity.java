/*
 * Shows a three-tab pager whose title, tab labels and page fragments depend on the integer "type"
 * extra from the launching intent. onCreate calls doInit, which wires the search box and then runs
 * InitTextView, InitImageView and InitViewPager in that order. The order matters because the
 * adapter reads offset and bmpW when it is constructed, so the image setup must come first. Tab
 * clicks move the pager, and the adapter's page-change callback slides the indicator bar and
 * checks the matching radio button. For type 4, the shared search box pushes its text into each
 * page fragment's own search field, which it finds through page().
 */
package com.dravevel.android.tulufan.threeOptions;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.resource.ResourceFromAll;
import com.dravevel.android.tulufan.resource.ResourceFromScenic;
import com.dravevel.android.tulufan.resource.ResourceFromTown;

import java.util.ArrayList;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.HelpUtils;

/** 三个标签页的列表页面，根据 type 切换标题和各页内容 */
public class ThreeActivity extends BaseActivityFragmentBase implements
		View.OnClickListener {

	// 标题指示图片的偏移量
	private int offset = 0;
	// 当前页面对应的下标
	private int currIndex = 0;
	// 图片宽度
	private int bmpW;
	// 标题个数
	private int ALLTITLESCOUNT = 3;
	// 标题指示图片
	private int image_bar = R.drawable.ax120;
	//固定标题，根据需求变化
	private String title = "景区景点";
	//当前类型
	private int type = 1;
	
	//标题
	private ArrayList<RadioButton> tabs = new ArrayList<RadioButton>();

	private ViewPager viewPager;
	private ImageView imageView;
	//搜索框
	private AutoCompleteTextView actvSearch;
	//搜索布局
	private LinearLayout llSearch;
	//搜索按钮
	private Button btnSearch;
	/**
	 * Trimmed text of the search box, rewritten on each edit and on each search-button press.
	 */
	private String strSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_scenery);
		// A missing extra gives 4, the scenic-spot list with its search bar, which matches the
		// field's initial title.
		type =getIntent().getIntExtra("type", 4);
		//初始化数据
		doInit();
	}

	public void doInit() {
		
		// Maps types 1 to 5 to the screen title; any other value falls through to the news title.
		title = type==1?"酒店宾馆":(type==2?"游玩项目":(type==3?"720全景":(type==4?"景区景点":"吐鲁番资讯")));
		setZTitle(title);
		
		viewPager = (ViewPager) findViewById(R.id.vp_for_scenery);
		// A limit of 2 keeps both neighbours of the current page alive, so with three tabs all
		// three fragments stay attached and page() can find each one by tag.
		viewPager.setOffscreenPageLimit(2);
        
		//搜索布局
		llSearch = (LinearLayout) findViewById(R.id.include_search);
		actvSearch = (AutoCompleteTextView) findViewById(R.id.actv_search);
		actvSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				strSearch = actvSearch.getText().toString().trim();

				// Only the emptied case is handled here: clearing each page's field fires that
				// page's own watcher, which reloads its list without a filter, while non-empty
				// text waits for the search button.
				if (strSearch.length() == 0) {

					// The search views of this screen's three pages.
					((ThreeFragment) page(0)).actvSearch.setText("");
					((SceneryExponentFragment) page(2)).actvSearch.setText("");
					((SceneryLevelFragment) page(1)).actvSearch.setText("");

				}
				viewPager.invalidate();
			}
		});
		btnSearch = (Button) findViewById(R.id.btn_resource_search);
		btnSearch.setOnClickListener(this);
		// TabsAdapter computes its per-tab step from offset and bmpW in field initialisers, so
		// InitImageView must run before InitViewPager or the bar would get a step of 0.
		InitTextView();
		InitImageView();
		InitViewPager();
	}

	private void InitViewPager() {

		// The constructor attaches the adapter to the pager and registers it as the page-change
		// listener; each addTab then grows the page count.
		TabsAdapter mTabsAdapter = new TabsAdapter(this, viewPager);
		

		// Each branch adds exactly three pages in tab order; for a type outside 1 to 5 no page is
		// added and the pager stays empty.
		if (type == 1||type==2) {
			Bundle b1 = new Bundle();
			// Resource pages receive the type as a String, while the other branches store an int.
			b1.putString("type", type+"");
			mTabsAdapter.addTab(ResourceFromAll.class, b1);

			Bundle b2 = new Bundle();
			b2.putString("type", type+"");
			mTabsAdapter.addTab(ResourceFromScenic.class, b2);

			Bundle b3 = new Bundle();
			b3.putString("type", type+"");
			mTabsAdapter.addTab(ResourceFromTown.class, b3);
			
		}else if(type==3){

			Bundle b1 = new Bundle();
			b1.putInt("type", 1);
			mTabsAdapter.addTab(GridViewFragment.class,b1);
			
			Bundle b2 = new Bundle();
			b2.putInt("type", 2);
			mTabsAdapter.addTab(GridViewFragment.class,b2);
			
			Bundle b3 = new Bundle();
			b3.putInt("type", 3);
			mTabsAdapter.addTab(GridViewFragment.class,b3);
				
		}else if(type==4){
			// Only type 4 shows the search layout; its three pages differ by the "sortname"
			// argument: empty, resource level, or exponent.
			llSearch.setVisibility(View.VISIBLE);
			Bundle b1 = new Bundle();
			b1.putInt("type", type);
			b1.putString("sortname", "");
			mTabsAdapter.addTab(ThreeFragment.class,b1);
			
			Bundle b2 = new Bundle();
			b2.putInt("type", type);
			b2.putString("sortname", "baseResource.resourceLevel");
			mTabsAdapter.addTab(SceneryLevelFragment.class,b2);
			
			Bundle b3 = new Bundle();
			b3.putInt("type", type);
			b3.putString("sortname", "baseResource.exponent");
			mTabsAdapter.addTab(SceneryExponentFragment.class,b3);
			
		}else if(type==5){

			// News pages all use ThreeFragment and differ only in the "channel" argument.
			Bundle b1 = new Bundle();
			b1.putInt("type", type);
			b1.putString("channel", Constant.NEWSCHANNEL);
			mTabsAdapter.addTab(ThreeFragment.class,b1);
			
			Bundle b2 = new Bundle();
			b2.putInt("type", type);
			b2.putString("channel", Constant.NEWSCHANNELINFO);
			mTabsAdapter.addTab(ThreeFragment.class,b2);
			
			Bundle b3 = new Bundle();
			b3.putInt("type", type);
			b3.putString("channel", Constant.NEWSCHANNELACTIVE);
			mTabsAdapter.addTab(ThreeFragment.class,b3);
			
		}
		
	
		
	
	}

	/**
	 * The listener indexes 0 to 2 match both the order of tabs and the pager positions, which
	 * onPageSelected relies on when it calls tabs.get(position).
	 */
	private void InitTextView() {
		RadioButton tvOne = (RadioButton) findViewById(R.id.tv_scenery_from_all);
		tvOne.setOnClickListener(new MyOnClickListener(0));
		tabs.add(tvOne);

		RadioButton tvTwo = (RadioButton) findViewById(R.id.tv_scenery_from_level);
		tvTwo.setOnClickListener(new MyOnClickListener(1));
		tabs.add(tvTwo);
		
		RadioButton tvThree = (RadioButton) findViewById(R.id.tv_scenery_from_recommend);
		tvThree.setOnClickListener(new MyOnClickListener(2));
		tabs.add(tvThree);
		
		// tvOne gets the panorama label for type 3 and for any type not in 1, 2, 4 or 5; tvTwo and
		// tvThree give any type above 4 the news labels.
		tvOne.setText(type==1||type==2||type==4||type==5?"全部":"720全景照片");
		tvTwo.setText(type==1||type==2?"按景区":(type==3?"航拍视频":(type==4?"按景区等级":"旅游资讯")));
		tvThree.setText(type==1||type==2?"按城镇":(type==3?"航拍照片":(type==4?"按人气指数":"旅游活动")));


	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.iv_scenery_bar);
		imageView.setImageResource(image_bar);
		// The drawable is decoded only to read its pixel width.
		bmpW = BitmapFactory.decodeResource(getResources(), image_bar)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: screenW 1080 and bmpW 120 give (360 - 120) / 3 = 80, so the bar starts 80 px
		// from the left edge.
		offset = ((screenW / ALLTITLESCOUNT) - bmpW) / ALLTITLESCOUNT;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The trimmed text is pushed into each page's field, and that page's watcher restarts its
		// list from page 1 with the filter; blank input only shows a toast.
		case R.id.btn_resource_search:
			strSearch = actvSearch.getText().toString().trim();
			if (HelpUtils.isnotNull(strSearch)) {
				((ThreeFragment) page(0)).actvSearch.setText(strSearch);
				((SceneryExponentFragment) page(2)).actvSearch.setText(strSearch);
				((SceneryLevelFragment) page(1)).actvSearch.setText(strSearch);
			} else {
				ShowToast.showText("请输入关键字进行搜索");
			}
			break;
		case R.id.z_main_btn_top_menu:
			// Opens a popup anchored to the top menu button.
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}

	/** 分页控件中第 position 页的 Fragment */
	private Fragment page(int position) {
		// Relies on FragmentPagerAdapter's tag format "android:switcher:<pager id>:<position>";
		// returns null until that page's fragment has been created.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_for_scenery + ":" + position);
	}

	// 标题点击事件
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Scrolls smoothly; the resulting page change, not this click, drives the bar
			// animation and the radio check.
			viewPager.setCurrentItem(index, true);

		}

	}

	/** 页面切换适配器 */
	public class TabsAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		/**
		 * With the example above, 80 * 3 + 120 = 360, one third of a 1080 px screen, so the bar
		 * moves one tab width per page index; this is evaluated once, when the adapter is built.
		 */
		int one = offset * 3 + bmpW;
		int two = one * 3;

		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		public TabsAdapter(FragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			// Registering here means each later addTab, through notifyDataSetChanged, updates a
			// pager that already uses this adapter.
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
			// Builds a new fragment from the stored class and arguments; FragmentPagerAdapter
			// calls this only when no fragment with that page's tag exists yet.
			TabInfo info = mTabs.get(position);
			return Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(final int position) {
			// Slides from the old tab's x to the new one; for example, tab 0 to tab 2 with one =
			// 360 moves from 0 to 720 px. currIndex is updated only after the animation is built,
			// so the start point uses the old value.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			// fillAfter keeps the bar at its end position after the 600 ms slide.
			animation.setFillAfter(true);
			animation.setDuration(600);
			imageView.startAnimation(animation);
			Handler handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					tabs.get(position).setChecked(true);
				}
			};
			// The radio button is checked while the slide is still running.
			handler.postDelayed(r, 500);// 延迟500毫秒

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}

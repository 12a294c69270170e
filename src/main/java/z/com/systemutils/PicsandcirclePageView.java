package z.com.systemutils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dravevel.android.tulufan.R;

/**
 * 图片轮播：网络图片逐页显示，下方一排圆点标出当前页；内容由 PhoneUtils.setImagesPageView 设置
 */
public class PicsandcirclePageView extends FrameLayout {

	private ViewPager mPager;
	private LinearLayout mDots;
	private Handler mHandler = new Handler();
	private int mCount = 0;
	private boolean mAutoPlay = false;
	private long mInterval = 4000;
	private int mDotNormal;
	private int mDotSelect;

	/** 自动翻到下一页 */
	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mCount);
		}
	};

	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(LinearLayout.HORIZONTAL);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				startPlay();
			}
		});
	}

	/**
	 * 设置图片（见 PhoneUtils.setImagesPageView）；再次调用替换原来的内容
	 */
	void setImages(final String[] urls, boolean autoPlay, boolean showDots, int dotNormal, int dotSelect,
			int dotSize, int dotSpace, int dotBottom, int intervalSeconds,
			final ViewpageLookfunClickinterface click, int id) {
		mHandler.removeCallbacks(mNext);
		mCount = urls.length;
		mAutoPlay = autoPlay;
		mInterval = (intervalSeconds > 0 ? intervalSeconds : 4) * 1000L;
		mDotNormal = dotNormal != 0 ? dotNormal : R.drawable.z_sys_dot_normal;
		mDotSelect = dotSelect != 0 ? dotSelect : R.drawable.z_sys_dot_select;
		mPager.setId(id);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						click.returnclick(position);
					}
				});
				Glide.with(container.getContext()).load(urls[position]).into(iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		float density = getResources().getDisplayMetrics().density;
		int size = (int) ((dotSize > 0 ? dotSize : 8) * density);
		int space = (int) ((dotSpace > 0 ? dotSpace : 6) * density);
		mDots.removeAllViews();
		((LayoutParams) mDots.getLayoutParams()).bottomMargin = (int) (dotBottom * density);
		mDots.setVisibility(showDots && mCount > 1 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < mCount; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = space / 2;
			lp.rightMargin = space / 2;
			mDots.addView(new View(getContext()), lp);
		}
		showDot(0);
		startPlay();
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			mDots.getChildAt(i).setBackgroundResource(i == position ? mDotSelect : mDotNormal);
		}
	}

	/**
	 * 自动播放时，从现在起过一个间隔翻页
	 */
	private void startPlay() {
		mHandler.removeCallbacks(mNext);
		if (mAutoPlay && mCount > 1 && getWindowToken() != null) {
			mHandler.postDelayed(mNext, mInterval);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}

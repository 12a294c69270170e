/*
 * Full-screen viewer that reads URLs, a start position and the number of pages to keep from the
 * Intent. Each URL becomes a Glide-loaded page in a ViewPager, and the page-change listener keeps
 * the "n/m" label in step. A null URL list is treated as empty.
 */
package z.com.systemutils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravevel.android.tulufan.R;

import java.util.ArrayList;

/**
 * 全屏看图：左右滑动翻看，下方显示 "n/m"，点击关闭（由 PhoneUtils.openOfLookMulpics 打开）
 */
public class LookMulPicsActivity extends Activity {

	/** 图片地址（ArrayList&lt;String&gt;） */
	static final String URLS = "z_sys_urls";
	/** 开始显示的序号 */
	static final String POSITION = "z_sys_position";
	/** 当前页两侧保留加载的页数 */
	static final String KEEPPAGES = "z_sys_keeppages";

	private ArrayList<String> urls;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.z_sys_look_pics);
		urls = getIntent().getStringArrayListExtra(URLS);
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		tvIndex = (TextView) findViewById(R.id.z_sys_tv_pics_index);
		ViewPager pager = (ViewPager) findViewById(R.id.z_sys_vp_pics);
		// At least 1 page is kept on each side; for example, 4 keeps up to four pages loaded on
		// either side of the current one.
		pager.setOffscreenPageLimit(Math.max(1, getIntent().getIntExtra(KEEPPAGES, 1)));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is the ImageView itself, so identity ties a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(LookMulPicsActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Every page closes the viewer when tapped.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				Glide.with(LookMulPicsActivity.this).load(urls.get(position)).into(iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// With no pictures there are no pages to tap, so the label itself closes the screen.
		if (urls.isEmpty()) {
			tvIndex.setText("暂无图片");
			tvIndex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			// The position is clamped to the list: with 5 URLs, a requested 9 opens page 5 and -2
			// opens page 1.
			int position = Math.min(Math.max(0, getIntent().getIntExtra(POSITION, 0)), urls.size() - 1);
			pager.setCurrentItem(position);
			// Called directly because a fresh pager reports no page change when the start page is
			// already 0.
			showIndex(position);
		}
	}

	private void showIndex(int position) {
		tvIndex.setText((position + 1) + "/" + urls.size());
	}
}

/*
 * Base screen that puts a page layout under a shared title bar and keeps InitMainApplication's
 * screen records current. The static helpers do all the work, so BaseActivityFragmentBase can
 * reuse them with its own instance. onCreate appends the screen to allACTIVITY, onResume makes it
 * current, and onDestroy removes it. If the destroyed screen was the foreground one, onDestroy
 * falls back to the most recently added screen still open. The title-bar helpers look up buttons
 * by id and skip any that the layout lacks.
 */
package z.com.systemutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;

/**
 * 带通用标题栏（返回、标题、右侧文字按钮、菜单按钮）的界面。
 * 菜单按钮 z_main_btn_top_menu 由布局的 android:onClick 交给界面的 onClick(View)。
 * 界面在创建时记入 InitMainApplication.allACTIVITY，到前台时成为 RUNNINGContext，销毁时移出。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreated(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumed(this);
	}

	@Override
	protected void onDestroy() {
		onDestroyed(this);
		super.onDestroy();
	}

	/**
	 * 标题栏下放入页面布局
	 */
	public void setContent(int layoutRes) {
		setContent(layoutRes, false);
	}

	/**
	 * @param scroll true 时页面放在 ScrollView 中
	 */
	public void setContent(int layoutRes, boolean scroll) {
		setContent(this, layoutRes, scroll);
	}

	public void setZTitle(String title) {
		setTitleText(this, title);
	}

	public void setZTitle(int titleRes) {
		setTitleText(this, getString(titleRes));
	}

	/**
	 * @param title 标题
	 * @param showBack 是否显示返回按钮
	 * @param rightText 右侧文字按钮的文字，空为不显示。菜单按钮不显示：用本方法的界面不处理它
	 * @param rightClick 右侧文字按钮的点击
	 */
	public void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener rightClick) {
		setBaseInfo(this, title, showBack, rightText, rightClick);
	}

	/**
	 * 菜单按钮的图标，0 为默认（文字 "菜单"）
	 */
	public void setMenuIcon(int iconRes) {
		setMenuIcon(this, iconRes);
	}

	public void hideBack() {
		showView(this, R.id.z_main_btn_back, false);
	}

	/**
	 * 标题栏菜单按钮等由布局 android:onClick 指定的点击；界面按需覆盖
	 */
	public void onClick(View v) {
	}

	static void onCreated(Activity activity) {
		InitMainApplication.allACTIVITY.add(activity);
		// Also set here, so a screen counts as current from creation, before its first resume.
		InitMainApplication.RUNNINGContext = activity;
	}

	static void onResumed(Activity activity) {
		InitMainApplication.RUNNINGContext = activity;
		// nowactivity holds the full class name of the screen that was resumed last.
		InitMainApplication.nowactivity = activity.getClass().getName();
	}

	static void onDestroyed(Activity activity) {
		InitMainApplication.allACTIVITY.remove(activity);
		if (InitMainApplication.RUNNINGContext == activity) {
			int size = InitMainApplication.allACTIVITY.size();
			// For example, if A and then B are created and B is destroyed while in front,
			// RUNNINGContext becomes A; destroying the only screen leaves it null.
			InitMainApplication.RUNNINGContext = size > 0 ? InitMainApplication.allACTIVITY.get(size - 1) : null;
		}
	}

	static void setContent(Activity activity, int layoutRes, boolean scroll) {
		// The base layout replaces any earlier content, so calling this twice discards the first
		// page.
		activity.setContentView(R.layout.z_base);
		FrameLayout content = (FrameLayout) activity.findViewById(R.id.z_sys_fl_content);
		if (scroll) {
			ScrollView sv = new ScrollView(activity);
			// fillViewport stretches a short page to the full height of the scroll area.
			sv.setFillViewport(true);
			content.addView(sv);
			activity.getLayoutInflater().inflate(layoutRes, sv, true);
		} else {
			activity.getLayoutInflater().inflate(layoutRes, content, true);
		}
		// The back button exists only after the base layout is inflated, so it is wired last.
		wireBack(activity);
	}

	/** The back button closes the screen. */
	static void wireBack(final Activity activity) {
		// A layout without the title bar has no back button, and this step then does nothing.
		View back = activity.findViewById(R.id.z_main_btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	static void setTitleText(Activity activity, String title) {
		TextView tv = (TextView) activity.findViewById(R.id.z_main_tv_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	static void setBaseInfo(Activity activity, String title, boolean showBack, String rightText,
			View.OnClickListener rightClick) {
		setTitleText(activity, title);
		// 用 setContentView 直接放入标题栏的界面也能返回
		wireBack(activity);
		showView(activity, R.id.z_main_btn_back, showBack);
		// The menu button stays hidden here; only setMenuIcon shows it again.
		showView(activity, R.id.z_main_btn_top_menu, false);
		Button right = (Button) activity.findViewById(R.id.z_main_btn_right);
		if (right == null) {
			return;
		}
		// isnotNull also treats blank text and "null" as absent, which clears the text and hides
		// the button; the listener is set either way.
		boolean hasRight = HelpUtils.isnotNull(rightText);
		right.setText(hasRight ? rightText : "");
		right.setOnClickListener(rightClick);
		right.setVisibility(hasRight ? View.VISIBLE : View.GONE);
	}

	static void setMenuIcon(Activity activity, int iconRes) {
		// Unlike the other helpers this one has no null check, so the layout must contain the menu
		// button.
		Button menu = (Button) activity.findViewById(R.id.z_main_btn_top_menu);
		if (iconRes == 0) {
			menu.setText("菜单");
			menu.setBackgroundColor(Color.TRANSPARENT);
		} else {
			menu.setText("");
			menu.setBackgroundResource(iconRes);
		}
		menu.setVisibility(View.VISIBLE);
	}

	static void showView(Activity activity, int id, boolean visible) {
		View view = activity.findViewById(id);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}

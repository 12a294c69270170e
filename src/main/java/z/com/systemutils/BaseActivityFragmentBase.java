package z.com.systemutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dravevel.android.tulufan.R;

/**
 * BaseActivity 的 FragmentActivity 形式：同样的标题栏和界面记录
 */
public class BaseActivityFragmentBase extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.onCreated(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.onResumed(this);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.onDestroyed(this);
		super.onDestroy();
	}

	public void setContent(int layoutRes) {
		setContent(layoutRes, false);
	}

	/**
	 * @param scroll true 时页面放在 ScrollView 中
	 */
	public void setContent(int layoutRes, boolean scroll) {
		BaseActivity.setContent(this, layoutRes, scroll);
	}

	public void setZTitle(String title) {
		BaseActivity.setTitleText(this, title);
	}

	public void setZTitle(int titleRes) {
		BaseActivity.setTitleText(this, getString(titleRes));
	}

	/**
	 * 见 BaseActivity.setBaseInfo
	 */
	public void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener rightClick) {
		BaseActivity.setBaseInfo(this, title, showBack, rightText, rightClick);
	}

	/**
	 * 菜单按钮的图标，0 为默认（文字 "菜单"）
	 */
	public void setMenuIcon(int iconRes) {
		BaseActivity.setMenuIcon(this, iconRes);
	}

	public void hideBack() {
		BaseActivity.showView(this, R.id.z_main_btn_back, false);
	}

	/**
	 * 标题栏菜单按钮等由布局 android:onClick 指定的点击；界面按需覆盖
	 */
	public void onClick(View v) {
	}
}

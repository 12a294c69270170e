/*
 * Provides the same screen records and title-bar helpers as BaseActivity for FragmentActivity
 * screens, by calling BaseActivity's static methods with this instance. Only the non-scrolling
 * content form and the text title are offered.
 */
package z.com.systemutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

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
		BaseActivity.setContent(this, layoutRes, false);
	}

	public void setZTitle(String title) {
		BaseActivity.setTitleText(this, title);
	}

	/**
	 * 标题栏菜单按钮等由布局 android:onClick 指定的点击；界面按需覆盖
	 */
	public void onClick(View v) {
	}
}

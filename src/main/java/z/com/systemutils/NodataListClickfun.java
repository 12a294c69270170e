/*
 * Fills a RelativeLayout with one centered gray 15 sp tip and makes the whole panel call the given
 * callback when tapped.
 */
package z.com.systemutils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 在无数据区域显示提示文字，点击区域时回调；再次调用替换原来的提示和回调
 */
public class NodataListClickfun {

	public NodataListClickfun(RelativeLayout panel, String tip, final NodataListClickfuninterface click) {
		panel.removeAllViews();
		TextView tv = new TextView(panel.getContext());
		tv.setText(tip);
		tv.setTextColor(0xFF666666);
		tv.setTextSize(15);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		panel.addView(tv, lp);
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// click is called without a null check, so it must not be null.
				click.returnclick();
			}
		});
	}
}

/*
 * Plays a 300 ms scale animation on the given view, growing it from 80% to full size around its
 * own center.
 */
package z.com.basic;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 常用动画
 */
public class ZAnimation {

	/**
	 * 从中心由小放大到原大小
	 */
	public static void setScaleAnima(View view) {
		ScaleAnimation anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);
		view.startAnimation(anim);
	}
}

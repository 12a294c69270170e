/*
 * Builds translate animations sized in multiples of the view's own width and height, and starts an
 * animation on a view.
 */
package z.com.systemutils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 视图动画
 */
public class HelpAnimationUtils {

	/**
	 * 平移动画，位置以视图自身的宽高为单位（-1 即左移一个自身宽度）
	 * @param durationMs 时长（毫秒）
	 * @param mode 变速方式：1 加速，2 减速，3 冲过头再回弹，其他匀速
	 */
	public static Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY,
			long durationMs, int mode) {
		// For example, fromX -1 and toX 0 slide the view in from one full width to its left; only
		// the drawing moves, and the view's layout position stays put.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(durationMs);
		// Modes outside 1 to 3 set no interpolator, which leaves the Animation default in place.
		if (mode == 1) {
			anim.setInterpolator(new AccelerateInterpolator());
		} else if (mode == 2) {
			anim.setInterpolator(new DecelerateInterpolator());
		} else if (mode == 3) {
			anim.setInterpolator(new OvershootInterpolator());
		}
		return anim;
	}

	/**
	 * 在视图上播放动画
	 */
	public static void doanimationOne(View view, Animation anim) {
		view.startAnimation(anim);
	}
}

package z.com.systemutils.Thread;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import z.com.basic.GlideRoundTransform;

/**
 * 网络图片加载
 */
public class SetImage {

	/**
	 * 后台加载网络图片到 ImageView，圆角半径为 radius
	 */
	public static void set2(ImageView iv, String url, int radius) {
		Glide.with(iv.getContext()).load(url).transform(new GlideRoundTransform(iv.getContext(), radius)).into(iv);
	}
}

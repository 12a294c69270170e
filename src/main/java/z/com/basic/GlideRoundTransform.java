/*
 * A Glide transformation that centre-crops the loaded bitmap to the target size and then draws it
 * through a clamped shader as a rounded rectangle. Intermediate bitmaps are taken from Glide's
 * pool and returned to it, and they are recycled when the pool refuses them. getId includes the dp
 * value so that each radius is cached separately.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角图片：居中裁剪后切圆角，半径单位 dp，0 为直角
 */
public class GlideRoundTransform extends BitmapTransformation {

	private float radius;
	private int dp;

	public GlideRoundTransform(Context context, int dp) {
		super(context);
		this.dp = dp;
		// Converts dp to pixels: 5 dp on a density 2.0 screen gives a 10 px radius.
		this.radius = context.getResources().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap reuse = pool.get(outWidth, outHeight, getConfig(toTransform));
		Bitmap source = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
		// If centerCrop did not draw into the pooled bitmap, that bitmap goes back to the pool or
		// is recycled.
		if (reuse != null && reuse != source && !pool.put(reuse)) {
			reuse.recycle();
		}
		// A zero radius returns the cropped bitmap unchanged, with square corners.
		if (radius <= 0) {
			return source;
		}
		// ARGB_8888 keeps the alpha channel needed for transparent corners.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		// Only an intermediate crop is freed; the input bitmap is left to Glide.
		if (source != toTransform && !pool.put(source)) {
			source.recycle();
		}
		return result;
	}

	private static Bitmap.Config getConfig(Bitmap bitmap) {
		return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
	}

	@Override
	public String getId() {
		return "z.com.basic.GlideRoundTransform" + dp;
	}
}

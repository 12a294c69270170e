/*
 * Stand-in for the image loader library (its ImageLoader).
 */
package com.jcodecraeer.imageloader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * Loads pictures asynchronously at a set decode size, handing the work on to Glide.
 */
public class ImageLoader {

	private Context context;
	private boolean useMediaStoreThumbnails = false;
	private int requiredSize = Target.SIZE_ORIGINAL;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Whether content:// pictures are loaded through the MediaStore thumbnails when they exist.
	 */
	public void setIsUseMediaStoreThumbnails(boolean useMediaStoreThumbnails) {
		this.useMediaStoreThumbnails = useMediaStoreThumbnails;
	}

	/**
	 * The largest width or height a picture is decoded to, in pixels; the aspect is kept.
	 */
	public void setRequiredSize(int requiredSize) {
		this.requiredSize = requiredSize;
	}

	/**
	 * Loads the picture at url into the view in the background.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		DrawableTypeRequest<?> request;
		if (useMediaStoreThumbnails && url != null && url.startsWith("content://")) {
			request = Glide.with(context).loadFromMediaStore(Uri.parse(url));
		} else {
			request = Glide.with(context).load(url);
		}
		request.fitCenter().override(requiredSize, requiredSize).dontAnimate().into(imageView);
	}
}

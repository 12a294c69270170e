package com.dravevel.android.tulufan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.dravevel.android.tulufan.splash.Splash_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import z.com.basic.SpFile;

/**
 * The app's start command (see README): brings up the backend replacement, launches the splash
 * screen under Robolectric, goes on to the tabs after 2 s as the app does, prints the home tab's texts
 * and saves a picture of it to target/home.png. Not part of the test run (its name is no test's).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("backend replacement at " + Backend.start());
		Activity splash = launch(Splash_Activity.class);
		waitUntil(() -> SpFile.getString("weather").length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent tabs = nextStarted(splash);
		assertEquals(TabMainActivity.class.getName(), tabs.getComponent().getClassName());
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, tabs).setup().get();
		final View home = openTab(main, "TAB01").getWindow().getDecorView();
		final ViewGroup carousel = (ViewGroup) home.findViewById(R.id.home_top_images);
		waitUntil(() -> hasPicture(carousel));
		System.out.println("== The home tab shows:");
		System.out.println(texts(home));
		Bitmap bitmap = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
		home.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Saved a picture of it to " + png.getAbsolutePath());
	}

	/** Whether a picture has arrived in one of the view's images. */
	private static boolean hasPicture(View view) {
		if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() instanceof GlideBitmapDrawable;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasPicture(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}

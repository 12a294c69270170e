/*
 * Stand-in for the video player library (its player screen).
 */
package io.vov.vitamio.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Stand-in for the video player library's player screen: plays the "path" extra with
 * android.widget.VideoView under the "title" extra. Its views are built in code.
 */
public class VideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText(getIntent().getStringExtra("title"));
		root.addView(tvTitle);
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
		videoView.start();
	}
}

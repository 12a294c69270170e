/*
 * Plays a network audio stream and, once it is prepared, refreshes a progress bar and a time label
 * every second on the main looper. playUrl resets the player and prepares asynchronously.
 * onPrepared marks it ready, starts playback only if wantPlay is still true, and restarts the
 * updater loop. Before preparation, play and pause only record the wish, and it takes effect in
 * onPrepared. stop ends the loop, releases the MediaPlayer and sets mediaPlayer to null, so it is
 * the last call on an instance.
 */
package com.dravevel.android.tulufan.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 语音解说播放器：播放网络音频，每秒把进度写到进度条（以 seekBar.getMax() 为满）和当前时间（"m:ss"）
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private TextView tvCurrentTime;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * False between a reset and onPrepared; while it is false the updater, play, pause and stop
	 * skip the calls that need a prepared player.
	 */
	private volatile boolean prepared = false;
	/**
	 * Whether playback should run once prepared; it starts true so the first playUrl plays at
	 * once, and completion clears it.
	 */
	private boolean wantPlay = true;

	private Runnable updater = new Runnable() {
		public void run() {
			if (mediaPlayer == null) {
				return;
			}
			if (prepared) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Scales the position into the bar's own range using long arithmetic so the
					// product cannot overflow an int: with max 100, position 30000 ms and duration
					// 120000 ms, progress is 25.
					seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
				}
				tvCurrentTime.setText(formatTime(position));
			}
			// Reposts itself every second until stop removes it or mediaPlayer becomes null.
			handler.postDelayed(this, 1000);
		}
	};

	public Player(SeekBar seekBar, TextView tvCurrentTime) {
		this.seekBar = seekBar;
		this.tvCurrentTime = tvCurrentTime;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * 异步准备网络音频，准备好后开始播放（期间已暂停则不播放）
	 */
	public void playUrl(String url) {
		try {
			// reset lets the same player take a new source, and prepared stays false until the new
			// stream is ready; any exception is only printed.
			mediaPlayer.reset();
			prepared = false;
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (wantPlay) {
			mp.start();
		}
		// Removing the updater before posting keeps a single loop running when several streams are
		// prepared in turn.
		handler.removeCallbacks(updater);
		handler.post(updater);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		wantPlay = false;
		// Fills the bar at the end, since the last one-second tick may have stopped short of the
		// maximum.
		seekBar.setProgress(seekBar.getMax());
	}

	/**
	 * 播放（未准备好时，准备好后再播放）
	 */
	public void play() {
		wantPlay = true;
		if (prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		wantPlay = false;
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 停止并释放播放器
	 */
	public void stop() {
		handler.removeCallbacks(updater);
		if (mediaPlayer != null) {
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Converts milliseconds to whole minutes and zero-padded seconds, so 65000 gives "1:05" and
	 * 600000 gives "10:00"; zero or negative gives "0:00".
	 */
	private static String formatTime(int time) {
		if (time <= 0) {
			return "0:00";
		}
		int second = time / 1000 % 60;
		return time / 1000 / 60 + ":" + (second >= 10 ? "" : "0") + second;
	}
}

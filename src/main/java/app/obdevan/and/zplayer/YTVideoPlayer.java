/*
 * Plays one YouTube video in a landscape layout, taking the video ID from the intent extra "id".
 * onCreate registers a media-eject receiver and starts player initialization.
 * onInitializationSuccess then attaches the state listener and loads the video. The activity
 * finishes when the video ends or storage is ejected, and each onStart restores the status bar.
 */
package app.obdevan.and.zplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import app.media.MediaUtils;

public class YTVideoPlayer extends YouTubeFailureRecoveryActivity {

	private YouTubePlayerView youTubePlayerView;

	private MyPlayerStateChangeListener playerStateChangeListener;

	private String videoID;

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubePlayerView;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.yt_videolandscape);
		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		// Media intents carry a file URI, so the filter needs this scheme and a wildcard authority
		// to match them.
		f.addDataScheme("file");
		f.addDataAuthority("*", null);
		registerReceiver(receiver, f);
		playerStateChangeListener = new MyPlayerStateChangeListener();
		// Makes the volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			Bundle bd = getIntent().getExtras();
			videoID = bd.getString("id");
			youTubePlayerView.initialize(
					"YOUR_YOUTUBE_API_KEY", this);
		} catch (Exception e) {
			finish();
		}
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
				YTVideoPlayer.this.finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		MediaUtils.releaseViewTree(findViewById(R.id.RelativeLayout01));
		super.onDestroy();
	}

	/**
	 * Tracks the player's latest state as text. Reaching the end of the video closes the activity.
	 */
	private final class MyPlayerStateChangeListener implements
			YouTubePlayer.PlayerStateChangeListener {
		String playerState = "UNINITIALIZED";

		public void onAdStarted() {
			playerState = "AD_STARTED";
			updateText();
		}

		public void onError(YouTubePlayer.ErrorReason reason) {
			playerState = "ERROR (" + reason + ")";
			if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
			}
			updateText();
		}

		public void onLoaded(String videoId) {
			playerState = String.format("LOADED %s", videoId);
			updateText();
		}

		public void onLoading() {
			playerState = "LOADING";
			updateText();
		}

		public void onVideoEnded() {
			playerState = "VIDEO_ENDED";
			updateText();
			YTVideoPlayer.this.finish();
		}

		public void onVideoStarted() {
			playerState = "VIDEO_STARTED";
			updateText();
		}
	}

	private void updateText() {
		try {

		} catch (Exception e) {
		}
	}

	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.addFullscreenControlFlag(4);
		// A restored player resumes its own video, so it is loaded only on a fresh start.
		if (!wasRestored) {
			player.loadVideo(videoID);
		}
		player.setShowFullscreenButton(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private StatusBarPlusAPI statusBarApi;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Created once from the application context, then restored on every start.
		if (statusBarApi == null) {
			statusBarApi = new StatusBarPlusAPI(this.getApplicationContext());
		}
		statusBarApi.restore();
	}
	
}

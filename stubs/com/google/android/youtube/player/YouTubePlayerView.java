/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, which no registry serves. The
 * real view plays through the YouTube app's player service; this one stands in for that service:
 * initialize hands its listener a player, and the player's loadVideo reports to the state listener
 * loading, then loaded with the video's id, then, once the start of the video has buffered,
 * started; a video with no id can't be played and reports an error.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    /** How long the start of a video takes to buffer, in ms. */
    private static final long BUFFERING = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        main.post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener states;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            states = listener;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void loadVideo(String videoId) {
            if (videoId == null || videoId.isEmpty()) {
                main.post(() -> states.onError(ErrorReason.NOT_PLAYABLE));
                return;
            }
            main.post(() -> {
                states.onLoading();
                states.onLoaded(videoId);
            });
            main.postDelayed(() -> states.onVideoStarted(), BUFFERING);
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }
    }
}

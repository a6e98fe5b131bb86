/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, which no registry serves. The
 * real view plays through the YouTube app's player service; here that service is not installed, so
 * initialize reports SERVICE_MISSING to its listener, as the real view does on such a device.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}

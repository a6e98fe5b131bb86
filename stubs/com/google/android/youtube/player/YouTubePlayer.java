/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player),
 * which no registry serves: only the members the app calls.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * Only two reasons are defined here; the real ErrorReason has more, such as NETWORK_ERROR and
     * EMBEDDING_DISABLED.
     */
    enum ErrorReason {
        NOT_PLAYABLE, UNEXPECTED_SERVICE_DISCONNECTION
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void addFullscreenControlFlag(int flag);

    void loadVideo(String videoId);

    void setShowFullscreenButton(boolean show);
}

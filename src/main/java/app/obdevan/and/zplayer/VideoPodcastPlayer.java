/*
 * Runs the video podcast screen on top of a playback service. onCreate wires the skip, seek,
 * play/pause and caption controls and creates a self-restarting ProgressTimer. onPlaybackConnected
 * starts that timer and, in overlay mode, attaches the service's player to the view, copies the
 * current track's details into fields, and registers a player listener and a media-change
 * receiver. Every 500 ms the timer reads position and duration from the service to update the seek
 * bar, the duration text and the play/pause icon. onPause undoes the connection work, and a
 * media-change broadcast for a track whose kind is not 1 hands over to PlayerActivity.
 */
package app.obdevan.and.zplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.library.Playable;

import app.media.MediaUtils;
import app.media.PodcastManager;
import app.media.StringUtils;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

public final class VideoPodcastPlayer extends PlayerActivity2 {
    private CountDownTimer counter; // initialised as ProgressTimer in onCreate
    /**
     * Restarted on each play/pause click and stopped while the seek bar is dragged; in overlay
     * mode it is first started in onPlaybackConnected.
     */
    private final HideTimer controlsTimer = new HideTimer(3000L, 1000L);

    /**
     * episodeUrl and mediaUrl both take the track's media url; mediaUrl and feedUrl are what
     * saveProgress passes on, and listenPosition places the seek-bar marker.
     */
    private String episodeUrl;
    private String owner;
    private String title;
    private long listenPosition, duration;
    private String mediaUrl, description, feedUrl, podcastName;


    /**
     * Set the first time a non-overlay tick sees playback running; nothing in this class clears
     * it, so progress is saved at most once per activity instance.
     */
    private boolean progressSaved;

    /**
     * Started only after the reveal animation in onKeyDown ends, and restarted on every further
     * volume key press, so the bar hides 3000 ms after the last press.
     */
    private final ControlsHideTimer volumeBarTimer = new ControlsHideTimer(3000, 1000);
    private final BroadcastReceiver mediaChangeReceiver = new MediaChangeReceiver();


    private final class MediaChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Playable p = getPlaybackService() == null ? null : getPlaybackService().getCurrentTrack();
            if (p == null) return;
            // Kind 1 is the only kind this screen keeps; for any other track it opens
            // PlayerActivity and finishes itself.
            if (p.getKind() != 1) {
                startActivity(new Intent(getApplicationContext(), PlayerActivity.class));
                finish();
                return;
            }

            // Outside overlay mode the fields and controls are left unchanged.
            if (!isOverlayShown())
                return;

            episodeUrl = p.getMediaUrl();
            owner = p.getOwner();
            title = p.getTitle();
            listenPosition = p.getListenPosition();
            duration = p.getDuration();
            mediaUrl = p.getMediaUrl();
            description = p.getDescription();
            feedUrl = p.getFeedUrl();
            podcastName = p.getPodcastName();

            // Two lines give room for the owner and the title, which the parsed html puts on
            // separate lines.
            getTopTitleText().setSingleLine(false);
            getTopTitleText().setMaxLines(2);

            getTopTitleText().setText(MediaUtils.INSTANCE.parseHtml(owner + "<br>" + title));

            // The current queue index and the queue size both fall back to 0 when there is no
            // service or queue.
            int index = getPlaybackService() == null ? 0 :
                    getPlaybackService().getCurrentIndex(), queueSize = getPlaybackService() == null ?
                    0 : getPlaybackService().getQueue() == null ? 0 : getPlaybackService().getQueue().size();

            // The last queue item disables forward: at index 2 of a 3-item queue, 2 >= 2. An empty
            // queue gives 0 >= -1, so forward is disabled there too, and back is disabled at index
            // 0.
            getSkipForwardButton().setDisabled(index >= (queueSize - 1));
            getSkipBackButton().setDisabled(index <= 0);
        }

    }

    /**
     * Stores the current time as last played, keyed by the feed (feedUrl) and the episode url.
     * Does nothing when mediaUrl is null or empty.
     */
    private void saveProgress() {
        if (StringUtils.isNotNullOrEmpty(mediaUrl)) {
            new PodcastManager(getApplicationContext()).updateEpisodeTime(feedUrl, mediaUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 60000 ms countdown restarts itself in onFinish, so in effect it ticks every 500 ms
        // until onPause cancels it.
        counter = new ProgressTimer(60000L, 500L);
        setOverlayShown(true);

        // A one-element array lets the caption click lambda flip the flag; false means captions
        // are hidden, so the first click shows them.
        final boolean[] ccvisible = {false};
        getPlayerView().setKeepScreenOn(true);

        getSkipForwardButton().setOnClickListener(v -> {
            if (getPlaybackService() != null) getPlaybackService().playNext(true);
        });

        getSkipBackButton().setOnClickListener(v -> {
            if (getPlaybackService() != null) getPlaybackService().playPrevious();
        });

        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean wasPlayingBeforeSeek;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by code is ignored here.
                if (!fromUser) return;

                // Overlay mode seeks live while dragging. Otherwise playback is paused during the
                // drag, so the duration text is updated here by hand.
                // Progress is a percentage of the media duration.
                long time = getSeekBar().getTimeAtPercent(progress);
                if (isOverlayShown()) {
                    if (getPlaybackService() != null)
                        getPlaybackService().seekTo(time);
                } else {
                    // Only used in non-overlay mode, otherwise we'll just use the position timer
                    long total = getPlaybackService() == null ? 0L : getPlaybackService().getPositionAndDuration()[1];
                    getDurationText().setText(
                            MediaUtils.INSTANCE.formatTime(time) +
                                    '/' + MediaUtils.INSTANCE.formatTime(total));
                    if (getPlaybackService() != null)
                        getPlaybackService().seekTo(time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Always set this to fullscreen, then toggle it when we are done
                setFullscreen(true);
                // Non-overlay mode pauses during the drag and remembers the prior state, so
                // onStopTrackingTouch resumes only if playback was running.
                if (!isOverlayShown()) {
                    // Remember whether we were playing before seeking
                    wasPlayingBeforeSeek = getPlaybackService() != null && getPlaybackService().isPlaying();
                    if (wasPlayingBeforeSeek && getPlaybackService() != null)
                        getPlaybackService().pause();
                }
                // Both timers stop so no tick updates the seek bar during the drag;
                // onStopTrackingTouch starts them again.
                counter.cancel();
                controlsTimer.cancel();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setFullscreen(false);
                // The final position is sought once more on release in both modes, which also
                // covers a release with no user progress change before it.
                long time = getSeekBar().getTimeAtPercent(seekBar.getProgress());
                if (isOverlayShown()) {
                    if (getPlaybackService() != null)
                        getPlaybackService().seekTo(time);
                } else {
                    if (getPlaybackService() != null)
                        getPlaybackService().seekTo(time);
                    if (wasPlayingBeforeSeek && getPlaybackService() != null)
                        getPlaybackService().play();
                }

                // start() begins the 60000 ms countdown afresh.
                counter.start();
                controlsTimer.start();
            }
        });

        getPlayPauseButton().setOnClickListener(v -> {

            // Cancel then start restarts the countdown from its full 3000 ms on every click.
            controlsTimer.cancel();
            controlsTimer.start();

            if (isOverlayShown()) {
                if (getPlaybackService() != null)
                    getPlaybackService().togglePlayPause();
            } else {
                // Non-overlay mode decides from isPlaying; with no service, playing is false and
                // both calls are skipped.
                boolean playing = getPlaybackService() != null && getPlaybackService().isPlaying();
                if (!playing) {
                    if (getPlaybackService() != null)
                        getPlaybackService().play();
                } else {
                    if (getPlaybackService() != null)
                        getPlaybackService().pause();
                }
            }
        });

        getClosedCaptionButton().setOnClickListener(v -> {
            final FrameLayout subtitleView = getSubtitleView();
            if (subtitleView == null) return;
            subtitleView.setEnabled(true);
            subtitleView.setVisibility(ccvisible[0] ? View.GONE : View.VISIBLE);
            ccvisible[0] = !ccvisible[0];
        });

        getVideoRatioButton().setVisibility(View.GONE);

        updateLayoutForOrientation(getResources().getConfiguration().orientation);
    }

    // Hides the volume bar a few seconds after the last volume change.
    private final class ControlsHideTimer extends CountDownTimer {
        public ControlsHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        /**
         * Slides the top bar 300 px up over 300 ms and marks the volume hidden only once the slide
         * ends, so the next volume key takes onKeyDown's first-press path again.
         */
        @Override
        public void onFinish() {
            // Start hiding
            getTopControlBar().animate()
                    .translationY(-300f)
                    .setDuration(300)
                    .withEndAction(() -> setVolumeShown(false));
        }
    }

    /**
     * Overlay mode is read at each tick, so a mode change takes effect on the next 500 ms tick.
     */
    public final class ProgressTimer extends CountDownTimer {
        public ProgressTimer(long ms, long interval) {
            super(ms, interval);
        }

        @Override
        public void onFinish() {
            // counter holds this instance from onCreate, so finishing restarts the same countdown.
            counter.start(); // Won't stop counter from looping.
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isOverlayShown())
                onTickOverlayShowing();
            else
                onTickOverlayHidden();
        }

        private void onTickOverlayShowing() {
            // A null service gives no times and the tick does nothing; times[0] is the position
            // and times[1] the duration.
            long[] times = getPlaybackService() == null ? null : getPlaybackService().getPositionAndDuration();
            if (times == null) return;
            long position = times[0], duration = times[1];
            getSeekBar().setMediaPositionDuration(times);
            // The text is left alone in fullscreen, which onStartTrackingTouch turns on for a
            // drag.
            if (!isFullscreen())
                getDurationText().setText(MediaUtils.INSTANCE.formatTime(position)
                        + '/' + MediaUtils.INSTANCE.formatTime(duration));
            // The button shows paused only when a service exists and is not playing.
            getPlayPauseButton().setPaused(getPlaybackService() != null && !getPlaybackService().isPlaying());

        }

        private void onTickOverlayHidden() {
            long[] times = getPlaybackService() == null ? null : getPlaybackService().getPositionAndDuration();
            if (times == null) return;
            long position = times[0], duration = times[1];
            getSeekBar().setMediaPositionDuration(times);

            boolean playing = getPlaybackService() != null && getPlaybackService().isPlaying();

            // Save the progress once, the first time playback is seen running
            if (!progressSaved && playing) {
                // The flag is set before saving, so later ticks skip the save even while playback
                // keeps running.
                progressSaved = true;
                saveProgress();
            }

            if (!isFullscreen())
                getDurationText().setText(MediaUtils.INSTANCE.formatTime(position)
                    + '/' + MediaUtils.INSTANCE.formatTime(duration));
            getPlayPauseButton().setPaused(getPlaybackService() != null && !getPlaybackService().isPlaying());
        }
    }

    @Override
    public void onDestroy() {
        getPlayerView().removeCallbacks(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The first volume press only reveals the bar with the current volume text and returns
            // without changing the volume; the hide timer starts once the reveal animation ends.
            case KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                boolean volumeUp = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
                if (!isVolumeShown()) {
                    getTopVolumeText().setText(getPlaybackService() == null ? null :
                            getPlaybackService().getVolumeText());
                    getTopControlBar().animate().translationY(0f).setDuration(100)
                            .withStartAction(() -> getTopControlBar().setVisibility(View.VISIBLE))
                            .withEndAction(() -> {
                                setVolumeShown(true);
                                volumeBarTimer.start();
                            });
                    return true;
                }

                // Later presses while the bar is shown restart the 3000 ms hide countdown and show
                // the text returned by adjustVolume.
                volumeBarTimer.cancel();
                volumeBarTimer.start();
                getTopVolumeText().setText(getPlaybackService() == null ? null :
                        getPlaybackService().adjustVolume(volumeUp));
                // Returning true consumes the key so the default volume handling does not also
                // run.
                return true;
            }
            case KeyEvent.KEYCODE_MENU -> {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                return true;
            }
            default -> {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    protected void onPause() {
        // Removes what onPlaybackConnected added in overlay mode: the player listener, the
        // receiver and the video surface.
        if (getPlaybackService() != null && getPlaybackService().getPlayer() != null)
            getPlaybackService().getPlayer().removeListener(playerListener);

        // Any exception from unregistering is swallowed so the rest of onPause still runs,
        // including when the receiver was never registered.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaChangeReceiver);
        } catch (Exception ignored) {
        }

        if (isOverlayShown()) {
            if (getPlaybackService() != null)
                getPlaybackService().setVideoSurface(null);
        }

        super.onPause();
        counter.cancel();

    }

    @Override
    public void onPlaybackConnected() {
        // The timer starts before the service check, so ticks run even without a service and
        // return early.
        counter.start();
        PlaybackService ps = getPlaybackService();
        if (ps == null) return;
        // A prepared item outside playing mode 1 is paused on connect.
        if (PlaybackService.getPlayingMode() != 1 && ps.isPrepared()) {
            ps.pause();
        }

        if (isOverlayShown()) {
            getPlayerView().setPlayer(ps.getPlayer());
            setSubtitleView(getPlayerView().getSubtitleView());
            // Without a subtitle view the caption button is hidden, and its click handler returns
            // early anyway.
            if (getSubtitleView() == null)
                getClosedCaptionButton().setVisibility(View.GONE);

            setPendingState(true);

            Playable p = ps.getCurrentTrack();
            if (p == null) return;

            episodeUrl = p.getMediaUrl();
            owner = p.getOwner();
            title = p.getTitle();
            listenPosition = p.getListenPosition();
            duration = p.getDuration();
            mediaUrl = p.getMediaUrl();
            description = p.getDescription();
            feedUrl = p.getFeedUrl();
            podcastName = p.getPodcastName();

            getTopTitleText().setText(MediaUtils.INSTANCE.parseHtml(owner + "<br>" + title));

            controlsTimer.start();

            getProgressView().fadeOut();
            getPlayPauseButton().setAlpha(1f);
            // The marker uses the value read from getListenPosition.
            getSeekBar().setMarker(listenPosition);
            getSeekBar().setEnabled(true);
            setActive(true);

            // This listener and the receiver registered below are removed again in onPause.
            ps.getPlayer().addListener(playerListener);

            scheduleHide();

            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.registerReceiver(mediaChangeReceiver, new IntentFilter("app.obdevan.and.zplayer.mediachange"));
        }
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Show how much has been buffered
            if (state == Player.STATE_BUFFERING) {
                // ZSeekBar draws secondary progress in media time: 40 percent of 200000 ms gives
                // 80000.
                long buffered = 0;
                // The duration is multiplied before dividing by 100 so the long arithmetic keeps
                // precision; with no service, buffered stays 0.
                if (getPlaybackService() != null)
                    buffered = getPlaybackService().getPositionAndDuration()[1]
                            * getPlaybackService().getBufferedPercentage() / 100;
                getSeekBar().setSecondaryProgress((int) buffered);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Any player error closes the screen.
            finish();
        }
    };
}

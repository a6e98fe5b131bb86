/*
 * Runs the media playback notification for PlaybackService through ExoPlayer's
 * PlayerNotificationManager. The constructor builds three pieces and hands them to the manager: a
 * custom-action receiver that offers a Love or UnLove star for tracks of kind 0, a listener that
 * keeps the service in the foreground while the notification is posted and stops it when the
 * notification is cancelled, and a description adapter that supplies title, artist, album and art.
 * The player given to the manager is wrapped, so its buttons call into the service rather than
 * into the raw player. Once built, refreshNotification redraws the notification, and
 * hideNotification or detachPlayer take the player away from the manager.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.core.app.NotificationCompat;

import app.library.Playable;
import app.obdevan.and.zplayer.PlaybackService;
import app.obdevan.and.zplayer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.Collections;

public final class PlaybackNotification extends BaseNotification {

    public static final Companion companion = new Companion(null);

    /**
     * Owner of this notification; every button press and lifecycle callback below goes back
     * through it.
     */
    private final PlaybackService service;

    /**
     * Built once in the constructor; each public method here only forwards to it.
     */
    private final PlayerNotificationManager notificationManager;

    /**
     * Ties the service's foreground state to whether the notification is showing.
     */
    private final PlayerNotificationManager.NotificationListener notificationListener;

    /**
     * Supplies the star action and turns presses on it into toggleLove calls on the service.
     */
    private final PlayerNotificationManager.CustomActionReceiver customActionReceiver;

    public PlaybackNotification(PlaybackService service) {
        super(service.getApplicationContext());
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullExpressionValue(service.getApplicationContext(), "service.applicationContext");
        this.service = service;
        this.customActionReceiver = new PlayerNotificationManager.CustomActionReceiver() {
            @Override // PlayerNotificationManager.CustomActionReceiver
            public void onCustomAction(Player player, String action, Intent intent) {
                Intrinsics.checkNotNullParameter(player, "player");
                Intrinsics.checkNotNullParameter(action, "action");
                Intrinsics.checkNotNullParameter(intent, "intent");
                // Presses on Love and on UnLove both land here and the action string is not
                // examined; toggleLove flips the stored state in the service.
                PlaybackNotification.getService(PlaybackNotification.this).toggleLove();
            }

            @Override // PlayerNotificationManager.CustomActionReceiver
            public Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId) {
                Intrinsics.checkNotNullParameter(context, "context");
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
                // code and intent, so each call hands out fresh ones; FLAG_IMMUTABLE stops the
                // receiving side from altering them.
                int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                // Setting the package limits the broadcast to this app.
                Intent intentSetPackage = new Intent("Love").setPackage(context.getPackageName());
                Intrinsics.checkNotNullExpressionValue(intentSetPackage, "Intent(\"Love\").setPackage(context.packageName)");
                // Both intents use instanceId as their request code; they stay separate pending
                // intents because their actions differ.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, instanceId, intentSetPackage, flags);
                Intent intentSetPackage2 = new Intent("UnLove").setPackage(context.getPackageName());
                Intrinsics.checkNotNullExpressionValue(intentSetPackage2, "Intent(\"UnLove\").setPackage(context.packageName)");
                PendingIntent broadcast2 = PendingIntent.getBroadcast(context, instanceId, intentSetPackage2, flags);
                // The keys must match the names getCustomActions returns, because the manager
                // looks actions up by those names.
                Map<String, NotificationCompat.Action> actions = new HashMap<>();
                // The outline star is offered while the track is not loved, so tapping it loves
                // the track; the filled star is offered once it is loved.
                actions.put("Love", new NotificationCompat.Action(R.drawable.baseline_star_outline_24, "Love", broadcast));
                actions.put("UnLove", new NotificationCompat.Action(R.drawable.baseline_star_24, "UnLove", broadcast2));
                return actions;
            }

            @Override // PlayerNotificationManager.CustomActionReceiver
            public List<String> getCustomActions(Player player) {
                Intrinsics.checkNotNullParameter(player, "player");
                // The manager asks for this list whenever it builds the notification, so after a
                // toggle it is refreshNotification that swaps the star.
                MediaItem mediaItem = player.getCurrentMediaItem();
                if (mediaItem == null) {
                    return Collections.emptyList();
                }
                // The Playable travels as the media item's tag; an item with no local
                // configuration, no tag, or a tag of another type gets no custom action.
                MediaItem.LocalConfiguration configuration = mediaItem.localConfiguration;
                Object item = configuration == null ? null : configuration.tag;
                if (item == null) {
                    return Collections.emptyList();
                }
                Playable track = item instanceof Playable ? (Playable) item : null;
                if (track == null) {
                    return Collections.emptyList();
                }
                // Only kind 0 tracks get a star. For example, a kind 0 track whose media id the
                // service reports as loved yields the single entry UnLove.
                if (track.getKind() != 0) {
                    return Collections.emptyList();
                }
                return Collections.singletonList(PlaybackNotification.getService(PlaybackNotification.this).isLoved(track.getMediaId()) ? "UnLove" : "Love");
            }
        };
        this.notificationListener = new PlayerNotificationManager.NotificationListener() {
            @Override // PlayerNotificationManager.NotificationListener
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Dismissal by the user and cancellation by the manager both end the service.
                PlaybackNotification.getService(PlaybackNotification.this).stopSelf();
            }

            @Override // PlayerNotificationManager.NotificationListener
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                Intrinsics.checkNotNullParameter(notification, "notification");
                // Calling startForeground on every post keeps the service in the foreground
                // showing the latest notification, whatever the ongoing flag is.
                PlaybackNotification.getService(PlaybackNotification.this).startForeground(notificationId, notification);
            }
        };
        // Controller on the service's session token; the adapter asks it for the activity to open
        // when the notification is tapped.
        MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(service.getApplicationContext(), service.getSessionToken());
        // 150 is the notification id and the string is the channel id; the listener and receiver
        // fields must already be assigned, because the builder reads them here.
        PlayerNotificationManager manager = new PlayerNotificationManager.Builder(service.getApplicationContext(), 150, "app.obdevan.and.zplayer.1").setNotificationListener(this.notificationListener).setCustomActionReceiver(this.customActionReceiver).setMediaDescriptionAdapter(new NotificationAdapter(mediaControllerCompat)).build();
        Intrinsics.checkNotNullExpressionValue(manager, "Builder(\n            ser…cc))\n            .build()");
        this.notificationManager = manager;
        // Rewind is switched off and next and previous are switched on, in line with the commands
        // the wrapper below reports.
        manager.setUseRewindAction(false);
        this.notificationManager.setSmallIcon(R.drawable.zpp);
        this.notificationManager.setUseNextAction(true);
        this.notificationManager.setUsePreviousAction(true);
        // The manager sends its button commands to the wrapper, so they reach the service
        // overrides instead of the underlying player.
        this.notificationManager.setPlayer(new PlayerEventHandler(service.getPlayer()));
        this.notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The session token ties the notification's media style to the service's media session.
        this.notificationManager.setMediaSessionToken(service.getSessionToken());
    }

    /**
     * Static accessor that the anonymous and inner classes use to reach the service field.
     */
    public static final PlaybackService getService(PlaybackNotification notification) {
        return notification.service;
    }

    public final void refreshNotification() {
        // Makes the manager rebuild the notification, which reads the title, art and custom
        // actions again.
        this.notificationManager.invalidate();
    }

    public final void hideNotification() {
        // When its player is removed, the manager cancels its notification, which reaches
        // onNotificationCancelled above and therefore stopSelf; detachPlayer has the same effect.
        this.notificationManager.setPlayer(null);
    }

    public final void detachPlayer() {
        this.notificationManager.setPlayer(null);
    }

    /**
     * Wraps the service's player for the manager: commands from notification buttons go to the
     * service, while every state query and all commands not overridden here pass through to the
     * wrapped player.
     */
    private final class PlayerEventHandler extends ForwardingPlayer {
        public PlayerEventHandler(Player player) {
            super(player);
            Intrinsics.checkNotNullParameter(PlaybackNotification.this, "this$0");
            Intrinsics.checkNotNullParameter(player, "player");
        }

        // The notification's play and pause buttons both toggle through the service.
        @Override
        public void play() {
            PlaybackNotification.getService(PlaybackNotification.this).togglePlayPause();
        }

        @Override
        public void pause() {
            PlaybackNotification.getService(PlaybackNotification.this).togglePlayPause();
        }

        // Previous and next (7, 9) are always offered, since the queue lives in the service and
        // not in the player; rewind and fast forward (11, 12) never are.
        @Override
        public boolean isCommandAvailable(int command) {
            return (command == COMMAND_SEEK_TO_PREVIOUS || command == COMMAND_SEEK_TO_NEXT) ? true : (command == COMMAND_SEEK_BACK || command == COMMAND_SEEK_FORWARD) ? false : super.isCommandAvailable(command);
        }

        @Override
        public void seekToDefaultPosition() {
            // A restart from the default position is handed to the service's restartPlayback
            // instead of seeking the player.
            PlaybackNotification.getService(PlaybackNotification.this).restartPlayback();
        }

        @Override
        public void seekToNext() {
            // Skipping runs through the service's playNext with true, so the service's queue
            // decides the next item.
            PlaybackNotification.getService(PlaybackNotification.this).playNext(true);
        }

        @Override
        public void seekToPrevious() {
            PlaybackNotification.getService(PlaybackNotification.this).playPrevious();
        }
    }


    /**
     * Supplies the text, tap target and art that the manager shows; text comes from the player's
     * metadata, and art comes from the service's art cache.
     */
    private final class NotificationAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {
        private MediaControllerCompat controller;

        public NotificationAdapter(MediaControllerCompat controllerCompat) {
            Intrinsics.checkNotNullParameter(PlaybackNotification.this, "this$0");
            Intrinsics.checkNotNullParameter(controllerCompat, "controllerCompat");
            this.controller = controllerCompat;
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public CharSequence getCurrentSubText(Player player) {
            Intrinsics.checkNotNullParameter(player, "player");
            // The album title is shown as sub text and may be null, in which case none is shown.
            return player.getMediaMetadata().albumTitle;
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public CharSequence getCurrentContentText(Player player) {
            Intrinsics.checkNotNullParameter(player, "player");
            return player.getMediaMetadata().artist;
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public PendingIntent createCurrentContentIntent(Player player) {
            Intrinsics.checkNotNullParameter(player, "player");
            // Tapping the notification opens the activity that the media session registered.
            return this.controller.getSessionActivity();
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        @SuppressLint("CheckResult")
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            Intrinsics.checkNotNullParameter(player, "player");
            Intrinsics.checkNotNullParameter(callback, "callback");
            // Art is looked up for the service's current track, not for the player argument; with
            // no current track there is no large icon.
            Playable track = PlaybackNotification.getService(PlaybackNotification.this).getCurrentTrack();
            if (track == null) {
                return null;
            }
            // The manager's callback is passed on so the cache can deliver a bitmap later through
            // it; the value returned now is shown straight away.
            return PlaybackNotification.getService(PlaybackNotification.this).getArtCache().fetchBitmap(track, callback);
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public CharSequence getCurrentContentTitle(Player player) {
            Intrinsics.checkNotNullParameter(player, "player");
            CharSequence charSequence = player.getMediaMetadata().title;
            // Until the metadata carries a title, the notification shows the loading string.
            return charSequence == null ? PlaybackNotification.getService(PlaybackNotification.this).getString(R.string.loading) : charSequence;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

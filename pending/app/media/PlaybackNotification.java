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

import t6.DefaultConstructorMarker;

import x4.PlayerNotificationManager;

import z2.ForwardingPlayer;
import z2.MediaItem;
import z2.Player;

public final class PlaybackNotification extends BaseNotification {

    public static final Companion companion = new Companion(null);

    private final PlaybackService service;

    private final PlayerNotificationManager notificationManager;

    private final PlayerNotificationManager.NotificationListener notificationListener;

    private final PlayerNotificationManager.CustomActionReceiver sessionCallback;

    public PlaybackNotification(PlaybackService service) {
        super(service.getApplicationContext());
        t6.Intrinsics.d(service, "service");
        t6.Intrinsics.c(service.getApplicationContext(), "service.applicationContext");
        this.service = service;
        this.sessionCallback = new PlayerNotificationManager.CustomActionReceiver() {
            @Override // PlayerNotificationManager.CustomActionReceiver
            public void a(Player player, String action, Intent intent) {
                t6.Intrinsics.d(player, "player");
                t6.Intrinsics.d(action, "action");
                t6.Intrinsics.d(intent, "intent");
                PlaybackNotification.getService(PlaybackNotification.this).toggleLove();
            }

            @Override // PlayerNotificationManager.CustomActionReceiver
            public Map<String, NotificationCompat.Action> b(Context context, int instanceId) {
                t6.Intrinsics.d(context, "context");
                int flags = 268435456 | 67108864;
                Intent intentSetPackage = new Intent("Love").setPackage(context.getPackageName());
                t6.Intrinsics.c(intentSetPackage, "Intent(\"Love\").setPackage(context.packageName)");
                PendingIntent broadcast = PendingIntent.getBroadcast(context, instanceId, intentSetPackage, flags);
                Intent intentSetPackage2 = new Intent("UnLove").setPackage(context.getPackageName());
                t6.Intrinsics.c(intentSetPackage2, "Intent(\"UnLove\").setPackage(context.packageName)");
                PendingIntent broadcast2 = PendingIntent.getBroadcast(context, instanceId, intentSetPackage2, flags);
                Map<String, NotificationCompat.Action> actions = new HashMap<>();
                actions.put("Love", new NotificationCompat.Action(R.drawable.baseline_star_outline_24, "Love", broadcast));
                actions.put("UnLove", new NotificationCompat.Action(R.drawable.baseline_star_24, "UnLove", broadcast2));
                return actions;
            }

            @Override // PlayerNotificationManager.CustomActionReceiver
            public List<String> c(Player player) {
                t6.Intrinsics.d(player, "player");
                MediaItem mediaItem = player.F();
                if (mediaItem == null) {
                    return i6.j_2.g();
                }
                MediaItem.h_2 configuration = mediaItem.g;
                Object item = configuration == null ? null : configuration.i;
                if (item == null) {
                    return i6.j_2.g();
                }
                Playable track = item instanceof Playable ? (Playable) item : null;
                if (track == null) {
                    return i6.j_2.g();
                }
                if (track.getKind() != 0) {
                    return i6.j_2.g();
                }
                return i6.j_2.b(PlaybackNotification.getService(PlaybackNotification.this).isLoved(track.getOrder()) ? "UnLove" : "Love");
            }
        };
        this.notificationListener = new PlayerNotificationManager.NotificationListener() {
            @Override // PlayerNotificationManager.NotificationListener
            public void a(int notificationId, boolean dismissedByUser) {
                PlaybackNotification.getService(PlaybackNotification.this).stopSelf();
            }

            @Override // PlayerNotificationManager.NotificationListener
            public void b(int notificationId, Notification notification, boolean ongoing) {
                t6.Intrinsics.d(notification, "notification");
                PlaybackNotification.getService(PlaybackNotification.this).startForeground(notificationId, notification);
            }
        };
        MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(service.getApplicationContext(), service.getSessionToken());
        PlayerNotificationManager manager = new PlayerNotificationManager.Builder(service.getApplicationContext(), 150, "app.obdevan.and.zplayer.1").d(this.notificationListener).b(this.sessionCallback).c(new NotificationAdapter(mediaControllerCompat)).a();
        t6.Intrinsics.c(manager, "Builder(\n            ser…cc))\n            .build()");
        this.notificationManager = manager;
        manager.y(false);
        this.notificationManager.x(R.drawable.zpp);
        this.notificationManager.t(true);
        this.notificationManager.z(true);
        this.notificationManager.w(new PlayerEventHandler(service.getPlayer()));
        this.notificationManager.A(1);
        this.notificationManager.v(service.getSessionToken());
    }

    public static final PlaybackService getService(PlaybackNotification notification) {
        return notification.service;
    }

    public final void refreshNotification() {
        getNotificationManager().a(150);
    }

    public final void hideNotification() {
        this.notificationManager.q();
    }

    public final void detachPlayer() {
        this.notificationManager.w(null);
    }

    private final class PlayerEventHandler extends ForwardingPlayer {
        public PlayerEventHandler(Player player) {
            super(player);
            t6.Intrinsics.d(PlaybackNotification.this, "this$0");
            t6.Intrinsics.d(player, "player");
        }

        @Override
        public void G(boolean isPlaying) {
            PlaybackNotification.getService(PlaybackNotification.this).togglePlayPause();
        }

        @Override
        public boolean X(int command) {
            return (command == 7 || command == 9) ? true : (command == 11 || command == 12) ? false : super.X(command);
        }

        @Override
        public void g(int value) {
            PlaybackNotification.getService(PlaybackNotification.this).restartPlayback();
        }

        @Override
        public void q0() {
            PlaybackNotification.getService(PlaybackNotification.this).playNext(true);
        }

        @Override
        public void x0() {
            PlaybackNotification.getService(PlaybackNotification.this).playPrevious();
        }
    }


    private final class NotificationAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {
        private MediaControllerCompat controller;

        public NotificationAdapter(MediaControllerCompat controllerCompat) {
            t6.Intrinsics.d(PlaybackNotification.this, "this$0");
            t6.Intrinsics.d(controllerCompat, "controllerCompat");
            this.controller = controllerCompat;
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public CharSequence a(Player player) {
            t6.Intrinsics.d(player, "player");
            return player.w0().h;
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public CharSequence b(Player player) {
            t6.Intrinsics.d(player, "player");
            return player.w0().g;
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public PendingIntent c(Player player) {
            t6.Intrinsics.d(player, "player");
            return this.controller.e();
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        @SuppressLint("CheckResult")
        public Bitmap d(Player player, PlayerNotificationManager.BitmapCallback callback) {
            t6.Intrinsics.d(player, "player");
            t6.Intrinsics.d(callback, "callback");
            Playable track = PlaybackNotification.getService(PlaybackNotification.this).getCurrentTrack();
            if (track == null) {
                return null;
            }
            return PlaybackNotification.getService(PlaybackNotification.this).getArtCache().loadArtwork(track, callback);
        }

        @Override // PlayerNotificationManager.MediaDescriptionAdapter
        public CharSequence e(Player player) {
            t6.Intrinsics.d(player, "player");
            CharSequence charSequence = player.w0().f;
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

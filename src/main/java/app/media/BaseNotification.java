/*
 * Wraps NotificationManagerCompat: the constructor registers both channels, then notify and cancel
 * pass straight through, keyed by notification id, so the channels are registered before anything
 * is posted through this object.
 */
package app.media;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import app.obdevan.and.zplayer.R;

/**
 * Shared base of the app's notifications. It creates the two channels the app posts to: playback
 * ("app.obdevan.and.zplayer.1") and podcast news ("app.obdevan.and.zplayer.p").
 */
public class BaseNotification {
    private final NotificationManagerCompat notificationManager;

    public BaseNotification(Context context) {
        notificationManager = NotificationManagerCompat.from(context);
        // Low importance and no badge keep the playback notification silent; creating a channel
        // whose id already exists does not fail, so every new instance can repeat these calls.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("app.obdevan.and.zplayer.1", NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.now_playing_channel)).setShowBadge(false).build());
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("app.obdevan.and.zplayer.p", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.new_episodes_channel)).build());
    }

    /**
     * The suppression only silences the lint warning about the notification permission.
     */
    @SuppressWarnings("MissingPermission")
    public void notify(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public void cancel(int id) {
        notificationManager.cancel(id);
    }
}

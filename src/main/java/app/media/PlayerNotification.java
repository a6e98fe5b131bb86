/*
 * Posts and cancels the player's notification under the fixed id 151 through BaseNotification, and
 * builds NotificationCompat builders preset for it.
 */
package app.media;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import java.util.Objects;

import app.obdevan.and.zplayer.R;

public final class PlayerNotification extends BaseNotification {
    public static final PlayerNotification.Companion companion = new PlayerNotification.Companion();

    public PlayerNotification(Context context) {
        super(context);
    }

    @Override
    public void notify(int id, Notification notification) {
        super.notify(id, notification);
    }

    public final void cancelNotification() {
        // Uses the same id 151 that showNotification posts under, so this removes that
        // notification.
        super.cancel(151);
    }


    public final NotificationCompat.Builder createNotificationBuilder(Context context) {
        // Throws NullPointerException on a null context before any builder is made.
        Objects.requireNonNull(context);

        // The channel "app.obdevan.and.zplayer.p" is created by BaseNotification.
        NotificationCompat.Builder notifBuilder = (new NotificationCompat.Builder(context, "app.obdevan.and.zplayer.p")).setAutoCancel(true).setSmallIcon(R.drawable.zpp).setOngoing(false).setWhen(System.currentTimeMillis()).setColor(Color.parseColor("#005abd")).setUsesChronometer(false).setDefaults(Notification.DEFAULT_SOUND).setOnlyAlertOnce(true).setLargeIcon((android.graphics.Bitmap) null).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // The notification clears when tapped, can be swiped away, plays the default sound and
        // alerts only on its first posting, not on later updates; the large icon is cleared.
        return notifBuilder;
    }

    public final void showNotification(Notification notification) {
        super.notify(151, notification);
    }

    public static final class Companion {
        /**
         * The private constructor leaves the static companion field as the only instance, and it
         * has no members.
         */
        private Companion() {
        }
    }
}

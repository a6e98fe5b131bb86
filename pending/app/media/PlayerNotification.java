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

    /**
     * 151 is the same id passed to notify in showNotification, so this cancel removes that
     * notification.
     */
    public final void cancelNotification() {
        super.cancel(151);
    }


    public final NotificationCompat.Builder createNotificationBuilder(Context context) {
        Objects.requireNonNull(context);

        // On Android 8 and later, the channel "app.example.and.zplayer.p" must already exist for
        // notifications built here to be shown.
        NotificationCompat.Builder notifBuilder = (new NotificationCompat.Builder(context, "app.example.and.zplayer.p")).i(true).z(R.drawable.zpp).v(false).F(System.currentTimeMillis()).k(Color.parseColor("#005abd")).y(false).j(1).l(true).C(null).E(1);

        return notifBuilder;
    }

    public final void showNotification(Notification notification) {
        super.notify(151, notification);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

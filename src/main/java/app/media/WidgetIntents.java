/*
 * Builds immutable PendingIntents that open activities or start the playback service in the
 * foreground with a given action. It also broadcasts a widget state request within this app and
 * renders a view into a square bitmap.
 */
package app.media;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.obdevan.and.zplayer.Home;
import app.obdevan.and.zplayer.Main;
import app.obdevan.and.zplayer.PlaybackService;

public final class WidgetIntents {

    public static final WidgetIntents instance = new WidgetIntents();

    private WidgetIntents() {
    }

    /**
     * All intents share request code 0, yet different actions still give distinct PendingIntents,
     * because the action is part of intent matching.
     */
    public final PendingIntent createPendingIntent(Context c, String action, boolean activity) {
        PendingIntent pendingIntent;
        if (activity) {
            pendingIntent = PendingIntent.getActivity(
                    c,
                    0,
                    new Intent(c, Home.class).setAction(action),
                    PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            final Intent intent = new Intent(c, PlaybackService.class).setAction(action);
            // The service started this way has to call startForeground soon after it starts.
            pendingIntent = PendingIntent.getForegroundService(
                    c,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        }
        return pendingIntent;
    }

    public final PendingIntent createMainIntent(Context c) {
        return PendingIntent.getActivity(
                c,
                0,
                new Intent(c, Main.class),
                PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TOP closes any activities
     * above an existing instance of cls.
     */
    public final PendingIntent createActivityIntent(Context c, Class<?> cls) {
        final Intent intent = new Intent(c, cls)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Asks the running PlaybackService for the player state on behalf of the widget with code
     * widgetCode (21, 22, 41, 42, 44, 411). Only receivers registered at run time get it.
     */
    public final void requestWidgetUpdate(Context c, int widgetCode) {
        c.sendBroadcast(new Intent("zplayer.servcmd")
                .setPackage(c.getPackageName())
                .putExtra("zplayer.widgetsays", widgetCode)
                .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY));
    }

    /**
     * Uses the bitmap width for both sides: a 200-pixel-wide bitmap gives a 200 by 200 layout.
     */
    public final void drawViewToBitmap(View view, Bitmap bitmap) {
        final int size = bitmap.getWidth();
        final int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
        view.draw(new Canvas(bitmap));
    }
}

/*
 * Draws and feeds a home-screen widget with play/pause and skip buttons. System update broadcasts
 * become a widget-update request and a service command broadcast, both tagged 21.
 * WidgetViews.buildViews turns a bundle of player state into RemoteViews: whether a track is
 * loaded, the playing mode, whether playback runs, the colors, and an event name that marks the
 * service as dead. The background and the buttons are drawn into bitmaps, which RemoteViews can
 * carry.
 */
package app.obdevan.and.zplayer;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.obdevan.customview.Mode_PlayPause_Button;

import app.dialog.BackArrowView;
import app.dialog.ForwardArrowView;

import app.media.ThemeColors;
import app.media.WidgetIntents;

public final class Widget2b1 extends AppWidgetProvider {
    /**
     * WidgetViews has a private constructor, so this field is the way outside code reaches
     * buildViews.
     */
    public static final WidgetViews companion = new WidgetViews();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
            WidgetIntents.instance.requestWidgetUpdate(context, 21);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);


        // FLAG_RECEIVER_REGISTERED_ONLY limits the global broadcast to receivers registered at
        // runtime; the same intent also goes through LocalBroadcastManager to receivers registered
        // there.
        final Intent intent = new Intent("zplayer.servcmd")
                .putExtra("zplayer.widgetsays", 21)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);

        context.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static final class WidgetViews {
        private WidgetViews() {
        }

        /**
         * serviceDead is passed into each playback pending intent; the error view opens the main
         * intent instead.
         */
        private void setClickIntents(final Context context, final RemoteViews views, final boolean serviceDead) {
            WidgetIntents i = WidgetIntents.instance;
            views.setOnClickPendingIntent(R.id.play, i.createPendingIntent(context, "zplayer.togglepause", serviceDead));
            views.setOnClickPendingIntent(R.id.skip_forw, i.createPendingIntent(context, "zplayer.next", serviceDead));
            views.setOnClickPendingIntent(R.id.skip_back, i.createPendingIntent(context, "zplayer.previous", serviceDead));
            views.setOnClickPendingIntent(R.id.widget_error, i.createMainIntent(context));
        }

        public RemoteViews buildViews(final Context context, final Bundle bundle) {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget21);

            String ev = bundle.getString("what");

            boolean loaded = bundle.getBoolean("isloaded", false);
            int   playingMode = bundle.getInt("playingmode", 0);

            // colors holds the background at index 0 and the text color at index 1; without the
            // array the widget falls back to black and white.
            final boolean serviceDead = "app.obdevan.and.zplayer.servicedead".equals(ev);
            final Color   backgroundColor = Color.valueOf(bundle.getIntArray("colors") == null ?
                    Color.BLACK : bundle.getIntArray("colors")[0]);
            final int textColor = bundle.getIntArray("colors") == null ?
                    Color.WHITE : bundle.getIntArray("colors")[1];

            /* Draw the widget background */
            final Bitmap backArt = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

            if (backArt == null) return views;

            // Without a loaded track the error view shows the application name, the buttons are
            // hidden and the background pixel is transparent.
            if (!loaded) {
                views.setTextViewText(R.id.emptyplaylist, context.getString(R.string.application_name));
                views.setViewVisibility(R.id.widget_error, View.VISIBLE);
                views.setViewVisibility(R.id.widgetbuttons, View.GONE);

                backArt.setPixel(0, 0, Color.TRANSPARENT);
            } else {
                int t = ThemeColors.instance.getThreshold();
                // Color.valueOf gives components from 0 to 1, so they are scaled to 0..255 (red
                // 0.5 gives 127); the alpha is the theme threshold.
                backArt.setPixel(0, 0, Color.argb(
                       t,
                        (int) (backgroundColor.red() * 255),
                        (int) (backgroundColor.green() * 255),
                        (int) (backgroundColor.blue() * 255))
                );
                views.setViewVisibility(R.id.widget_error, View.GONE);

                views.setViewVisibility(R.id.widgetbuttons, View.VISIBLE);

                // Mode 2 hides the skip buttons with INVISIBLE, which keeps their space; modes 0
                // and 1 show them, and any other mode leaves them as the layout sets them.
                switch (playingMode) {
                    case 2:
                        views.setViewVisibility(R.id.skip_forw, View.INVISIBLE);
                        views.setViewVisibility(R.id.skip_back, View.INVISIBLE);
                        break;
                    case 1:
                    case 0:
                        views.setViewVisibility(R.id.skip_forw, View.VISIBLE);
                        views.setViewVisibility(R.id.skip_back, View.VISIBLE);
                        break;
                }
            }
            views.setImageViewBitmap(R.id.widgetback, backArt);

            /* Draw the widget buttons */
            final boolean playing = bundle.getBoolean("isplaying", false);

            // 50 dp converted to pixels, e.g. 100 px at density 2.0; all three buttons share this
            // square size.
            final int btnSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                    context.getResources().getDisplayMetrics());

            final Bitmap playImage = Bitmap.createBitmap(btnSize, btnSize, Bitmap.Config.ARGB_8888);

            final WidgetIntents wi = WidgetIntents.instance;
            // Each button view is rendered into its own bitmap in the text color.
            wi.drawViewToBitmap(new Mode_PlayPause_Button(context, playing, textColor), playImage);
            views.setImageViewBitmap(R.id.play, playImage);

            final Bitmap frImage = Bitmap.createBitmap(btnSize, btnSize, Bitmap.Config.ARGB_8888);
            wi.drawViewToBitmap(new BackArrowView(context, textColor), frImage);
            views.setImageViewBitmap(R.id.skip_back, frImage);


            final Bitmap ffImage = Bitmap.createBitmap(btnSize, btnSize, Bitmap.Config.ARGB_8888);
            wi.drawViewToBitmap(new ForwardArrowView(context, textColor), ffImage);
            views.setImageViewBitmap(R.id.skip_forw, ffImage);

            setClickIntents(context, views, serviceDead);

            return views;
        }
    }
}

/*
 * Builds the controls-only player widget's RemoteViews from a state Bundle, with no artwork or
 * track text. buildViews reads load state, playing mode, colours and control states, then sets
 * visibility per mode and draws each control into a bitmap through WidgetIntents.drawViewToBitmap,
 * only when something is loaded. setClickIntents is called last in every case, so the buttons and
 * the error view stay clickable. The provider callbacks only ask for an update with the code 411,
 * directly in onReceive and as a local broadcast in onUpdate.
 */
package app.obdevan.and.zplayer;

import android.app.PendingIntent;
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

import app.dialog.BackArrowView;
import app.dialog.ForwardArrowView;
import app.media.ThemeColors;
import app.media.WidgetIntents;
import app.obdevan.customview.Mode_Love_Button;
import app.obdevan.customview.Mode_PlayPause_Button;
import app.obdevan.customview.Mode_Repeat_Button;
import app.obdevan.customview.Mode_Shuffle_Button;

public final class Widget4b1Cntrols extends AppWidgetProvider {

    /**
     * Stateless holder of the build helpers; the private constructor makes the static companion
     * field its only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        private void setClickIntents(Context context, RemoteViews views,
                                     boolean isServiceDead) {
            // The error view opens the main app intent, so a widget with nothing loaded still
            // leads into the app.
            final PendingIntent rPlayer = WidgetIntents.instance.createMainIntent(context);
            views.setOnClickPendingIntent(R.id.widget_error, rPlayer);

            // Each control sends its command string through WidgetIntents, with isServiceDead
            // passed on unchanged to every one of them.
            views.setOnClickPendingIntent(R.id.play, WidgetIntents.instance.createPendingIntent(context, "zplayer.togglepause", isServiceDead));
            views.setOnClickPendingIntent(R.id.skip_forw, WidgetIntents.instance.createPendingIntent(context, "zplayer.next", isServiceDead));
            views.setOnClickPendingIntent(R.id.skip_back, WidgetIntents.instance.createPendingIntent(context, "zplayer.previous", isServiceDead));
            views.setOnClickPendingIntent(R.id.repeat, WidgetIntents.instance.createPendingIntent(context, "zplayer.cyclerepeat", isServiceDead));
            views.setOnClickPendingIntent(R.id.shuffle, WidgetIntents.instance.createPendingIntent(context, "zplayer.toggleshuffle", isServiceDead));
            views.setOnClickPendingIntent(R.id.love, WidgetIntents.instance.createPendingIntent(context, "zplayer.togglelove", isServiceDead));
        }

        /**
         * Builds a full RemoteViews for layout widget41cntls; unlike the artwork widget it takes
         * no image and ignores isvideo and the text keys.
         */
        public RemoteViews buildViews(Context context, Bundle bnd) {
            RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget41cntls);
            final String what = bnd.getString("what");
            final boolean isLoaded = bnd.getBoolean("isloaded", false);
            final int playingMode = bnd.getInt("playingmode", 0);
            // The service-dead state is carried by the "what" string rather than by a boolean
            // extra.
            final boolean isServiceDead = "app.obdevan.and.zplayer.servicedead".equals(what);
            // The colors array holds the background at index 0 and the foreground at index 1, so
            // it needs at least two entries; a missing array gives a black background and white
            // foreground.
            final int[] bgColors = bnd.getIntArray("colors");
            Color backgroundColor = Color.valueOf(bgColors == null ? Color.BLACK : bgColors[0]);
            final int[] fgColors = bnd.getIntArray("colors");
            final int foregroundColor = fgColors == null ? Color.WHITE : fgColors[1];
            // 1x1 bitmap used as the tinted widget background
            Bitmap bgimg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            // With nothing loaded, the error view shows the application name, the buttons are
            // hidden and no control bitmaps are drawn, leaving the background pixel at 0, fully
            // transparent.
            if (!isLoaded) {
                widgetViews.setTextViewText(R.id.emptyplaylist, context.getString(R.string.application_name));
                widgetViews.setViewVisibility(R.id.widget_error, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.widgetbuttons, View.GONE);
                bgimg.setPixel(0, 0, 0);
            } else {
                // Alpha comes from the ThemeColors threshold and RGB from the float components
                // scaled to 0 to 255; a background of 0xFF0000FF gives argb(threshold, 0, 0, 255).
                bgimg.setPixel(0, 0, Color.argb(ThemeColors.instance.getThreshold(), (int) (backgroundColor.red() * 255), (int) (backgroundColor.green() * 255), (int) (backgroundColor.blue() * 255)));
                widgetViews.setViewVisibility(R.id.widget_error, View.GONE);
                widgetViews.setViewVisibility(R.id.widgetbuttons, View.VISIBLE);
                // Music shows every control, podcast keeps love's space as INVISIBLE, and radio
                // leaves only play visible; any other mode value changes no visibility here.
                switch (playingMode) {
                    case 0:
                        widgetViews.setViewVisibility(R.id.skip_forw, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_back, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.repeat, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.shuffle, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.love, View.VISIBLE);
                        break;
                    case 1:
                        widgetViews.setViewVisibility(R.id.skip_forw, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_back, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.repeat, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.shuffle, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.love, View.INVISIBLE);
                        break;
                    case 2:
                        widgetViews.setViewVisibility(R.id.skip_forw, View.INVISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_back, View.INVISIBLE);
                        widgetViews.setViewVisibility(R.id.repeat, View.INVISIBLE);
                        widgetViews.setViewVisibility(R.id.shuffle, View.INVISIBLE);
                        widgetViews.setViewVisibility(R.id.love, View.INVISIBLE);
                }
                // 52dp converted to pixels for the display density; at density 3.0 each control
                // bitmap is 156 by 156 pixels.
                final int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52.0F, context.getResources().getDisplayMetrics());
                final boolean isPlaying = bnd.getBoolean("isplaying", false);
                // Without defaults, missing shuffle and repeat modes read as 0 and a missing loved
                // flag as false.
                final int sfmode = bnd.getInt("shufflemode");
                final int rpmode = bnd.getInt("repeatmode");
                final boolean lvmode = bnd.getBoolean("lovedmode");
                // Each control view is drawn offscreen into its own imgSize square bitmap by
                // drawViewToBitmap, and only that bitmap is handed to RemoteViews.
                Bitmap playImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
                Mode_PlayPause_Button playPauseView = new Mode_PlayPause_Button(context, isPlaying, foregroundColor);
                WidgetIntents.instance.drawViewToBitmap(playPauseView, playImag);
                widgetViews.setImageViewBitmap(R.id.play, playImag);
                Bitmap rrImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
                BackArrowView backArrow = new BackArrowView(context, foregroundColor);
                WidgetIntents.instance.drawViewToBitmap(backArrow, rrImag);
                widgetViews.setImageViewBitmap(R.id.skip_back, rrImag);
                Bitmap ffImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
                ForwardArrowView forwardArrow = new ForwardArrowView(context, foregroundColor);
                WidgetIntents.instance.drawViewToBitmap(forwardArrow, ffImag);
                widgetViews.setImageViewBitmap(R.id.skip_forw, ffImag);
                Bitmap rpImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
                Mode_Repeat_Button repeatView = new Mode_Repeat_Button(context, rpmode, foregroundColor);
                WidgetIntents.instance.drawViewToBitmap(repeatView, rpImag);
                widgetViews.setImageViewBitmap(R.id.repeat, rpImag);
                Bitmap sfImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
                Mode_Shuffle_Button shuffleView = new Mode_Shuffle_Button(context, sfmode, foregroundColor);
                WidgetIntents.instance.drawViewToBitmap(shuffleView, sfImag);
                widgetViews.setImageViewBitmap(R.id.shuffle, sfImag);
                Bitmap lvImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
                Mode_Love_Button loveView = new Mode_Love_Button(context, lvmode, foregroundColor, true);
                WidgetIntents.instance.drawViewToBitmap(loveView, lvImag);
                widgetViews.setImageViewBitmap(R.id.love, lvImag);
            }
            // The background bitmap is applied in both branches, transparent or tinted.
            widgetViews.setImageViewBitmap(R.id.widgetback, bgimg);
            // Click intents are bound whether or not anything is loaded, including for controls
            // hidden by the mode switch.
            setClickIntents(context, widgetViews, isServiceDead);
            return widgetViews;
        }

    }

    /**
     * Shared entry point to the build helpers, used as Widget4b1Cntrols.companion.
     */
    public static final Companion companion = new Companion();

    /**
     * super.onReceive dispatches the standard widget actions, and for an update action carrying
     * ids it calls onUpdate, so one update action triggers both the request below and the
     * broadcast in onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            WidgetIntents.instance.requestWidgetUpdate(context, 411);
        }
    }

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The broadcast goes through LocalBroadcastManager, so it stays in this process and
        // reaches only receivers registered there; code 411 and the ids tell the receiver which
        // widget kind to rebuild.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final Intent updateIntent = new Intent("zplayer.servcmd")
                .putExtra("zplayer.widgetsays", 411)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
    }
}

/*
 * Builds a home-screen widget's RemoteViews from a state Bundle and loads its artwork separately.
 * buildViews reads load state, playing mode, colours and control states from the bundle, renders
 * each control into a bitmap and wires click intents through setClickIntents. updateWidget starts
 * an asynchronous Glide load whose ArtworkTarget patches only the image with a partial update. The
 * provider callbacks draw nothing themselves: onReceive and onUpdate only ask for an update with
 * the code 22, the second as a local broadcast carrying the widget ids.
 */
package app.obdevan.and.zplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.BackArrowView;
import app.dialog.CircleArcDrawable;
import app.dialog.CircleLabelDrawable;
import app.dialog.ForwardArrowView;
import app.library.Playable;
import app.media.ThemeColors;
import app.media.WidgetIntents;
import app.obdevan.customview.Mode_Love_Button;
import app.obdevan.customview.Mode_PlayPause_Button;
import app.obdevan.customview.Mode_Repeat_Button;
import app.obdevan.customview.Mode_Shuffle_Button;

import albumart.AlbumModel;

import com.bumptech.glide.Glide;

final public class Widget2b2 extends AppWidgetProvider {

    /**
     * Stateless holder of the build helpers; the private constructor makes the static companion
     * field its only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        // playingMode: 0 music, 1 podcast, 2 radio
        private void setClickIntents(Context context, RemoteViews views,
                                     boolean isLoaded, int playingMode, boolean isVideo, boolean isServiceDead) {
            Class<?> clazz;
            // Modes other than 0 and 1 open RadioActivity only for mode 2 with something loaded,
            // so mode 2 with isLoaded false, or mode 3, leaves clazz null.
            if (playingMode != 0 && playingMode != 1) {
                clazz = playingMode == 2 && isLoaded ? RadioActivity.class : null;
            } else {
                // For music and podcast a loaded item opens VideoPodcastPlayer when isVideo is set
                // and PlayerActivity otherwise; nothing loaded leaves clazz null.
                if (isLoaded) {
                    clazz = isVideo ?
                            VideoPodcastPlayer.class : PlayerActivity.class;
                } else {
                    clazz = null;
                }
            }
            // A null class falls back to the main app intent, so the image has a click target in
            // every mode.
            PendingIntent image = clazz == null ?
                    WidgetIntents.instance.createMainIntent(context) : WidgetIntents.instance.createActivityIntent(context, clazz);
            views.setOnClickPendingIntent(R.id.img, image);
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
         * Builds a full RemoteViews for layout widget22; image is only applied when isLoaded is
         * true, and colours and control states come from the same bundle.
         */
        public RemoteViews buildViews(Context context, Bundle bnd, Bitmap image) {
            RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget22);
            final String what = bnd.getString("what");
            final boolean isLoaded = bnd.getBoolean("isloaded", false);
            final boolean isVideo = bnd.getBoolean("isvideo", false);
            final int playingMode = bnd.getInt("playingmode", 0);
            // The service-dead state is carried by the "what" string rather than by a boolean
            // extra.
            final boolean isServiceDead = "app.obdevan.and.zplayer.servicedead".equals(what);
            // The colors array holds the background at index 0 and the foreground at index 1, so
            // it needs at least two entries; a missing array gives a black background and white
            // foreground.
            final int[] bgColors = bnd.getIntArray("colors");
            // Color.valueOf yields float components from 0 to 1, which are scaled back to 0 to 255
            // when the background pixel is set.
            Color backgroundColor = Color.valueOf(bgColors == null ? Color.BLACK : bgColors[0]);
            final int[] fgColors = bnd.getIntArray("colors");
            final int foregroundColor = fgColors == null ? Color.WHITE : fgColors[1];
            // 1x1 bitmap used as the tinted widget background
            Bitmap bgimg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            // With nothing loaded, the error view shows the application name, the buttons are
            // hidden and the background pixel is 0, fully transparent.
            if (!isLoaded) {
                widgetViews.setTextViewText(R.id.emptyplaylist, context.getString(R.string.application_name));
                widgetViews.setViewVisibility(R.id.widget_error, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.widgetbuttons, View.GONE);
                bgimg.setPixel(0, 0, 0);
            } else {
                widgetViews.setImageViewBitmap(R.id.img, image);
                // Alpha comes from the ThemeColors threshold and RGB from the background colour;
                // for example a background of 0xFFFF0000 gives components 1, 0, 0 and so
                // argb(threshold, 255, 0, 0).
                bgimg.setPixel(0, 0, Color.argb(ThemeColors.instance.getThreshold(), (int) (backgroundColor.red() * 255), (int) (backgroundColor.green() * 255), (int) (backgroundColor.blue() * 255)));
                widgetViews.setViewVisibility(R.id.widget_error, View.GONE);
                widgetViews.setViewVisibility(R.id.widgetbuttons, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.play, View.VISIBLE);
                widgetViews.setTextColor(R.id.track, foregroundColor);
                widgetViews.setTextColor(R.id.artist, foregroundColor);
                // Mode picks the text keys and visible controls: music shows love, podcast keeps
                // love's space as INVISIBLE, radio hides the top row and the skip buttons; any
                // other value sets no text or visibility here.
                switch (playingMode) {
                    case 0:
                        widgetViews.setTextViewText(R.id.track, bnd.getString("track"));
                        widgetViews.setTextViewText(R.id.artist, bnd.getString("artist"));
                        widgetViews.setViewVisibility(R.id.LinearLayout_widget_top, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_forw, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_back, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.love, View.VISIBLE);
                        break;
                    case 1:
                        widgetViews.setTextViewText(R.id.track, bnd.getString("podcastname"));
                        widgetViews.setTextViewText(R.id.artist, bnd.getString("podcastartist"));
                        widgetViews.setViewVisibility(R.id.LinearLayout_widget_top, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_forw, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_back, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.love, View.INVISIBLE);
                        break;
                    case 2:
                        widgetViews.setTextViewText(R.id.track, bnd.getString("radiosong"));
                        widgetViews.setTextViewText(R.id.artist, bnd.getString("radiochannel"));
                        widgetViews.setViewVisibility(R.id.LinearLayout_widget_top, View.GONE);
                        widgetViews.setViewVisibility(R.id.skip_forw, View.INVISIBLE);
                        widgetViews.setViewVisibility(R.id.skip_back, View.INVISIBLE);
                }
                // The artist line is shown for every loaded mode, whatever the switch did.
                widgetViews.setViewVisibility(R.id.artist, View.VISIBLE);
            }
            // The background bitmap is applied in both branches, transparent or tinted.
            widgetViews.setImageViewBitmap(R.id.widgetback, bgimg);
            // 45dp converted to pixels for the display density; at density 2.0 each control bitmap
            // is 90 by 90 pixels.
            final int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, context.getResources().getDisplayMetrics());
            final boolean isPlaying = bnd.getBoolean("isplaying", false);
            // Without defaults, missing shuffle and repeat modes read as 0 and a missing loved
            // flag as false.
            final int sfmode = bnd.getInt("shufflemode");
            final int rpmode = bnd.getInt("repeatmode");
            final boolean lvmode = bnd.getBoolean("lovedmode");
            // Each control is a custom View drawn offscreen: measured, laid out to an imgSize
            // square, then drawn into a fresh bitmap, since RemoteViews can only carry the
            // resulting image, not the view itself.
            Bitmap playImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
            Mode_PlayPause_Button playPauseView = new Mode_PlayPause_Button(context, isPlaying, foregroundColor);
            playPauseView.measure(imgSize, imgSize);
            playPauseView.layout(0, 0, imgSize, imgSize);
            playPauseView.draw(new Canvas(playImag));
            widgetViews.setImageViewBitmap(R.id.play, playImag);
            Bitmap rrImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
            BackArrowView backArrow = new BackArrowView(context, foregroundColor);
            backArrow.measure(imgSize, imgSize);
            backArrow.layout(0, 0, imgSize, imgSize);
            backArrow.draw(new Canvas(rrImag));
            widgetViews.setImageViewBitmap(R.id.skip_back, rrImag);
            Bitmap ffImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
            ForwardArrowView forwardArrow = new ForwardArrowView(context, foregroundColor);
            forwardArrow.measure(imgSize, imgSize);
            forwardArrow.layout(0, 0, imgSize, imgSize);
            forwardArrow.draw(new Canvas(ffImag));
            widgetViews.setImageViewBitmap(R.id.skip_forw, ffImag);
            Bitmap rpImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
            Mode_Repeat_Button repeatView = new Mode_Repeat_Button(context, rpmode, foregroundColor);
            repeatView.measure(imgSize, imgSize);
            repeatView.layout(0, 0, imgSize, imgSize);
            repeatView.draw(new Canvas(rpImag));
            widgetViews.setImageViewBitmap(R.id.repeat, rpImag);
            Bitmap sfImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
            Mode_Shuffle_Button shuffleView = new Mode_Shuffle_Button(context, sfmode, foregroundColor);
            shuffleView.measure(imgSize, imgSize);
            shuffleView.layout(0, 0, imgSize, imgSize);
            shuffleView.draw(new Canvas(sfImag));
            widgetViews.setImageViewBitmap(R.id.shuffle, sfImag);
            Bitmap lvImag = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
            Mode_Love_Button loveView = new Mode_Love_Button(context, lvmode, foregroundColor, true);
            loveView.measure(imgSize, imgSize);
            loveView.layout(0, 0, imgSize, imgSize);
            loveView.draw(new Canvas(lvImag));
            widgetViews.setImageViewBitmap(R.id.love, lvImag);
            // Click intents are set last and are bound even for controls made invisible or gone
            // above.
            setClickIntents(context, widgetViews, isLoaded, playingMode, isVideo, isServiceDead);
            return widgetViews;
        }

        /**
         * Loads the artwork asynchronously. The target applies only the image through a partial
         * update, so the rest of the widget built elsewhere is left as it is.
         */
        public void updateWidget(AppWidgetManager manager,
                                         Context context,
                                         int[] appWidgetIds,
                                         Playable obj) {

            // A fresh RemoteViews of the same layout carries only the image change, so the partial
            // update in the target merges it into the widget.
            final RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget22);
            // The artwork is requested as a square of this dimension resource in pixels, matching
            // the size ArtworkTarget uses for the error drawable.
            final int size = context.getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
            // Kind 0 loads album art by album id with a CircleLabelDrawable on error; every other
            // kind loads from the description string with a CircleArcDrawable on error.
            switch (obj.getKind()) {
                case 0:
                    // On failure Glide hands the error drawable to ArtworkTarget, which renders it
                    // at size into the image view.
                    Glide.with(context)
                            .asBitmap()
                            .load(new AlbumModel(obj.getAlbumId()))
                            .centerCrop()
                            .error(new CircleLabelDrawable())
                            .into(new ArtworkTarget(size, widgetViews, manager, appWidgetIds));
                    break;
                default:
                    Glide.with(context)
                            .asBitmap()
                            .load(obj.getDescription())
                            .centerCrop()
                            .error(new CircleArcDrawable(false, 0, 3, null))
                            .into(new ArtworkTarget(size, widgetViews, manager, appWidgetIds));
                    break;
            }
        }
    }

    /**
     * Shared entry point to the build helpers, used as Widget2b2.companion.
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
        // Only the update action adds the request; other actions are left to the superclass.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            WidgetIntents.instance.requestWidgetUpdate(context, 22);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The broadcast goes through LocalBroadcastManager, so it stays in this process and
        // reaches only receivers registered there; code 22 and the ids tell the receiver which
        // widget kind to rebuild.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final Intent updateIntent = new Intent("zplayer.servcmd")
                .putExtra("zplayer.widgetsays", 22)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
    }
}

/*
 * Drives the wide 4x1 player widget, tagged with the code 41. buildViews maps a state Bundle onto
 * the widget41_w layout: an error panel when nothing is loaded, otherwise a track line, a tinted
 * one-pixel background, and play and skip-forward buttons drawn into bitmaps through
 * drawViewToBitmap. updateWidget loads centre-cropped artwork with Glide, by album id for kind 0
 * and otherwise by description, at a size taken from a dimension resource.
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

import app.dialog.ForwardArrowView;
import app.dialog.CircleArcDrawable;
import app.dialog.CircleLabelDrawable;
import app.library.Playable;
import albumart.AlbumModel;

import app.obdevan.customview.Mode_PlayPause_Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class Widget4wb1 extends AppWidgetProvider {
  public static final Companion companion = new Companion();

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
      // On the standard update action, after the base class has dispatched to onUpdate, this also
      // requests an update with the code 41.
      app.media.WidgetIntents.instance.requestWidgetUpdate(context, 41);
    }
  }

  public static final class Companion {
    private Companion() {
    }

    private void applyClickIntents(Context context, RemoteViews views, boolean dataAvailable, int uiState, boolean videoPodcastActive, boolean serviceError) {
      PendingIntent targetIntent;
      // The error panel always opens the main intent, whatever the state.
      views.setOnClickPendingIntent(R.id.widget_error, app.media.WidgetIntents.instance.createMainIntent(context));

      // Example: uiState 0 with data loaded opens PlayerActivity, or VideoPodcastPlayer when
      // isvideo is true. uiState 2 opens RadioActivity only when loaded, and every other case
      // opens the main intent.
      if (uiState == 0 || uiState == 1) {
        if (dataAvailable) {
          targetIntent = app.media.WidgetIntents.instance.createActivityIntent(context,
            videoPodcastActive ? VideoPodcastPlayer.class : PlayerActivity.class);
        } else {
          targetIntent = app.media.WidgetIntents.instance.createMainIntent(context);
        }
      } else if (uiState == 2 && dataAvailable) {
        targetIntent = app.media.WidgetIntents.instance.createActivityIntent(context, RadioActivity.class);
      } else {
        targetIntent = app.media.WidgetIntents.instance.createMainIntent(context);
      }
      // Taps anywhere on the button container open the chosen screen. Only play and skip_forw
      // receive commands, each carrying serviceError.
      views.setOnClickPendingIntent(R.id.widgetbuttons, targetIntent);
      views.setOnClickPendingIntent(
          R.id.play,
          app.media.WidgetIntents.instance.createPendingIntent(context, "zplayer.togglepause", serviceError));
      views.setOnClickPendingIntent(
          R.id.skip_forw,
          app.media.WidgetIntents.instance.createPendingIntent(context, "zplayer.next", serviceError));
    }

    /**
     * Reads the same bundle keys as the 4x4 widget, but shows only play and skip-forward controls.
     */
    public RemoteViews buildViews(Context c, Bundle b, Bitmap image) {
      RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.widget41_w);
      String what = b.getString("what");
      boolean dataAvailable = b.getBoolean("isloaded", false);
      boolean videoPodcastActive = b.getBoolean("isvideo", false);
      int uiState = b.getInt("playingmode", 0);
      boolean serviceError = "app.obdevan.and.zplayer.servicedead".equals(what);
      int[] colorData = b.getIntArray("colors");
      // Index 0 is the bar colour and index 1 the text and control colour. Without the array these
      // default to black and white; with it, two entries are required.
      int widgetColor = colorData == null ? Color.BLACK : colorData[0];
      Color widgetColorValue = Color.valueOf(widgetColor);
      int controlColor = colorData == null ? Color.WHITE : colorData[1];
      Bitmap backgroundBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      // Transparent background, the app name in the error panel, and the button row hidden.
      if (!dataAvailable) {
        backgroundBitmap.setPixel(0, 0, 0);
        views.setTextViewText(
            R.id.emptyplaylist,
            c.getString(R.string.application_name));
        views.setViewVisibility(R.id.widget_error, View.VISIBLE);
        views.setViewVisibility(R.id.widgetbuttons, View.GONE);
      } else {
        views.setImageViewBitmap(R.id.img, image);
        Color barColor = widgetColorValue;
        int threshold = app.media.ThemeColors.instance.getThreshold();
        // Example: with the default black and threshold T, the pixel is argb(T, 0, 0, 0); the
        // alpha always comes from the threshold.
        backgroundBitmap.setPixel(0, 0, Color.argb(
            threshold,
            (int) (barColor.red() * 255),
            (int) (barColor.green() * 255),
            (int) (barColor.blue() * 255)));
        views.setViewVisibility(R.id.widget_error, View.GONE);
        views.setViewVisibility(R.id.widgetbuttons, View.VISIBLE);
        views.setTextColor(R.id.track, controlColor);
        views.setTextColor(R.id.artist, controlColor);
        // Radio hides the artwork and skip buttons with GONE, collapsing their space. An uiState
        // outside 0..2 leaves the texts and visibilities as in the layout.
        switch (uiState) {
          case 0:
            views.setTextViewText(R.id.track, b.getString("track"));
            views.setTextViewText(R.id.artist, b.getString("artist"));
            views.setViewVisibility(R.id.img, View.VISIBLE);
            views.setViewVisibility(R.id.skip_forw, View.VISIBLE);
            views.setViewVisibility(R.id.skip_back, View.VISIBLE);
            break;
          case 1:
            views.setTextViewText(R.id.track, b.getString("podcastname"));
            views.setTextViewText(R.id.artist, b.getString("podcastartist"));
            views.setViewVisibility(R.id.img, View.VISIBLE);
            views.setViewVisibility(R.id.skip_forw, View.VISIBLE);
            views.setViewVisibility(R.id.skip_back, View.VISIBLE);
            break;
          case 2:
            views.setTextViewText(R.id.track, b.getString("radiosong"));
            views.setTextViewText(R.id.artist, b.getString("radiochannel"));
            views.setViewVisibility(R.id.img, View.GONE);
            views.setViewVisibility(R.id.skip_forw, View.GONE);
            views.setViewVisibility(R.id.skip_back, View.GONE);
            break;
        }
      }

      views.setImageViewBitmap(R.id.widgetback, backgroundBitmap);
      boolean isPlaying = b.getBoolean("isplaying", false);
      // Converts 54 dp to pixels, e.g. 108 px at density 2.0, for square control bitmaps.
      int buttonSize = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          54,
          c.getResources().getDisplayMetrics());
      Bitmap playImage = Bitmap.createBitmap(buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
      // The play/pause view and its empty bitmap go to drawViewToBitmap; the bitmap then becomes
      // the play image.
      app.media.WidgetIntents.instance.drawViewToBitmap(
          new Mode_PlayPause_Button(c, isPlaying, controlColor),
          playImage);
      views.setImageViewBitmap(R.id.play, playImage);

      Bitmap forwardImage = Bitmap.createBitmap(buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
      app.media.WidgetIntents.instance.drawViewToBitmap(
          new ForwardArrowView(c, controlColor),
          forwardImage);
      views.setImageViewBitmap(R.id.skip_forw, forwardImage);
      // Intents are applied last, onto the same views instance that is returned.
      applyClickIntents(c, views, dataAvailable, uiState, videoPodcastActive, serviceError);
      return views;
    }

    public void updateWidget(AppWidgetManager manager, Context cont, final int[] ids, Playable playable) {
      RemoteViews views = new RemoteViews(cont.getPackageName(), R.layout.widget41_w);
      // The artwork size is a fixed pixel dimension from resources, not derived from the screen
      // size.
      int artworkSize = cont.getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
      int itemType = playable.getKind();
      RequestBuilder<Bitmap> bitmapRequest = Glide.with(cont).asBitmap();
      RequestBuilder<Bitmap> bitmapBuilder;
      // Kind 0 loads by album id with a label drawable on error. Other kinds load the description
      // with an arc drawable.
      if (itemType == 0) {
        bitmapBuilder = bitmapRequest
            .load(new AlbumModel(playable.getAlbumId()))
            .centerCrop()
            .error(new CircleLabelDrawable());
      } else {
        bitmapBuilder = bitmapRequest
            .load(playable.getDescription())
            .centerCrop()
            .error(new CircleArcDrawable(false, 0, 3, null));
      }

      // The target gets the resource size, a bare widget41_w view set, the manager and the ids.
      bitmapBuilder.into(new ArtworkTarget(artworkSize, views, manager, ids));
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // The base call runs first; then the service command tagged 41 goes out locally with the ids
    // being updated.
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    Intent intent = new Intent("zplayer.servcmd")
        .putExtra("zplayer.widgetsays", 41)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}

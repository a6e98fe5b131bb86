/*
 * Drives the 4x4 player widget. On an update, onReceive and onUpdate both ask for fresh content,
 * each tagged with the code 44. The companion then turns a state Bundle into RemoteViews: title
 * texts picked by playing mode, a one-pixel tinted background, control buttons rendered from
 * custom views into bitmaps, and tap intents. updateWidget separately loads the current item's
 * artwork with Glide, using the album id or the description, and hands it to an ArtworkTarget.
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
import albumart.AlbumModel;

import app.obdevan.customview.Mode_PlayPause_Button;
import app.obdevan.customview.Mode_Repeat_Button;
import app.obdevan.customview.Mode_Shuffle_Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class Widget4b4 extends AppWidgetProvider {
  /**
   * The single shared Companion; its private constructor leaves this as the only instance.
   */
  public static final Companion companion = new Companion();

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    // For this action the base onReceive has already dispatched to onUpdate, so both the local
    // broadcast and this request happen.
    if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
      app.media.WidgetIntents.instance.requestWidgetUpdate(context, 44);
    }
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Picks the artwork tap target from state and attaches one service command to each control
     * button.
     */
    private void applyClickIntents(Context context, RemoteViews views, boolean dataAvailable, int uiState, boolean videoPodcastActive, boolean serviceError) {
      PendingIntent leftPendingIntent;
      // Example: uiState 1 with data loaded and isvideo true opens VideoPodcastPlayer. uiState 2
      // without data, or any other state such as 3, falls back to the main intent.
      if (uiState == 0 || uiState == 1) {
        if (dataAvailable) {
          leftPendingIntent = app.media.WidgetIntents.instance.createActivityIntent(context,
            videoPodcastActive ? VideoPodcastPlayer.class : PlayerActivity.class);
        } else {
          leftPendingIntent = app.media.WidgetIntents.instance.createMainIntent(context);
        }
      } else if (uiState == 2 && dataAvailable) {
        leftPendingIntent = app.media.WidgetIntents.instance.createActivityIntent(context, RadioActivity.class);
      } else {
        leftPendingIntent = app.media.WidgetIntents.instance.createMainIntent(context);
      }
      views.setOnClickPendingIntent(R.id.img, leftPendingIntent);
      // Every command intent also carries serviceError. They are attached even when the button row
      // is hidden.
      views.setOnClickPendingIntent(
          R.id.play,
          app.media.WidgetIntents.instance.createPendingIntent(context, "zplayer.togglepause", serviceError));
      views.setOnClickPendingIntent(
          R.id.skip_forw,
          app.media.WidgetIntents.instance.createPendingIntent(context, "zplayer.next", serviceError));
      views.setOnClickPendingIntent(
          R.id.skip_back,
          app.media.WidgetIntents.instance.createPendingIntent(context, "zplayer.previous", serviceError));
      views.setOnClickPendingIntent(
          R.id.repeat,
          app.media.WidgetIntents.instance.createPendingIntent(context, "zplayer.cyclerepeat", serviceError));
      views.setOnClickPendingIntent(
          R.id.shuffle,
          app.media.WidgetIntents.instance.createPendingIntent(context, "zplayer.toggleshuffle", serviceError));
    }

    /**
     * Builds a fresh widget44 view set from bundle keys. image is used only when isloaded is true,
     * and missing flags default to false.
     */
    public RemoteViews buildViews(Context context, Bundle b, Bitmap image) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
      String what = b.getString("what");
      boolean dataAvailable = b.getBoolean("isloaded", false);
      boolean videoPodcastActive = b.getBoolean("isvideo", false);
      boolean isPlaying = b.getBoolean("isplaying", false);
      int shuffleMode = b.getInt("shufflemode");
      int repeatMode = b.getInt("repeatmode");
      // Selects the key set in the switch below: 0 uses track/artist, 1 uses
      // podcastname/podcastartist, 2 uses radiosong/radiochannel.
      int uiState = b.getInt("playingmode", 0);
      boolean serviceError = "app.obdevan.and.zplayer.servicedead".equals(what);

      // Index 0 tints the background and index 1 colours the text and controls. When the array is
      // absent they become black and white; when present it needs at least two entries.
      int[] colorData = b.getIntArray("colors");
      Color widgetColor = Color.valueOf(colorData != null ? colorData[0] : Color.BLACK);
      int controlColor = colorData != null ? colorData[1] : Color.WHITE;

      // A one-pixel bitmap carries the background colour into widgetback.
      Bitmap backgroundBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

      if (!dataAvailable) {
        // Pixel value 0 is fully transparent. With nothing loaded, the title shows the app name,
        // and the artist, the button row and the artwork are cleared or hidden.
        backgroundBitmap.setPixel(0, 0, 0);
        views.setTextViewText(
            R.id.track,
            context.getString(R.string.application_name));
        views.setViewVisibility(R.id.artist, View.GONE);
        views.setViewVisibility(R.id.widgetbuttons, View.GONE);
        views.setImageViewBitmap(R.id.img, null);
      } else {
        views.setImageViewBitmap(R.id.img, image);
        int threshold = app.media.ThemeColors.instance.getThreshold();
        // The alpha comes from the theme threshold, not from the colour, and the float components
        // are scaled back to 0..255. Example: the default black with threshold T gives argb(T, 0,
        // 0, 0).
        backgroundBitmap.setPixel(0, 0, Color.argb(
            threshold,
            (int) (widgetColor.red() * 255),
            (int) (widgetColor.green() * 255),
            (int) (widgetColor.blue() * 255)));
        views.setViewVisibility(R.id.widgetbuttons, View.VISIBLE);
        views.setViewVisibility(R.id.play, View.VISIBLE);
        views.setTextColor(R.id.track, controlColor);
        views.setTextColor(R.id.artist, controlColor);

        // A uiState outside 0..2 matches no case, so the texts and side-button visibilities stay
        // as the layout defines them.
        switch (uiState) {
          case 0:
            views.setTextViewText(R.id.track, b.getString("track"));
            views.setTextViewText(R.id.artist, b.getString("artist"));
            views.setViewVisibility(R.id.skip_forw, View.VISIBLE);
            views.setViewVisibility(R.id.skip_back, View.VISIBLE);
            views.setViewVisibility(R.id.repeat, View.VISIBLE);
            views.setViewVisibility(R.id.shuffle, View.VISIBLE);
            break;
          case 1:
            views.setTextViewText(R.id.track, b.getString("podcastname"));
            views.setTextViewText(R.id.artist, b.getString("podcastartist"));
            views.setViewVisibility(R.id.skip_forw, View.VISIBLE);
            views.setViewVisibility(R.id.skip_back, View.VISIBLE);
            views.setViewVisibility(R.id.repeat, View.VISIBLE);
            views.setViewVisibility(R.id.shuffle, View.VISIBLE);
            break;
          case 2:
            views.setTextViewText(R.id.track, b.getString("radiosong"));
            views.setTextViewText(R.id.artist, b.getString("radiochannel"));
            // INVISIBLE keeps the space of these radio-hidden buttons, so the play button does not
            // shift.
            views.setViewVisibility(R.id.skip_forw, View.INVISIBLE);
            views.setViewVisibility(R.id.skip_back, View.INVISIBLE);
            views.setViewVisibility(R.id.repeat, View.INVISIBLE);
            views.setViewVisibility(R.id.shuffle, View.INVISIBLE);
            break;
        }
        // The artist line is shown for every loaded state, even an unmatched uiState.
        views.setViewVisibility(R.id.artist, View.VISIBLE);
      }

      views.setImageViewBitmap(R.id.widgetback, backgroundBitmap);
      // Converts 45 dp to pixels, e.g. 135 px at density 3.0; every control bitmap is a square of
      // this size.
      int buttonSize = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          45,
          context.getResources().getDisplayMetrics());
      // RemoteViews cannot hold these custom views. Each one is laid out at
      // (0,0)-(buttonSize,buttonSize) and drawn into its own bitmap.
      Mode_PlayPause_Button playPauseButton = new Mode_PlayPause_Button(context, isPlaying, controlColor);
      playPauseButton.measure(buttonSize, buttonSize);
      playPauseButton.layout(0, 0, buttonSize, buttonSize);
      Bitmap playImage = Bitmap.createBitmap(buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
      playPauseButton.draw(new Canvas(playImage));
      views.setImageViewBitmap(R.id.play, playImage);

      BackArrowView backArrowView = new BackArrowView(context, controlColor);
      backArrowView.measure(buttonSize, buttonSize);
      backArrowView.layout(0, 0, buttonSize, buttonSize);
      Bitmap backImage = Bitmap.createBitmap(buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
      backArrowView.draw(new Canvas(backImage));
      views.setImageViewBitmap(R.id.skip_back, backImage);

      ForwardArrowView forwardArrowView = new ForwardArrowView(context, controlColor);
      forwardArrowView.measure(buttonSize, buttonSize);
      forwardArrowView.layout(0, 0, buttonSize, buttonSize);
      Bitmap forwardImage = Bitmap.createBitmap(buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
      forwardArrowView.draw(new Canvas(forwardImage));
      views.setImageViewBitmap(R.id.skip_forw, forwardImage);

      // The repeat and shuffle images reflect the modes read from the bundle; a missing key gives
      // mode 0.
      Mode_Repeat_Button repeatButton = new Mode_Repeat_Button(context, repeatMode, controlColor);
      repeatButton.measure(buttonSize, buttonSize);
      repeatButton.layout(0, 0, buttonSize, buttonSize);
      Bitmap repeatImage = Bitmap.createBitmap(buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
      repeatButton.draw(new Canvas(repeatImage));
      views.setImageViewBitmap(R.id.repeat, repeatImage);

      Mode_Shuffle_Button shuffleButton = new Mode_Shuffle_Button(context, shuffleMode, controlColor);
      shuffleButton.measure(buttonSize, buttonSize);
      shuffleButton.layout(0, 0, buttonSize, buttonSize);
      Bitmap shuffleImage = Bitmap.createBitmap(buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
      shuffleButton.draw(new Canvas(shuffleImage));
      views.setImageViewBitmap(R.id.shuffle, shuffleImage);

      // Intents go last, onto the same views instance that is returned.
      applyClickIntents(context, views, dataAvailable, uiState, videoPodcastActive, serviceError);
      return views;
    }

    /**
     * Builds a bare widget44 view set and starts a Glide bitmap load for the artwork,
     * centre-cropped.
     */
    public void updateWidget(AppWidgetManager manager, Context cont, int[] ids, Playable playable) {
      RemoteViews views = new RemoteViews(cont.getPackageName(), R.layout.widget44);
      int screenWidth = cont.getResources().getDisplayMetrics().widthPixels;
      int screenHeight = cont.getResources().getDisplayMetrics().heightPixels;
      // The square side is the shorter screen edge, capped at 720. Example: 1080x2340 gives 1080,
      // which is clamped to 720.
      int artworkSize = Math.min(screenWidth, screenHeight);
      if (artworkSize > 720) {
        artworkSize = 720;
      }

      int itemType = playable.getKind();
      RequestBuilder<Bitmap> bitmapRequest = Glide.with(cont).asBitmap();
      RequestBuilder<Bitmap> bitmapBuilder;
      // Type 0 loads by album id with the label drawable. Every other type loads from the artwork
      // source with the arc drawable.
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

      // The target receives the clamped size, these views, the manager and the ids.
      bitmapBuilder.into(new ArtworkTarget(artworkSize, views, manager, ids));
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Sends the service command tagged 44 with the ids being updated, through the app's local
    // broadcast manager.
    Intent intent = new Intent("zplayer.servcmd");
    intent.putExtra("zplayer.widgetsays", 44);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}

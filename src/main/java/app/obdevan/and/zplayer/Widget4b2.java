/*
 * Drives a home-screen widget built from layout widget42. buildViews turns a settings Bundle into
 * RemoteViews. It picks colors, text and control visibility for one of three play modes, draws
 * each control view into a bitmap and wires click intents. updateWidget loads artwork through
 * Glide into a target that patches only the image. When the system requests an update, onUpdate
 * sends a local broadcast tagged 42 with the widget ids, and onReceive also asks WidgetIntents for
 * an update. The code keeps no state between calls apart from the companion instance.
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

import albumart.AlbumModel;
import app.dialog.ForwardArrowView;
import app.dialog.CircleArcDrawable;
import app.dialog.CircleLabelDrawable;
import app.library.Playable;
import app.media.ThemeColors;
import app.media.WidgetIntents;
import app.obdevan.customview.Mode_Love_Button;
import app.obdevan.customview.Mode_PlayPause_Button;
import app.obdevan.customview.Mode_Repeat_Button;
import app.obdevan.customview.Mode_Shuffle_Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class Widget4b2 extends AppWidgetProvider {

  public static final Companion companion = new Companion();
  /**
   * Holds the widget's helper methods. The private constructor makes the static companion field
   * the only instance.
   */
  public static final class Companion {
    private Companion() {
    }

    /**
     * Picks the screen that a tap on the artwork opens. When something is loaded, modes 0 and 1
     * open the video or audio player and mode 2 opens the radio screen. In every other case,
     * including nothing loaded, the main screen opens.
     */
    private void setClickIntents(Context context, RemoteViews views, boolean isLoaded, int playMode, boolean videoPlayer, boolean serviceDead) {
      PendingIntent pendingIntent;
      if (playMode == 0 || playMode == 1) {
        if (isLoaded)
          pendingIntent = WidgetIntents.instance.createActivityIntent(context,
                videoPlayer ? VideoPodcastPlayer.class : PlayerActivity.class);
        else
          pendingIntent = WidgetIntents.instance.createMainIntent(context);
      } else if (playMode == 2) {
        if (isLoaded)
          pendingIntent = WidgetIntents.instance.createActivityIntent(context, RadioActivity.class);
        else
          pendingIntent = WidgetIntents.instance.createMainIntent(context);
      } else {
        pendingIntent = WidgetIntents.instance.createMainIntent(context);
      }

      // The artwork and the Lineee area get the same intent, so a tap on either opens the same
      // screen.
      views.setOnClickPendingIntent(R.id.img, pendingIntent);
      views.setOnClickPendingIntent(R.id.Lineee, pendingIntent);
      // Each control sends its own command string through WidgetIntents. The service-dead flag is
      // passed on so the intent can be built for that state.
      views.setOnClickPendingIntent(R.id.play, WidgetIntents.instance.createPendingIntent(context, "zplayer.togglepause", serviceDead));
      views.setOnClickPendingIntent(R.id.skip_forw, WidgetIntents.instance.createPendingIntent(context, "zplayer.next", serviceDead));
      views.setOnClickPendingIntent(R.id.repeat, WidgetIntents.instance.createPendingIntent(context, "zplayer.cyclerepeat", serviceDead));
      views.setOnClickPendingIntent(R.id.shuffle, WidgetIntents.instance.createPendingIntent(context, "zplayer.toggleshuffle", serviceDead));
      views.setOnClickPendingIntent(R.id.love, WidgetIntents.instance.createPendingIntent(context, "zplayer.togglelove", serviceDead));
    }

    /**
     * Builds a complete RemoteViews from the keys in settings. trackPic is used only when isloaded
     * is true. The background is a single pixel whose colour and alpha come from the theme.
     * Control icons are drawn at a fixed size in dp. A Bundle with no keys gives the unloaded
     * layout with a transparent background.
     */
    public final RemoteViews buildViews(Context context, Bundle settings, Bitmap trackPic) {
      RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget42);
      String what = settings.getString("what");
      boolean isLoaded = settings.getBoolean("isloaded", false);
      boolean videoplayer;
      int playMode = settings.getInt("playingmode", 0);
      boolean is_servicedead = "app.obdevan.and.zplayer.servicedead".equals(what);
      // Both reads use the colors array: index 0 is the background and index 1 is the text and
      // button colour. If the key is missing, black and white are used.
      int[] bgColors = settings.getIntArray("colors");
      Color color = Color.valueOf(bgColors == null ? Color.BLACK : bgColors[0]);
      int[] fgColors = settings.getIntArray("colors");
      int btnColor = fgColors == null ? Color.WHITE : fgColors[1];
      // The video flag only matters for modes 0 and 1. Radio always opens its own screen.
      if(playMode == 0 || playMode == 1)
        videoplayer = settings.getBoolean("isvideo", false);
      else
        videoplayer = false;

      // 1x1 bitmap stretched as the widget background
      Bitmap back = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

      // When nothing is loaded, the app name is shown, the artwork is cleared and every playback
      // control is hidden.
      if (!isLoaded) {
        back.setPixel(0, 0, Color.TRANSPARENT);
        rv.setTextViewText(R.id.track, context.getString(R.string.application_name));
        rv.setViewVisibility(R.id.artist, View.GONE);
        rv.setViewVisibility(R.id.skip_forw, View.GONE);
        rv.setViewVisibility(R.id.play, View.GONE);
        rv.setViewVisibility(R.id.othercontrols, View.GONE);
        rv.setImageViewBitmap(R.id.img, null);
      } else {
        rv.setImageViewBitmap(R.id.img, trackPic);

        // Color.red() and the other channels return floats from 0 to 1, so each is scaled to
        // 0–255. For example, a red of 0.5 gives (int) 127.5 = 127. The alpha comes from
        // ThemeColors instead of the stored colour.
        back.setPixel(0, 0, Color.argb(ThemeColors.instance.getThreshold(), (int) (color.red() * 255), (int) (color.green() * 255), (int) (color.blue() * 255)));
        rv.setViewVisibility(R.id.play, View.VISIBLE);
        rv.setTextColor(R.id.track, btnColor);
        rv.setTextColor(R.id.artist, btnColor);
        // Each mode reads its own text keys. Music shows the skip, love and other controls.
        // Podcasts make love INVISIBLE, so it keeps its space in the layout. Radio removes the
        // skip and other controls with GONE.
        switch (playMode) {
          case 0:
            rv.setTextViewText(R.id.track, settings.getString("track"));
            rv.setTextViewText(R.id.artist, settings.getString("artist"));
            rv.setViewVisibility(R.id.skip_forw, View.VISIBLE);
            rv.setViewVisibility(R.id.love, View.VISIBLE);
            rv.setViewVisibility(R.id.othercontrols, View.VISIBLE);
            break;
          case 1:
            rv.setTextViewText(R.id.track, settings.getString("podcastname"));
            rv.setTextViewText(R.id.artist, settings.getString("podcastartist"));
            rv.setViewVisibility(R.id.othercontrols, View.VISIBLE);
            rv.setViewVisibility(R.id.love, View.INVISIBLE);
            rv.setViewVisibility(R.id.skip_forw, View.VISIBLE);
            break;
          case 2:
            rv.setTextViewText(R.id.track, settings.getString("radiosong"));
            rv.setTextViewText(R.id.artist, settings.getString("radiochannel"));
            rv.setViewVisibility(R.id.skip_forw, View.GONE);
            rv.setViewVisibility(R.id.othercontrols, View.GONE);
            break;
        }
        rv.setViewVisibility(R.id.artist, View.VISIBLE);
      }

      rv.setImageViewBitmap(R.id.widgetback, back);

      boolean isplaying = settings.getBoolean("isplaying", false);
      // If a key is missing, Bundle returns 0 for the ints and false for lovedmode.
      int shuffle = settings.getInt("shufflemode");
      int repeat = settings.getInt("repeatmode");
      boolean loved = settings.getBoolean("lovedmode");

      // Converts 46 dp to pixels and truncates the result. At a density of 2.75 this gives 126.5,
      // which becomes 126.
      int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());

      // Each control view is drawn into a bitmap, since RemoteViews cannot host custom views
      Bitmap play_pause_bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      View play_pause = new Mode_PlayPause_Button(context, isplaying, btnColor);
      // The raw pixel count is read as a measure spec in UNSPECIFIED mode with that size. The
      // layout call then fixes the bounds, so draw covers the whole bitmap.
      play_pause.measure(size, size);
      play_pause.layout(0, 0, size, size);
      play_pause.draw(new Canvas(play_pause_bitmap));
      rv.setImageViewBitmap(R.id.play, play_pause_bitmap);

      Bitmap forward_icon_bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      View forward_icon = new ForwardArrowView(context, btnColor);
      forward_icon.measure(size, size);
      forward_icon.layout(0, 0, size, size);
      forward_icon.draw(new Canvas(forward_icon_bitmap));
      rv.setImageViewBitmap(R.id.skip_forw, forward_icon_bitmap);

      Bitmap repeat_bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      View mode_repeat = new Mode_Repeat_Button(context, repeat, btnColor);
      mode_repeat.measure(size, size);
      mode_repeat.layout(0, 0, size, size);
      mode_repeat.draw(new Canvas(repeat_bitmap));
      rv.setImageViewBitmap(R.id.repeat, repeat_bitmap);

      Bitmap shuffle_bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      View mode_shuffle = new Mode_Shuffle_Button(context, shuffle, btnColor);
      mode_shuffle.measure(size, size);
      mode_shuffle.layout(0, 0, size, size);
      mode_shuffle.draw(new Canvas(shuffle_bitmap));
      rv.setImageViewBitmap(R.id.shuffle, shuffle_bitmap);

      Bitmap love_bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      View mode_love = new Mode_Love_Button(context, loved, btnColor, true);
      mode_love.measure(size, size);
      mode_love.layout(0, 0, size, size);
      mode_love.draw(new Canvas(love_bitmap));
      rv.setImageViewBitmap(R.id.love, love_bitmap);

      // Click intents are set last. They depend on isLoaded, mode, video and service state, not on
      // which views are visible.
      setClickIntents(context, rv, isLoaded, playMode, videoplayer, is_servicedead);

      return rv;
    }

    /**
     * Starts an asynchronous Glide load that sizes and crops the artwork to a square. Its target
     * is handed a new RemoteViews holding only that image. It then sends a partial update to ids,
     * so the rest of the widget stays as buildViews last set it.
     */
    public final void updateWidget(AppWidgetManager manager, Context cont, int[] ids, Playable playable) {
      RemoteViews rv = new RemoteViews(cont.getPackageName(), R.layout.widget42);
      // Uses the shorter screen side and caps it at 720. A 1080×2400 screen gives 1080, which is
      // then limited to 720.
      int size = Math.min(cont.getResources().getDisplayMetrics().widthPixels, cont.getResources().getDisplayMetrics().heightPixels);
      if(size > 720)
        size = 720;
      int type = playable.getKind();
      RequestBuilder<Bitmap> glide = Glide.with(cont).asBitmap();
      // Type 0 loads album art with the label placeholder, and other types load from the
      // description with the arc placeholder. The target patches only the image into the
      // widget.
      if(type == 0)
        glide
            .load(new AlbumModel(playable.getAlbumId()))
            .centerCrop()
            .error(new CircleLabelDrawable())
            .into(new ArtworkTarget(size, rv, manager, ids));
      else
        glide
            .load(playable.getDescription())
            .centerCrop()
            .error(new CircleArcDrawable(false, 0, 3, null))
            .into(new ArtworkTarget(size, rv, manager, ids));
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // super runs first. On an update action with widget ids, AppWidgetProvider calls onUpdate, so
    // that one intent leads to both the local broadcast and the update request below.
    super.onReceive(context, intent);
    if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
      WidgetIntents.instance.requestWidgetUpdate(context, 42);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                       int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    // Sends the service command with widget code 42 and the ids. It goes through
    // LocalBroadcastManager, so only receivers registered with it in this process can get it. The
    // registered-only flag rules out manifest receivers.
    Intent i = new Intent("zplayer.servcmd");
    i.putExtra("zplayer.widgetsays", 42);
    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
  }
}

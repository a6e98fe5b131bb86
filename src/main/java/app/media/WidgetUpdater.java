/*
 * Pushes playback state from PlaybackService to the app's home-screen widgets. broadcastState
 * packs the playing mode, playback flags, optional palette colours and per-kind track fields into
 * a Bundle. updateWidgets then redraws every placed instance of each of six widget providers from
 * that Bundle, fetching album art for the four providers that show it. The Bundle is also returned
 * to the caller, and notifyServiceDead sends a fixed action string down the same path.
 */
package app.media;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import app.library.Playable;
import app.library.RadioStation;
import app.obdevan.and.zplayer.PlaybackService;
import app.obdevan.and.zplayer.Widget2b1;
import app.obdevan.and.zplayer.Widget2b2;
import app.obdevan.and.zplayer.Widget4b1Cntrols;
import app.obdevan.and.zplayer.Widget4b2;
import app.obdevan.and.zplayer.Widget4b4;
import app.obdevan.and.zplayer.Widget4wb1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetUpdater {

    public static final Companion companion = new Companion(null);

    /**
     * Application context used for every widget lookup and view build.
     */
    private final Context context;

    private final PlaybackService service;

    public WidgetUpdater(PlaybackService service) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.service = service;
        Context applicationContext = service.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "service.applicationContext");
        this.context = applicationContext;
    }

    /**
     * Each provider is checked separately, and providers with no placed widgets are skipped.
     */
    private final void updateWidgets(Bundle state) {
        AppWidgetManager wm = AppWidgetManager.getInstance(this.context);
        // When no widget manager is available, nothing is redrawn, but broadcastState still
        // returns its Bundle.
        if (wm != null) {
            int[] ids2 = wm.getAppWidgetIds(new ComponentName(this.context, Widget4wb1.class));
            // The expression is true only for a non-empty array, so the provider is redrawn only
            // when at least one of its widgets is placed.
            if (ids2 != null && (ids2.length != 0 ? 0 : 1) == 0) {
                Playable track = this.service.getCurrentTrack();
                // Art is fetched for whatever track the service holds at this moment.
                Bitmap bitmap2 = ArtCache.fetchBitmapDefaults(this.service.getArtCache(), track, null, 2, null);
                Widget4wb1.Companion widget = Widget4wb1.companion;
                // The widget is drawn at once with whatever bitmap came back, which may be null.
                wm.updateAppWidget(ids2, widget.buildViews(this.context, state, bitmap2));
                // With a track but no bitmap, the widget's own updateWidget is called with the
                // track for the same ids.
                if (bitmap2 == null && track != null) {
                    widget.updateWidget(wm, this.context, ids2, track);
                }
            }
            int[] ids3 = wm.getAppWidgetIds(new ComponentName(this.context, Widget4b1Cntrols.class));
            if (ids3 != null && (ids3.length != 0 ? 0 : 1) == 0) {
                // This provider is built from the state alone, without art; the same holds for the
                // last provider below.
                wm.updateAppWidget(ids3, Widget4b1Cntrols.companion.buildViews(this.context, state));
            }
            int[] ids4 = wm.getAppWidgetIds(new ComponentName(this.context, Widget2b2.class));
            if (ids4 != null && (ids4.length != 0 ? 0 : 1) == 0) {
                // The current track is read again for each provider rather than once for all of
                // them.
                Playable track2 = this.service.getCurrentTrack();
                Bitmap bitmap3 = ArtCache.fetchBitmapDefaults(this.service.getArtCache(), track2, null, 2, null);
                Widget2b2.Companion widget = Widget2b2.companion;
                wm.updateAppWidget(ids4, widget.buildViews(this.context, state, bitmap3));
                if (bitmap3 == null && track2 != null) {
                    widget.updateWidget(wm, this.context, ids4, track2);
                }
            }
            int[] ids5 = wm.getAppWidgetIds(new ComponentName(this.context, Widget4b4.class));
            if (ids5 != null && (ids5.length != 0 ? 0 : 1) == 0) {
                Playable track3 = this.service.getCurrentTrack();
                Bitmap bitmap4 = ArtCache.fetchBitmapDefaults(this.service.getArtCache(), track3, null, 2, null);
                Widget4b4.Companion widget = Widget4b4.companion;
                wm.updateAppWidget(ids5, widget.buildViews(this.context, state, bitmap4));
                if (bitmap4 == null && track3 != null) {
                    widget.updateWidget(wm, this.context, ids5, track3);
                }
            }
            int[] ids6 = wm.getAppWidgetIds(new ComponentName(this.context, Widget4b2.class));
            if (ids6 != null && (ids6.length != 0 ? 0 : 1) == 0) {
                Playable track4 = this.service.getCurrentTrack();
                Bitmap bitmap5 = ArtCache.fetchBitmapDefaults(this.service.getArtCache(), track4, null, 2, null);
                Widget4b2.Companion widget = Widget4b2.companion;
                wm.updateAppWidget(ids6, widget.buildViews(this.context, state, bitmap5));
                if (bitmap5 == null && track4 != null) {
                    widget.updateWidget(wm, this.context, ids6, track4);
                }
            }
            int[] ids7 = wm.getAppWidgetIds(new ComponentName(this.context, Widget2b1.class));
            if (ids7 != null && (ids7.length != 0 ? 0 : 1) == 0) {
                wm.updateAppWidget(ids7, Widget2b1.companion.buildViews(this.context, state));
            }
        }
    }

    /**
     * Redraws the widgets that the service updates directly and returns the state they were drawn
     * from, for the widgets that take it as a broadcast.
     */
    public final Bundle broadcastState(String what) {
        Intrinsics.checkNotNullParameter(what, "action");
        Bundle state = new Bundle();
        state.putString("what", what);
        // These entries, together with what, are present on every call, even when no track is
        // loaded.
        state.putInt("playingmode", PlaybackService.getPlayingMode());
        state.putBoolean("isplaying", this.service.isPlaying());
        state.putBoolean("isloaded", this.service.hasMedia());
        state.putBoolean("isprepared", this.service.isPrepared());
        state.putBoolean("isvideo", this.service.isVideo());
        Playable track = this.service.getCurrentTrack();
        if (track != null) {
            // Colours are added only when the dynamicwidgets setting is on (it defaults to off)
            // and the art cache returns a palette; the array order is background, text, label.
            if (this.service.getSettings().getBoolean("dynamicwidgets", false)) {
                ThemeColors2 colors = this.service.getArtCache().getPalette(track);
                if (colors != null) {
                    state.putIntArray("colors", new int[]{colors.getBackgroundColor(), colors.getTextColor(), colors.getLabelColor()});
                }
            }
            int kind = track.getKind();
            // The track's kind decides which keys are added: 0 gets title, artist, album, album
            // id, repeat, shuffle and loved state; 1 gets the HTML-stripped title, owner, the
            // description under podcastimg, repeat and shuffle; 2 gets song and channel; any other
            // kind adds nothing more.
            if (kind == 0) {
                state.putString("track", track.getTitle());
                state.putString("artist", track.getArtist());
                state.putString("album", track.getAlbum());
                state.putLong("albumid", track.getAlbumId());
                state.putInt("repeatmode", this.service.getRepeatMode());
                state.putInt("shufflemode", this.service.getShuffleMode());
                state.putBoolean("lovedmode", this.service.isLoved(track.getMediaId()));
            } else if (kind == 1) {
                state.putString("podcastname", MediaUtils.instance.htmlToText(track.getTitle()));
                state.putString("podcastartist", track.getOwner());
                state.putString("podcastimg", track.getDescription());
                state.putInt("repeatmode", this.service.getRepeatMode());
                state.putInt("shufflemode", this.service.getShuffleMode());
            } else if (kind == 2) {
                // A kind 2 track must be a RadioStation, or this cast throws.
                RadioStation station = (RadioStation) track;
                state.putString("radiosong", track.getTitle());
                state.putString("radiochannel", track.getArtist());
            }
        }
        // Widgets are redrawn synchronously before the Bundle is handed back.
        updateWidgets(state);
        return state;
    }

    public final void notifyServiceDead() {
        // Only the action string marks the service as dead; every other field is still filled from
        // the service's current state.
        broadcastState("app.obdevan.and.zplayer.servicedead");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Renders the drawable into a new size-by-size ARGB_8888 bitmap, stretched to fill it, and
         * returns null for a null drawable; for example, size 128 gives a 128×128 bitmap of 65536
         * bytes at 4 bytes per pixel.
         */
        public final Bitmap drawableToBitmap(int size, Drawable drawable) {
            if (drawable == null) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}

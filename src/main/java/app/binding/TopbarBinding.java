/*
 * Binds an existing topbar view tree, with a RelativeLayout root, to fifteen typed fields. They
 * cover the track art, the play, skip back, skip forward and playlist buttons, two TopTrackTitle
 * views, a volume text, a TopMenuButton, a plain View and several LinearLayout containers. Unlike
 * the other bindings here it offers only bind, so the caller inflates or obtains the view itself
 * and passes the root in. bind looks up every child in turn and either returns a fully populated
 * binding or throws, naming the first absent id. The fields are final and set once, so the binding
 * stays valid for as long as the view tree it was built from.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.TopMenuButton;
import app.obdevan.and.zplayer.TopTrackTitle;
import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.Mode_NowPlayingQueue_Button;
import app.obdevan.customview.PlayPauseButton;

public final class TopbarBinding {
  /**
   * Typed as RelativeLayout because bind casts the passed view to that class.
   */
  private final RelativeLayout rootView;

  /**
   * Filled from the id LinearLwd; the field name lower-cases its first letter.
   */
  public final LinearLayout linearLwd;

  /**
   * Held as a plain View, so callers get no widget-specific methods from it.
   */
  public final View blank;

  public final TopMenuButton homejumper;

  public final LinearLayout menu;

  public final ImageView topbarArt;

  public final LinearLayout topbarControls;

  public final LinearLayout topbarMetacontrols;

  public final LinearLayout topbarMetaholder;

  public final PlayPauseButton topbarPlay;

  public final Mode_NowPlayingQueue_Button topbarPlaylist;

  public final FRButton topbarSkipb;

  public final FFButton topbarSkipf;

  public final TopTrackTitle topbarTrackArtist;

  public final TopTrackTitle topbarTrackTitle;

  public final TextView topbarVolumetext;

  /**
   * Private; reached only through bind once all fifteen views are non-null.
   */
  private TopbarBinding(RelativeLayout rootView, LinearLayout linearLwd,
      View blank, TopMenuButton homejumper, LinearLayout menu,
      ImageView topbarArt, LinearLayout topbarControls,
      LinearLayout topbarMetacontrols, LinearLayout topbarMetaholder,
      PlayPauseButton topbarPlay, Mode_NowPlayingQueue_Button topbarPlaylist,
      FRButton topbarSkipb, FFButton topbarSkipf,
      TopTrackTitle topbarTrackArtist, TopTrackTitle topbarTrackTitle,
      TextView topbarVolumetext) {
    this.rootView = rootView;
    this.linearLwd = linearLwd;
    this.blank = blank;
    this.homejumper = homejumper;
    this.menu = menu;
    this.topbarArt = topbarArt;
    this.topbarControls = topbarControls;
    this.topbarMetacontrols = topbarMetacontrols;
    this.topbarMetaholder = topbarMetaholder;
    this.topbarPlay = topbarPlay;
    this.topbarPlaylist = topbarPlaylist;
    this.topbarSkipb = topbarSkipb;
    this.topbarSkipf = topbarSkipf;
    this.topbarTrackArtist = topbarTrackArtist;
    this.topbarTrackTitle = topbarTrackTitle;
    this.topbarVolumetext = topbarVolumetext;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RelativeLayout whose descendants carry all fifteen ids; the root itself is
   * not searched, since findChildViewById looks only below it.
   */
  public static TopbarBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order matters only for errors: the first null in this sequence sets id and ends the block.
    // For example, a tree lacking both topbar_play and topbar_skipf reports topbar_play, since it
    // is tried earlier.
    missingId: {
      id = R.id.LinearLwd;
      LinearLayout linearLwd = ViewBindings.findChildViewById(rootView, id);
      if (linearLwd == null) {
        break missingId;
      }

      id = R.id.blank;
      View blank = ViewBindings.findChildViewById(rootView, id);
      if (blank == null) {
        break missingId;
      }

      id = R.id.homejumper;
      TopMenuButton homejumper = ViewBindings.findChildViewById(rootView, id);
      if (homejumper == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.topbar_art;
      ImageView topbarArt = ViewBindings.findChildViewById(rootView, id);
      if (topbarArt == null) {
        break missingId;
      }

      id = R.id.topbar_controls;
      LinearLayout topbarControls = ViewBindings.findChildViewById(rootView, id);
      if (topbarControls == null) {
        break missingId;
      }

      id = R.id.topbar_metacontrols;
      LinearLayout topbarMetacontrols = ViewBindings.findChildViewById(rootView, id);
      if (topbarMetacontrols == null) {
        break missingId;
      }

      id = R.id.topbar_metaholder;
      LinearLayout topbarMetaholder = ViewBindings.findChildViewById(rootView, id);
      if (topbarMetaholder == null) {
        break missingId;
      }

      id = R.id.topbar_play;
      PlayPauseButton topbarPlay = ViewBindings.findChildViewById(rootView, id);
      if (topbarPlay == null) {
        break missingId;
      }

      id = R.id.topbar_playlist;
      Mode_NowPlayingQueue_Button topbarPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (topbarPlaylist == null) {
        break missingId;
      }

      id = R.id.topbar_skipb;
      FRButton topbarSkipb = ViewBindings.findChildViewById(rootView, id);
      if (topbarSkipb == null) {
        break missingId;
      }

      id = R.id.topbar_skipf;
      FFButton topbarSkipf = ViewBindings.findChildViewById(rootView, id);
      if (topbarSkipf == null) {
        break missingId;
      }

      id = R.id.topbar_track_artist;
      // topbarTrackArtist and topbarTrackTitle share the TopTrackTitle type, so only their ids
      // tell them apart.
      TopTrackTitle topbarTrackArtist = ViewBindings.findChildViewById(rootView, id);
      if (topbarTrackArtist == null) {
        break missingId;
      }

      id = R.id.topbar_track_title;
      TopTrackTitle topbarTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (topbarTrackTitle == null) {
        break missingId;
      }

      id = R.id.topbar_volumetext;
      TextView topbarVolumetext = ViewBindings.findChildViewById(rootView, id);
      if (topbarVolumetext == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other ViewGroup, even when every
      // child was found.
      return new TopbarBinding((RelativeLayout) rootView, linearLwd, blank, homejumper, menu,
          topbarArt, topbarControls, topbarMetacontrols, topbarMetaholder, topbarPlay,
          topbarPlaylist, topbarSkipb, topbarSkipf, topbarTrackArtist, topbarTrackTitle,
          topbarVolumetext);
    }
    // Reached only by break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

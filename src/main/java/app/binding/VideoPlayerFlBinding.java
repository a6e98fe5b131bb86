/*
 * Inflates the activity_video_player_fl layout and binds a FrameLayout root to its required views:
 * a PlayerView, a ZSeekBar, PlayPauseButton, FRButton, FFButton, ClosedCaptionButton and
 * VideoRatioButton instances, several TextViews, and the surrounding bars and frames. Inflate adds
 * the root to the parent only by hand and then calls bind, which resolves each ID in a fixed order
 * and throws a NullPointerException naming the first one absent. Every field of a returned
 * instance is therefore non-null. Unlike ActivityBaseViewBinding and RadioFaceBinding, no child
 * here is wrapped in a nested binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ClosedCaptionButton;
import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.VideoRatioButton;
import app.obdevan.customview.ZSeekBar;
import com.google.android.exoplayer2.ui.PlayerView;

public final class VideoPlayerFlBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomcontrolbar;

  @NonNull
  public final ClosedCaptionButton closedcaption;

  /**
   * The com.google.android.exoplayer2.ui.PlayerView under R.id.exoplayerview, held directly
   * without a wrapper.
   */
  @NonNull
  public final PlayerView exoplayerview;

  /**
   * Read from R.id.fitsystemwindow as a FrameLayout; the same ID is a RelativeLayout in
   * RadioFaceBinding, so each layout's own resource decides the type.
   */
  @NonNull
  public final FrameLayout fitsystemwindow;

  @NonNull
  public final LinearLayout holderr;

  @NonNull
  public final FrameLayout loadingframe;

  /**
   * Read from R.id.progl, the same ID that RadioFaceBinding stores as progress.
   */
  @NonNull
  public final ProgL progl;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final ZSeekBar seekbar;

  @NonNull
  public final TextView topbarTracktitle;

  /**
   * Read from R.id.topbar_volumetext; the underscore in the ID becomes camel case in the field
   * name.
   */
  @NonNull
  public final TextView topbarVolumetext;

  @NonNull
  public final LinearLayout topcontrolbar;

  @NonNull
  public final TextView videoDuration;

  /**
   * The fields videoLplay, videoLskipb and videoLskipf come from R.id.video_lplay, video_lskipb
   * and video_lskipf.
   */
  @NonNull
  public final PlayPauseButton videoLplay;

  @NonNull
  public final FRButton videoLskipb;

  @NonNull
  public final FFButton videoLskipf;

  @NonNull
  public final VideoRatioButton videoratio;

  /**
   * Private, and bind is its only caller, passing views already checked for null in the same order
   * as the fields.
   */
  private VideoPlayerFlBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomcontrolbar, @NonNull ClosedCaptionButton closedcaption,
      @NonNull PlayerView exoplayerview, @NonNull FrameLayout fitsystemwindow,
      @NonNull LinearLayout holderr, @NonNull FrameLayout loadingframe, @NonNull ProgL progl,
      @NonNull RelativeLayout relativeLayout1, @NonNull ZSeekBar seekbar,
      @NonNull TextView topbarTracktitle, @NonNull TextView topbarVolumetext,
      @NonNull LinearLayout topcontrolbar, @NonNull TextView videoDuration,
      @NonNull PlayPauseButton videoLplay, @NonNull FRButton videoLskipb,
      @NonNull FFButton videoLskipf, @NonNull VideoRatioButton videoratio) {
    this.rootView = rootView;
    this.bottomcontrolbar = bottomcontrolbar;
    this.closedcaption = closedcaption;
    this.exoplayerview = exoplayerview;
    this.fitsystemwindow = fitsystemwindow;
    this.holderr = holderr;
    this.loadingframe = loadingframe;
    this.progl = progl;
    this.relativeLayout1 = relativeLayout1;
    this.seekbar = seekbar;
    this.topbarTracktitle = topbarTracktitle;
    this.topbarVolumetext = topbarVolumetext;
    this.topcontrolbar = topcontrolbar;
    this.videoDuration = videoDuration;
    this.videoLplay = videoLplay;
    this.videoLskipb = videoLskipb;
    this.videoLskipf = videoLskipf;
    this.videoratio = videoratio;
  }

  @NonNull
  public FrameLayout getRoot() {
    // Returns the root that bind was given, as the FrameLayout it was cast to.
    return rootView;
  }

  @NonNull
  public static VideoPlayerFlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater produces no parent-generated layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerFlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the layout root, not the parent, is returned and bound. addView then
    // attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_player_fl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerFlBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.bottomcontrolbar;
      LinearLayout bottomcontrolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomcontrolbar == null) {
        break missingId;
      }

      id = R.id.closedcaption;
      ClosedCaptionButton closedcaption = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closedcaption == null) {
        break missingId;
      }

      // A lookup that finds a view of another class, for example a non-PlayerView under
      // R.id.exoplayerview, throws ClassCastException at this assignment instead of reporting a
      // missing ID.
      id = R.id.exoplayerview;
      PlayerView exoplayerview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (exoplayerview == null) {
        break missingId;
      }

      id = R.id.fitsystemwindow;
      FrameLayout fitsystemwindow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fitsystemwindow == null) {
        break missingId;
      }

      id = R.id.holderr;
      // The field holderr is read from R.id.holderr.
      LinearLayout holderr = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (holderr == null) {
        break missingId;
      }

      id = R.id.loadingframe;
      FrameLayout loadingframe = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingframe == null) {
        break missingId;
      }

      id = R.id.progl;
      ProgL progl = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progl == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.seekbar;
      ZSeekBar seekbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.topbar_tracktitle;
      TextView topbarTracktitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topbarTracktitle == null) {
        break missingId;
      }

      id = R.id.topbar_volumetext;
      TextView topbarVolumetext = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topbarVolumetext == null) {
        break missingId;
      }

      id = R.id.topcontrolbar;
      LinearLayout topcontrolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topcontrolbar == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.video_lplay;
      PlayPauseButton videoLplay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoLplay == null) {
        break missingId;
      }

      id = R.id.video_lskipb;
      FRButton videoLskipb = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoLskipb == null) {
        break missingId;
      }

      id = R.id.video_lskipf;
      FFButton videoLskipf = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoLskipf == null) {
        break missingId;
      }

      id = R.id.videoratio;
      VideoRatioButton videoratio = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoratio == null) {
        break missingId;
      }

      // The FrameLayout cast of the root is checked last, after all seventeen lookups, and a
      // different root type throws ClassCastException here.
      return new VideoPlayerFlBinding((FrameLayout) rootView, bottomcontrolbar, closedcaption,
          exoplayerview, fitsystemwindow, holderr, loadingframe, progl, relativeLayout1, seekbar,
          topbarTracktitle, topbarVolumetext, topcontrolbar, videoDuration, videoLplay,
          videoLskipb, videoLskipf, videoratio);
    }
    // Reached only through a break, with id holding the first ID that was not found. When several
    // children are missing, the message names the earliest in lookup order, such as
    // bottomcontrolbar when it and videoratio are both absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

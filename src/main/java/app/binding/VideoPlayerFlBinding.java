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

/**
 * Holds the 17 child views of activity_video_player_fl, including the ExoPlayer PlayerView. Every
 * field is checked for null before the private constructor runs.
 */
public final class VideoPlayerFlBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomControlBar;

  @NonNull
  public final ClosedCaptionButton closedCaption;

  @NonNull
  public final PlayerView exoPlayerView;

  @NonNull
  public final FrameLayout fitSystemWindow;

  @NonNull
  public final LinearLayout holder;

  @NonNull
  public final FrameLayout loadingFrame;

  @NonNull
  public final ProgL progress;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final ZSeekBar seekBar;

  @NonNull
  public final TextView topBarTrackTitle;

  @NonNull
  public final TextView topBarVolumeText;

  @NonNull
  public final LinearLayout topControlBar;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final PlayPauseButton videoPlay;

  @NonNull
  public final FRButton videoSkipBack;

  @NonNull
  public final FFButton videoSkipForward;

  @NonNull
  public final VideoRatioButton videoRatio;

  /**
   * Argument order must match the call at the end of bind. Adjacent parameters of the same type,
   * like the three TextViews or three LinearLayouts, would swap silently if reordered.
   */
  private VideoPlayerFlBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomControlBar, @NonNull ClosedCaptionButton closedCaption,
      @NonNull PlayerView exoPlayerView, @NonNull FrameLayout fitSystemWindow,
      @NonNull LinearLayout holder, @NonNull FrameLayout loadingFrame, @NonNull ProgL progress,
      @NonNull RelativeLayout relativeLayout1, @NonNull ZSeekBar seekBar,
      @NonNull TextView topBarTrackTitle, @NonNull TextView topBarVolumeText,
      @NonNull LinearLayout topControlBar, @NonNull TextView videoDuration,
      @NonNull PlayPauseButton videoPlay, @NonNull FRButton videoSkipBack,
      @NonNull FFButton videoSkipForward, @NonNull VideoRatioButton videoRatio) {
    this.rootView = rootView;
    this.bottomControlBar = bottomControlBar;
    this.closedCaption = closedCaption;
    this.exoPlayerView = exoPlayerView;
    this.fitSystemWindow = fitSystemWindow;
    this.holder = holder;
    this.loadingFrame = loadingFrame;
    this.progress = progress;
    this.relativeLayout1 = relativeLayout1;
    this.seekBar = seekBar;
    this.topBarTrackTitle = topBarTrackTitle;
    this.topBarVolumeText = topBarVolumeText;
    this.topControlBar = topControlBar;
    this.videoDuration = videoDuration;
    this.videoPlay = videoPlay;
    this.videoSkipBack = videoSkipBack;
    this.videoSkipForward = videoSkipForward;
    this.videoRatio = videoRatio;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerFlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerFlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False leaves attaching to the code below; parent only supplies layout params. attachToParent
    // true with a null parent calls addView on null.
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
    // Lookups run in this fixed order. Only the first missing ID is named, and the rest are not
    // looked up.
    missingId: {
      id = R.id.bottomcontrolbar;
      LinearLayout bottomControlBar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomControlBar == null) {
        break missingId;
      }

      id = R.id.closedcaption;
      ClosedCaptionButton closedCaption = (ClosedCaptionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closedCaption == null) {
        break missingId;
      }

      id = R.id.exoplayerview;
      // The cast throws ClassCastException unless the view under exoplayerview is a PlayerView or
      // a subclass.
      PlayerView exoPlayerView = (PlayerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerView == null) {
        break missingId;
      }

      id = R.id.fitsystemwindow;
      // The shared ID fitsystemwindow is a FrameLayout here but other types in other layouts, so
      // this cast holds only for this layout.
      FrameLayout fitSystemWindow = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fitSystemWindow == null) {
        break missingId;
      }

      id = R.id.holderr;
      // The field holder is read from R.id.holderr, spelled as it stands.
      LinearLayout holder = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.loadingframe;
      FrameLayout loadingFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingFrame == null) {
        break missingId;
      }

      id = R.id.progl;
      ProgL progress = (ProgL) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.seekbar;
      ZSeekBar seekBar = (ZSeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.topbar_tracktitle;
      TextView topBarTrackTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topBarTrackTitle == null) {
        break missingId;
      }

      id = R.id.topbar_volumetext;
      TextView topBarVolumeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topBarVolumeText == null) {
        break missingId;
      }

      id = R.id.topcontrolbar;
      LinearLayout topControlBar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topControlBar == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.video_lplay;
      // The field names for the four controls below do not follow their IDs, such as videoPlay
      // from video_lplay. Search by ID when renaming.
      PlayPauseButton videoPlay = (PlayPauseButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      id = R.id.video_lskipb;
      FRButton videoSkipBack = (FRButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoSkipBack == null) {
        break missingId;
      }

      id = R.id.video_lskipf;
      FFButton videoSkipForward = (FFButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoSkipForward == null) {
        break missingId;
      }

      id = R.id.videoratio;
      VideoRatioButton videoRatio = (VideoRatioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoRatio == null) {
        break missingId;
      }

      // rootView must be a FrameLayout or this cast throws ClassCastException.
      return new VideoPlayerFlBinding((FrameLayout) rootView, bottomControlBar, closedCaption,
          exoPlayerView, fitSystemWindow, holder, loadingFrame, progress, relativeLayout1, seekBar,
          topBarTrackTitle, topBarVolumeText, topControlBar, videoDuration, videoPlay,
          videoSkipBack, videoSkipForward, videoRatio);
    }
    // getResourceName gives the package:type/entry form for the message. The throw is reached only
    // through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the radioface layout and binds a RelativeLayout root to its required children, among
 * them text views, layouts, a PlayerFaceBackSurface, a ProgL, custom buttons and the included
 * header bar. Callers use inflate, which inflates unattached, optionally adds the root to a parent
 * and hands it to bind; bind can also be called on a tree inflated elsewhere. Bind looks up every
 * ID in a fixed order and stops at the first absent one, throwing a NullPointerException that
 * names it, so each field of a returned instance is non-null. The header bar is held as a
 * TopMenuBinding built over the view that was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.RecordButton;
import app.obdevan.customview.StarPlusMinusButton;
import app.obdevan.opengl.PlayerFaceBackSurface;

public final class RadioFaceBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PlayPauseButton imageButton02;

  @NonNull
  public final ImageView imageView01;

  @NonNull
  public final ImageView imageView02;

  @NonNull
  public final LinearLayout linearLayout03;

  /**
   * Read from R.id.Text_currentpos; the field name differs from the ID.
   */
  @NonNull
  public final TextView currentPosition;

  /**
   * Read from R.id.TextView_channelinfo.
   */
  @NonNull
  public final TextView channelInfo;

  @NonNull
  public final LinearLayout contentHolder;

  @NonNull
  public final TextView currentTrack;

  /**
   * Read from R.id.fitsystemwindow and typed RelativeLayout here. The same ID is bound as a
   * LinearLayout in ActivityBaseViewBinding and as a FrameLayout in VideoPlayerFlBinding, so each
   * layout declares its own view under that ID.
   */
  @NonNull
  public final RelativeLayout fitsystemwindow;

  /**
   * Holds the wrapper returned by TopMenuBinding.bind for the view under R.id.headerbar, not that
   * view itself.
   */
  @NonNull
  public final TopMenuBinding headerBar;

  /**
   * Kept as a plain View, so callers must cast it to use anything beyond View methods.
   */
  @NonNull
  public final View image;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final PlayerFaceBackSurface playersurfaceview;

  /**
   * Read from R.id.progl.
   */
  @NonNull
  public final ProgL progress;

  @NonNull
  public final TextView radiochannelname;

  @NonNull
  public final TextView radioGenre;

  @NonNull
  public final RecordButton record;

  @NonNull
  public final TextView relatedstations;

  @NonNull
  public final StarPlusMinusButton star;

  @NonNull
  public final TextView tagtrack;

  /**
   * Read from R.id.topbar_volumetext; VideoPlayerFlBinding binds the same ID as topbarVolumetext.
   */
  @NonNull
  public final TextView topBarVolumeText;

  /**
   * Read from R.id.topcontrolbar as a LinearLayout, whereas ActivityBaseViewBinding wraps that ID
   * in a TopbarBinding.
   */
  @NonNull
  public final LinearLayout topControlBar;

  /**
   * Private, so instances come only from bind. It stores the arguments without checks and relies
   * on bind to pass only views that are non-null.
   */
  private RadioFaceBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayPauseButton imageButton02, @NonNull ImageView imageView01,
      @NonNull ImageView imageView02, @NonNull LinearLayout linearLayout03,
      @NonNull TextView currentPosition, @NonNull TextView channelInfo,
      @NonNull LinearLayout contentHolder, @NonNull TextView currentTrack,
      @NonNull RelativeLayout fitsystemwindow, @NonNull TopMenuBinding headerBar,
      @NonNull View image, @NonNull LinearLayout linearLayout1, @NonNull LinearLayout menu,
      @NonNull PlayerFaceBackSurface playersurfaceview, @NonNull ProgL progress,
      @NonNull TextView radiochannelname, @NonNull TextView radioGenre, @NonNull RecordButton record,
      @NonNull TextView relatedstations, @NonNull StarPlusMinusButton star,
      @NonNull TextView tagtrack, @NonNull TextView topBarVolumeText,
      @NonNull LinearLayout topControlBar) {
    this.rootView = rootView;
    this.imageButton02 = imageButton02;
    this.imageView01 = imageView01;
    this.imageView02 = imageView02;
    this.linearLayout03 = linearLayout03;
    this.currentPosition = currentPosition;
    this.channelInfo = channelInfo;
    this.contentHolder = contentHolder;
    this.currentTrack = currentTrack;
    this.fitsystemwindow = fitsystemwindow;
    this.headerBar = headerBar;
    this.image = image;
    this.linearLayout1 = linearLayout1;
    this.menu = menu;
    this.playersurfaceview = playersurfaceview;
    this.progress = progress;
    this.radiochannelname = radiochannelname;
    this.radioGenre = radioGenre;
    this.record = record;
    this.relatedstations = relatedstations;
    this.star = star;
    this.tagtrack = tagtrack;
    this.topBarVolumeText = topBarVolumeText;
    this.topControlBar = topControlBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root that bind was given, cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static RadioFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root has no parent-derived layout params until
    // something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the manual addView follows, so bind receives the layout root
    // even when attaching. A null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.radioface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioFaceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ImageButton02;
      // The field imageButton02 is read from R.id.ImageButton02. Each cast throws
      // ClassCastException if the view under its ID is another class.
      PlayPauseButton imageButton02 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageButton02 == null) {
        break missingId;
      }

      id = R.id.ImageView01;
      ImageView imageView01 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView01 == null) {
        break missingId;
      }

      id = R.id.ImageView02;
      ImageView imageView02 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView02 == null) {
        break missingId;
      }

      id = R.id.LinearLayout03;
      LinearLayout linearLayout03 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linearLayout03 == null) {
        break missingId;
      }

      id = R.id.Text_currentpos;
      TextView currentPosition = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (currentPosition == null) {
        break missingId;
      }

      id = R.id.TextView_channelinfo;
      TextView channelInfo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = R.id.contentholder;
      LinearLayout contentHolder = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentHolder == null) {
        break missingId;
      }

      id = R.id.currenttrack;
      TextView currentTrack = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (currentTrack == null) {
        break missingId;
      }

      id = R.id.fitsystemwindow;
      RelativeLayout fitsystemwindow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fitsystemwindow == null) {
        break missingId;
      }

      id = R.id.headerbar;
      View headerbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerbar == null) {
        break missingId;
      }
      // The header view is wrapped only after its null check, and TopMenuBinding.bind then works
      // on that subtree alone.
      TopMenuBinding headerBar = TopMenuBinding.bind(headerbar);

      id = R.id.image;
      // Looked up as View, the broadest type, so any view class under R.id.image is accepted.
      View image = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.playersurfaceview;
      PlayerFaceBackSurface playersurfaceview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playersurfaceview == null) {
        break missingId;
      }

      id = R.id.progl;
      ProgL progress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.radiochannelname;
      TextView radiochannelname = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (radiochannelname == null) {
        break missingId;
      }

      id = R.id.radiogenre;
      TextView radioGenre = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (radioGenre == null) {
        break missingId;
      }

      id = R.id.record;
      RecordButton record = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = R.id.relatedstations;
      TextView relatedstations = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (relatedstations == null) {
        break missingId;
      }

      id = R.id.star;
      StarPlusMinusButton star = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.tagtrack;
      TextView tagtrack = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tagtrack == null) {
        break missingId;
      }

      id = R.id.topbar_volumetext;
      TextView topBarVolumeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topBarVolumeText == null) {
        break missingId;
      }

      id = R.id.topcontrolbar;
      LinearLayout topControlBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topControlBar == null) {
        break missingId;
      }

      // Reached only when every lookup has passed. The RelativeLayout cast of the root is the last
      // check and throws ClassCastException for a root of another type.
      return new RadioFaceBinding((RelativeLayout) rootView, imageButton02, imageView01,
          imageView02, linearLayout03, currentPosition, channelInfo, contentHolder, currentTrack,
          fitsystemwindow, headerBar, image, linearLayout1, menu, playersurfaceview, progress,
          radiochannelname, radioGenre, record, relatedstations, star, tagtrack, topBarVolumeText,
          topControlBar);
    }
    // Entered only through a break, with id left at the lookup that failed. For example, a missing
    // star view gives a message ending in id/star, since getResourceName returns
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

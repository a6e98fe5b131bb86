/*
 * Binds an already inflated chooser menu: a LinearLayout holding five choice labels, a plus label
 * and a search button. The constructor is private and bind is the only caller, so bind is how
 * every instance is made. It either finds all seven children by id or throws, naming the first one
 * absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.SearchButton;

/** ViewBinding for the layout holding the cloud, music, radio, podcasts and videos choices. */
public final class ChooserMenuBinding {
  private final LinearLayout rootView;

  public final TextView cloudChoose;

  public final TextView musicChoose;

  public final TextView musicRadio;

  public final TextView plus;

  public final TextView podcastsChoose;

  public final TextView videosChoose;

  public final SearchButton yummy;

  private ChooserMenuBinding(LinearLayout rootView, TextView cloudChoose,
      TextView musicChoose, TextView musicRadio, TextView plus,
      TextView podcastsChoose, TextView videosChoose,
      SearchButton yummy) {
    this.rootView = rootView;
    this.cloudChoose = cloudChoose;
    this.musicChoose = musicChoose;
    this.musicRadio = musicRadio;
    this.plus = plus;
    this.podcastsChoose = podcastsChoose;
    this.videosChoose = videosChoose;
    this.yummy = yummy;
  }

  public static ChooserMenuBinding bind(View rootView) {
    int id;
    // Each lookup sets id first, so after a break the statement below the block resolves the name
    // of exactly the view that was missing. With cloud and music found but radio absent, it
    // reports TextView_music_radio.
    missingId: {
      id = R.id.TextView_cloud_choose;
      TextView cloudChoose = ViewBindings.findChildViewById(rootView, id);
      if (cloudChoose == null) {
        break missingId;
      }

      id = R.id.TextView_music_choose;
      TextView musicChoose = ViewBindings.findChildViewById(rootView, id);
      if (musicChoose == null) {
        break missingId;
      }

      id = R.id.TextView_music_radio;
      TextView musicRadio = ViewBindings.findChildViewById(rootView, id);
      if (musicRadio == null) {
        break missingId;
      }

      id = R.id.TextView_plus;
      TextView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.TextView_podcasts_choose;
      TextView podcastsChoose = ViewBindings.findChildViewById(rootView, id);
      if (podcastsChoose == null) {
        break missingId;
      }

      id = R.id.TextView_videos_choose;
      TextView videosChoose = ViewBindings.findChildViewById(rootView, id);
      if (videosChoose == null) {
        break missingId;
      }

      id = R.id.yummy;
      SearchButton yummy = ViewBindings.findChildViewById(rootView, id);
      if (yummy == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the bound view itself to be
      // a LinearLayout, else ClassCastException.
      return new ChooserMenuBinding((LinearLayout) rootView, cloudChoose, musicChoose, musicRadio,
          plus, podcastsChoose, videosChoose, yummy);
    }
    // Builds the message from the resource name of the failing id and throws NullPointerException
    // instead of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

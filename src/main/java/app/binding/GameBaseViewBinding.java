package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ZGameProgressBar;

/**
 * Type-safe binding class for views and ids defined on layout <b>game_baseview</b>
 */
public final class GameBaseViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Layout attribute for  TextView_counter with ID:R.id.TextView_counter
   * @see R.layout#game_baseview
   */
  @NonNull
  public final TextView counterText;

  /**
   * Layout attribute for  fitsystemwindow with ID:R.id.fitsystemwindow
   * @see R.layout#game_baseview
   */
  @NonNull
  public final LinearLayout fitSystemWindow;

  /**
   * Layout attribute for  headerbar with ID:R.id.headerbar
   * @see R.layout#game_baseview
   */
  @NonNull
  public final ToolbarBinding headerBar;

  /**
   * Layout attribute for  lay0 with ID:R.id.lay0
   * @see R.layout#game_baseview
   */
  @NonNull
  public final ListView listView;

  /**
   * Layout attribute for  progl with ID:R.id.progl
   * @see R.layout#game_baseview
   */
  @NonNull
  public final ProgL progressView;

  /**
   * Layout attribute for  questionswitcher with ID:R.id.questionswitcher
   * @see R.layout#game_baseview
   */
  @NonNull
  public final TextSwitcher questionSwitcher;

  /**
   * Layout attribute for  stageprogess with ID:R.id.stageprogess
   * @see R.layout#game_baseview
   */
  @NonNull
  public final ZGameProgressBar stageProgress;

  /**
   * Layout attribute for  topcontrolbar with ID:R.id.topcontrolbar
   * @see R.layout#game_baseview
   */
  @NonNull
  public final TopbarBinding topControlBar;

  /** The score beside the header, R.id.TextView_score. */
  @NonNull
  public final TextView scoreText;

  /**
   * headerBar and topControlBar receive nested binding objects, not the views found for their ids.
   */
  private GameBaseViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView counterText,
      @NonNull LinearLayout fitSystemWindow, @NonNull ToolbarBinding headerBar,
      @NonNull ListView listView, @NonNull ProgL progressView,
      @NonNull TextSwitcher questionSwitcher, @NonNull ZGameProgressBar stageProgress,
      @NonNull TopbarBinding topControlBar, @NonNull TextView scoreText) {
    this.rootView = rootView;
    this.counterText = counterText;
    this.fitSystemWindow = fitSystemWindow;
    this.headerBar = headerBar;
    this.listView = listView;
    this.progressView = progressView;
    this.questionSwitcher = questionSwitcher;
    this.stageProgress = stageProgress;
    this.topControlBar = topControlBar;
    this.scoreText = scoreText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameBaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; attaching goes through addView, and attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.game_baseview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameBaseViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first missing view. Lookups run
    // in this order, and only the first failure is reported.
    missingId: {
      id = R.id.TextView_counter;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.fitsystemwindow;
      LinearLayout fitSystemWindow = ViewBindings.findChildViewById(rootView, id);
      if (fitSystemWindow == null) {
        break missingId;
      }

      id = R.id.headerbar;
      View headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }
      // headerbar is found as a plain View and handed to ToolbarBinding.bind. Any exception from
      // that call propagates directly, bypassing the missingId handling here, and stops the
      // remaining lookups.
      ToolbarBinding binding_headerBar = ToolbarBinding.bind(headerBar);

      id = R.id.lay0;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progl;
      ProgL progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.questionswitcher;
      TextSwitcher questionSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (questionSwitcher == null) {
        break missingId;
      }

      id = R.id.stageprogess;
      ZGameProgressBar stageProgress = ViewBindings.findChildViewById(rootView, id);
      if (stageProgress == null) {
        break missingId;
      }

      id = R.id.topcontrolbar;
      View topControlBar = ViewBindings.findChildViewById(rootView, id);
      if (topControlBar == null) {
        break missingId;
      }
      // As with headerbar, an exception from TopbarBinding.bind bypasses the missingId handling
      // here.
      TopbarBinding binding_topControlBar = TopbarBinding.bind(topControlBar);

      id = R.id.TextView_score;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every lookup and both nested binds have
      // succeeded.
      return new GameBaseViewBinding((RelativeLayout) rootView, counterText, fitSystemWindow,
          binding_headerBar, listView, progressView, questionSwitcher, stageProgress,
          binding_topControlBar, scoreText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

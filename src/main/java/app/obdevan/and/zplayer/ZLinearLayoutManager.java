/*
 * A LinearLayoutManager that lays out items over an extra, fixed extraLayoutSpace pixels outside
 * the visible area on every layout pass. The margin is never recomputed from the scroll state;
 * e.g. 600 keeps about 600 px of off-screen items bound.
 */
package app.obdevan.and.zplayer;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Returns the constructor's extraLayoutSpace for every state, and always supports predictive
 * item animations.
 */
public final class ZLinearLayoutManager extends LinearLayoutManager {
  private final int extraLayoutSpace;

  public ZLinearLayoutManager(Context ctx, int extraLayoutSpace) {
    super(ctx);
    this.extraLayoutSpace = extraLayoutSpace;
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return true;
  }

  @Override
  protected int getExtraLayoutSpace(RecyclerView.State state) {
    return extraLayoutSpace;
  }
}

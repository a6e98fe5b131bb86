package app.obdevan.and.zplayer;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Returns the constructor's extraLayoutSpace for every state, and R1 always answers true.
 */
public final class ZLinearLayoutManager extends LinearLayoutManager {
  private final int extraLayoutSpace;

  public ZLinearLayoutManager(Context ctx, int extraLayoutSpace) {
    super(ctx);
    this.extraLayoutSpace = extraLayoutSpace;
  }

  @Override
  public boolean R1() {
    return true;
  }

  @Override
  protected int s2(RecyclerView.c0_2 state) {
    return extraLayoutSpace;
  }
}

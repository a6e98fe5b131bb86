/*
 * Wraps a layout whose root is a RecyclerView, exposed both through getRoot and as list, which are
 * the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code merge_pivot_child.xml}. */
public final class PivotChildBinding {
  private final RecyclerView rootView;

  public final RecyclerView list;

  private PivotChildBinding(RecyclerView rootView, RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  public RecyclerView getRoot() {
    return rootView;
  }

  public static PivotChildBinding inflate(LayoutInflater inflater) {
    // Parentless inflate: no layout params come from a parent, and the list is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static PivotChildBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.merge_pivot_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PivotChildBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the list; a root that is not a RecyclerView fails this cast.
    RecyclerView list = (RecyclerView) rootView;

    return new PivotChildBinding((RecyclerView) rootView, list);
  }
}

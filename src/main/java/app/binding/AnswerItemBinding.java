/*
 * Wraps one answer row and gives callers its single title TextView once bind has confirmed that
 * view exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code answer_item.xml}: one answer of a quiz question. */
public final class AnswerItemBinding {
  private final LinearLayout rootView;

  public final TextView title;

  private AnswerItemBinding(LinearLayout rootView, TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent is passed only so the inflater can build layout params for the root. Attaching happens
   * below and only when asked. attachToParent set to true with a null parent makes addView throw.
   */
  public static AnswerItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.answer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing title makes bind throw a NullPointerException that carries the ID's resource name,
   * instead of returning a binding with a null field.
   */
  public static AnswerItemBinding bind(View rootView) {
    TextView title = ViewBindings.findChildViewById(rootView, R.id.TextView_title);
    if (title == null) {
      String missingId = rootView.getResources().getResourceName(R.id.TextView_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new AnswerItemBinding((LinearLayout) rootView, title);
  }
}

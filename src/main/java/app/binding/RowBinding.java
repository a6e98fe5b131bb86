/*
 * Binds the row layout, a LinearLayout with one required TextView looked up under
 * R.id.TextView_title. inflate creates the tree, attaches it only on request and passes it to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

/**
 * TextViewTitle shares R.id.TextView_title with RadioRowBinding.TextViewTitle.
 */
public final class RowBinding {
  private final LinearLayout rootView;

  public final TextView TextViewTitle;

  private RowBinding(LinearLayout rootView, TextView title) {
    this.rootView = rootView;
    this.TextViewTitle = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RowBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.TextView_title;
      // The lookup searches only under this row's root, so sharing the id with the radio row
      // causes no conflict. A missing title throws an exception naming TextView_title.
      TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and this cast is reached only once the title has been
      // found.
      return new RowBinding((LinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

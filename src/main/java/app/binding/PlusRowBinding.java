/*
 * Exposes a text row with a PlusButton beside it. inflate creates the LinearLayout row, and bind
 * resolves both children by id, throwing if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.PlusButton;

/** ViewBinding for {@code row_plusbutton_text.xml}. */
public final class PlusRowBinding {
  private final LinearLayout rootView;

  public final PlusButton plusButton;

  public final TextView row0;

  private PlusRowBinding(LinearLayout rootView, PlusButton plusButton,
      TextView row0) {
    this.rootView = rootView;
    this.plusButton = plusButton;
    this.row0 = row0;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PlusRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only shapes layout params during inflation. With attachToParent true
    // it must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.row_plusbutton_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlusRowBinding bind(View rootView) {
    int id;
    // Order matters for error reporting: plusbutton is looked up before row0, and id tracks
    // whichever lookup broke out.
    missingId: {
      id = R.id.plusbutton;
      PlusButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.row0;
      TextView row0 = ViewBindings.findChildViewById(rootView, id);
      if (row0 == null) {
        break missingId;
      }

      return new PlusRowBinding((LinearLayout) rootView, plusButton, row0);
    }
    // Converts the failing id to its resource name only on this error path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * A plain TextView subclass with only the constructor that layout inflation calls.
 */
package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class HomeInfoTextView extends TextView
{
  public HomeInfoTextView(final Context c, final AttributeSet atts)
  {
    super(c, atts);
  }
}

/*
 * Shows a one-letter content rating badge in white primary-font text. setRating looks only at the
 * first character: 'C' shows an orange "C", 'E' or 'Y' shows a red "E", and anything else hides
 * the view.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.media.FontLoader;

public final class ExplicitButton extends TextView
{
  private static final int ratingEColor = Color.parseColor("#B22222");
  private static final int ratingCColor = Color.parseColor("#FFA500");

  public ExplicitButton(final Context c, final AttributeSet atts)
  {
    super(c, atts);
    initStyle();
  }

  private void initStyle()
  {
    this.setTypeface(FontLoader.getPrimaryFont());
    this.setTextColor(Color.WHITE);
  }

  public void setRating(final String rating)
  {
    if(rating != null && rating.length() > 0 )
    {
      // Matching is on the first character only, so "Clean" and "C" give the same result.
      switch(rating.charAt(0))
      {
        case 'C':
        case 'c':
          this.setTextColor(ratingCColor);
          this.setVisibility(View.VISIBLE);
          this.setText("C");
          return;

        case 'E':
        case 'e':
        // A 'Y' or 'y' rating is shown as the same red "E" badge.
        case 'Y':
        case 'y':
          {
            this.setTextColor(ratingEColor);
            this.setVisibility(View.VISIBLE);
            this.setText("E");
            return;
          }

        default:
          break;
      }
    }

    // Reached for null, empty or unrecognised input, and GONE also frees the badge's layout space.
    super.setVisibility(View.GONE);
  }
}

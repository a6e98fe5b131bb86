/*
 * An image view that stores an album string and an integer key for callers to read back. It
 * measures itself square from the height spec.
 */
package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class HomeImageViewS extends AppCompatImageView
{
  private String album;
  private int key;

  public HomeImageViewS(final Context c, final AttributeSet atts)
  {
    super(c, atts);
  }

  public String getAlbum()
  {
    return album;
  }

  public int getKey()
  {
    return key;
  }

  // square view, sized by the height spec
  @Override
  protected void onMeasure(int wspec, int hspec)
  {
    // Passing hspec for both dimensions ignores the parent's width constraint.
    super.onMeasure(hspec, hspec);
  }

  public void setAlbum(final String album)
  {
    this.album = album;
  }

  public void setKey(final int key)
  {
    this.key = key;
  }
}

/*
 * Draws three vertical strokes as an equalizer icon. They are fully opaque when eqShowing is set
 * and at alpha 90 otherwise. setColor and setEqShowing store state and request a redraw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

public final class Mode_Equalizer_Button extends View
{
  private final Paint paint = new Paint();
  private int color;

  private Path eqPath;
  private boolean eqShowing;

  public Mode_Equalizer_Button(final Context context, final AttributeSet atts)
  {
    super(context, atts);
    this.color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    initPaint();
  }

  private void initPaint(){
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
  }

  @Override
  protected void onDraw(final Canvas cnv)
  {
    // The strokes and width are built once from the first drawn size and reused.
    if(this.eqPath == null){
      final float w = getWidth();
      final float h = getHeight();
      final float acl = Math.min( w, h);
      final float sw = acl / 19;
      final float c = acl / 2;
      // For acl=95: sw=5, c=47.5 and y≈17.7. The lines run from about 29.8 to 65.2 at x 33.25,
      // 47.5 and 61.75.
      final float y = (c - sw) / 2.4F;

      this.paint.setStrokeWidth(sw);
      final Path p = new Path();
      p.moveTo(c * 0.7F, c - y);
      p.lineTo(c * 0.7F, c + y);
      p.moveTo(c, c - y);
      p.lineTo(c, c + y);
      p.moveTo(c * 1.3F, c - y);
      p.lineTo(c * 1.3F, c + y);

      this.eqPath = p;
    }

    // The color must be set before the alpha, because Paint.setColor also overwrites the alpha.
    this.paint.setColor(this.color);
    this.paint.setAlpha(this.eqShowing ? 255 : 90);
    cnv.drawPath(this.eqPath, this.paint);
  }

  public void setColor(final int color)
  {
    this.color = color;
    invalidate();
  }

  public void setEqShowing(final boolean showEq){
    this.eqShowing = showEq;
    invalidate();
  }
}

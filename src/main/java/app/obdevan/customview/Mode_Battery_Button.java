/*
 * Draws an unfilled battery outline with a terminal nub on top, in the theme's foreground color.
 * setAlpha dims the paint and redraws.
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

public final class Mode_Battery_Button extends View
{
  private final Paint paint = new Paint();
  private Path batteryPath;

  public Mode_Battery_Button(final Context context, final AttributeSet atts)
  {
    super(context, atts);

    initPaint();
  }

  private void initPaint(){
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor( ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY );
  }

  @Override
  protected void onDraw(final Canvas cnv)
  {
    // The path and stroke width are computed only on the first draw and cached, so a later resize
    // keeps them.
    if(this.batteryPath == null){
      final float w = getWidth();
      final float h = getHeight();
      final float acl = Math.min( w, h);
      final float sw = acl / 22;
      final float c = acl / 2;
      // y is half the body height. For acl=110: sw=5, c=55 and y≈20.8, so the body spans about
      // 34.2 to 75.8 vertically and 41.25 to 68.75 horizontally.
      final float y = (c - sw) / 2.4F;

      this.paint.setStrokeWidth(sw);
      final Path p = new Path();
      p.moveTo(c * 0.75F, c - y);
      p.lineTo(c * 0.75F, c + y);
      p.lineTo( c * 1.25F, c + y );
      p.lineTo(c * 1.25F, c - y);
      p.lineTo( c * 1.1F, c - y );
      // The nub rises 0.1c above the body between 0.9c and 1.1c.
      p.lineTo(c * 1.1F, c * 0.9F - y);
      p.lineTo( c * 0.9F, c * 0.9F - y );
      p.lineTo(c * 0.9F, c - y);
      p.close();

      this.batteryPath = p;
    }

    cnv.drawPath( batteryPath, this.paint );
  }

  /**
   * An int overload that changes only the paint alpha (0 to 255), not View's float opacity.
   */
  public void setAlpha(final int alpha){
    paint.setAlpha(alpha);
    invalidate();
  }
}

/*
 * Draws either a static two-chevron icon or, when indeterminate, an arc that grows, then shrinks,
 * while the view rotates. setIndeterminate switches mode, resets the sweep, and starts or cancels
 * the rotation animation. setColor and setAlpha change the paint used on the next draw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.media.ThemeColors;

public final class ImageSWButton extends View
{
  private final Paint paint = new Paint();
  private int sweepAngle;
  /**
   * Starting true makes the first indeterminate cycle draw a growing arc from 0 degrees.
   */
  private boolean reverse;
  private boolean indeterminate;
  private RectF arcBounds;
  private Path iconPath;
  private int color;
  private int alpha;

  public ImageSWButton(final Context context, final AttributeSet atts)
  {
    super(context, atts);
    this.reverse = true;
    // The default paint alpha of 80 out of 255 draws the icon dimmed until setAlpha is called.
    this.alpha = 80;

    this.color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    initPaint();
  }

  private void initPaint(){
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected void onDraw(final Canvas cnv)
  {
    final float w = getWidth();
    final float h = getHeight();
    final float acl = Math.min(w, h);
    final float c = acl / 2;

    // The paint alpha is set after the color because setColor also replaces the alpha.
    this.paint.setStrokeWidth( acl / 19F);
    this.paint.setColor(this.color);
    this.paint.setAlpha(alpha);

    if(!indeterminate){
      if(this.iconPath == null){
        // A left-pointing chevron with its tip at 0.55c and a right-pointing one with its tip at
        // 1.45c, built once from the first size.
        final Path p = new Path();
        p.moveTo(c * 0.55F, c);
        p.lineTo(c * 0.75F, c * 0.70F);
        p.lineTo( c * 0.9F, c * 0.7F );
        p.lineTo(c * 0.70F, c);
        p.lineTo( c * 0.9F, c * 1.3F );
        p.lineTo( c * 0.75F, c * 1.3F );
        p.lineTo( c * 0.55F, c );

        p.moveTo(c * 1.45F, c);
        p.lineTo(c * 1.25F, c * 0.70F);
        p.lineTo( c * 1.1F, c * 0.7F );
        p.lineTo(c * 1.3F, c);
        p.lineTo( c * 1.1F, c * 1.3F );
        p.lineTo( c * 1.25F, c * 1.3F );
        p.close();

        this.iconPath = p;
      }

      this.paint.setStyle(Paint.Style.FILL);
      cnv.drawPath(this.iconPath, this.paint);
    } else {
      this.paint.setStyle(Paint.Style.STROKE);

      // The arc box spans 0.8c to 1.2c on both axes and is fixed after the first draw.
      if(this.arcBounds == null){
        this.arcBounds = new RectF();
        this.arcBounds.bottom =
        this.arcBounds.right = c * 1.2F;
        this.arcBounds.left =
        this.arcBounds.top = c * 0.8F;
      }

      this.sweepAngle += 5;

      // after a full turn the arc switches between growing and shrinking
      if(this.sweepAngle > 360){
        this.reverse = !this.reverse;
        this.sweepAngle = 5;
      }

      if(this.reverse)
        cnv.drawArc(this.arcBounds, 0, this.sweepAngle, false, this.paint);
      else cnv.drawArc(this.arcBounds, this.sweepAngle, 360 - this.sweepAngle, false, this.paint);

      // Invalidating inside onDraw schedules the next frame, so the arc keeps animating while
      // indeterminate.
      this.invalidate();
    }
  }

  /**
   * An int overload separate from View's float setAlpha: it changes only the paint alpha (0 to
   * 255), not the view's opacity.
   */
  public void setAlpha(final int alpha)
  {
    this.alpha = alpha;
    this.invalidate();
  }

  public void setColor(final int color)
  {
    this.color = color;
    this.invalidate();
  }

  public void setIndeterminate(final boolean ind)
  {
    // Returning early keeps repeated calls from restarting the rotation or resetting the sweep.
    if(this.indeterminate == ind) return;

    this.indeterminate = ind;
    this.sweepAngle = 0;

    if(ind){
      // Ten full turns over 30 seconds gives a constant 120 degrees per second.
      animate().rotation( 3600 ).setDuration(30000).setInterpolator(new LinearInterpolator());
    } else {
      animate().cancel();
      // Cancelling leaves the rotation wherever it stopped, so it is reset to 0 to keep the
      // chevrons upright.
      setRotation(0);
    }

    this.invalidate();
  }
}

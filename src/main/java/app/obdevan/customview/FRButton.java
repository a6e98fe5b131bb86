/*
 * Draws a rewind media button as the fast-forward glyph rotated 180 degrees, optionally inside a
 * ring. The constructor picks the theme's foreground color and reads the ring flag from the
 * mediaButtons styleable. setDisabled dims the drawing and disables clicks. onTouchEvent shrinks
 * the view while it is pressed and animates it back otherwise.
 */
package app.obdevan.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.obdevan.and.zplayer.R;
import app.media.ThemeColors;

public final class FRButton extends View
{
  private final Paint paint = new Paint();
  private boolean disabled;
  private boolean showRing;
  private int color;
  private Path glyphPath;

  public FRButton(final Context context, final AttributeSet atts)
  {
    super(context, atts);

    this.color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;

    final TypedArray a = context.obtainStyledAttributes(
      atts,
      R.styleable.mediaButtons,
      0, 0
    );

    try {
      // Index 0 is the first attribute of the mediaButtons styleable, and the ring is drawn when
      // the attribute is missing.
      this.showRing = a.getBoolean(0, true);
    } finally {
      a.recycle();
    }

    initPaint();
  }

  private void initPaint(){
    this.paint.setAntiAlias(true);
  }

  public void setDisabled(final boolean disabled){
    // Skips the enable change and redraw when the state is already the requested one.
    if(this.disabled == disabled) return;

    super.setEnabled(!disabled);
    this.disabled = disabled;

    invalidate();
  }

  public void resetColor(){
    // Only stores the color, and it shows on the next redraw.
    this.color = Color.WHITE;
  }

  @Override
  protected void onDraw(final Canvas cnv)
  {
    final float w = getWidth();
    final float h = getHeight();
    // Unlike a right-aligned layout, the square of side acl sits at the left edge because no x
    // offset is applied.
    final float acl = Math.min(w, h);
    final float stkW = acl / (ThemeColors.instance.isDarkMode() ? 24 : 17);
    final float c = acl / 2;
    final float r = c - stkW;

    // the fast-forward glyph turned around points backwards
    cnv.save();
    // Rotating about (c,c) maps a point (px,py) to (2c-px, 2c-py). The bar at 1.3c..1.45c
    // therefore lands at 0.55c..0.7c on the left, and the triangles point left.
    cnv.rotate(180, c, c);

    paint.setStrokeWidth(stkW);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(this.color);
    paint.setAlpha(disabled ? 60 : 255);

    if(showRing)
      cnv.drawCircle(c, c, r, this.paint);

    paint.setStyle(Paint.Style.FILL);

    // The path is cached from the first drawn size, and the rotation is applied per draw by the
    // canvas.
    if(this.glyphPath == null){
      final Path path = new Path();
      path.moveTo(c * 0.5F, c * 1.25F);
      path.lineTo(c * 0.5F, c * 0.75F );
      path.lineTo(c * 0.8F, c);
      path.lineTo(c * 0.5F, c * 1.25F);

      path.moveTo(c * 0.9F, c * 1.25F);
      path.lineTo(c * 0.9F, c * 0.75F );
      path.lineTo(c * 1.2F, c);
      path.lineTo(c * 0.9F, c * 1.25F );

      path.moveTo( c * 1.3F, c * 1.25F );
      path.lineTo( c * 1.3F, c * 0.75F );
      path.lineTo( c * 1.45F, c * 0.75F );
      path.lineTo( c * 1.45F, c * 1.25F );
      path.lineTo( c * 1.3F, c * 1.25F );
      path.close();

      this.glyphPath = path;
    }

    cnv.drawPath(glyphPath, this.paint);
    // Restoring undoes the rotation so later drawing on this canvas is not flipped.
    cnv.restore();

  }

  @Override
  public boolean performClick(){
    return super.performClick();
  }

  @Override
  public boolean onTouchEvent(final MotionEvent e)
  {
    switch (e.getActionMasked())
    {
      // Only the first pointer shrinks the view, and an extra pointer going down falls to default
      // and starts the scale-back.
      case MotionEvent.ACTION_DOWN:
        {
          this.setScaleX(0.9F);
          this.setScaleY(0.9F);
        }
      break;

      case MotionEvent.ACTION_MOVE:
      break;

      default:
        // Up, cancel and other actions animate the scale back to 1 over 150 ms.
        animate().scaleX(1.0F).scaleY(1.0F).setDuration(150);
        break;
    }
    return super.onTouchEvent(e);
  }

}

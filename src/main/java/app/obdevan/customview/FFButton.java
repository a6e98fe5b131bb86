/*
 * Draws a fast-forward media button on a canvas: two right-pointing triangles and a bar,
 * optionally inside a ring. The constructor picks the theme's foreground color and reads the ring
 * flag from the mediaButtons styleable. setDisabled dims the drawing and disables clicks.
 * onTouchEvent shrinks the view while it is pressed and animates it back on release.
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

public final class FFButton extends View
{
  private final Paint paint = new Paint();
  private boolean disabled;
  private int color;
  private boolean showRing;
  private Path glyphPath;

  public FFButton(final Context context, final AttributeSet atts)
  {
    super(context, atts);

    this.color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;

    final TypedArray a = context.obtainStyledAttributes(
      atts,
      R.styleable.mediaButtons,
      0, 0
    );

    try {
      // Index 0 is the first attribute of the mediaButtons styleable, and the ring is shown when
      // it is absent.
      this.showRing = a.getBoolean(0, true);
    } finally {
      // Recycling in finally returns the TypedArray even if reading the attribute throws.
      a.recycle();
    }

    initPaint();
  }

  private void initPaint(){
    this.paint.setAntiAlias(true);
  }

  public void setDisabled(final boolean disabled){
    // Returning early skips a redundant enable change and redraw when the state is unchanged.
    if(this.disabled == disabled) return;

    super.setEnabled(!disabled);
    this.disabled = disabled;

    invalidate();
  }

  public void resetColor(){
    // Does not invalidate, so white only appears on the next redraw.
    this.color = Color.WHITE;
  }

  @Override
  protected void onDraw(final Canvas cnv)
  {
    final float w = getWidth();
    final float h = getHeight();
    // The icon fits a square with the shorter side, right-aligned by x. For w=200 and h=100:
    // acl=100, c=50 and x=100. stkW is about 4.2 in dark mode and 5.9 otherwise, and r=c-stkW
    // keeps the ring stroke inside the square.
    final float acl = Math.min(w, h);
    final float stkW = acl / (ThemeColors.instance.isDarkMode() ? 24 : 17);
    final float c = acl / 2;
    final float r = c - stkW;
    final float x = w - acl;

    paint.setStrokeWidth(stkW);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(this.color);
    paint.setAlpha(disabled ? 60 : 255);

    if(showRing)
      cnv.drawCircle(x + c, c, r, this.paint);

    paint.setStyle(Paint.Style.FILL);

    // The glyph is built once from the first drawn size and cached, so later size changes reuse
    // the old coordinates.
    if(this.glyphPath == null){
      final Path path = new Path();
      path.moveTo(x + c * 0.5F, c * 1.25F);
      path.lineTo(x + c * 0.5F, c * 0.75F );
      path.lineTo(x + c * 0.8F, c);
      path.lineTo(x + c * 0.5F, c * 1.25F);

      path.moveTo(x + c * 0.9F, c * 1.25F);
      path.lineTo(x + c * 0.9F, c * 0.75F );
      path.lineTo(x + c * 1.2F, c);
      path.lineTo(x + c * 0.9F, c * 1.25F );

      // The bar spans 0.5c..1.25c... it spans 1.3c to 1.45c horizontally and 0.75c to 1.25c
      // vertically, to the right of the two triangles.
      path.moveTo( x + c * 1.3F, c * 1.25F );
      path.lineTo( x + c * 1.3F, c * 0.75F );
      path.lineTo( x + c * 1.45F, c * 0.75F );
      path.lineTo( x + c * 1.45F, c * 1.25F );
      path.lineTo( x + c * 1.3F, c * 1.25F );
      path.close();

      this.glyphPath = path;
    }

    cnv.drawPath(glyphPath, this.paint);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent e)
  {
    switch (e.getActionMasked())
    {
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_DOWN:
        {
          // Both the first and any additional pointer going down shrink the view to 90%.
          this.setScaleX(0.9F);
          this.setScaleY(0.9F);
        }
      break;

      case MotionEvent.ACTION_MOVE:
      break;

      default:
        // Up, cancel and any other action ease the scale back to 1 over 150 ms.
        animate().scaleX(1.0F).scaleY(1.0F).setDuration(150);
        break;
    }
    // Delegating to super keeps the normal press and click handling.
    return super.onTouchEvent(e);
  }

}

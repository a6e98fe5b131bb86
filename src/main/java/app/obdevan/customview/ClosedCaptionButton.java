/*
 * Draws a closed-caption icon: two bracket shapes forming CC inside an optional circular border,
 * with a filled accent circle behind them while pressed. The bracket path is built from the view
 * size on the first draw and reused. setDimmed, setColor and setDrawborder change fields that
 * onDraw reads on each frame. onTouchEvent schedules a redraw on every touch event, so the pressed
 * fill appears and clears with the press.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.media.FontLoader;
import app.media.ThemeColors;

public final class ClosedCaptionButton extends View {
   private final Paint strokePaint = new Paint();
   private final Paint fillPaint = new Paint();
   private int color = Color.WHITE;
   /**
    * Stroke alpha set by setDimmed: 255 normally, 60 when dimmed.
    */
   private int alpha = 255;
   private boolean drawBorder = true;
   private Path captionPath;

   public ClosedCaptionButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private final void init() {
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.fillPaint.setStyle(Paint.Style.FILL);
      if (FontLoader.getPrimaryFont() != null) {
         this.strokePaint.setTypeface(FontLoader.getTertiaryFont());
      }

   }

   private final boolean shouldDrawBorder() {
      return this.drawBorder;
   }

   public final void setDimmed(boolean dimmed) {
      if (dimmed) {
         this.alpha = 60;
         // The fill alpha also records the dimmed state; onDraw checks it for 0 and keeps the
         // pressed circle invisible.
         this.fillPaint.setAlpha(0);
      } else {
         this.alpha = 255;
         this.fillPaint.setAlpha(255);
      }

      this.invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      float barw = (float)Math.min(this.getWidth(), this.getHeight());
      ThemeColors colors = ThemeColors.instance;
      int divisor;
      if (colors.isDarkMode()) {
         // Dark mode uses a thinner stroke: on a 96 px view, dividing by 24 gives 4 px, against
         // about 5.6 px with 17.
         divisor = 24;
      } else {
         divisor = 17;
      }

      float strokeWidth = barw / (float)divisor;
      float half = barw / (float)2;
      // The circle radius leaves one stroke width inside the edge: half 48 and stroke 4 give
      // radius 44.
      float r = half - strokeWidth;
      this.strokePaint.setStrokeWidth(strokeWidth);
      this.strokePaint.setTextSize(half / (float)1.25);
      if (this.shouldDrawBorder() && this.isPressed()) {
         this.fillPaint.setStrokeWidth(strokeWidth);
         // setColor below replaces the alpha with the accent colour's own, so the old alpha is
         // read first and a zero is put back afterwards.
         int fillAlpha = this.fillPaint.getAlpha();
         this.fillPaint.setColor(colors.getAccentColor());
         if (fillAlpha == 0) {
            this.fillPaint.setAlpha(0);
         }
         canvas.drawCircle(half, half, r, this.fillPaint);
      }

      if (this.captionPath == null) {
         // two bracket shapes forming "CC"
         Path path = new Path();
         // With half 48 the left bracket spans x 28.8 to 43.2 and y 38.4 to 57.6; the right
         // bracket is the same shape shifted right by half of half.
         float leftOpen = (float)0.9 * half;
         float top = (float)0.8 * half;
         path.moveTo(leftOpen, top);
         float leftBack = (float)0.6 * half;
         path.lineTo(leftBack, top);
         float bottom = (float)1.2 * half;
         path.lineTo(leftBack, bottom);
         path.lineTo(leftOpen, bottom);
         float rightOpen = (float)1.4 * half;
         path.moveTo(rightOpen, top);
         float rightBack = (float)1.1 * half;
         path.lineTo(rightBack, top);
         path.lineTo(rightBack, bottom);
         path.lineTo(rightOpen, bottom);
         this.captionPath = path;
      }

      this.strokePaint.setColor(this.color);
      this.strokePaint.setAlpha(this.alpha);
      canvas.drawPath(this.captionPath, this.strokePaint);
      if (this.drawBorder) {
         canvas.drawCircle(half, half, r, this.strokePaint);
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      this.invalidate();
      return super.onTouchEvent(event);
   }

   public final void setColor(int color) {
      this.color = color;
      this.invalidate();
   }

   public final void setDrawborder(boolean drawBorder) {
      this.drawBorder = drawBorder;
      this.strokePaint.setAntiAlias(true);
      this.invalidate();
   }
}

/*
 * Draws a themed bass-boost seek bar: a text label at the top left, a horizontal line split at the
 * progress point into an accent-coloured part and a grey track, and a round thumb that grows while
 * the view is focused or pressed. Paints are built once in init from the theme and from resource
 * sizes. onDraw reads progress, enabled state and focus on each frame, and keeps invalidating
 * itself to step the thumb radius toward its target. Touch handling is left to SeekBar.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.obdevan.and.zplayer.R;

import app.media.ThemeColors;

public final class BassBoostView extends SeekBar {
   private Paint paint;
   private Paint progressPaint;
   /**
    * Read from the theme once per instance, when the field is initialised; setColor later changes
    * only the progress paint, not this field.
    */
   private final int progressColor = ThemeColors.instance.getAccentColor();
   private Paint trackPaint;
   private Paint thumbPaint;
   private float textSize;
   private float thumbRadius;
   private String text = "";

   public BassBoostView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init(context);
   }

   private final void init(Context context) {
      this.paint = new Paint();
      ThemeColors colors = ThemeColors.instance;
      this.paint.setColor(colors.getScrimColor());
      this.textSize = (float)this.getResources().getDimensionPixelSize(R.dimen.subtextsize);
      this.paint.setAntiAlias(true);
      // The label is drawn at two thirds of the subtextsize dimension, while textSize keeps the
      // full size and sets the label baseline in onDraw.
      this.paint.setTextSize(this.textSize / (float)1.5);
      int barsize = this.getResources().getDimensionPixelSize(R.dimen.other_seekbar);
      this.paint.setStrokeWidth((float)barsize);
      this.progressPaint = new Paint();
      this.progressPaint.setStrokeWidth((float)barsize);
      this.progressPaint.setColor(this.progressColor);
      this.trackPaint = new Paint();
      this.trackPaint.setStrokeWidth((float)barsize);
      int trackcolor;
      // Track grey is 35 per channel in dark mode and 180 otherwise; the disabled thumb reuses
      // this colour.
      if (colors.isDarkMode()) {
         trackcolor = 35;
      } else {
         trackcolor = 180;
      }

      this.trackPaint.setColor(Color.rgb(trackcolor, trackcolor, trackcolor));
      this.thumbPaint = new Paint();
      this.thumbPaint.setStrokeWidth((float)barsize);
      this.thumbPaint.setAntiAlias(true);
   }

   public final void setLabel(String text, Typeface type) {
      this.text = text;
      this.paint.setTypeface(type);
      this.invalidate();
   }

   @Override
   protected synchronized void onDraw(Canvas canvas) {
      int w = this.getWidth();
      int h = this.getHeight();
      canvas.drawText(this.text, (float)0, this.textSize / (float)2, this.paint);
      // The product is taken before the integer division, so progress 1 of max 3 on a 300 px width
      // gives x 100 rather than 0.
      float progx = (float)(this.getProgress() * this.getWidth() / this.getMax());
      float barsize;
      // When disabled, the whole width is drawn as track with no accent part, though the thumb
      // still sits at the progress position.
      if (this.isEnabled()) {
         barsize = (float)h / (float)2;
         canvas.drawLine((float)0, barsize, progx, barsize, this.progressPaint);
         float right = (float)w;
         canvas.drawLine(progx, barsize, right, barsize, this.trackPaint);
      } else {
         barsize = (float)h / (float)2;
         float right = (float)w;
         canvas.drawLine((float)0, barsize, right, barsize, this.trackPaint);
      }

      // keep the thumb fully inside the view
      barsize = (float)h / (float)5;
      // With height 50, barsize becomes 10, so the thumb centre is held between x 10 and the width
      // minus 10.
      float bound = (float)w - barsize;
      if (progx > bound) {
         progx = bound;
      }

      if (progx < barsize) {
         progx = barsize;
      }

      int thumbcolor;
      if (this.isEnabled()) {
         if (ThemeColors.instance.isDarkMode()) {
            thumbcolor = Color.WHITE;
         } else {
            thumbcolor = Color.DKGRAY;
         }
      } else {
         thumbcolor = this.trackPaint.getColor();
      }

      this.thumbPaint.setColor(thumbcolor);
      // Zero only before the first draw; after that the radius persists between frames and is
      // animated below.
      if (this.thumbRadius == (float)0) {
         this.thumbRadius = barsize;
      }

      canvas.drawCircle(progx, (float)h / (float)2, this.thumbRadius, this.thumbPaint);
      // animate the thumb: grow while focused or pressed, shrink back otherwise
      if (this.isFocused() || this.isPressed()) {
         // Each frame adds 2.5 and invalidates until the radius reaches 1.5 times the base, so
         // from base 10 it takes two frames (12.5, then 15); after release it steps back down the
         // same way to 10.
         if (this.thumbRadius < barsize * (float)1.5) {
            this.thumbRadius += (float)2.5;
            this.invalidate();
         }
      } else if (this.thumbRadius > barsize) {
         this.thumbRadius -= (float)2.5;
         this.invalidate();
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return super.onTouchEvent(event);
   }

   public final void setColor(int color) {
      this.progressPaint.setColor(color);
   }
}

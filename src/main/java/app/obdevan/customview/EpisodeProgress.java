/*
 * Draws an episode progress dial: a filled pie starting at twelve o'clock and sweeping clockwise
 * in proportion to progress over max, snapped to 30 degree steps, inside a ring, with an optional
 * dot at the lower right. setProgress stores the values and redraws. onDraw works out sizes from
 * the shorter side on each frame but keeps the arc bounds from the first draw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

public final class EpisodeProgress extends View {
   private long progress;
   private long max;
   private int position;
   private final Paint paint;
   private boolean showDot;
   private RectF bounds;

   public EpisodeProgress(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.paint = new Paint();
      this.init();
   }

   private final void init() {
      this.paint.setColor(Color.WHITE);
      this.paint.setAntiAlias(true);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeCap(Paint.Cap.ROUND);
   }

   public final void setProgress(long progress, long max) {
      this.progress = progress;
      this.max = max;
      // A zero max becomes 0 of 100, so the sweep below divides by a nonzero value and draws an
      // empty pie.
      if (max == (long)0) {
         this.progress = (long)0;
         this.max = (long)100;
      }

      this.invalidate();
   }

   public final int getPosition() {
      return this.position;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      float size = (float)Math.min(this.getWidth(), this.getHeight());
      float linew = size / (float)25;
      float center = size / (float)2;
      float radius = center - linew;
      this.paint.setStrokeWidth(linew);
      if (this.bounds == null) {
         RectF rect = new RectF();
         float far = size - linew;
         rect.bottom = far;
         rect.top = linew;
         rect.left = linew;
         rect.right = far;
         this.bounds = rect;
      }

      this.paint.setStyle(Paint.Style.FILL);
      ThemeColors colors = ThemeColors.instance;
      this.paint.setColor(colors.isDarkMode() ? Color.GRAY : Color.LTGRAY);
      // Progress 1 of 10 gives a raw sweep of 36; (36 + 15) / 30 = 1.7 rounds to 2, giving 60, and
      // any positive sweep is shown as at least 30.
      float s = (float)this.progress * 1.0F / (float)this.max * (float)360;
      // snap the sweep to 30 degree steps
      if (s > (float)0) {
         s = (float)Math.round((s + (float)15) / (float)30) * (float)30;
      }

      canvas.drawArc(this.bounds, (float)-90, s, true, this.paint);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(linew * (float)2);
      int dotColor;
      // Without the dot the ring keeps the pie's grey; with it the ring turns white in dark mode
      // and dark grey otherwise.
      if (this.showDot) {
         if (colors.isDarkMode()) {
            dotColor = Color.WHITE;
         } else {
            dotColor = Color.DKGRAY;
         }

         this.paint.setColor(dotColor);
      }

      canvas.drawCircle(center, center, radius, this.paint);
      if (this.showDot) {
         if (colors.isDarkMode()) {
            dotColor = Color.WHITE;
         } else {
            dotColor = Color.DKGRAY;
         }

         this.paint.setColor(dotColor);
         this.paint.setStyle(Paint.Style.FILL);
         this.paint.setStrokeWidth(linew / (float)1.2);
         // On a 100 px view (stroke 4, centre 50, radius 46) the dot centre is at (80.7, 80.7)
         // with radius 15.3.
         float dotCenter = center + radius / (float)1.5;
         canvas.drawCircle(dotCenter, dotCenter, radius / (float)3, this.paint);
      }

   }

   public final void setPosition(int position) {
      this.position = position;
   }
}

/*
 * Plots equalizer band levels as dots, each on its own full-height vertical guide line. setSize
 * must be called before setBars, because setBars converts levels to coordinates using the stored
 * width and height. draw then paints the stored points over the normal view drawing.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

public final class EqualizerGraphView extends View {
   private Paint defaultPaint;
   private float[][] points;
   private int width;
   private int height;
   private float pointRadius;
   public int backColor;
   public int dotColor;

   public EqualizerGraphView(Context context, AttributeSet attrs) {
      super(context, attrs);
      ThemeColors colors = ThemeColors.instance;
      this.backColor = colors.isDarkMode() ? Color.rgb(20, 20, 20) : Color.LTGRAY;
      colors.isDarkMode();
      this.dotColor = Color.DKGRAY;
      this.init();
   }

   private final void init() {
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setAntiAlias(true);
      this.defaultPaint = paint;
   }

   public final void setBars(int max, short[] bars) {
      // Level max maps to y 0 and level 0 to the full height: with height 300 and max 15 the scale
      // is 20, so a bar of 5 lands at y 200.
      float scale = (float)this.height / ((float)max * 1.0F);
      float[][] newPoints = new float[bars.length][];

      for(int i = 0; i < bars.length; ++i) {
         newPoints[i] = new float[2];
      }

      this.points = newPoints;
      // Integer division: width 500 with 5 bars gives a step of 100 and dot centres at 50, 150,
      // and so on up to 450.
      int xStep = this.width / bars.length;

      for(int i = 0; i < newPoints.length; ++i) {
         this.points[i][0] = (float)(i * xStep) + (float)xStep / 2.0F;
         this.points[i][1] = (float)(max - bars[i]) * scale;
      }

      this.invalidate();
   }

   public final void setSize(int width, int height) {
      this.width = width;
      this.height = height;
      // The dot radius is a fortieth of the width, so 500 gives 12.5.
      this.pointRadius = (float)width / 40.0F;
   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      float[][] current = this.points;
      if (current != null) {
         for(float[] p : current) {
            // The one shared paint is reset for each line and each dot, because the guide and the
            // dot use different colours and widths.
            Paint paint = this.defaultPaint;
            paint.setColor(this.backColor);
            paint.setStrokeWidth(2.0F);
            canvas.drawLine(p[0], (float)0, p[0], (float)this.getHeight(), this.defaultPaint);
            this.defaultPaint.setStrokeWidth(this.pointRadius);
            this.defaultPaint.setColor(this.dotColor);
            canvas.drawCircle(p[0], p[1], this.pointRadius, this.defaultPaint);
         }
      }

   }

   public final void setForeColor(int color) {
      this.defaultPaint.setColor(color);
      this.dotColor = color;
   }
}

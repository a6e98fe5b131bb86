/*
 * Draws a download icon, a square outline with a downward arrow inside it, in one colour with
 * round caps and joins. The path is built once on the first draw, and stroke width and colour are
 * applied each time. setColor triggers a redraw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public final class DownloadButton extends View {
   private final Paint strokePaint = new Paint();
   private int color = Color.WHITE;
   private Path arrowPath;

   public DownloadButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private final void init() {
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
      this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
      this.strokePaint.setStyle(Paint.Style.STROKE);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      float size = (float)Math.min(this.getWidth(), this.getHeight());
      // The stroke is a twenty-fifth of the shorter side, so a 100 px view gets 4 px.
      float strokew = size / (float)25;
      float two = (float)2;
      float half = size / two;
      // Cached at the first draw, so the icon keeps the size the view had then.
      if (this.arrowPath == null) {
         // a square box with a downward arrow inside
         Path path = new Path();
         float boxStart = (float)0.6 * half;
         path.moveTo(boxStart, boxStart);
         float boxEnd = (float)1.4 * half;
         path.lineTo(boxStart, boxEnd);
         path.lineTo(boxEnd, boxEnd);
         path.lineTo(boxEnd, boxStart);
         path.close();
         // The shaft is shortened by stroke widths at both ends; on 100 px it runs from y 41.5 to
         // 62, and the head goes from (40.5, 55) to a point at (50, 62.5) and back up to (59.5,
         // 55).
         path.moveTo(half, (float)0.67 * half + two * strokew);
         path.lineTo(half, (float)1.32 * half - strokew);
         float headY = (float)1.1 * half;
         path.moveTo((float)0.81 * half, headY);
         path.lineTo(half, (float)1.33 * half - strokew);
         path.lineTo(half * (float)1.19, headY);
         this.arrowPath = path;
      }

      this.strokePaint.setStrokeWidth(strokew);
      this.strokePaint.setColor(this.color);
      canvas.drawPath(this.arrowPath, this.strokePaint);
   }

   public final void setColor(int color) {
      this.color = color;
      this.invalidate();
   }
}

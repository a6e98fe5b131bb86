/*
 * Draws a copy icon as two overlapping outlined squares, the second offset down and right from the
 * first. The path is built once from the view size on the first draw. The stroke width and the
 * theme's light scrim colour are applied on every draw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

public final class CopyButton extends View {
   private final Paint strokePaint = new Paint();
   private final Paint fillPaint = new Paint();
   private Path copyPath;

   public CopyButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private final void init() {
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.fillPaint.setStyle(Paint.Style.FILL);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      float barw = (float)Math.min(this.getWidth(), this.getHeight());
      float half = barw / 2.0F;
      this.strokePaint.setStrokeWidth(barw / (float)40);
      this.strokePaint.setColor(ThemeColors.instance.getScrimLightColor());
      // Cached at the first draw, so the squares keep that size if the view is later resized. On a
      // 96 px view half is 48, so the back square spans 28.8 to 57.6 on both axes and the front
      // square 38.4 to 67.2.
      if (this.copyPath == null) {
         // two overlapping squares
         Path path = new Path();
         float backStart = (float)0.6 * half;
         path.moveTo(backStart, backStart);
         float backEnd = (float)1.2 * half;
         path.lineTo(backStart, backEnd);
         path.lineTo(backEnd, backEnd);
         path.lineTo(backEnd, backStart);
         path.close();
         float frontStart = (float)0.8 * half;
         path.moveTo(frontStart, frontStart);
         float frontEnd = half * (float)1.4;
         path.lineTo(frontStart, frontEnd);
         path.lineTo(frontEnd, frontEnd);
         path.lineTo(frontEnd, frontStart);
         path.close();
         this.copyPath = path;
      }

      this.strokePaint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(this.copyPath, this.strokePaint);
   }
}

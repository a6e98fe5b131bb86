/*
 * Draws a grip of filled dots, two columns of five, in a single colour. The path and the stroke
 * width are computed only on the first draw, from the view's size. Later draws just set the colour
 * and repaint the cached path.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public final class DragHandleView extends View {
   private int color = Color.WHITE;
   private final Paint paint = new Paint();
   private Path dotsPath;

   public DragHandleView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private final void init() {
      this.paint.setAntiAlias(true);
      this.paint.setStyle(Paint.Style.FILL);
   }

   public final int getColor() {
      return this.color;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (this.dotsPath == null) {
         float viewWidth = (float)this.getWidth();
         float viewHeight = (float)this.getHeight();
         // All spacing is in units of one fifteenth of the height. A 150 px view gives cells of 10
         // and a dot radius of 6.25, with rows at y 35, 55, 75, 95 and 115 and columns 10 either
         // side of the horizontal centre.
         float cellSize = viewHeight / (float)15;
         this.paint.setStrokeWidth(cellSize / 2.0F);
         float two = (float)2;
         float cx1 = viewWidth / two;
         float radius = cellSize / (float)1.6;
         // two columns of five dots centered in the view
         Path path = new Path();
         float centerY = viewHeight / two;
         float outerOffset = 4.0F * cellSize;
         float topY = centerY - outerOffset;
         // This only sets the current point; each addCircle adds its own closed contour, so no
         // lines join the dots.
         path.moveTo(cx1, topY);
         float col1x = cx1 - cellSize;
         path.addCircle(col1x, topY, radius, Path.Direction.CW);
         float col2x = cx1 + cellSize;
         path.addCircle(col2x, topY, radius, Path.Direction.CW);
         float innerOffset = cellSize * 2.0F;
         float upperY = centerY - innerOffset;
         path.addCircle(col1x, upperY, radius, Path.Direction.CW);
         path.addCircle(col2x, upperY, radius, Path.Direction.CW);
         path.addCircle(col1x, centerY, radius, Path.Direction.CW);
         path.addCircle(col2x, centerY, radius, Path.Direction.CW);
         float lowerY = innerOffset + centerY;
         path.addCircle(col1x, lowerY, radius, Path.Direction.CW);
         path.addCircle(col2x, lowerY, radius, Path.Direction.CW);
         float bottomY = centerY + outerOffset;
         path.addCircle(col1x, bottomY, radius, Path.Direction.CW);
         path.addCircle(col2x, bottomY, radius, Path.Direction.CW);
         this.dotsPath = path;
      }

      this.paint.setColor(this.color);
      canvas.drawPath(this.dotsPath, this.paint);
   }

   public final void setColor(int color) {
      // No invalidate here; the new colour shows on the next draw.
      this.color = color;
   }
}

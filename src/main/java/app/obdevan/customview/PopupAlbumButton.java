package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

/**
 * Outline icon of an album sleeve with its disc, in the theme's light scrim color. The queue row
 * uses it to open the track picker of the row's album.
 */
public final class PopupAlbumButton extends View {
   private final Paint strokePaint = new Paint();

   public PopupAlbumButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setStyle(Paint.Style.STROKE);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      float size = (float)Math.min(this.getWidth(), this.getHeight());
      float half = size / 2.0F;
      this.strokePaint.setStrokeWidth(size / (float)40);
      this.strokePaint.setColor(ThemeColors.instance.getScrimLightColor());
      // sleeve: a square over the middle 0.6..1.4 of half
      canvas.drawRect(0.6F * half, 0.6F * half, 1.4F * half, 1.4F * half, this.strokePaint);
      // disc with its hole
      canvas.drawCircle(half, half, 0.28F * half, this.strokePaint);
      canvas.drawCircle(half, half, 0.06F * half, this.strokePaint);
   }
}

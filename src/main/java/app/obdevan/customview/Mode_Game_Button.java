/*
 * Draws four small squares around the centre as a grid icon in the theme's foreground color. A
 * click starts the GameTrackQuiz activity from the view's context. setAlpha dims the paint and
 * redraws.
 */
package app.obdevan.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.obdevan.and.zplayer.GameTrackQuiz;

import app.media.ThemeColors;

public final class Mode_Game_Button extends View {
  private final Paint paint = new Paint();
  private Path gridPath;

  public Mode_Game_Button(final Context context, final AttributeSet atts) {
    super(context, atts);
    initPaint();
  }

  private void initPaint() {
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY);
    // Registered during construction, so any later setOnClickListener call replaces the quiz
    // launch.
    this.setOnClickListener(v -> {
      final Intent intent = new Intent(Mode_Game_Button.this.getContext(), GameTrackQuiz.class);
      this.getContext().startActivity(intent);
    });
  }

  @Override
  protected void onDraw(final Canvas cnv) {
    // Built once from the first drawn size and then reused.
    if (this.gridPath == null) {
      final float w = getWidth();
      final float h = getHeight();
      final float acl = Math.min(w, h);
      final float sw = acl / 22;
      final float c = acl / 2;
      final float y = (c - sw) / 2.4F;

      this.paint.setStrokeWidth(sw);
      final Path p = new Path();
      // Each square lies between y/2 and y from the centre on both axes. For acl=110, the top-left
      // square spans about 34.2 to 44.6 in x and y.
      p.moveTo(c - y, c - y);
      p.lineTo(c - y, c - y / 2);
      p.lineTo(c - y / 2, c - y / 2);
      p.lineTo(c - y / 2, c - y);
      p.close();

      p.moveTo(c + y, c - y);
      p.lineTo(c + y, c - y / 2);
      p.lineTo(c + y / 2, c - y / 2);
      p.lineTo(c + y / 2, c - y);
      p.close();

      p.moveTo(c + y, c + y);
      p.lineTo(c + y, c + y / 2);
      p.lineTo(c + y / 2, c + y / 2);
      p.lineTo(c + y / 2, c + y);
      p.close();

      p.moveTo(c - y, c + y);
      p.lineTo(c - y, c + y / 2);
      p.lineTo(c - y / 2, c + y / 2);
      p.lineTo(c - y / 2, c + y);
      p.close();

      this.gridPath = p;
    }

    cnv.drawPath(gridPath, this.paint);
  }

  /**
   * An int overload that changes the paint alpha (0 to 255) and redraws, leaving View's float
   * opacity unchanged.
   */
  public void setAlpha(final int alpha) {
    paint.setAlpha(alpha);
    invalidate();
  }
}

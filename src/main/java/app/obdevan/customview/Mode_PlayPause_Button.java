/*
 * Draws a play triangle, or two pause bars while playing, both as round-joined outlines, and turns
 * them gray while pressed. Both paths are built on the first draw, so setIsPlaying only switches
 * which cached path is drawn. The touch and click overrides add an invalidate before the normal
 * View behaviour, so the pressed tint is redrawn.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.media.ThemeColors;

public final class Mode_PlayPause_Button extends View {

    private final Paint paint = new Paint();
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private Path playPath, pausePath;
    private boolean playing;


    public Mode_PlayPause_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Mode_PlayPause_Button(Context context, boolean playing, int color) {
        super(context);
        this.playing = playing;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas cnv) {
        super.onDraw(cnv);
        if (playPath == null) {
            final float width = getWidth();
            final float height = getHeight();
            final float radiusX = width / 2;
            final float radiusY = height / 2;
            paint.setStrokeWidth(width / 19);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            playPath = new Path();
            playPath.moveTo(radiusX * .7f, radiusY - (radiusX * .35f));
            playPath.lineTo(radiusX * 1.3f, radiusY);
            playPath.lineTo(radiusX * .7f, (radiusX * .35f) + radiusY);
            playPath.close();

            RectF pauseRectRight = new RectF(radiusX * 1.1f, radiusY - (radiusX * .35f),
                    radiusX * 1.3f, radiusY + (radiusX * .35f)),
                    pauseRectLeft = new RectF(radiusX * .7f, radiusY - (radiusX * .35f),
                            radiusX * .9f, radiusY + (radiusX * .35f));

            pausePath = new Path();
            pausePath.addRect(pauseRectLeft, Path.Direction.CW);
            pausePath.addRect(pauseRectRight, Path.Direction.CW);
        }

        // isPressed is read here, at draw time, which is why the touch overrides below invalidate.
        paint.setColor(isPressed() ? Color.GRAY : color);
        cnv.drawPath(playing ? pausePath : playPath, paint);
    }

    public void setIsPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // invalidate only schedules a redraw, so the redraw runs after super.onTouchEvent has
        // updated the pressed state.
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        invalidate();
        return super.performClick();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}

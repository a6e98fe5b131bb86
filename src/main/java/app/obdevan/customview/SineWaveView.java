/*
 * Animates a thick sine wave across the view. Each draw builds the wave one pixel column at a time
 * and shifts phase by one. While animating and VISIBLE, it schedules the next draw 25 ms later,
 * about 40 frames a second.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;


public class SineWaveView extends View {
    private Path wave;
    private int waveColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private int phase = 0;
    private final Paint paint = new Paint();
    private boolean animating = true;

    public SineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SineWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Cap.ROUND);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int w = getWidth();
        // The stroke is h/8 and the amplitude is h/2 minus half that. With h of 80 the centre line
        // swings from 5 to 75, and the round-capped 10 px stroke just reaches both edges.
        float h = Math.min(getWidth(), getHeight()),
                lineSpacing = h / 8, amplitude = (h / 2) - lineSpacing / 2,
                mid = h / 2;

        paint.setStrokeWidth(lineSpacing);

        if (wave == null) {
            wave = new Path();
        }

        if (phase > w) {
            phase = 0;
        }

        wave.reset();

        float pxHz = w / 180.0f;
        float erate = .75f;

        for (float i = -lineSpacing; i < w + lineSpacing; i++) {
            // degrees to radians
            float y = (float) (Math.sin((phase + (erate * i)) / pxHz * 2 * 0.017453292f) * amplitude);

            if (wave.isEmpty() && i == -lineSpacing) {
                wave.moveTo(i, mid + y);
            }

            wave.lineTo(i, y + mid);
        }

        paint.setColor(waveColor);
        canvas.drawPath(wave, paint);

        phase++;

        if (animating && getVisibility() == VISIBLE) {
            postInvalidateDelayed(25);
        }
    }
}

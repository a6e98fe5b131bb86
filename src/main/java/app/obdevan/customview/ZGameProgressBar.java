/*
 * Draws quiz progress along a horizontal line: numbered dots, a progress-coloured segment up to
 * the current question, green or red markers for answered questions from stat, and a ring marker.
 * The ring slides towards the current question by redrawing itself from onDraw, then holds still
 * and shows a yellow pie arc sized by arcProgress. Callers set questionCount, question, stat
 * entries and arcProgress. setQuestion and setArcProgress redraw at once, but setQuestionCount
 * does not. The paint is dropped on detach and rebuilt on attach.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.obdevan.and.zplayer.R;

import java.util.HashMap;
import java.util.Map;

import app.media.ThemeColors;

public final class ZGameProgressBar extends View {
    /**
     * Taken from a dimension; it is also the stroke width of the lines.
     */
    private float dotRadius;
    private Paint paint = new Paint();

    private int questionCount;
    private int question;

    private final int neutralColor;
    private final int progressColor;
    private float animatedProgress;

    /**
     * Keys are dot positions starting at 1, because key k is drawn at k * spacing. Values are true
     * (green) or false (red).
     */
    private Map<Integer, Boolean> stat;
    private float arcProgress;
    private final RectF arcRect;

    public ZGameProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean dark = ThemeColors.instance.isDarkMode();
        neutralColor = dark ? Color.rgb(30, 30, 30) : Color.rgb(180, 180, 180);
        progressColor = dark ? Color.WHITE : Color.DKGRAY;
        stat = new HashMap<>();
        arcRect = new RectF();
        initPaint();
    }

    private void initPaint() {
        dotRadius = getResources().getDimensionPixelSize(R.dimen.playerface_seekbar);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dotRadius);
        paint.setAntiAlias(true);
    }

    public void clearStat() {
        stat.clear();
    }

    public void resetAnimation() {
        animatedProgress = 1.0f;
    }

    public void putStat(int k, boolean b) {
        stat.put(k, b);
    }

    public int getPositives() {
        int n = 0;
        for (int k : stat.keySet())
            if (stat.get(k))
                n++;
        return n;
    }

    public Map<Integer, Boolean> getStat() {
        return stat;
    }

    public boolean getStatRatio() {
        // Counts +1 for each true and -1 for each false entry. For example, 3 true and 2 false
        // gives 1, so the result is true; an empty map also gives true.
        int diff = 0;
        for (int k : stat.keySet()) {
            if (stat.get(k))
                diff++;
            else
                diff--;
        }
        return diff >= 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Released while detached; onAttachedToWindow builds a fresh one.
        paint = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (paint == null) {
            paint = new Paint();
            initPaint();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (questionCount > 0) {
            int width = getWidth();
            float lineY = getHeight() / 2.0f + getPaddingBottom() - getPaddingTop();
            // This is integer division. Width 503 with 4 questions gives 503 / 5 = 100, so the
            // dots sit at 100, 200, 300 and 400.
            float spacing = width / (questionCount + 1);

            paint.setColor(neutralColor);
            c.drawLine(spacing, lineY, spacing * questionCount, lineY, paint);
            // i = 0 is skipped, so the dots run from 1 to questionCount.
            for (int i = 0; i < questionCount + 1; i++) {
                if (i > 0)
                    c.drawCircle(i * spacing, lineY, 1.5f * dotRadius, paint);
            }

            paint.setColor(progressColor);
            c.drawLine(spacing, lineY, spacing * animatedProgress, lineY, paint);
            // Covers dots 1 to question - 1 only; the current question's dot is covered by the
            // ring marker drawn below.
            for (int i = 0; i < question; i++) {
                if (i > 0)
                    c.drawCircle(i * spacing, lineY, 1.5f * dotRadius, paint);
            }

            for (int k : stat.keySet()) {
                paint.setColor(stat.get(k) ? Color.rgb(0, 150, 0) : Color.rgb(200, 0, 0));
                c.drawCircle(k * spacing, lineY, 1.0f * dotRadius, paint);
            }

            // Step the progress marker towards the current question until it arrives
            if (spacing * animatedProgress < question * spacing) {
                // Moves 0.05 of a spacing per frame, so one step takes 20 frames; for example,
                // going from 2 to question 3 takes 20 frames. resetAnimation restarts at 1, the
                // first dot.
                animatedProgress += 0.05f;
                paint.setColor(progressColor);
                c.drawCircle(animatedProgress * spacing, lineY, 2.4f * dotRadius, paint);
                paint.setColor(neutralColor);
                c.drawCircle(spacing * animatedProgress, lineY, 1.9f * dotRadius, paint);
                // Schedules the next animation frame until the condition above fails.
                invalidate();
            }
            else {
                paint.setColor(progressColor);
                c.drawCircle(question * spacing, lineY, 2.4f * dotRadius, paint);
                paint.setColor(neutralColor);
                c.drawCircle(question * spacing, lineY, 1.9f * dotRadius, paint);
                paint.setColor(Color.YELLOW);
                // A square of dotRadius around the current dot, inside the 1.9-radius neutral
                // ring.
                arcRect.left  = question * spacing - dotRadius;
                arcRect.top    = lineY - dotRadius;
                arcRect.right  = question * spacing + dotRadius;
                arcRect.bottom = lineY + dotRadius;
                // Sweeps from 0 degrees, drawing to the centre, so arcProgress 0.25 draws a
                // 90-degree wedge.
                c.drawArc(arcRect, 0, 360 * arcProgress, true, paint);
            }
        }
    }

    public void setArcProgress(float f) {
        arcProgress = f;
        invalidate();
    }

    public void setQuestion(int n) {
        if (question != n) {
            question = n;
            invalidate();
        }
    }

    /**
     * No redraw is requested here; the new count shows on the next draw.
     */
    public void setQuestionCount(int n) {
        if (questionCount != n) {
            questionCount = n;
        }
    }

    public void setStat(HashMap<Integer, Boolean> stat) {
        this.stat = stat;
        // Puts the marker at dot stat.size(), so it does not animate from an earlier dot.
        animatedProgress = stat.size();
        postInvalidate();
    }

    /**
     * Java picks this overload when the argument's static type is Map rather than HashMap; unlike
     * the other overload, it neither moves the marker nor redraws.
     */
    public void setStat(Map<Integer, Boolean> stat) {
        this.stat = stat;
    }
}

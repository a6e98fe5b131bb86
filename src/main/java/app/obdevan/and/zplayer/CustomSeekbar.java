/*
 * A horizontal progress bar View drawn entirely in onDraw, with two modes. In indeterminate mode
 * up to five dots run left to right, slower inside the middle third of the width, with more dots
 * joining as the first one advances, and each such draw calls invalidate to keep animating. In
 * determinate mode a line fills the fraction progress of the width. Sizes, stroke widths and dot
 * speeds come from the view's dimensions and are recomputed whenever those change; setColor,
 * setIndeterminate and setProgress each request a redraw.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public final class CustomSeekbar extends View
{
    private Paint dotPaint;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private boolean indeterminate;
    private int sectionWidth;
    private float[] dotPositions;
    private float[] dotSpeeds;
    private int viewHeight;
    private int sectionSize;
    private int viewWidth;
    private float progress;
    private float dotRadius;

    public CustomSeekbar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // dotRadius is still 0 here, so all five dots start at 0; onDraw rebuilds the array once
        // real sizes are known.
        dotPositions = new float[] { -dotRadius, -dotRadius, -dotRadius, -dotRadius, -dotRadius };
        indeterminate = true;
        initPaints();
    }

    private final void initPaints()
    {
        dotPaint = new Paint();
        dotPaint.setColor(-1);
        dotPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(-1);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.argb(30, 255, 255, 255));
    }

    /**
     * Using the sizes traced in onDraw (width 300), a dot strictly between 100 and 200 moves 2.5
     * px per frame and elsewhere 7.5 px. The restart threshold is 450 px, and on the frame that
     * restarts, the given dot is not advanced.
     */
    private final void moveDot(int position)
    {
        float speed;

        if(dotPositions[position] > (float)sectionWidth && dotPositions[position] < (float)sectionWidth * 2)
        {
            float[] speedy = dotSpeeds;
            speed = speedy[0];
        } else {
            float[] speedy = dotSpeeds;
            speed = speedy[1];
        }
        // once the last dot is well past the end, all dots start over
        if(dotPositions[dotPositions.length - 1] > (float)viewWidth * 1.5)
            Arrays.fill(dotPositions, -dotRadius);
        else
            dotPositions[position] += speed;
    }

    public final float getProgress()
    {
        return progress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // Sizes are read again whenever the view's width or height differs from the stored ones.
        if(viewWidth != getWidth() || viewHeight != getHeight())
        {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // For a 300 by 10 px view: sectionWidth 100, sectionSize 25, dotRadius 5, and
            // dotSpeeds become 2.5 and 7.5.
            sectionWidth = viewWidth / 3;
            sectionSize = sectionWidth / 4;
            dotRadius = viewHeight / 2.0f;
            dotPositions = new float[] {
                                       -dotRadius,
                                       -dotRadius,
                                       -dotRadius,
                                       -dotRadius,
                                       -dotRadius
                                      };

            dotPaint.setStrokeWidth(dotRadius);
            // Twice dotRadius is the full view height, so the progress and background lines, drawn
            // on the centre line, fill the view vertically.
            progressPaint.setStrokeWidth(dotRadius * 2);
            backgroundPaint.setStrokeWidth(dotRadius * 2);

            dotSpeeds = new float[] { dotRadius / 2.0f, (dotRadius / 2.0f) * 3 };
        }

        canvas.drawLine(0.0F, viewHeight / 2.0F, getWidth(), viewHeight / 2.0F, backgroundPaint);
        if(indeterminate)
        {
            // how many dots move depends on how far the first dot has travelled
            int range;
            // With sectionSize 25, dot 0 strictly between 25 and 50 moves 2 dots, 50 to 75 gives
            // 3, 75 to 100 gives 4, above 100 all 5; anything else, including a value exactly on a
            // boundary such as 50 or 100, moves only dot 0.
            if(dotPositions[0] > (float)sectionSize && dotPositions[0] < (float)sectionSize * 2)
                range = 2;
            else if(dotPositions[0] > (float)sectionSize * 2 && dotPositions[0] < (float)sectionSize * 3)
                range = 3;
            else if(dotPositions[0] > (float)sectionSize * 3 && dotPositions[0] < (float)sectionSize * 4)
                range = 4;
            else
                range = dotPositions[0] > (float)sectionSize * 4 ? 5 : 1;
            for(int x = 0; x < range; x++)
            {
                moveDot(x);
                float curx = dotPositions[x];
                // The y coordinate equals half the height, so dots sit on the centre line.
                float cury = dotRadius;
                canvas.drawCircle(curx, cury, dotRadius, dotPaint);
            }

            // Requesting another draw from inside onDraw keeps the animation running frame after
            // frame while indeterminate.
            invalidate();
        } else
        {
            float height = viewHeight / 2.0F;
            // progress is scaled by the width, so 0.5 on a 300 px view fills to 150; values
            // outside 0 to 1 are not clamped.
            float width = progress * viewWidth;

            canvas.drawLine(0.0F, height, width, height, progressPaint);
        }
    }

    public final void setColor(int newColor)
    {
        progressPaint.setColor(newColor);
        dotPaint.setColor(newColor);

        invalidate();
    }

    public final void setIndeterminate(boolean value)
    {
        // Dots restart only on an actual mode change; repeated calls with the same value do
        // nothing.
        if(indeterminate != value)
        {
            Arrays.fill(dotPositions, -dotRadius);
            indeterminate = value;
            invalidate();
        }
    }

    public final void setProgress(float newprogress)
    {
        // Setting progress always leaves indeterminate mode but does not reset the dot positions.
        indeterminate = false;
        progress = newprogress;
        invalidate();
    }

    public CustomSeekbar(Context context)
    {
        this(context, null);
    }
}

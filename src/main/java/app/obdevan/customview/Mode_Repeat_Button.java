/*
 * Draws an open circular arc with a filled arrowhead, dimmed in mode 0; mode 1 draws a half arc
 * with a text label. setRepeatMode fades the view, swaps the mode while faded, then fades back.
 * The stroke is recomputed on every draw, but the arc bounds, text size and arrow are fixed at the
 * first draw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.media.FontLoader;
import app.media.ThemeColors;

public final class Mode_Repeat_Button extends View {

    private final Paint paint = new Paint(), textPaint = new Paint();
    private Path arrowPath;
    private RectF bounds;
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY, repeatMode;
    private String text = "1";

    public Mode_Repeat_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Mode_Repeat_Button(Context context, int repeatMode, int color) {
        super(context);
        initPaints();
        this.repeatMode = repeatMode;
        this.color = color;
    }

    private void initPaints() {
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
        textPaint.setTypeface(FontLoader.getPrimaryFont());
        textPaint.setAntiAlias(true);
    }

    /**
     * For the current mode it only drops any pending switch. Otherwise it fades to 40%, switches
     * mode while faded, then fades back.
     */
    public void setRepeatMode(int mode) {
        if (repeatMode == mode) {
            animate().cancel();
            // This is the View's float alpha: the int 1 becomes full opacity and undoes a fade
            // that was cut short.
            setAlpha(1);
            return;
        }

        animate().alpha(.4f).setDuration(100).withEndAction(() -> {
            repeatMode = mode;
            invalidate();
            animate().alpha(1).setDuration(100);
        });
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float size = Math.min(getWidth(), getHeight());
        final float radius = size / 2;
        final float strokeWidth = size / 16;
        final float lineHeight = (radius - strokeWidth) / 2.4f;

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAlpha(repeatMode == 0 ? 0x5a : 0xff);
        if (bounds == null) {
            bounds = new RectF(radius - lineHeight, radius - lineHeight, radius + lineHeight, radius + lineHeight);
            // Worked example: size 96 gives stroke 6, radius 48 and lineHeight 17.5. The bounds
            // span 30.5–65.5, and the text size is 31.5.
            textPaint.setTextSize(lineHeight * 1.8f);
        }

        paint.setStyle(Paint.Style.STROKE);
        if (repeatMode == 1) {
            // The half arc runs from the upper left, through the left and bottom, to the lower
            // right. The label's baseline starts just right of and below center.
            canvas.drawArc(bounds, -135, -180, false, paint);
            canvas.drawText(text, radius + (lineHeight * .3f), radius + (lineHeight * .15f), textPaint);
        } else
            canvas.drawArc(bounds, -46, 270, false, paint);

        canvas.save();
        // The arrow path is defined at full icon size. These transforms shrink it to 35% and
        // rotate it −47°, and save/restore keeps them from affecting later drawing.
        canvas.scale(.35f, .35f, radius, radius);
        canvas.translate(-lineHeight * 1.7f, -lineHeight * 2.4f);
        canvas.rotate(-47, radius, radius);

        if (arrowPath == null) {
            arrowPath = new Path();
            arrowPath.moveTo(radius * .8f, radius * 1.55f);
            arrowPath.lineTo(radius * .8f, radius * .5f);
            arrowPath.lineTo(radius * 1.52f, radius);
            arrowPath.close();
        }

        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, paint);
        canvas.restore();
    }

    public void setColor(int color) {
        this.color = color;
        // The label also takes this color, replacing the theme text color.
        textPaint.setColor(color);
        invalidate();
    }
}

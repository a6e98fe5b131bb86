package app.obdevan.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.FontLoader;
import app.media.ThemeColors;

/**
 * Round button drawing the video ratio icon.
 *
 */
public final class VideoRatioButton extends View {

    /**
     * Both paints are reused on every draw; onDraw resets stroke width, text size, color and alpha
     * each time.
     */
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private Path path;
    private int color = Color.WHITE;
    private int alpha = 255;
    public VideoRatioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints(){
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        if(FontLoader.getPrimaryFont()!=null){
            strokePaint.setTypeface(FontLoader.getTertiaryFont());
        }
    }

    /**
     * Dimmed lowers the icon stroke to alpha 60 and makes the pressed fill fully transparent.
     */
    public void setDimmed(boolean b){
        if(b){
            alpha = 60;
            fillPaint.setAlpha(0);
        } else{
            alpha = 255;
            fillPaint.setAlpha(255);
        }
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Sizes follow the shorter side. Example: 120x90 gives m=90, s=45, stroke=3.75 in dark mode or
        // about 5.3 in light mode.
        float m = Math.min(getWidth(), getHeight());
        float stroke = m / (ThemeColors.instance.isDarkMode() ? 24 : 17);
        float s = m / 2;
        // The circle radius is pulled in by the full stroke width, so the stroke's outer edge sits
        // at s - stroke/2, inside the view.
        float radius = s - stroke;
        strokePaint.setStrokeWidth(stroke);
        strokePaint.setTextSize(s/1.25f);
        if(isPressed()) {
            fillPaint.setStrokeWidth(stroke);
            fillPaint.setColor(ThemeColors.instance.getAccentColor());
            // setColor also replaces alpha, so the dimmed transparent fill is applied after it.
            if (alpha < 255) {
                fillPaint.setAlpha(0);
            }
            canvas.drawCircle(s, s, radius, fillPaint);
        }
        // The path is built once from the first drawn size and kept; later size changes reuse
        // those coordinates.
        if (path == null) {
            Path path = new Path();
            // Two corner brackets: top-left from (s, .7s) and bottom-right mirrored about the
            // centre.
            path.moveTo(s, .7f * s);
            path.lineTo(.7f * s, .7f * s);
            path.lineTo(.7f * s, s);

            path.moveTo(1.3f * s, s);
            path.lineTo(1.3f * s, 1.3f * s);
            path.lineTo(s, 1.3f * s);

            this.path = path;
        }

        strokePaint.setColor(color);
        // setColor also replaces alpha, so alpha must be applied after it.
        strokePaint.setAlpha(alpha);
        canvas.drawPath(path, strokePaint);
        canvas.drawCircle(s, s, radius, strokePaint);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraw on every touch event so the pressed fill appears and clears as the pressed state
        // changes.
        invalidate();
        return super.onTouchEvent(event);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

}

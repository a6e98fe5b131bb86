/*
 * Draws a stroked arrow glyph in a custom View: a closed triangle pointing left with a vertical
 * bar just left of its tip, both scaled from the view's size. onDraw builds the path once and
 * reuses it, while the stroke colour is chosen on every draw from the pressed state, so touch
 * handling and setColor only need to invalidate.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import app.media.ThemeColors;

import kotlin.jvm.internal.Intrinsics;

public final class BackArrowView extends View {
    private Path arrowPath;
    private int color;
    private final Paint paint;


    public BackArrowView(Context context, int color) {
        super(context);
        this.paint = new Paint();
        this.color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
        initPaint();
        this.color = color;
    }

    private final void initPaint() {
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas cnv) {
        Intrinsics.checkNotNullParameter(cnv, "cnv");
        // The path and stroke width come from the size at the first draw; e.g. a 190 px wide view
        // gets a 10 px stroke and, with cx 95, a triangle spanning x 71.25 to 123.5 with the bar
        // at x 66.5.
        if (this.arrowPath == null) {
            float width = getWidth();
            float height = getHeight();
            float cx = width / 2.0f;
            float cy = height / 2.0f;
            this.paint.setStrokeWidth(width / 19.0f);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            Path path = new Path();
            path.moveTo(1.3f * cx, cy - (0.35f * cx));
            path.lineTo(0.75f * cx, cy);
            path.lineTo(1.3f * cx, cy + (0.35f * cx));
            path.close();
            path.moveTo(0.7f * cx, cy - (0.35f * cx));
            path.lineTo(0.7f * cx, cy + (0.35f * cx));
            this.arrowPath = path;
        }
        // Grey while the view is pressed.
        this.paint.setColor(isPressed() ? Color.GRAY : this.color);
        Path path2 = this.arrowPath;
        Intrinsics.checkNotNull(path2);
        cnv.drawPath(path2, this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Invalidating before the default handling lets the next draw pick up the changed pressed
        // state.
        invalidate();
        return super.onTouchEvent(event);
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }
}

/*
 * Draws four stroked bars, the last one slanted, inside the square set by the view's smaller side.
 * A tap opens the Main activity. The path is fixed by the size at the first draw. setColor stores
 * the color, invalidates so the next draw uses it, and returns the view so calls can be chained.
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

import app.obdevan.and.zplayer.Main;

import app.media.ThemeColors;

public final class Mode_Library_Button extends View {

    private final Paint paint = new Paint();
    private Path path;
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;

    public Mode_Library_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Each tap starts Main from the view's own context, with no extras on the intent.
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), Main.class)));
    }

    public Mode_Library_Button setColor(int color) {
        this.color = color;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas cnv) {
        if (path == null) {
            final float size = Math.min(getWidth(), getHeight());
            final float radius = size / 2;
            final float strokeWidth = size / 19;
            // Worked example: size 95 gives radius 47.5, stroke 5 and lineHeight (47.5 − 5) / 2.4
            // ≈ 17.7. The bars span y ≈ 29.8 to 65.2 at x 33.25, 42.75 and 52.25. The last bar
            // slants from x 61.75 to 66.5.
            final float lineHeight = (radius - strokeWidth) / 2.4f;

            paint.setStrokeWidth(strokeWidth);
            path = new Path();
            path.moveTo(radius * .7f, radius - lineHeight);
            path.lineTo(radius * .7f, radius + lineHeight);
            path.moveTo(radius * .9f, radius - lineHeight);
            path.lineTo(radius * .9f, radius + lineHeight);
            path.moveTo(radius * 1.1f, radius - lineHeight);
            path.lineTo(radius * 1.1f, radius + lineHeight);
            path.moveTo(radius * 1.3f, radius - lineHeight);
            path.lineTo(radius * 1.4f, radius + lineHeight);
        }

        paint.setColor(color);
        cnv.drawPath(path, paint);
    }
}

/*
 * Draws three horizontal bars whose lengths step by a quarter of r. Colour, direction and on/off
 * state are set through setters, each of which triggers a redraw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

/**
 * Sort/filter button of the tool bar: three bars that grow downwards (ascending) or shrink
 * (descending). Dimmed while the filter is off.
 */
public final class AZFilter extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The starting colour is taken from the theme once, at construction; after that only setColor
     * changes it.
     */
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private boolean ascending = true, filterEnabled;

    public AZFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        invalidate();
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float size = Math.min(getWidth(), getHeight());
        final float r = size / 2;
        paint.setStrokeWidth(size / 18);
        paint.setColor(color);
        // Called after setColor, this overrides the colour's own alpha: 0xff when the filter is
        // on, 0x5a when it is off.
        paint.setAlpha(filterEnabled ? 0xff : 0x5a);
        for (int i = 0; i < 3; i++) {
            // Ascending, the lengths run .3r, .55r, .8r from top to bottom; descending, .8r, .55r,
            // .3r. With r 24 and ascending, that gives 7.2, 13.2 and 19.2.
            final float len = r * (ascending ? .3f + .25f * i : .8f - .25f * i);
            // The bars sit at y .7r, r and 1.3r, all starting from x .6r.
            final float y = r * (.7f + .3f * i);
            canvas.drawLine(r * .6f, y, r * .6f + len, y, paint);
        }
    }
}

/*
 * Draws a magnifying-glass icon and, on click, starts SearchActivity from the view's context
 * unless disabled is set. The click listener is installed during construction, so the caller needs
 * no setup. The icon path, a circle plus one handle segment, is built on the first draw from that
 * size and cached. setColor only changes the stroke color and redraws.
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

import androidx.annotation.NonNull;

import app.obdevan.and.zplayer.SearchActivity;

import kotlin.ranges.RangesKt;

import app.media.ThemeColors;

public final class SearchButton extends View {
    private final Paint paint;
    private Path iconPath;
    private boolean disabled;
    private int iconColor;

    public SearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        iconColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Set on the view itself, so a later setOnClickListener call replaces the search launch.
        setOnClickListener(v -> {
            if (!disabled) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (iconPath == null) {
        // coerceAtMost returns the smaller of width and height.
        float side = RangesKt.coerceAtMost(getWidth(), getHeight());
        float stroke = side / 25f;
        float center = side / 2f;
        // Example: side 100 gives stroke 4, center 50 and radius 46 / 2.8 ≈ 16.4.
        float radius = (center - stroke) / 2.8f;

        paint.setStrokeWidth(stroke);

        // The handle's inner end lies radius away from this point in the direction of angle. The
        // point sits stroke / 3 right of and below the circle's centre.
        double cx = stroke / 3.0 + center;
        double cy = stroke / 3.0 + center;
        double angle = 0.7853981624999999;
        double startX = cx + radius * Math.cos(angle);
        double startY = cy + radius * Math.sin(angle);
        // The outer end lies 1.4 × radius past the centre on both axes, at 73 with the numbers
        // above.
        float endX = center + 1.4f * radius;
        float endY = center + 1.4f * radius;

        Path search = new Path();

        // blob
        search.addCircle(center, center, radius, Path.Direction.CW);

        // handle
        search.moveTo(endX, endY);
        search.lineTo((float) startX, (float) startY);

            iconPath = search;
        }

        paint.setColor(iconColor);
        canvas.drawPath(iconPath, paint);
    }

    public void setColor(int val) {
        this.iconColor = val;
        invalidate();
    }
}

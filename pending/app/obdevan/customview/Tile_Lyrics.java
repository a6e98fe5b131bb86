/*
 * A custom view that hands its drawing to a TileDrawer, built on the first draw from the view's
 * current width and height and then reused. The constructors set the paint to an anti-aliased
 * stroke with butt caps, and each draw sets the stroke width from the view's smaller side.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Tile_Lyrics extends View {
    private final Paint paint;
    TileDrawer drawable;

    /**
     * Instantiates a new view.
     *
     * @param context
     *            the context
     */
    public Tile_Lyrics(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();

        initPaint();
    }

    public Tile_Lyrics(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        initPaint();
    }

    /**
     * Inits the paint.
     */
    private void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int minVal = Math.min(getWidth(), getHeight());
        // The stroke width is one forty-fifth of the smaller side; a 450 by 900 view gives 450 /
        // 45 = 10.
        float radius = (minVal / (float) 45);
        paint.setStrokeWidth(radius);
        // The drawer keeps the size it was built with, so a later resize does not rebuild it.
        if (drawable == null)
            drawable = new TileDrawer(getWidth(), getHeight());
        drawable.draw(canvas);
    }
}

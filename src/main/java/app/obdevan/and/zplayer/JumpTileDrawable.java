/*
 * A custom view that paints its text string at the point (textX, textY) with an anti-aliased paint
 * after the base View draws; the text starts empty and the point at the origin.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class JumpTileDrawable extends View {

    private final Paint paint = new Paint();
    private String text = "";
    private float textX;
    private float textY;

    public JumpTileDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public JumpTileDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Both constructors call this, so the paint is set up the same way either way.
     */
    private void initPaint() {
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(text, textX, textY, paint);
    }
}

/*
 * Draws one of three speed labels as bold, centered text and dims the middle label, which is the
 * default. The text size follows the canvas height on every draw. setAlpha scales whichever label
 * is shown.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.media.FontLoader;
import app.media.ThemeColors;

public final class Mode_PlaybackSpeed_Button extends View {

    private final TextPaint textPaint = new TextPaint();
    /**
     * This value must stay in the range 0–2 because it indexes the label array directly.
     */
    private int speedIndex = 1;
    private int mAlpha = 0xff;
    private final String[] mPlaybackSpeedStrings = new String[]{
            "-1\u20444", "1\u00d7", "+1\u20444"
    };

    public Mode_PlaybackSpeed_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        textPaint.setColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY);
        textPaint.setTypeface(FontLoader.getSecondaryFont());
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas cnv) {
        textPaint.setTextSize(cnv.getHeight() / 2.3f);
        final float tw = textPaint.measureText(mPlaybackSpeedStrings[speedIndex]);
        // Worked example: the middle label with mAlpha 128 gives 0x5a × 128 / 255 = 45 in integer
        // math. The other labels get 128.
        textPaint.setAlpha((speedIndex == 1 ? 0x5a : 0xff) * mAlpha / 0xff);
        cnv.drawText(mPlaybackSpeedStrings[speedIndex], (cnv.getWidth() / 2f) - (tw / 2), (cnv.getHeight() / 2f) + (textPaint.getTextSize() / 2), textPaint);
    }

    public void setPlaybackSpeed(int speedIndex) {
        this.speedIndex = speedIndex;
        invalidate();
    }

    public void setAlpha(int a) {
        mAlpha = a;
        invalidate();
    }

}

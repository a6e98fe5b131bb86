/*
 * Panorama layer that writes the title, with a smaller artist line below it, in bold white near
 * the bottom of the surface. Both draw paths share one private method. That method advances the
 * fade, shifts the text by the scroll, and cuts alpha to a third when not playing.
 */
package layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The playing track's title and artist written large across the lower part of the player face,
 * full white while playing and dimmed while paused.
 */
public class TitleTextItem extends PanoramaItem {
    private final String title;
    private final String artist;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleTextItem(int width, int height, String title, String artist) {
        super(width, height);
        // Nulls become empty strings, so drawText always gets text.
        this.title = title == null ? "" : title;
        this.artist = artist == null ? "" : artist;
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void drawScrolled(Canvas canvas, int scrollX) {
        // The panorama path always draws as playing, at the full fade alpha.
        drawTitle(canvas, true, scrollX);
    }

    public void drawTitle(Canvas canvas, boolean playing) {
        drawTitle(canvas, playing, 0);
    }

    private void drawTitle(Canvas canvas, boolean playing, int scrollX) {
        int alpha = nextAlpha();
        textPaint.setAlpha(playing ? alpha : alpha / 3);
        // Starts at 5% of the width and moves left one pixel per pixel of scroll.
        float left = width * 0.05f - scrollX;
        // Example: height 1200 gives a 100 px title on baseline 984, and a 50 px artist line on
        // baseline 984 + 66.7, about 1050.7.
        textPaint.setTextSize(height / 12f);
        canvas.drawText(title, left, height * 0.82f, textPaint);
        textPaint.setTextSize(height / 24f);
        canvas.drawText(artist, left, height * 0.82f + height / 18f, textPaint);
    }
}

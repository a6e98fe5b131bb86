package layers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A podcast's artwork as the panorama background, drawn over the surface a quarter wider than it
 * and moving at a tenth of the panorama's scroll.
 */
public class PodcastDrawableItem extends PanoramaItem {
    private final Drawable drawable;

    public PodcastDrawableItem(Drawable drawable, int width, int height) {
        super(width, height);
        this.drawable = drawable;
    }

    @Override
    public void drawScrolled(Canvas canvas, int scrollX) {
        int drawnWidth = Math.round(width * 1.25f);
        int left = -Math.min(Math.round(scrollX * 0.1f), drawnWidth - width);
        drawable.setBounds(left, 0, left + drawnWidth, height);
        drawable.setAlpha(nextAlpha());
        drawable.draw(canvas);
    }
}

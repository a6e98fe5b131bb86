package layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A panorama background picture. It is drawn a quarter wider than the surface and moves at a
 * tenth of the panorama's scroll, so the pages slide over it.
 */
public class BitmapItem extends PanoramaItem {
    private final Bitmap bitmap;

    public BitmapItem(Bitmap bitmap, int width, int height, boolean blurSource) {
        super(width, height);
        this.bitmap = blurSource ? blur(bitmap) : bitmap;
    }

    @Override
    public void drawScrolled(Canvas canvas, int scrollX) {
        paint.setAlpha(nextAlpha());
        drawCover(canvas, bitmap, 1.25f, scrollX * 0.1f);
    }
}

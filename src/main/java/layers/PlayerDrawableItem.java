/*
 * Panorama layer that draws a drawable as the player background, fading with the item's alpha. A
 * bitmap drawable is cropped to cover the surface, and blurred once here if asked; any other
 * drawable is stretched to the surface bounds.
 */
package layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The player face's background picture: the drawable cropped to fill the surface, blurred when
 * asked.
 */
public class PlayerDrawableItem extends PanoramaItem {
    private final Drawable drawable;
    private final Bitmap bitmap;

    public PlayerDrawableItem(Drawable drawable, int width, int height, boolean blurSource) {
        super(width, height);
        this.drawable = drawable;
        // A non-bitmap drawable, or a BitmapDrawable with no bitmap, leaves bitmap null and takes
        // the stretched path.
        Bitmap source = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        this.bitmap = source != null && blurSource ? blur(source) : source;
    }

    @Override
    public void drawScrolled(Canvas canvas, int scrollX) {
        // nextAlpha runs once per frame on both paths, so the fade always advances.
        int alpha = nextAlpha();
        if (bitmap != null) {
            paint.setAlpha(alpha);
            // With enlargement 1, drawCover clamps the offset to drawnWidth - width, so scrolling
            // shifts only the overflow the crop leaves.
            drawCover(canvas, bitmap, 1f, scrollX);
        } else {
            drawable.setBounds(0, 0, width, height);
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        }
    }
}

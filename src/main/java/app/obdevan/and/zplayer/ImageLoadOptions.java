/*
 * Picasso transformation that redraws a loaded bitmap through a Paint carrying the alpha and, if
 * asked, a zero-saturation colour filter, into a new ARGB_8888 bitmap of the same size.
 */
package app.obdevan.and.zplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** How a loaded picture is shown: in black and white or in colour, and how opaque (0 to 255). */
public class ImageLoadOptions implements Transformation {
    private final boolean blackAndWhite;
    private final int alpha;

    public ImageLoadOptions(boolean blackAndWhite, int alpha) {
        this.blackAndWhite = blackAndWhite;
        this.alpha = alpha;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Nothing to change, so the source goes back untouched and must not be recycled.
        if (!blackAndWhite && alpha == 255) return source;
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        if (blackAndWhite) {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0f);
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
        }
        new Canvas(out).drawBitmap(source, 0f, 0f, paint);
        // Picasso expects the input recycled whenever a different bitmap is returned.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // Picasso caches by this key, e.g. "options(true,128)", so each setting pair gets its own
        // entry.
        return "options(" + blackAndWhite + "," + alpha + ")";
    }
}

package app.graphics;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Makes colour filters that pull a picture toward one colour.
 */
public final class TintFilterFactory {
    public static final TintFilterFactory instance = new TintFilterFactory();

    private TintFilterFactory() {
    }

    /**
     * A filter that mixes every pixel with the tint. The share of the tint grows with how far the
     * sample colour's brightness is from the tint's (a picture already near the tint changes
     * little), up to one half, plus the given extra share; the total is at most 1.
     */
    public ColorFilter create(int tint, int sample, float extra) {
        float distance = Math.abs(brightness(tint) - brightness(sample)) / 255f;
        float share = Math.min(1f, distance * 0.5f + extra);
        float keep = 1f - share;
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                keep, 0, 0, 0, Color.red(tint) * share,
                0, keep, 0, 0, Color.green(tint) * share,
                0, 0, keep, 0, Color.blue(tint) * share,
                0, 0, 0, 1, 0}));
    }

    private static float brightness(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }
}

/*
 * Glide bitmap transformation that redraws a cover in grayscale when built with true, and
 * otherwise returns it unchanged. transform copies the image into a pooled bitmap through a
 * colour-filtered Paint. equals, hashCode and the disk cache key all vary with the same two flags,
 * so cached results for different settings stay apart.
 */
package albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import app.graphics.TintFilterFactory;
import app.media.ThemeColors;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.wasabeef.glide.transformations.BitmapTransformation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChromaTransform extends BitmapTransformation {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final boolean darkTint;
    private final boolean grayscale;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ChromaTransform(boolean grayscale) {
        this.grayscale = grayscale;
        // darkTint has no constructor parameter and stays false.
        this.darkTint = false;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
        Charset charset = Key.CHARSET;
        Intrinsics.checkNotNullExpressionValue(charset, "CHARSET");
        // For grayscale this hashes ChromaXform.1truefalse. Changing the prefix makes earlier disk
        // cache entries unreachable.
        byte[] bytes = ("ChromaXform.1" + this.grayscale + this.darkTint).getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        messageDigest.update(bytes);
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(toTransform, "toTransform");
        // With no effect to apply, the input is returned and no pooled bitmap is taken.
        if (!this.grayscale && !this.darkTint) {
            return toTransform;
        }
        // getConfig can return null; ARGB_8888 is used then so pool.get receives a valid config.
        Bitmap.Config compatConfig = toTransform.getConfig();
        if (compatConfig == null) {
            compatConfig = Bitmap.Config.ARGB_8888;
        }

        // The pooled bitmap has the source's size and density, so the redrawn image lines up pixel
        // for pixel at the original scale.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), compatConfig);
        result.setDensity(toTransform.getDensity());
        Intrinsics.checkNotNullExpressionValue(result, "pool[width, height, conf…y { toTransform.density }");

        Paint paint = new Paint();
        ColorFilter filter;
        if (this.grayscale) {
            ColorMatrix saturation = new ColorMatrix();
            // Saturation 0 removes all colour and keeps each pixel's luminance.
            saturation.setSaturation(0.0f);
            filter = new ColorMatrixColorFilter(saturation);
        } else {
            filter = TintFilterFactory.instance.create(ThemeColors.instance.isDarkMode() ? Color.BLACK : Color.WHITE, toTransform.getPixel(0, 0), 0.0f);
        }
        paint.setColorFilter(filter);

// create a canvas for drawing
        Canvas canvas = new Canvas(result);
// draw the original bitmap within the resulting bitmap

        canvas.drawBitmap(toTransform, 0.0f, 0.0f, paint);

        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Glide's caches tell transformed images apart by this, so the effect flags must match;
        // hashCode and the disk cache key follow the same rule.
        return other instanceof ChromaTransform && ((ChromaTransform) other).grayscale == this.grayscale
                && ((ChromaTransform) other).darkTint == this.darkTint;
    }

    @Override
    public int hashCode() {
        // Each flag adds its own bit to a base constant, so the four flag combinations give four
        // distinct hashes, in line with equals.
        return 656350345 + (this.grayscale ? 1 : 0) + (this.darkTint ? 2 : 0);
    }

    @Override
    public String toString() {
        return "ChromaXform(grayscale=" + this.grayscale + ", darkTint=" + this.darkTint + ")";
    }
}

/*
 * Derives a background, a title and a body text color from an artwork bitmap using the AndroidX
 * Palette library. The constructor first samples the left half of the image to choose a background
 * color and records its HSL in dominantHsl. It then reuses the same builder on the region from 40%
 * of the width to the right edge, keeping only colorful swatches whose hue differs from the
 * background, to choose a title color. assignColors adjusts title and body against the background
 * for a 4.5 contrast ratio, and getThemeColors returns all three. Light-or-dark tests go through
 * the nested Luminance helper and a per-thread XYZ buffer.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Iterator;
import java.util.List;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

public final class ArtworkColorPicker {
    /**
     * Target pixel area that each Palette pass scales the bitmap down to, for example about 80 by
     * 80; hasPopulation divides by the same figure.
     */
    private static final int RESIZE_BITMAP_AREA = 6400;
    public static final ArtworkColorPicker.Luminance luminance;
    /**
     * HSL of the chosen background swatch, or null when the background is a neutral or fallback
     * color; only a non-null value makes the constructor add the hue filter.
     */
    private float[] dominantHsl;
    /**
     * One static holder shared by all instances, read only through Luminance, which keeps one
     * three-element array per thread in it.
     */
    private static final ThreadLocal<double[]> xyzBuffer;
    private int bodyColor;
    private int backgroundColor;
    private int titleColor;
    private final Palette.Filter swatchFilter;
    private final Bitmap bitmap;

    public ArtworkColorPicker(final Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
        this.swatchFilter = (rgb, hsl) -> isColorful(this, rgb, hsl);
        int w = this.bitmap.getWidth();
        int h = this.bitmap.getHeight();
        Palette.Builder paletteBuilder = Palette.from(this.bitmap);
        // Must run before the second pass: it sets dominantHsl, which decides whether the hue
        // filter is added, and it points the shared builder at the left half of the bitmap.
        this.backgroundColor = this.findDominantColor(paletteBuilder);
        // Title colors come from the right 60% of the image; with a 500 px wide bitmap the region
        // starts at x = 200.
        int regionLeft = (int)((float)w * 0.4F);
        paletteBuilder = paletteBuilder.clearFilters().resizeBitmapArea(ArtworkColorPicker.RESIZE_BITMAP_AREA).setRegion(regionLeft, 0, w, h);
        if (this.dominantHsl != null) {
            // only keep swatches whose hue differs from the dominant one
            paletteBuilder.addFilter((rgb, hsl) -> isHueDistinct(this, rgb, hsl));
        }

        paletteBuilder.addFilter(this.swatchFilter);
        Palette palette = paletteBuilder.generate();
        // The title candidate is chosen according to whether the background is light, then both
        // colors are tuned for contrast.
        this.assignColors(this.backgroundColor, pickSwatchColor(this.backgroundColor, palette));
    }

    /**
     * Accepts a swatch only if its hue is more than 10 degrees from the background's on either
     * side of the circle: hues 30 and 15 differ by 15 and pass, while 5 and 355 differ by 350 and
     * are rejected as neighbours across 0.
     */
    private static final boolean isHueDistinct(final ArtworkColorPicker picker, int rgb, float[] hsl) {
        float hue = hsl[0];
        float dominantHue = picker.dominantHsl[0];
        float diff = Math.abs(hue - dominantHue);
        return diff > 10.0F && diff < 350.0F;
    }

    public static final ThreadLocal getXyzBuffer() {
        return xyzBuffer;
    }

    /**
     * Every branch ends with bodyColor and titleColor set, with 4.5 as the minimum contrast ratio.
     * When the proposed title falls short, the body color is darkened or lightened against the
     * background until the calculator reaches 4.5, and the title is derived from it by a lightness
     * shift. Otherwise the title is kept and the body is a shifted copy of it, rechecked and
     * corrected the same way if the shift lost contrast.
     */
    private final void assignColors(int backgroundColor, int titleColor) {
        ColorContrast.ContrastCalculator calculator = ColorContrast.calculator;
        double bgLuminance = calculator.luminance(backgroundColor);
        double titleLuminance = calculator.luminance(titleColor);
        // True when the background is the brighter of the two yet matches black, or is not
        // brighter and does not match white, as judged by calculator.matches.
        boolean isBackgroundDark = bgLuminance > titleLuminance && calculator.matches(backgroundColor, Color.BLACK) || bgLuminance <= titleLuminance && !calculator.matches(backgroundColor, Color.WHITE);
        double contrastRatio = calculator.contrastRatio(titleColor, backgroundColor);
        if (contrastRatio < (double)4.5F) {
            if (!isBackgroundDark) {
                this.bodyColor = calculator.darkenUntilContrast(titleColor, backgroundColor, true, (double)4.5F);
                this.titleColor = calculator.shiftLightness(this.bodyColor, 10);
            } else {
                this.bodyColor = calculator.lightenUntilContrast(titleColor, backgroundColor, true, (double)4.5F);
                this.titleColor = calculator.shiftLightness(this.bodyColor, -20);
            }
        } else {
            this.titleColor = titleColor;
            // On a dark background the body is shifted by +20, on a light one by -10, so it stays
            // a step away from the title.
            this.bodyColor = calculator.shiftLightness(titleColor, isBackgroundDark ? 20 : -10);
            contrastRatio = calculator.contrastRatio(this.bodyColor, backgroundColor);
            if (contrastRatio < (double)4.5F) {
                if (isBackgroundDark) {
                    this.bodyColor = calculator.lightenUntilContrast(this.bodyColor, backgroundColor, true, (double)4.5F);
                } else {
                    this.bodyColor = calculator.darkenUntilContrast(this.bodyColor, backgroundColor, true, (double)4.5F);
                }
                this.titleColor = calculator.shiftLightness(this.bodyColor, !isBackgroundDark ? 10 : -20);
            }
        }

    }

    /**
     * Samples the left half of the bitmap with no filters. A dominant swatch that is neither very
     * dark nor very light wins outright; otherwise the most populous colorful swatch is sought.
     * With no swatches at all it returns white and leaves dominantHsl null.
     */
    private final int findDominantColor(Palette.Builder p) {
        int w = this.bitmap.getWidth();
        int h = this.bitmap.getHeight();
        Palette.Builder regionBuilder = p.setRegion(0, 0, w / 2, h);
        Palette.Builder paletteBuilder = regionBuilder.clearFilters().resizeBitmapArea(ArtworkColorPicker.RESIZE_BITMAP_AREA);
        Palette palette = paletteBuilder.generate();
        Palette.Swatch dominantSwatch = palette.getDominantSwatch();
        if (dominantSwatch == null) {
            this.dominantHsl = null;
            return Color.WHITE;
        } else {
            float[] domHsl = dominantSwatch.getHsl();

            if (!this.isNeutral(domHsl)) {
                this.dominantHsl = dominantSwatch.getHsl();

                return dominantSwatch.getRgb();
            } else {
                // the dominant swatch is too dark or too light: look for the most populous colorful one
                float maxPop = -1.0F;
                Palette.Swatch realDominantSwatch = null;
                List swatches = palette.getSwatches();

                Iterator iterator = swatches.iterator();

                while(iterator.hasNext()) {
                    Palette.Swatch currentSwatch = (Palette.Swatch)iterator.next();
                    // Testing population before the neutral check means each swatch kept has more
                    // pixels than the last one kept, so the loop ends on the most populous
                    // colorful swatch.
                    if (currentSwatch != dominantSwatch && currentSwatch.getPopulation() > maxPop) {
                        float[] swatchHsl = currentSwatch.getHsl();

                        if (!this.isNeutral(swatchHsl)) {
                            realDominantSwatch = currentSwatch;
                            maxPop = (float)currentSwatch.getPopulation();
                        }
                    }
                }

                if (realDominantSwatch == null) {
                    this.dominantHsl = null;
                    return dominantSwatch.getRgb();
                } else {
                    int rgb;
                    // A neutral dominant swatch keeps its place only if it has more than 2.5 times
                    // the colorful one's pixels: 1000 against 300 gives 3.33 and keeps the neutral
                    // color, 1000 against 500 gives 2 and picks the colorful one.
                    if ((float)dominantSwatch.getPopulation() / maxPop > 2.5F) {
                        this.dominantHsl = null;

                        rgb = dominantSwatch.getRgb();
                    } else {
                        this.dominantHsl = realDominantSwatch.getHsl();

                        rgb = realDominantSwatch.getRgb();
                    }

                    return rgb;
                }
            }
        }
    }

    private final boolean hasPopulation(Palette.Swatch swatch) {
        // Needs more than 0.2% of a 6400-pixel sample: a population of 13 passes (0.00203) and 12
        // fails (0.001875); null counts as unpopulated.
        return swatch != null && (float)swatch.getPopulation() / 6400.0F > 0.002;
    }

    private final boolean isDark(float[] hsl) {
        // Index 2 of a Palette HSL array is lightness from 0 to 1.
        return hsl[2] <= 0.08F;
    }

    private final boolean isLight(float[] hsl) {
        return hsl[2] >= 0.9F;
    }

    private final boolean isNeutral(float[] hsl) {
        return this.isDark(hsl) || this.isLight(hsl);
    }

    private static final boolean isColorful(final ArtworkColorPicker picker, int rgb, float[] hsl) {
        return !picker.isNeutral(hsl);
    }

    /**
     * On a light background the dark vibrant and dark muted swatches are offered with black as the
     * last resort; on a dark one the light variants with white.
     */
    private final int pickSwatchColor(int backgroundColor, Palette p) {
        Palette.Swatch mightBeLightBg;
        Palette.Swatch lightColoredSwatch;
        Palette.Swatch mightBeDarkBg;
        Palette.Swatch darkColoredSwatch;
        Palette.Swatch dominantSwatch;
        int fallbackColor;
        if (Luminance.isLightColor(ArtworkColorPicker.luminance, backgroundColor)) {
            mightBeLightBg = p.getDarkVibrantSwatch();
            lightColoredSwatch = p.getVibrantSwatch();
            mightBeDarkBg = p.getDarkMutedSwatch();
            darkColoredSwatch = p.getMutedSwatch();
            dominantSwatch = p.getDominantSwatch();
            fallbackColor = Color.BLACK;
        } else {
            mightBeLightBg = p.getLightVibrantSwatch();
            lightColoredSwatch = p.getVibrantSwatch();
            mightBeDarkBg = p.getLightMutedSwatch();
            darkColoredSwatch = p.getMutedSwatch();
            dominantSwatch = p.getDominantSwatch();
            fallbackColor = Color.WHITE;
        }



        return this.resolveColor(mightBeLightBg, lightColoredSwatch, mightBeDarkBg, darkColoredSwatch, dominantSwatch, fallbackColor);
    }

    /**
     * Tries the vibrant pair by population first, then the muted pair by weighted saturation. A
     * candidate gives way to the dominant swatch only when it has under 1% of the dominant's
     * pixels and the dominant's saturation exceeds 0.19: population 5 against 1000 with saturation
     * 0.4 returns the dominant color. With no candidate, the dominant color is used if populated,
     * else fallbackColor.
     */
    private final int resolveColor(Palette.Swatch bgSwatch, Palette.Swatch chromaticSwatch, Palette.Swatch fallbackSwatch, Palette.Swatch vividSwatch, Palette.Swatch dominantSwatch, int fallbackColor) {
        Palette.Swatch candidate = this.pickByPopulation(bgSwatch, chromaticSwatch);
        if (candidate == null) {
            candidate = this.pickByVividness(vividSwatch, fallbackSwatch);
        }

        int rgb;
        if (candidate != null) {
            if (dominantSwatch == candidate) {
                rgb = candidate.getRgb();
                return rgb;
            }

            float candidatePopulation = (float)candidate.getPopulation();
            if (!(candidatePopulation / (float)dominantSwatch.getPopulation() < 0.01F) || !(dominantSwatch.getHsl()[1] > 0.19F)) {
                rgb = candidate.getRgb();
                return rgb;
            }
        } else {
            if (!this.hasPopulation(dominantSwatch)) {
                return fallbackColor;
            }
        }

        rgb = dominantSwatch.getRgb();
        return rgb;
    }

    private final Palette.Swatch pickByVividness(Palette.Swatch swatch1, Palette.Swatch swatch2) {
        boolean s1 = this.hasPopulation(swatch1);
        boolean s2 = this.hasPopulation(swatch2);
        if (s1 && s2) {
            // Saturation of the first swatch is scaled by its population relative to the second's:
            // saturation 0.3 with 200 against 100 pixels gives 0.6, which beats a second
            // saturation of 0.5; ties go to swatch2.
            float vibrancy1 = swatch1.getHsl()[1] * ((float)swatch1.getPopulation() / (float)swatch2.getPopulation());
            float vibrancy2 = swatch2.getHsl()[1];
            return !(vibrancy1 > vibrancy2) ? swatch2 : swatch1;
        } else if (s1) {
            return swatch1;
        } else {
            return s2 ? swatch2 : null;
        }
    }

    private final Palette.Swatch pickByPopulation(Palette.Swatch swatch1, Palette.Swatch swatch2) {
        boolean s1 = this.hasPopulation(swatch1);
        boolean s2 = this.hasPopulation(swatch2);
        if (s1 && s2) {
            // The more populous swatch wins, and equal populations go to swatch1.
            return (float)swatch1.getPopulation() / (float)swatch2.getPopulation() < 1.0F ? swatch2 : swatch1;
        } else if (s1) {
            return swatch1;
        } else {
            return s2 ? swatch2 : null;
        }
    }

    public final ThemeColors2 getThemeColors() {
        // A background color of 0 yields null rather than a ThemeColors2.
        return this.backgroundColor != 0 ? new ThemeColors2(this.backgroundColor, this.titleColor, this.bodyColor) : null;
    }

    static {
        luminance = new ArtworkColorPicker.Luminance();
        xyzBuffer = new ThreadLocal<>();
    }

    public static final class Luminance {
        private Luminance() {
        }

        /**
         * ColorUtils.RGBToXYZ puts the Y component, on a 0 to 100 scale, at index 1, so dividing
         * by 100 gives relative luminance from 0 to 1.
         */
        private final double getLightness(int color) {
            final double[] buffer = this.getXyzBuffer();
            this.toXyz(color, buffer);
            return buffer[1] / (double)100;
        }

        private final void toXyz(int color, double[] xyz) {
            ColorUtils.RGBToXYZ(Color.red(color), Color.green(color), Color.blue(color), xyz);
        }

        /**
         * Creates the array the first time a thread asks and reuses it afterwards, so callers must
         * finish with the values before the same thread calls again.
         */
        private final double[] getXyzBuffer() {
            double[] result = (double[])ArtworkColorPicker.getXyzBuffer().get();
            if (result == null) {
                result = new double[3];
                ArtworkColorPicker.getXyzBuffer().set(result);
            }

            return result;
        }

        private final boolean isLight(int color) {
            // Luminance above 0.5 counts as light; pickSwatchColor uses this to choose dark or
            // light title swatches.
            return this.getLightness(color) > 0.5;
        }

        public static final boolean isLightColor(Luminance luminance, int color) {
            return luminance.isLight(color);
        }
    }
}

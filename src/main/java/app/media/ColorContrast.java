package app.media;

import androidx.core.graphics.ColorUtils;

/**
 * Text-contrast arithmetic for colours picked from artwork, with lightness in CIE LAB (0..100).
 */
public final class ColorContrast {
    public static final ContrastCalculator calculator = new ContrastCalculator();

    private ColorContrast() {
    }

    public static final class ContrastCalculator {
        private ContrastCalculator() {
        }

        public double luminance(int color) {
            return ColorUtils.calculateLuminance(color);
        }

        public double contrastRatio(int foreground, int background) {
            return ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(foreground, 255), ColorUtils.setAlphaComponent(background, 255));
        }

        /**
         * True when the two colours are too alike to read as text on each other (contrast under
         * 4.5).
         */
        public boolean matches(int color, int other) {
            return contrastRatio(color, other) < 4.5;
        }

        /**
         * Moves the LAB lightness of color by amount, e.g. 10 makes it lighter, -20 darker.
         */
        public int shiftLightness(int color, int amount) {
            double[] lab = new double[3];
            ColorUtils.colorToLAB(color, lab);
            lab[0] = Math.max(0, Math.min(100, lab[0] + amount));
            return ColorUtils.LABToColor(lab[0], lab[1], lab[2]);
        }

        /**
         * Darkens color (or, with adjustFirst false, other) until the pair reaches minRatio.
         */
        public int darkenUntilContrast(int color, int other, boolean adjustFirst, double minRatio) {
            return seekContrast(color, other, adjustFirst, minRatio, false);
        }

        public int lightenUntilContrast(int color, int other, boolean adjustFirst, double minRatio) {
            return seekContrast(color, other, adjustFirst, minRatio, true);
        }

        private int seekContrast(int color, int other, boolean adjustFirst, double minRatio, boolean lighter) {
            int moving = adjustFirst ? color : other;
            int fixed = adjustFirst ? other : color;
            if (contrastRatio(moving, fixed) >= minRatio) {
                return moving;
            }
            double[] lab = new double[3];
            ColorUtils.colorToLAB(moving, lab);
            // Binary search between the colour's own lightness and the end it moves toward.
            double low = lighter ? lab[0] : 0;
            double high = lighter ? 100 : lab[0];
            for (int i = 0; i < 15 && high - low > 0.00001; i++) {
                double mid = (low + high) / 2;
                boolean enough = contrastRatio(ColorUtils.LABToColor(mid, lab[1], lab[2]), fixed) >= minRatio;
                if (lighter == enough) {
                    high = mid;
                } else {
                    low = mid;
                }
            }
            return ColorUtils.LABToColor(lighter ? high : low, lab[1], lab[2]);
        }
    }
}

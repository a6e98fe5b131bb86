/*
 * Holds one process-wide palette in static fields, reached through the single instance. Fixed
 * colors are set once in the static initializer; accent, selection color, threshold, dark mode and
 * a separate flag can be changed through setters. Every getter reads the current static value, so
 * a change is seen by all callers at once. Paired getters choose a dark or light variant from the
 * dark-mode flag, and accent-derived colors are recomputed on each call.
 */
package app.media;

import android.graphics.Color;

public final class ThemeColors {
    private static int accentColor;
    private static final int backgroundDarkColor;
    private static final int backgroundLightColor;
    private static final int dividerDarkColor;
    private static final int dividerLightColor;
    public static final ThemeColors instance = new ThemeColors();
    private static boolean darkMode;
    private static final int highlightLightColor;
    private static boolean overrideFlag;
    private static final int paleColor;
    private static final int rippleLightColor;
    private static final int scrimDarkColor;
    private static final int scrimLightColor;
    private static int selectionColor;
    private static final int surfaceDarkColor;
    private static final int surfaceLightColor;
    private static int threshold;

    static {
        // Starting values: dark mode begins on and the override flag, left unassigned, starts
        // false; only the accent, selection color, threshold and the two flags can change after
        // this.
        int argb = Color.argb(140, 255, 255, 255);
        scrimLightColor = argb;
        scrimDarkColor = Color.argb(140, 0, 0, 0);
        backgroundDarkColor = Color.rgb(24, 24, 24);
        backgroundLightColor = Color.rgb(180, 180, 180);
        surfaceDarkColor = Color.rgb(18, 18, 18);
        surfaceLightColor = Color.rgb(200, 200, 200);
        dividerLightColor = Color.argb(80, 255, 255, 255);
        dividerDarkColor = Color.argb(80, 0, 0, 0);
        rippleLightColor = Color.argb(50, 255, 255, 255);
        highlightLightColor = Color.argb(20, 255, 255, 255);
        accentColor = Color.rgb(27, 161, 226);
        selectionColor = -1;
        threshold = 200;
        darkMode = true;
        paleColor = Color.rgb(250, 250, 250);
    }

    private ThemeColors() {
    }

    public final int getBackgroundColor() {
        return darkMode ? backgroundDarkColor : backgroundLightColor;
    }

    public final int getSurfaceColor() {
        return darkMode ? surfaceDarkColor : surfaceLightColor;
    }

    public final int getAccentColor() {
        return accentColor;
    }

    public final int getScrimColor() {
        // In dark mode this returns the white-based translucent scrim and in light mode the
        // black-based one; getDividerColor picks its variant the same way.
        return darkMode ? scrimLightColor : scrimDarkColor;
    }

    public final int getDividerColor() {
        return darkMode ? dividerLightColor : dividerDarkColor;
    }

    public final int getScrimDarkColor() {
        return scrimDarkColor;
    }

    public final int getDividerDarkColor() {
        return dividerDarkColor;
    }

    public final boolean isDarkMode() {
        return darkMode;
    }

    public final boolean isOverrideFlag() {
        return overrideFlag;
    }

    public final float getOverlayAlpha() {
        return darkMode ? 0.5f : 0.2f;
    }

    public final int getSelectionColor() {
        return selectionColor;
    }

    public final int getPaleColor() {
        return paleColor;
    }

    public final int getScrimLightColor() {
        return scrimLightColor;
    }

    public final int getDividerLightColor() {
        return dividerLightColor;
    }

    public final int getRippleLightColor() {
        return rippleLightColor;
    }

    public final int getHighlightLightColor() {
        return highlightLightColor;
    }

    public final int getThreshold() {
        return threshold;
    }

    public final int getAccentTranslucent() {
        // Alpha 140 of 255, about 55 percent, over the current accent channels; with the default
        // accent this is argb(140, 27, 161, 226).
        return Color.argb(140, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));
    }

    public final int getAccentFaint() {
        // Same as getAccentTranslucent but with alpha 70, about 27 percent.
        return Color.argb(70, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));
    }

    public final void setAccentColor(int color) {
        accentColor = color;
    }

    public final void setDarkMode(boolean enabled) {
        darkMode = enabled;
    }

    public final void setOverrideFlag(boolean enabled) {
        overrideFlag = enabled;
    }

    public final void setSelectionColor(int color) {
        selectionColor = color;
    }

    public final void setThreshold(int value) {
        threshold = value;
    }

    public final int blendAccent(int other) {
        // The background is opaque black, whose color channels are all zero, so the result is just
        // each accent channel divided by other; with the default accent and 2 this gives rgb(13,
        // 80, 113). The argument must not be zero.
        return blendColors(accentColor, 0xFF000000, other);
    }

    // Adds the channels of both colors and divides each sum by the last argument
    public final int blendColors(int fg, int bg, int opacity) {
        // Division is integer and truncates, for example (200 + 101) / 2 gives 150; the alpha of
        // both inputs is ignored and the result is always opaque.
        return Color.rgb((Color.red(fg) + Color.red(bg)) / opacity, (Color.green(fg) + Color.green(bg)) / opacity, (Color.blue(fg) + Color.blue(bg)) / opacity);
    }
}

/*
 * Loads three typefaces from the app's fonts asset folder and exposes them through static getters.
 * Each getter returns null until loadFonts has run; after the first call, loadFonts returns at
 * once.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class FontLoader {

    private static Typeface primaryFont;

    private static Typeface secondaryFont;

    private static Typeface tertiaryFont;

    private static boolean loaded;
    private FontLoader() {
    }

    public static Typeface getPrimaryFont() {
        return primaryFont;
    }

    public static Typeface getTertiaryFont() {
        return tertiaryFont;
    }

    public static Typeface getSecondaryFont() {
        return secondaryFont;
    }

    public static void loadFonts(Context c) {
        if (loaded) {
            return;
        }
        // The flag is set before the loads, so if one throws, later calls still return early and
        // the fonts not yet loaded stay null.
        loaded = true;
        AssetManager assets = c.getAssets();
        primaryFont = Typeface.createFromAsset(assets, "fonts/BP.ttf");
        secondaryFont = Typeface.createFromAsset(assets, "fonts/RP.ttf");
        tertiaryFont = Typeface.createFromAsset(assets, "fonts/HP.ttf");
    }
}

package app.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class FontLoader {

    public static final FontLoader INSTANCE = new FontLoader();

    private static Typeface primaryFont;

    private static Typeface secondaryFont;

    private static Typeface tertiaryFont;

    private static boolean loaded;
    private FontLoader() {
    }

    public final Typeface getPrimaryFont() {
        return primaryFont;
    }

    public final Typeface getTertiaryFont() {
        return tertiaryFont;
    }

    public final Typeface getSecondaryFont() {
        return secondaryFont;
    }

    public final void loadFonts(Context c) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(c, "c");
        if (loaded) {
            return;
        }
        loaded = true;
        AssetManager assets = c.getAssets();
        primaryFont = Typeface.createFromAsset(assets, "fonts/BP.ttf");
        secondaryFont = Typeface.createFromAsset(assets, "fonts/RP.ttf");
        tertiaryFont = Typeface.createFromAsset(assets, "fonts/HP.ttf");
    }
}

/*
 * Reads and writes the app's settings in one private SharedPreferences file, with a typed getter
 * for each known key that returns a default when the key is absent. The generic getters and edit()
 * reach keys that have no dedicated accessor. Each setter writes one value, and setUserLang also
 * updates the language code held in Language, so the stored index and the active code change
 * together.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

import app.palette.ColorPalette;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
    Wrapper for the shared preferences
 */
public final class AppPreferences {

    /**
     * Opened once in the constructor; every accessor reads or writes this same file.
     */
    @NotNull
    private final SharedPreferences prefs;

    public AppPreferences(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Package name plus _preferences in private mode is the file the default shared
        // preferences use, so values written through either path are shared.
        SharedPreferences sharedPreferences = context.getSharedPreferences(Intrinsics.stringPlus(context.getPackageName(), "_preferences"), Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026s\", Context.MODE_PRIVATE)");
        this.prefs = sharedPreferences;
    }

    /**
     * Returns a new editor on each call; nothing is saved until the caller calls apply() or
     * commit() on it, and edits made through separate calls are not combined.
     */
    @NotNull
    public final SharedPreferences.Editor edit() {
        SharedPreferences.Editor edit = this.prefs.edit();
        Intrinsics.checkNotNullExpressionValue(edit, "prefs.edit()");
        return edit;
    }

    @Nullable
    public final String getBassBoostPreset() {
        return this.prefs.getString("BassBoost", null);
    }

    /**
     * Throws ClassCastException if the key holds a value of another type, as SharedPreferences
     * does; the same holds for the other typed getters.
     */
    public final boolean getBooleanPref(@NotNull String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public final boolean isColorify() {
        return prefs.getBoolean("colorify", true);
    }

    public final boolean isBlackTheme() {
        return prefs.getBoolean("blacktheme", true);
    }

    public final boolean isDownloadWifi() {
        return prefs.getBoolean("download_wifi", false);
    }

    @Nullable
    public final String getEqualizerPreset() {
        return this.prefs.getString("Equalizer", null);
    }

    public final int getIntPref(@NotNull String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public final int getPodcastInterval() {
        return prefs.getInt("podcast_interval", 1);
    }

    public final boolean isPodcastSkipPlayed() {
        return prefs.getBoolean("PodcastSkipPlayed", true);
    }

    public final boolean isAlbumwallCheck() {
        return prefs.getBoolean("albumwall_check", true);
    }

    @Nullable
    public final String getReverbPreset() {
        return this.prefs.getString("PresetReverb", null);
    }

    @Nullable
    public final String getStringPref(@NotNull String key, @Nullable String defValue) {
        return this.prefs.getString(key, defValue);
    }

    /**
     * The stored string wins; the null check turns a null result into def, so callers always get a
     * non-null value.
     */
    @NotNull
    public final String getStringOrDefault(@NotNull String key, @NotNull String def) {
        Intrinsics.checkNotNullParameter(def, "def");
        String string = this.prefs.getString(key, def);
        return string == null ? def : string;
    }

    public final int getThemeColor() {
        return this.prefs.getInt("themecolor", ColorPalette.INSTANCE.getBlue());
    }

    public final int getThemeForeColor() {
        return this.prefs.getInt("themeforecolor", -1);
    }

    /**
     * The default 0 is the first index of Language's code table, so an unset preference maps to
     * its first code.
     */
    public final int getUserLang() {
        return this.prefs.getInt("USERLANG", 0);
    }

    @Nullable
    public final String getVirtualizerPreset() {
        return this.prefs.getString("Virtualizer", null);
    }

    public final int getWidgetAlpha() {
        return this.prefs.getInt("WDGT_ALPHA", 80);
    }

    /**
     * Passing null removes the key in SharedPreferences, so the getter returns null again.
     */
    public final void setBassBoostPreset(@Nullable String value) {
        this.prefs.edit().putString("BassBoost", value).apply();
    }


    public final void setEqualizerPreset(@Nullable String value) {
        this.prefs.edit().putString("Equalizer", value).apply();
    }


    public final void setPodcastInterval(int interval) {
        // Uses commit(), which writes to disk before returning, unlike the apply() calls in the
        // other setters, which write in the background.
        this.prefs.edit().putInt("podcast_interval", interval).commit();
    }


    public final void setReverbPreset(@Nullable String value) {
        this.prefs.edit().putString("PresetReverb", value).apply();
    }


    public final void setUserLang(int lang) {
        this.prefs.edit().putInt("USERLANG", lang).apply();
        // An index outside Language's table is still stored, but Language keeps its previous code
        // because setCurrentCode ignores that index.
        Language.setCurrentCode(lang);
    }


    public final void setVirtualizerPreset(@Nullable String value) {
        this.prefs.edit().putString("Virtualizer", value).apply();
    }
}

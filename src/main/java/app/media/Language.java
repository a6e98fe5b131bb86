/*
 * Keeps the supported language codes and their display names, plus a static current code that
 * starts at the first code and changes by index.
 */
package app.media;

import org.jetbrains.annotations.NotNull;

/*
    Class Language manages languages
 */
public final class Language {
    @NotNull
    public static final Language instance = new Language();
    /**
     * Indexed in parallel with names: index 2 is code es and name Spanish.
     */
    private static final String codes[] = {"en", "de", "es", "fr", "it", "jp", "pl", "pt", "ru", "sv", "tr", "zh"};
    @NotNull
    private static final String names[] = {"English", "Deutsch", "Spanish", "French", "Italiano", "Japanese", "Polish", "Portuguese", "Russian", "Swedish", "Turkish", "Chinese"};
    @NotNull
    private static String currentCode = codes[0];

    private Language() {
    }

    @NotNull
    public final String getCurrentCode() {
        return currentCode;
    }

    public static final void setCurrentCode(int lang) {
        // Out-of-range indexes, negatives included, leave the current code unchanged.
        if (lang >= 0 && lang < codes.length) {
            currentCode = codes[lang];
        }
    }

    @NotNull
    public final String[] getNames() {
        return names;
    }
}

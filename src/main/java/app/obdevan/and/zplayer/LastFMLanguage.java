/*
 * Parallel arrays: langcodes[i] is the code for langnames[i], e.g. index 5 pairs "jp" with
 * "Japanese".
 */
package app.obdevan.and.zplayer;

public class LastFMLanguage {
	public static final String[] langcodes = { "en", "de", "es", "fr", "it", "jp", "pl", "pt", "ru", "sv", "tr", "zh" };
	public static final String[] langnames = { "English", "Deutsch", "Spanish", "French", "Italiano", "Japanese", "Polish", "Portuguese", "Russian", "Swedish", "Turkish", "Chinese" };

	public LastFMLanguage() {
	}
}

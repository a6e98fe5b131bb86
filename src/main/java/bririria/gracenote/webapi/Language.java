/*
 * Defines the language codes sent in queries, each paired with a private display name. Two public
 * arrays gather the codes and the names in the same order, so a code and its name share an index.
 * An instance holds one chosen code, set through a chaining setter and null until set.
 */
package bririria.gracenote.webapi;

/**
 * Object that encapsulates the language value used in queries to indicate what
 * language the metadata information should be provided in.
 */
public class Language {

	/**
	 * Each public code constant is followed by a private _CD constant holding its readable name;
	 * outside code reaches those names only through langnames.
	 */
	public static final String CHINESE_SIMP = "qtd";
	private static final String CHINESE_SIMP_CD = "Chinese (SIMP)";
	public static final String CHINESE_TRAD = "qtb";
	private static final String CHINESE_TRAD_CD = "Chinese (TRAD)";
	public static final String CROATIAN = "scr";
	private static final String CROATIAN_CD = "Croatian";
	public static final String CZECH = "cze";
	private static final String CZECH_CD = "Czech";
	public static final String DANISH = "dan";
	private static final String DANISH_CD = "Danish";
	public static final String DUTCH = "dut";
	private static final String DUTCH_CD = "Dutch";
	public static final String ENGLISH = "eng";
	private static final String ENGLISH_CD = "English";
	public static final String FINNISH = "fin";
	private static final String FINNISH_CD = "Finnish";
	public static final String FRENCH = "fre";
	private static final String FRENCH_CD = "French";
	public static final String GERMAN = "ger";
	private static final String GERMAN_CD = "German";
	public static final String ITALIAN = "ita";
	private static final String ITALIAN_CD = "Italian";
	public static final String JAPANESE = "jpn";
	private static final String JAPANESE_CD = "Japanese";
	public static final String KOREAN = "kor";
	private static final String KOREAN_CD = "Korean";
	public static final String POLISH = "pol";
	private static final String POLISH_CD = "Polish";
	public static final String PORTUGUESE_BRAZIL = "por";
	private static final String PORTUGUESE_BRAZIL_CD = "Portuguese";
	public static final String RUSSIAN = "rus";
	private static final String RUSSIAN_CD = "Russian";
	public static final String SPANISH = "spa";
	private static final String SPANISH_CD = "Spanish";
	public static final String SWEDISH = "swe";
	private static final String SWEDISH_CD = "Swedish";
	public static final String TURKISH = "tur";
	private static final String TURKISH_CD = "Turkish";
	public static final String VIETNAMESE = "vie";
	private static final String VIETNAMESE_CD = "Vietnamese";
	
	/**
	 * The order here must match langnames entry for entry: index 0 is qtb here and Chinese (TRAD)
	 * there. French comes before Finnish in both arrays, unlike in the declarations above.
	 */
	public static final String[] langs = {
		CHINESE_TRAD,
		CHINESE_SIMP,
		CROATIAN,
		CZECH,
		DANISH,
		DUTCH,
		ENGLISH,
		FRENCH,
		FINNISH,
		GERMAN,
		ITALIAN,
		JAPANESE,
		KOREAN,
		POLISH,
		PORTUGUESE_BRAZIL,
		RUSSIAN,
		SPANISH,
		SWEDISH,
		TURKISH,
		VIETNAMESE
	};
	
	/**
	 * Parallel to langs: adding, removing or reordering an entry here without the same change
	 * there pairs codes with the wrong names.
	 */
	public static final String[] langnames = {
		CHINESE_TRAD_CD,
		CHINESE_SIMP_CD,
		CROATIAN_CD,
		CZECH_CD,
		DANISH_CD,
		DUTCH_CD,
		ENGLISH_CD,
		FRENCH_CD,
		FINNISH_CD,
		GERMAN_CD,
		ITALIAN_CD,
		JAPANESE_CD,
		KOREAN_CD,
		POLISH_CD,
		PORTUGUESE_BRAZIL_CD,
		RUSSIAN_CD,
		SPANISH_CD,
		SWEDISH_CD,
		TURKISH_CD,
		VIETNAMESE_CD
	};

	/**
	 * Null until setLanguage is called; the stored value is never checked against langs.
	 */
	private String currentlanguage;
	
	/**
	 * Returns this so calls can be chained; for example, new
	 * Language().setLanguage(Language.ENGLISH).getLanguage() yields eng.
	 */
	public Language setLanguage(String value) {
		currentlanguage = value;
		return this;
	}
	
	public String getLanguage() {
		return currentlanguage;
	}
	
}

/*
 * Holds a fixed set of opaque colors built once in the static initializer, and a single current
 * selection shared by all callers through the static selectedColor field. The initializer defines
 * each color, orders 50 of them into PALETTE, copies those into PALETTE_LIST for membership
 * checks, and records the count. Access goes through the INSTANCE singleton, whose getters return
 * individual colors, the array or its size. selectColor uses containsColor to reject colors
 * outside the palette and reports whether the selection actually changed.
 */
package app.palette;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;

public final class ColorPalette {
	public static final ColorPalette INSTANCE;
	private static final int CRIMSON;
	private static final int CYAN_BLUE;
	private static final int DARK_GREEN;
	private static final int DARK_GREY;
	private static final int DARK_RED;
	private static final int DARK_SLATE_BLUE;
	private static final int DEEP_GREEN;
	private static final int DEEP_PINK;
	private static final int GREEN_SEA;
	private static final int ALIZARIN;
	private static final int AMBER;
	private static final int AMETHYST;
	private static final int BLACK;
	private static final int BLUE;
	private static final int BRIGHT_GREEN;
	private static final int BROWN;
	private static final int CARROT;
	private static final int DARK_MAGENTA;
	private static final int DARK_ORANGE;
	private static final int EMERALD;
	private static final int GREEN;
	private static final int INDIGO;
	private static final int LAVENDER;
	private static final int LIGHT_PINK;
	private static final int MAGENTA;
	private static final int MAROON_GREY;
	private static final int MAUVE;
	private static final int MEDIUM_SEA_GREEN;
	private static final int NEAR_BLACK;
	private static final int ORANGE;
	private static final int ORANGE_RED;
	private static final int PALETTE_SIZE;
	private static final int PEACH;
	private static final int PINK;
	private static final int PLUM;
	private static final int POMEGRANATE;
	private static final int PURPLE;
	private static final int RED;
	private static final int SAGE;
	private static final int SAGE_GREEN;
	private static final int SALMON;
	private static final int SANDY_BROWN;
	private static final int SIENNA;
	private static final int SKY_BLUE;
	private static final int SLATE;
	private static final int STONE;
	private static final int SUNFLOWER;
	private static final int TURQUOISE;
	private static final int VIOLET;
	private static final int WET_ASPHALT;
	private static final int YELLOW_GREEN;
	private static final ArrayList<Integer> PALETTE_LIST;
	private static final int[] PALETTE;
	private static final int DEFAULT_COLOR;
	/**
	 * Static, so one selection is shared by every caller; it starts at 0, and since every palette
	 * color has alpha 0xFF none equals 0, so the first selection of any palette color succeeds.
	 */
	private static int selectedColor;
	
	static {
		INSTANCE = new ColorPalette();
		DARK_GREY = Color.rgb(66, 66, 66);
		NEAR_BLACK = Color.rgb(23, 23, 23);
		BLACK = Color.rgb(20, 20, 20);
		YELLOW_GREEN = Color.rgb(164, 196, 0);
		GREEN = Color.rgb(96, 169, 23);
		DARK_GREEN = Color.rgb(0, 138, 0);
		BRIGHT_GREEN = Color.rgb(0, 255, 80);
		MEDIUM_SEA_GREEN = Color.rgb(60, 179, 113);
		DEEP_GREEN = Color.rgb(0, 80, 0);
		CYAN_BLUE = Color.rgb(27, 161, 226);
		BLUE = Color.rgb(0, 80, 239);
		VIOLET = Color.rgb(106, 0, 255);
		PURPLE = Color.rgb(170, 0, 255);
		MAGENTA = Color.rgb(196, 30, 196);
		PLUM = Color.rgb(100, 20, 100);
		PINK = Color.rgb(244, 141, 208);
		CRIMSON = Color.rgb(216, 0, 115);
		DEEP_PINK = Color.rgb(255, 20, 147);
		DARK_RED = Color.rgb(162, 0, 37);
		RED = Color.rgb(255, 60, 60);
		ORANGE_RED = Color.rgb(249, 77, 0);
		AMBER = Color.rgb(240, 163, 10);
		DARK_ORANGE = Color.rgb(200, 103, 0);
		BROWN = Color.rgb(130, 90, 44);
		SANDY_BROWN = Color.rgb(250, 164, 96);
		SIENNA = Color.rgb(160, 82, 45);
		SAGE = Color.rgb(109, 135, 100);
		SLATE = Color.rgb(100, 118, 135);
		MAUVE = Color.rgb(118, 69, 138);
		MAROON_GREY = Color.rgb(122, 59, 63);
		DARK_MAGENTA = Color.rgb(139, 0, 139);
		INDIGO = Color.rgb(75, 0, 130);
		// A six-digit hex string parses to an opaque color, the same form Color.rgb produces
		// above.
		SAGE_GREEN = Color.parseColor("#6EB068");
		LAVENDER = Color.parseColor("#A967AF");
		LIGHT_PINK = Color.parseColor("#F9B7FF");
		ORANGE = Color.parseColor("#FFA62F");
		PEACH = Color.parseColor("#FFB266");
		SALMON = Color.parseColor("#FF9999");
		TURQUOISE = Color.parseColor("#1ABC9C");
		EMERALD = Color.parseColor("#2ECC71");
		SKY_BLUE = Color.parseColor("#3498DB");
		DARK_SLATE_BLUE = Color.parseColor("#56567A");
		AMETHYST = Color.parseColor("#9B59B6");
		WET_ASPHALT = Color.parseColor("#34495E");
		SUNFLOWER = Color.parseColor("#F1C40F");
		CARROT = Color.parseColor("#E67E22");
		ALIZARIN = Color.parseColor("#E74C3C");
		POMEGRANATE = Color.parseColor("#C0392B");
		GREEN_SEA = Color.parseColor("#16A085");
		STONE = Color.parseColor("#998575");
		// RED (255, 60, 60) and Color.RED (255, 0, 0) are distinct entries; DARK_GREY, NEAR_BLACK
		// and BLACK are defined but not listed, so selectColor rejects them.
		PALETTE = new int[] {YELLOW_GREEN, GREEN, DARK_GREEN, BRIGHT_GREEN, MEDIUM_SEA_GREEN, DEEP_GREEN, CYAN_BLUE, BLUE, VIOLET, PURPLE, MAGENTA, PLUM, PINK, CRIMSON, DEEP_PINK, DARK_RED, RED, Color.RED, ORANGE_RED, AMBER, DARK_ORANGE, BROWN, SANDY_BROWN, SIENNA, SAGE, SLATE, MAUVE, MAROON_GREY, DARK_MAGENTA, INDIGO, SAGE_GREEN, LAVENDER, LIGHT_PINK, ORANGE, PEACH, SALMON, TURQUOISE, EMERALD, SKY_BLUE, DARK_SLATE_BLUE, AMETHYST, WET_ASPHALT, SUNFLOWER, CARROT, ALIZARIN, POMEGRANATE, GREEN_SEA, STONE, Color.WHITE, Color.GRAY};
		PALETTE_LIST = new ArrayList<>();
		// Fifty entries are listed above, so PALETTE_SIZE is 50.
		PALETTE_SIZE = PALETTE.length;
		// DARK_GREEN is the third palette entry, at index 2.
		DEFAULT_COLOR = DARK_GREEN;
		
		// Each int is boxed into the list in array order, so the list and the array hold the same
		// values.
		for (int paletteColor : PALETTE) {
			PALETTE_LIST.add(paletteColor);
		}
	}
	
	private ColorPalette() {
	}
	
	/**
	 * Scans the list front to back and returns true at the first match, false once the iterator is
	 * exhausted; on 50 entries that is at most 50 comparisons.
	 */
	private final boolean containsColor(int color) {
		Iterator<Integer> iterator = PALETTE_LIST.iterator();
		Integer entry;
		
		do {
			if (!iterator.hasNext()) {
				return false;
			}
			
			entry = iterator.next();
		}
		while (entry == null || entry != color);
		
		return true;
	}
	
	public final int getBrightGreen() {
		return BRIGHT_GREEN;
	}
	
	public final int getBlue() {
		return BLUE;
	}
	
	public final int getAmber() {
		return AMBER;
	}
	
	public final int getSandyBrown() {
		return SANDY_BROWN;
	}
	
	public final int getLightPink() {
		return LIGHT_PINK;
	}
	
	public final int getPeach() {
		return PEACH;
	}
	
	public final int getSunflower() {
		return SUNFLOWER;
	}
	
	public final int getPaletteSize() {
		return PALETTE_SIZE;
	}
	
	public final int getDarkGrey() {
		// Dark grey is not in PALETTE, so passing this value to selectColor returns false.
		return DARK_GREY;
	}
	
	/**
	 * The shared array itself is returned; callers must not write to it, since containsColor
	 * checks PALETTE_LIST, which such writes would not change.
	 */
	public final int[] getPalette() {
		return PALETTE;
	}
	
	// Returns true only when the color is in the palette and differs from the current selection.
	public final boolean selectColor(int color) {
		// For example, with blue selected, selectColor(getBlue()) returns false here only if blue
		// is absent; since it is present, it falls through to the equality check below.
		if (!this.containsColor(color)) {
			return false;
		}
		// Selecting blue twice in a row returns true the first time and false the second, leaving
		// selectedColor unchanged.
		if (color == selectedColor) {
			return false;
		}
		selectedColor = color;
		return true;
	}
}

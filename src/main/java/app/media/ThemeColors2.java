package app.media;

/**
 * Colours taken from a piece of artwork (ArtworkColorPicker, ArtCache): the background, the text
 * drawn on it (titles and values) and the quieter label/body text.
 */
public final class ThemeColors2 {

    private final int backgroundColor;
    private final int textColor;
    private final int labelColor;

    public ThemeColors2(int backgroundColor, int textColor, int labelColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.labelColor = labelColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLabelColor() {
        return labelColor;
    }
}

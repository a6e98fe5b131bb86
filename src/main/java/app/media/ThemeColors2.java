package app.media;

/**
 * Colours picked from one piece of artwork: a background and the title and body text colours that
 * read on it.
 */
public final class ThemeColors2 {
    private final int backgroundColor;
    private final int titleColor;
    private final int bodyColor;

    public ThemeColors2(int backgroundColor, int titleColor, int bodyColor) {
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getBodyColor() {
        return bodyColor;
    }
}

package app.obdevan.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.media.FontLoader;
import app.media.ThemeColors;

/**
 * Text field of the search, editor and dialog screens: secondary font and theme text colour, with
 * the suggestion drop-down of an AutoCompleteTextView.
 */
public final class ZEditText extends AppCompatAutoCompleteTextView {

    public ZEditText(Context context) {
        super(context);
        applyStyle();
    }

    public ZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        if (FontLoader.getSecondaryFont() != null)
            setTypeface(FontLoader.getSecondaryFont());
        setTextColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
        setHintTextColor(ThemeColors.instance.getDividerColor());
    }
}

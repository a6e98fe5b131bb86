package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.d0_2;

import java.util.Objects;

import app.media.FontLoader;
import app.media.ThemeColors;

public final class SettingsSummaryTextView extends d0_2 {

    public SettingsSummaryTextView(Context context, AttributeSet attrs) {
        // The context is checked for null before the superclass constructor uses it.
        super(Objects.requireNonNull(context), attrs);
        applyStyle();
    }

    private void applyStyle() {
        setTypeface(FontLoader.INSTANCE.getSecondaryFont());
        setIncludeFontPadding(false);
        setTextColor(ThemeColors.INSTANCE.getScrimColor());
    }
}

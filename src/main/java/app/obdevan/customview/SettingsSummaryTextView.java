/*
 * Text view for settings summaries that sets the secondary font, drops extra font padding and
 * takes its text color from the theme's scrim color when built.
 */
package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Objects;

import app.media.FontLoader;
import app.media.ThemeColors;

public final class SettingsSummaryTextView extends AppCompatTextView {

    public SettingsSummaryTextView(Context context, AttributeSet attrs) {
        super(Objects.requireNonNull(context), attrs);
        applyStyle();
    }

    private void applyStyle() {
        setTypeface(FontLoader.getSecondaryFont());
        setIncludeFontPadding(false);
        setTextColor(ThemeColors.instance.getScrimColor());
    }
}

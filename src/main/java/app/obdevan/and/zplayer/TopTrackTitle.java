/*
 * A title TextView that cuts long text with an end ellipsis. setFancyText fades the view to half
 * opacity over 110 ms, then sets the text and fades back to full over 200 ms.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.text.StringsKt;

/**
 * Track title with truncation and cross-fade when text changes.
 */
public final class TopTrackTitle extends TextView {

    public TopTrackTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEllipsis();
    }

    private final void initEllipsis() {
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private static final void fadeInText(TopTrackTitle title, String text) {
        title.setText(text);
        title.animate().alpha(1.0f).setDuration(200L);
    }


    public final void setFancyText(String text) {
        CharSequence current = getText();
        // The comparison ignores case, so "Song" after "song" skips the fade and keeps the old
        // text; a null argument still runs the fade.
        if (current != null && text != null && StringsKt.equals(current.toString(), text, true)) {
            return;
        }

        TopTrackTitle titleView = this;
        animate().alpha(0.5f)
                .setDuration(110L)
                .withEndAction(() -> fadeInText(titleView, text));

    }
}

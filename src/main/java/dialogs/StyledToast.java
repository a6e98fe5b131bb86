/*
 * Builds a Toast pinned to the top of the screen whose view is a solid-coloured vertical strip
 * holding a primary label and a hidden secondary label. Callers use one of the Factory.makeText
 * overloads, taking either a string or a string resource id. Each constructs the toast, which
 * builds and installs the view, and then calls applyText to set the primary text and the duration.
 * setSecondaryText reveals the second line and returns the same toast for chaining. Text and
 * background colours switch on the ThemeColors override flag, and the short delay constant is
 * exposed through shortDelay and Factory.getShortDelay.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.obdevan.and.zplayer.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.media.FontLoader;
import app.media.ThemeColors;

public final class StyledToast extends Toast {

    /**
     * Shared factory, created in the static initializer after the delay constants are assigned.
     */
    public static final Factory factory;
    private static final int LONG_DELAY;
    /**
     * Set to 1000 in the static initializer and read only through shortDelay and
     * Factory.getShortDelay.
     */
    private static final int SHORT_DELAY;
    /**
     * Not final; it is assigned in initView, and any read while it is still null throws an
     * uninitialized-property exception.
     */
    private ToastView toastView;

    /**
     * initView runs during construction, so updateText and setSecondaryText always find the view
     * in place.
     */
    private StyledToast(Context context) {
        super(context);
        initView(context);
    }

    public StyledToast(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Static accessor that Factory.getShortDelay forwards to.
     */
    public static final int shortDelay() {
        return SHORT_DELAY;
    }

    /**
     * Static bridge that lets Factory call the private updateText; returns the same toast.
     */
    public static final StyledToast applyText(StyledToast styledToast, String str, int i) {
        return styledToast.updateText(str, i);
    }

    /**
     * Gravity.TOP with no offset. The view must be assigned before setView, so this order cannot
     * be swapped.
     */
    private final void initView(Context context) {
        this.toastView = new ToastView(context);
        setGravity(Gravity.TOP, 0, 0);
        ToastView toastView2 = this.toastView;
        if (toastView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToastView");
            toastView2 = null;
        }
        setView(toastView2);
    }

    /**
     * Replaces the primary text and the duration; the secondary label is left as it was.
     */
    private final StyledToast updateText(String str, int i) {
        ToastView toastView2 = this.toastView;
        if (toastView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToastView");
            toastView2 = null;
        }
        toastView2.setText(str);
        setDuration(i);
        return this;
    }

    /**
     * Adds nothing to Toast.cancel.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Unlike the InflatedToast version, there is no null check on str here; the text is set and
     * the line is made visible.
     */
    public final StyledToast setSecondaryText(String str) {
        ToastView toastView2 = this.toastView;
        if (toastView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToastView");
            toastView2 = null;
        }
        toastView2.setSecondaryText(str);
        return this;
    }

    @Override
    public void show() {
        // Adds nothing to Toast.show.
        super.show();
    }

    static {
        // Assigned before the factory is created, so the factory's getShortDelay never sees an
        // unset value.
        LONG_DELAY = 3000;
        SHORT_DELAY = 1000;
        factory = new Factory(null);
    }

    /**
     * A two-line strip whose children are created and styled entirely in code, with no inflation.
     */
    public static final class ToastView extends LinearLayout {
        private TextView primaryText;
        private TextView secondaryText;

        public ToastView(Context context) {
            super(context);
            buildLayout();
        }

        private final void buildLayout() {
            // Pixel size from resources; both labels use it unchanged, because unit 0 means
            // pixels.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.subtextsize);
            this.primaryText = new TextView(getContext());
            TextView textView = this.primaryText;
            TextView textView2 = null;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView = null;
            }
            textView.setTextSize(0, (float) dimensionPixelSize);
            // Both labels get the same size, unlike InflatedToast, whose secondary label is four
            // times larger.
            this.secondaryText = new TextView(getContext());
            TextView textView3 = this.secondaryText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView3 = null;
            }
            textView3.setTextSize(0, (float) dimensionPixelSize);
            TextView textView4 = this.primaryText;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView4 = null;
            }
            // The secondary label uses Gravity.RIGHT, so the two labels sit on opposite sides.
            textView4.setGravity(Gravity.LEFT);
            TextView textView5 = this.primaryText;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView5 = null;
            }
            // White unless the theme override flag is set.
            textView5.setTextColor(ThemeColors.instance.isOverrideFlag() ? ThemeColors.instance.getSelectionColor() : Color.WHITE);
            TextView textView6 = this.primaryText;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView6 = null;
            }
            // Both labels share the secondary font, the marquee ellipsis and fake bold.
            textView6.setTypeface(FontLoader.getSecondaryFont());
            TextView textView7 = this.primaryText;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView7 = null;
            }
            textView7.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            TextView textView8 = this.primaryText;
            if (textView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView8 = null;
            }
            textView8.getPaint().setFakeBoldText(true);
            TextView textView9 = this.primaryText;
            if (textView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView9 = null;
            }
            // Kept on one line, so long text is cut off by the marquee ellipsis rather than
            // wrapped.
            textView9.setSingleLine(true);
            TextView textView10 = this.secondaryText;
            if (textView10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView10 = null;
            }
            textView10.setGravity(Gravity.RIGHT);
            TextView textView11 = this.secondaryText;
            if (textView11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView11 = null;
            }
            // Same colour rule as the primary label.
            textView11.setTextColor(ThemeColors.instance.isOverrideFlag() ? ThemeColors.instance.getSelectionColor() : Color.WHITE);
            TextView textView12 = this.secondaryText;
            if (textView12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView12 = null;
            }
            textView12.setTypeface(FontLoader.getSecondaryFont());
            TextView textView13 = this.secondaryText;
            if (textView13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView13 = null;
            }
            textView13.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            TextView textView14 = this.secondaryText;
            if (textView14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView14 = null;
            }
            textView14.getPaint().setFakeBoldText(true);
            TextView textView15 = this.secondaryText;
            if (textView15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView15 = null;
            }
            textView15.setSingleLine(true);
            TextView textView16 = this.secondaryText;
            if (textView16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView16 = null;
            }
            // GONE takes no height until setSecondaryText makes the line VISIBLE.
            textView16.setVisibility(View.GONE);
            // Dark grey when no theme override is set.
            setBackgroundColor(ThemeColors.instance.isOverrideFlag() ? ThemeColors.instance.getAccentColor() : Color.DKGRAY);
            // 8 dp. At density 2.0 this gives 16px, so the padding is 16 px on left, right and
            // bottom and 64 px on top.
            int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());
            setPadding(applyDimension, applyDimension * 4, applyDimension, applyDimension);
            setOrientation(LinearLayout.VERTICAL);
            // 9999 px is wider than the space any parent offers, so the measured width becomes as
            // wide as the parent permits rather than the width of the text.
            setMinimumWidth(9999);
            TextView textView17 = this.primaryText;
            if (textView17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView17 = null;
            }
            // Added first, so with vertical orientation the primary label sits above the secondary
            // one.
            addView(textView17);
            TextView textView18 = this.secondaryText;
            if (textView18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
            } else {
                textView2 = textView18;
            }
            addView(textView2);
            // Together with the hide-navigation layout flag, this keeps the strip from reserving
            // insets for system bars.
            setFitsSystemWindows(false);
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        /**
         * Sets the text and then switches the line from GONE to VISIBLE; nothing shown here hides
         * it again.
         */
        public final void setSecondaryText(String str) {
            TextView textView = this.secondaryText;
            TextView textView2 = null;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView = null;
            }
            textView.setText(str);
            TextView textView3 = this.secondaryText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
            } else {
                textView2 = textView3;
            }
            textView2.setVisibility(View.VISIBLE);
        }

        /**
         * Applies only to the primary label, which buildLayout set to single-line.
         */
        public final void setSingleLine(boolean z) {
            TextView textView = this.primaryText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView = null;
            }
            textView.setSingleLine(z);
        }

        /**
         * Changes only the text; the styling set in buildLayout remains.
         */
        public final void setText(String str) {
            TextView textView = this.primaryText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView = null;
            }
            textView.setText(str);
        }
    }

    /**
     * Entry point for building StyledToast instances, since the class's own constructors are not
     * meant for direct use.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Forwards to StyledToast.shortDelay, returning 1000.
         */
        public final int getShortDelay() {
            return StyledToast.shortDelay();
        }

        /**
         * An unknown resId makes getString throw Resources.NotFoundException.
         */
        public final StyledToast makeText(Context context, int resId, int duration) {
            Intrinsics.checkNotNullParameter(context, "context");
            StyledToast styledToast = new StyledToast(context, null);
            // The resource is resolved with the caller's context, so the text follows that
            // context's locale.
            String string = context.getString(resId);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(resourceId)");
            return StyledToast.applyText(styledToast, string, duration);
        }

        /**
         * Throws for a null context or text; i is passed unchanged to Toast.setDuration.
         */
        public final StyledToast makeText(Context context, String str, int i) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(str, "text");
            StyledToast styledToast = new StyledToast(context, null);
            return StyledToast.applyText(styledToast, str, i);
        }
    }
}

/*
 * Builds a Toast centred on screen whose custom view is a vertical layout wrapping an inflated
 * GlassToastBinding, with two code-built labels added into the binding's background layout.
 * Callers go through the static factory: makeText constructs the toast, whose constructor builds
 * the view and installs it, then applyText sets the primary label and the duration.
 * setSecondaryText fills and reveals the second label and returns the same toast, so calls can be
 * chained before show(). Label colours follow ThemeColors dark mode, and sizes derive from the
 * subtextsize dimension.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.obdevan.and.zplayer.R;

import app.binding.GlassToastBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.media.FontLoader;
import app.media.ThemeColors;

public final class InflatedToast extends Toast {

    /**
     * Single shared factory, assigned once in the static initializer below.
     */
    public static final InflatedFactory factory;
    /**
     * Final and created in the constructor before initView runs, because initView hands this exact
     * view to setView.
     */
    private final InflatedToastView toastView;

    /**
     * The order matters: toastView must exist before initView passes it to setView.
     */
    private InflatedToast(Context context) {
        super(context);
        this.toastView = new InflatedToastView(context);
        initView();
    }

    public InflatedToast(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Static bridge so the nested factory can reach the private updateText; returns the same toast
     * it was given.
     */
    public static final InflatedToast applyText(InflatedToast inflatedToast, String str, int i) {
        return inflatedToast.updateText(str, i);
    }

    private final void initView() {
        // Centre of the screen with zero x and y offsets.
        setGravity(Gravity.CENTER, 0, 0);
        setView(this.toastView);
    }

    /**
     * Changes only the primary label; the secondary label keeps whatever setSecondaryText last
     * gave it.
     */
    private final InflatedToast updateText(String str, int i) {
        this.toastView.setText(str);
        setDuration(i);
        return this;
    }

    static {
        factory = new InflatedFactory(null);
    }

    public static final class InflatedFactory {
        private InflatedFactory() {
        }

        public InflatedFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context or text throws from the Kotlin parameter checks before any toast is
         * built; i goes straight to Toast.setDuration.
         */
        public final InflatedToast makeText(Context context, String str, int i) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(str, "text");
            InflatedToast inflatedToast = new InflatedToast(context, null);
            InflatedToast.applyText(inflatedToast, str, i);
            return inflatedToast;
        }
    }

    public static final class InflatedToastView extends LinearLayout {
        private TextView primaryText;
        private TextView secondaryText;

        public InflatedToastView(Context context) {
            super(context);
            buildLayout();
        }

        private final void buildLayout() {
            // Inflated with no parent, so the root is attached only by the addView call at the end
            // of this method.
            GlassToastBinding inflate = GlassToastBinding.inflate(LayoutInflater.from(getContext()));
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context))");
            GlassToastBinding glassToastBinding = inflate;
            LinearLayout linearLayout = glassToastBinding.background;
            Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.background");
            // Pixel size read from resources; both labels below derive their sizes from it.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.subtextsize);
            TextView inflatedToastView = new TextView(getContext());
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel value is applied as is and not
            // scaled again.
            inflatedToastView.setTextSize(0, (float) dimensionPixelSize);
            // White text in dark mode, black otherwise.
            inflatedToastView.setTextColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
            inflatedToastView.setTypeface(FontLoader.getSecondaryFont());
            inflatedToastView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            inflatedToastView.getPaint().setFakeBoldText(true);
            // The primary label may wrap onto several lines unless setSingleLine(true) is called
            // later.
            inflatedToastView.setSingleLine(false);
            inflatedToastView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.primaryText = inflatedToastView;
            TextView inflatedToastView2 = new TextView(getContext());
            // Four times the primary size; for example, a 20 px subtextsize gives an 80 px
            // secondary label.
            inflatedToastView2.setTextSize(0, (float) (dimensionPixelSize * 4));
            inflatedToastView2.setTextColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getScrimColor() : Color.DKGRAY);
            inflatedToastView2.setTypeface(FontLoader.getTertiaryFont());
            inflatedToastView2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            inflatedToastView2.setSingleLine(true);
            // Hidden and taking no space until setSecondaryText makes it VISIBLE.
            inflatedToastView2.setVisibility(View.GONE);
            inflatedToastView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.secondaryText = inflatedToastView2;
            // 8 dp converted to pixels; at density 2.0 this is 16, giving padding of 16 px on the
            // left, right and bottom and 64 px on top.
            int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());
            setPadding(applyDimension, applyDimension * 4, applyDimension, applyDimension);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            // The secondary label is added before the primary one, so it comes first inside the
            // background layout.
            TextView textView = this.secondaryText;
            TextView textView2 = null;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView2");
                textView = null;
            }
            linearLayout.addView(textView);
            TextView textView3 = this.primaryText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
            } else {
                textView2 = textView3;
            }
            linearLayout.addView(textView2);
            // Only now does the inflated tree become a child of this layout.
            addView(glassToastBinding.getRoot());
            setFitsSystemWindows(false);
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        /**
         * Sets the text and then reveals the label; nothing shown here hides it again.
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
         * Affects only the primary label, overriding the multi-line default set in buildLayout.
         */
        public final void setSingleLine(boolean z) {
            TextView textView = this.primaryText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textView");
                textView = null;
            }
            textView.setSingleLine(z);
        }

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
     * Throws for null text, then delegates to the view and returns this toast for chaining.
     */
    public final InflatedToast setSecondaryText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.toastView.setSecondaryText(text);
        return this;
    }
}

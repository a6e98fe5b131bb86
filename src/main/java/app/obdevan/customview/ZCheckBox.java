/*
 * A labelled checkbox row. The constructor reads the text attribute and three boolean flags, then
 * setupViews inflates a layout holding a title, a summary line and a CheckBoxButton, and styles
 * them once from those flags and the theme. A click anywhere on the row is passed to the button's
 * performClick, and touches on the row copy a pressed state onto the button. The button's own
 * click listener then reports the button's checked state to the registered OnCheckChangedListener.
 * The enabled field controls both the forwarding and the reporting.
 */
package app.obdevan.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.obdevan.and.zplayer.R;

import app.binding.ZCheckBoxLayoutBinding;
import app.media.FontLoader;
import app.media.ThemeColors;

public final class ZCheckBox extends LinearLayout {

    /**
     * With a single entry, index 0 of the TypedArray read from this array is android:text.
     */
    private final int[] textAttrs = new int[]{
            android.R.attr.text
    };
    private OnCheckChangedListener checkChangedListener;
    private CheckBoxButton checkButton;
    /**
     * Kept apart from View's own enabled state; setupViews reads it while it is still true, so the
     * title starts at full alpha.
     */
    private boolean enabled = true;
    private TextView titleText;
    private SettingsSummaryTextView subText;
    private String text;
    private boolean smallText;
    private boolean invert;
    private boolean ignoreTheme;

    public ZCheckBox(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, textAttrs);
        try {
            // When the attribute is absent, getText returns null and toString throws; the catch
            // leaves text null.
            text = typedArray.getText(0).toString();
        } catch (Exception ignore) {

        } finally {
            // Recycling in finally means it also happens after the swallowed exception.
            typedArray.recycle();
        }
        // Indexes 0..2 of R.styleable.ZCheckBox fill ignoreTheme, invert and smallText.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZCheckBox, 0, 0);
        smallText = a.getBoolean(2, false);
        invert = a.getBoolean(1, false);
        ignoreTheme = a.getBoolean(0, false);
        a.recycle();
        // Must run after the three flags are read, because setupViews applies smallText, invert
        // and ignoreTheme only once, here.
        setupViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        setSoundEffectsEnabled(false);
        setOnClickListener(v->onContainerClick(this, v));
        setOnTouchListener((v, e)->onContainerTouch(this, v, e));

        // Inflated with attachToRoot false, then added by hand with a full-width, wrap-height
        // LinearLayout.LayoutParams.
        ZCheckBoxLayoutBinding ui = ZCheckBoxLayoutBinding.inflate(LayoutInflater.from(getContext()), this, false);
        ui.getRoot().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(ui.getRoot());
        titleText = ui.text;
        // The title is white in dark mode or when ignoreTheme is set, and black otherwise.
        titleText.setTextColor(ThemeColors.instance.isDarkMode() || ignoreTheme ? 0xFFFFFFFF : 0xFF000000);
        titleText.setAlpha(enabled ? 1f : .5f);
        titleText.setTypeface(smallText ? FontLoader.getPrimaryFont() : FontLoader.getSecondaryFont());
        titleText.setText(text);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(smallText ? R.dimen.zcheckboxmaintextsize_small : R.dimen.zcheckboxmaintextsize));
        subText = ui.summaryText;
        subText.setTextColor(ignoreTheme ? ThemeColors.instance.getScrimLightColor() : ThemeColors.instance.getScrimColor());
        // Stays hidden until a setSubText overload makes it visible.
        subText.setVisibility(GONE);
        checkButton = ui.button;
        checkButton.setInvert(invert);
        checkButton.setIgnoretheme(ignoreTheme);
        // Small-text rows shrink the button to a square min_maintextsize_a pixels on each side.
        if (smallText) {
            int size = getResources().getDimensionPixelSize(R.dimen.min_maintextsize_a);
            checkButton.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
        checkButton.setOnClickListener(v->onButtonClick(this, v));
    }

    public boolean isChecked() {
        return checkButton.isChecked();
    }

    public void setCheckChangedListener(OnCheckChangedListener checkChangedListener) {
        this.checkChangedListener = checkChangedListener;
    }

    /**
     * Changes the button directly; the listener is not told, since only onButtonClick calls it.
     */
    public void setChecked(boolean checked) {
        checkButton.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so the row still gets clicks; onContainerClick and
        // onButtonClick check this field instead.
        this.enabled = enabled;
        checkButton.setEnabled(enabled);
        checkButton.setAlpha(enabled ? 1f : .35f);
        titleText.setEnabled(enabled);
        titleText.setAlpha(enabled ? 1f : .35f);
        subText.setAlpha(enabled ? 1f : .4f);
    }

    public void setSubText(int subTextRes) {
        subText.setText(subTextRes);
        subText.setVisibility(VISIBLE);
    }

    public void setSubText(String subMessage) {
        subText.setText(subMessage);
        subText.setVisibility(VISIBLE);
    }

    public void setText(int res) {
        titleText.setText(res);
    }

    public void setText(String mText) {
        titleText.setText(mText);
    }

    /**
     * Besides recolouring both parts, this clears the button's ignore-theme flag.
     */
    public void setcolor(int color) {
        titleText.setTextColor(color);
        checkButton.setTextColor(color);
        checkButton.setIgnoretheme(false);
    }

    private static void onContainerClick(ZCheckBox checkBox, View v) {
        if (checkBox.enabled)
            checkBox.checkButton.performClick();
    }

    // Mirrors the pressed state of the container onto the check button
    private static boolean onContainerTouch(ZCheckBox checkBox, View v, MotionEvent e) {
        switch (e.getAction())
        {
            // MOVE and DOWN mark the button as touched; UP, CANCEL and every other action clear
            // it.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                checkBox.checkButton.settouching(true);
                break;

            default:
                checkBox.checkButton.settouching(false);
        }
        // Returning false lets the row's normal touch handling go on, so the click listener at
        // setupViews still fires.
        return false;
    }

    private static void onButtonClick(ZCheckBox checkBox, View v) {
        // Reports whatever isChecked returns when the button's click arrives; nothing is reported
        // while disabled or with no listener.
        if (checkBox.enabled && checkBox.checkChangedListener!=null)
            checkBox.checkChangedListener.onCheckChanged(checkBox, checkBox.checkButton.isChecked());
    }

    public static interface OnCheckChangedListener {
        public void onCheckChanged(ZCheckBox checkbox, boolean checked);
    }

}

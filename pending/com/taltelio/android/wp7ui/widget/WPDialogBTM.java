/*
 * Builds a bottom-anchored sheet dialog in the same way: the constructor picks a theme, and init
 * sets up the window once and wraps the inflated wpdialog layout with its title hidden. Callers
 * fill the content with a message or with rows of tappable items, which can be string-resource
 * items, items with a per-row enabled flag, or equalizer presets drawn as curves. All tappable
 * rows share one touch listener for pressed feedback and one click listener that forwards to the
 * caller's listener stored in listener and then dismisses. show() lays the dialog out on its first
 * call and vibrates briefly on every call.
 */
package com.taltelio.android.wp7ui.widget;

import app.media.FontLoader;
import app.media.ThemeColors;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.EQPresetDO;
import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.UTL;
import app.obdevan.customview.BeizerGraph;

import java.util.List;

public class WPDialogBTM extends Dialog {

    private TextView mTitle;
    private LinearLayout mInnerLayout;
    private RelativeLayout mLayout;
    private boolean isFullScreen = false;
    private boolean hasInitialized = false;
    private boolean hasLaidOut = false;
    private ProgL progl;
    /**
     * Holds the listener from the most recent setItems or setEqualizerItems call; every row
     * forwards to this field, so a later call also redirects rows added earlier.
     */
    View.OnClickListener listener;
    /**
     * Converted from 8 dp and 14 dp to pixels in init, and zero until then; at density 2.0 they
     * become 16 and 28 px.
     */
    private int padtop = 0;
    private int padsides = 0;

    public WPDialogBTM(Context ctx, final int kitkatpadding) {
        // If the preference is true (its default), KITKAT uses Theme_PlayerScreen and other
        // versions use the full-screen translucent theme; if it is false, the non-full-screen
        // translucent theme is used.
        super(ctx, PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("fullscreen_check", true)

                ? UTL.KITKAT ? R.style.Theme_PlayerScreen : android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar
        );
        init(kitkatpadding);
    }

    private void init(final int kitkatpadding) {
        if (!hasInitialized) {
            final Window w = getWindow();
            w.requestFeature(Window.FEATURE_NO_TITLE);
            w.setGravity(Gravity.BOTTOM);
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = (ThemeColors.instance.isDarkMode()) ? 0.5f : 0.2f;
            w.setAttributes(lp);
            // A nonzero kitkatpadding swaps dim-behind for a different set of window flags.
            if (kitkatpadding != 0) {
                w.addFlags(0x8000002);
            } else {
                w.addFlags(LayoutParams.FLAG_DIM_BEHIND);
            }
            // On UTL.ANDROIDL, the window draws its own system bar backgrounds and makes both bars
            // transparent, so the dialog's background shows behind them.
            if (UTL.ANDROIDL) {
                w.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(Color.TRANSPARENT);
                w.setNavigationBarColor(Color.TRANSPARENT);
            }
            lp.windowAnimations = R.style.YTransLFromBottom;
            hasInitialized = true;
        }

        final android.view.ViewGroup.LayoutParams mParams = new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mLayout = new RelativeLayout(getContext());
        mLayout.setLayoutParams(mParams);
        mLayout.setBackgroundColor((ThemeColors.instance.isOverrideFlag()) ? ThemeColors.instance.blendAccent(2) : ThemeColors.instance.getBackgroundColor());

        final LinearLayout base = (LinearLayout) View.inflate(getContext(), R.layout.wpdialog, null);
        base.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        mTitle = (TextView) base.findViewById(R.id.title);
        mTitle.setTypeface(FontLoader.getPrimaryFont());
        // The title stays hidden even after setTitle; only setEqualizerItems makes it visible.
        mTitle.setVisibility(View.GONE);

        mInnerLayout = (LinearLayout) base.findViewById(R.id.maincontent);
        // kitkatpadding is applied as bottom padding of the content area.
        mInnerLayout.setPadding(0, 0, 0, kitkatpadding);
        progl = (ProgL) base.findViewById(R.id.progl);
        mLayout.addView(base);

        padtop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        padsides = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());

    }

    public void showProgressBar(int choice) {
        progl.setVisibility(choice);
    }

    /**
     * Layout happens only on the first show, just as in WPDialog, while the 8 ms vibration runs on
     * every call, including re-shows.
     */
    @Override
    public void show() {
        if (!hasLaidOut) {
            final Window mWindow = getWindow();

            final int width = LayoutParams.MATCH_PARENT;
            final int height = isFullScreen
                    ? LayoutParams.MATCH_PARENT
                    : LayoutParams.WRAP_CONTENT;

            mWindow.setLayout(width, height);
            super.setContentView(mLayout);
            hasLaidOut = true;
        }
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(8);
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        super.onSaveInstanceState();
    }

    public void setFullScreen(boolean fullscreen) {
        isFullScreen = fullscreen;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Replaces any rows or earlier message with a single white TextView that uses the secondary
     * font.
     */
    public void setMessageText(CharSequence message) {
        final TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimension(R.dimen.smallheader_maintextsize));
        messageView.setTextColor(Color.WHITE);
        messageView.setTypeface(FontLoader.getSecondaryFont());
        setMessageView(messageView);
    }

    public void setMessageHTML(final String message) {
        final TextView messageView = new TextView(getContext());
        messageView.setText(Html.fromHtml(message));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimension(R.dimen.smallheader_maintextsize));
        messageView.setTextColor(Color.WHITE);
        messageView.setTypeface(FontLoader.getSecondaryFont());
        setMessageView(messageView);
    }

    public void setMessageText(int message) {
        final TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimension(R.dimen.smallheader_maintextsize));
        messageView.setTextColor(Color.WHITE);
        messageView.setTypeface(FontLoader.getSecondaryFont());
        setMessageView(messageView);
    }

    public void setMessageView(int layoutId) {
        mInnerLayout.removeAllViews();
        getWindow().getLayoutInflater().inflate(layoutId, mInnerLayout);
    }

    public void setMessageView(View view) {
        mInnerLayout.removeAllViews();
        mInnerLayout.addView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
        super.setTitle(titleId);
    }

    /**
     * Rows are appended without clearing, so repeated calls accumulate. Each preset becomes an
     * eqrow holding its name and a curve of its bands.
     */
    public void setEqualizerItems(List<EQPresetDO> items, View.OnClickListener onClickListener) {
        listener = onClickListener;
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setPadding(padsides, 0, padsides, 0);
        final int graphpx = getContext().getResources().getDimensionPixelSize(R.dimen.playerface_buttonwidth);
        final int graphpy = getContext().getResources().getDimensionPixelSize(R.dimen.playerface_hiddenicons);
        // Integer division, so a 90 px graph height gives 3 and a height below 30 gives 0.
        final int bpx = graphpy / 30;
        for (EQPresetDO item : items) {
            View vi = View.inflate(getContext(), R.layout.eqrow, null);

            TextView text = (TextView) vi.findViewById(R.id.row1);
            text.setText(item.presetname);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
            text.setTypeface(FontLoader.getSecondaryFont());

            final BeizerGraph b = new BeizerGraph(graphpx, graphpy, bpx);
            b.setForeColor(Color.WHITE);
            // The graph's maximum is the span of the preset's range, and it has one division per
            // band.
            b.setMax(item.minRANGEmax[1] - item.minRANGEmax[0]);
            b.setdivs(item.bands.length);

            vi.findViewById(R.id.graphic).setBackgroundDrawable(b.getGraph(item.bands));
            vi.setPadding(padsides, 0, padsides, 0);
            vi.setOnTouchListener(childtouch);
            vi.setOnClickListener(childclick);

            // The preset is stored as the tag so the caller's listener can recover it from the
            // clicked view.
            vi.setTag(item);

            mInnerLayout.addView(vi);
        }
    }

    /**
     * Each string resource id serves as both the row text and the view id, so the listener can
     * tell rows apart with getId(). Rows are appended after any existing content.
     */
    public void setItems(int[] items, View.OnClickListener onClickListener) {
        listener = onClickListener;
        for (int item : items) {
            final TextView child = new TextView(getContext());
            child.setText(item);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, child.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
            child.setTextColor(Color.WHITE);
            child.setTypeface(FontLoader.getSecondaryFont());
            child.setPadding(padsides, padtop, padsides, padtop);
            child.setId(item);
            child.setSingleLine(true);
            child.setOnTouchListener(childtouch);
            child.setOnClickListener(childclick);
            mInnerLayout.addView(child);
        }
    }

    /**
     * enabled must be at least as long as items, or indexing it throws. Disabled rows get the
     * divider color, no id and no listeners, so tapping them neither calls the listener nor
     * dismisses.
     */
    public void setItems(int[] items, boolean[] enabled, View.OnClickListener onClickListener) {
        listener = onClickListener;
        for (int n = 0; n < items.length; n++) {
            final TextView child = new TextView(getContext());
            child.setText(items[n]);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, child.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
            child.setTypeface(FontLoader.getSecondaryFont());
            child.setPadding(padtop, padtop, padtop, padtop);
            child.setSingleLine(true);
            if (enabled[n]) {
                child.setTextColor(Color.WHITE);
                child.setId(items[n]);
                child.setOnTouchListener(childtouch);
                child.setOnClickListener(childclick);
            } else child.setTextColor(ThemeColors.instance.getDividerColor());

            mInnerLayout.addView(child);
        }
    }

    /**
     * The caller's listener runs before dismiss, while the dialog is still showing; a null
     * listener still dismisses.
     */
    private View.OnClickListener childclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (listener != null) listener.onClick(v);
                dismiss();

            } catch (Exception e) {
                // errors from the item listener or dismiss are ignored
            }
        }
    };

    /**
     * Any action other than up or cancel, such as down or move, shrinks the row to 98% and tints
     * it. Up or cancel animates the row back over 110 ms and clears its background to transparent.
     */
    private View.OnTouchListener childtouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int act = event.getAction();

            switch (act) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(110);
                    v.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    v.setScaleX(0.98f);
                    v.setScaleY(0.98f);
                    v.setBackgroundColor((ThemeColors.instance.isOverrideFlag()) ? ThemeColors.instance.getDividerColor() : ThemeColors.instance.getAccentFaint());
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still fires after
            // the press feedback.
            return false;
        }
    };
}

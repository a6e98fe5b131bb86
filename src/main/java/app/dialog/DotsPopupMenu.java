package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.media.FontLoader;
import app.media.ThemeColors;
import app.media.ThemeColors2;
import app.obdevan.and.zplayer.R;

/**
 * A popup list of text items dropped below an anchor view. Each item's view id is its string
 * resource id, so one click listener can tell the items apart; a click dismisses the popup.
 */
public final class DotsPopupMenu extends PopupWindow {

    private final Activity activity;
    private final View anchor;
    private final LinearLayout list;
    private int textColor;
    private int labelColor;

    public DotsPopupMenu(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.margin_border);
        list.setPadding(pad, pad / 2, pad, pad / 2);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        applyTheme(null);
    }

    /**
     * Null colours fall back to a dark or light popup, following the app theme.
     */
    public void applyTheme(ThemeColors2 colors) {
        boolean dark = ThemeColors.instance.isDarkMode();
        int background = colors != null ? colors.getBackgroundColor() : dark ? Color.rgb(34, 34, 34) : Color.WHITE;
        textColor = colors != null ? colors.getTextColor() : dark ? Color.WHITE : Color.BLACK;
        labelColor = colors != null ? colors.getLabelColor() : Color.GRAY;
        setBackgroundDrawable(new ColorDrawable(background));
    }

    /**
     * Ids of -1 or 0 are skipped, so a caller can leave an entry out of a fixed-size array.
     */
    public void addTextItems(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            if (id > 0) {
                addRow(id, activity.getString(id), listener);
            }
        }
    }

    /**
     * Checkable rows: checked ones carry a check mark, heading rows are plain labels that take no
     * clicks, and a divider line goes above row dividerAt.
     */
    public void addCheckItems(int[] ids, boolean[] checked, int dividerAt, boolean[] headings, View.OnClickListener listener) {
        for (int i = 0; i < ids.length; i++) {
            if (i == dividerAt && i > 0) {
                View line = new View(activity);
                line.setBackgroundColor(labelColor);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            String text = activity.getString(ids[i]);
            if (headings[i]) {
                TextView label = addRow(ids[i], text, null);
                label.setTextColor(labelColor);
            } else {
                addRow(ids[i], (checked[i] ? "\u2713 " : "    ") + text, listener);
            }
        }
    }

    private TextView addRow(int id, String text, View.OnClickListener listener) {
        TextView row = new TextView(activity);
        row.setId(id);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTypeface(FontLoader.getSecondaryFont());
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.margin_border) * 1.1f);
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.margin_border) / 2;
        row.setPadding(0, pad, 0, pad);
        if (listener != null) {
            row.setOnClickListener(v -> {
                dismiss();
                listener.onClick(v);
            });
        }
        list.addView(row);
        return row;
    }

    public void show() {
        showAsDropDown(anchor);
    }
}

/*
 * Builds a themed, cancelable pop-up dialog whose body callers fill through add methods: rows made
 * from string resources, plain strings or arbitrary objects, album track rows with a plus button,
 * a video header, edit fields, a rating bar and a right-aligned button row. The constructor runs
 * applyTheme, which inflates the layout and fixes the padding and text color that every later add
 * call reads, so colors are taken when each view is created. Each clickable row carries an id (a
 * resource id, a caller-supplied id or a position) that its click handler passes to the consumer
 * before dismissing the dialog, while buttons pass null. show binds the volume keys to dismiss,
 * and showAlbumActions chains into a playlist picker, PlaylistStore and the PlaybackService queue.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.obdevan.and.zplayer.PlaybackService;
import app.obdevan.and.zplayer.BaseActivity;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.PlusButton;
import app.obdevan.customview.ZEditText;
import app.obdevan.customview.ZRatingsBar;

import app.binding.AlbumSelTracksBinding;
import app.binding.WpAlertDialogBinding;

import com.bumptech.glide.Glide;
import com.taltelio.android.wp7ui.widget.WPButtonView2;

import dialogs.MediaDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import app.library.MediaItem;
import app.library.MutableTrack;
import app.library.Playlist2;

import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.PlaylistStore;
import app.media.QueueMode;
import app.media.ThemeColors;
import app.media.ThemeColors2;

public final class MediaActionDialog extends Dialog {
    private final Context context;
    /**
     * Optional override palette. When null, only ThemeColors.instance decides colors; when set,
     * applyTheme lets it replace the title color, both block backgrounds and textColor.
     */
    private final ThemeColors2 themeColors;
    /**
     * Horizontal padding of every row and button, read once from the margin_border dimension in
     * pixels.
     */
    private final int margin;
    /**
     * Vertical padding for rows and the title. It is zero until applyTheme computes it, and the
     * constructor does that before any add method can run.
     */
    private int titlePadding;
    private LinearLayout contentLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout titleBlock;
    private TextView titleView;
    /**
     * Color given to rows, buttons, edit fields and dividers when each is created, so a later
     * change does not recolor views that already exist.
     */
    private int textColor;
    /**
     * Host layout from the inflated dialog; its children are removed on dismiss by
     * clearBackgroundOnDismiss.
     */
    private LinearLayout backgroundLayout;
    /**
     * One params instance is shared by every button, so changing it changes all of them.
     */
    private final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * The single listener used by every clickable row and track PlusButton, giving them all the
     * same press highlight.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private final View.OnTouchListener touchListener = (v, event) -> MediaActionDialog.onTouchHighlight(v, event);


    /**
     * Same as passing null colors: only the global ThemeColors.instance palette applies.
     */
    public MediaActionDialog(Context context) {
        this(context, null);
    }

    /**
     * context and margin are assigned before applyTheme because it reads both while laying out the
     * title.
     */
    public MediaActionDialog(Context context, ThemeColors2 themeColors) {
        super(context, R.style.ThemeDialogCustom);
        this.context = context;
        this.themeColors = themeColors;
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.margin_border);
        this.textColor = Color.WHITE;
        applyTheme();
    }

    /**
     * Builds a one-pixel full-width line in the current textColor at 10% opacity, so on either
     * theme it shows as a faint rule in the text's hue.
     */
    private View createDivider() {
        View divider = new View(this.context);
        divider.setBackgroundColor(this.textColor);
        divider.setAlpha(0.1f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = 0;
        params.rightMargin = 0;
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * Configures the window, inflates WpAlertDialogBinding and stores its title, content, button
     * and background views in fields. If getWindow returns null nothing is inflated and those view
     * fields stay null, so the add methods would have no layout to write into.
     */
    private void applyTheme() {
        Window window = getWindow();
        if (window == null) return;
        if (!ThemeColors.instance.isDarkMode()) {
            // The light status bar and light navigation bar flags give dark system icons on the
            // light theme.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // Sets how strongly the activity behind the dialog is darkened.
        window.setDimAmount(ThemeColors.instance.getOverlayAlpha());
        // 8 dp, e.g. 16 px at density 2.0.
        this.titlePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, this.context.getResources().getDisplayMetrics());
        WpAlertDialogBinding ui = WpAlertDialogBinding.inflate(getLayoutInflater());
        ui.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.titleBlock = ui.titleBlock;
        this.titleView = ui.titleText;
        this.titleView.setTypeface(FontLoader.getSecondaryFont());
        this.titleView.getPaint().setFakeBoldText(true);
        this.titleView.setPadding(this.margin, this.titlePadding, this.margin, this.titlePadding);
        this.contentLayout = ui.mainContent;
        this.backgroundLayout = ui.background;
        // Near-black text on the light theme, white on the dark one.
        this.textColor = !ThemeColors.instance.isDarkMode() ? Color.rgb(22, 22, 22) : Color.WHITE;
        // In dark mode the title uses the scrim light color; otherwise it uses the near-black
        // textColor just assigned, which is why that assignment comes first.
        this.titleView.setTextColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getScrimLightColor() : this.textColor);
        this.buttonsLayout = ui.buttonsLayout;
        // The row stays GONE until addButton or addButtonRes makes it visible.
        this.buttonsLayout.setGravity(Gravity.END);
        this.buttonsLayout.setVisibility(View.GONE);
        // Title block and content share one background: the theme background in dark mode, white
        // otherwise.
        this.titleBlock.setBackgroundColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getBackgroundColor() : Color.WHITE);
        this.contentLayout.setBackgroundColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getBackgroundColor() : Color.WHITE);
        // Both the back key and a touch outside the dialog cancel it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(ui.getRoot());
        // Applied after the defaults above, so a supplied palette wins over ThemeColors.instance
        // for these four values.
        if (this.themeColors != null) {
            this.titleView.setTextColor(this.themeColors.getTextColor());
            this.titleBlock.setBackgroundColor(this.themeColors.getBackgroundColor());
            this.contentLayout.setBackgroundColor(this.themeColors.getBackgroundColor());
            this.textColor = this.themeColors.getTextColor();
        }
    }

    /**
     * Reads the album's tracks from MediaStore. A null cursor gives an empty list. The TRACK
     * column is parsed into a disc/track pair. The list comes back sorted, and addTrackRows uses positions in that sorted list as button ids.
     */
    private final List<MutableTrack> queryTracks(long albumId) {
        // Column order fixes the indexes read below: 0 is the id, 1 the artist, 2 the title and 3
        // the raw TRACK value.
        String[] projection = {"_id", MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK};
        List<MutableTrack> trackList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // Filters by album with a bound argument and asks for no SQL order, because the list is
        // sorted in Java after disc and track are parsed.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(albumId)}, null);
        // A null cursor skips the loop and the sort, so an empty list is returned.
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                int i = 0;
                while (i < count) {
                    int i2 = i;
                    i++;
                    // Moves by absolute position, from 0 up to getCount() - 1.
                    cursor.moveToPosition(i2);
                    MutableTrack track = new MutableTrack();
                    track.id = cursor.getLong(0);
                    track.artist = cursor.getString(1);
                    String string = cursor.getString(2);
                    track.setTitle(string);
                    MediaUtils manager = MediaUtils.INSTANCE;
                    // The parsed array is read as element 0 for the disc and element 1 for the
                    // track number.
                    int[] nums = manager.parseDiscAndTrack(cursor.getString(3));
                    track.setTrackNumber(nums[1]);
                    track.setDiscNumber(nums[0]);
                    trackList.add(track);
                }
                // Sorting here is what lets addTrackRows use a track's position in this list as
                // its button id.
                Collections.sort(trackList, (lhs, rhs) -> compareTracks(lhs, rhs));
            } finally {
                // The finally block closes the cursor even when reading or parsing a row throws.
                cursor.close();
            }
        }
        return trackList;
    }

    /**
     * Orders by disc, then by track within a disc. Example: disc 1 track 10 against disc 2 track 1
     * differ in disc, so disc 1 sorts first; disc 1 track 3 against disc 1 track 10 compare by
     * track, giving 3 first.
     */
    private static final int compareTracks(MutableTrack lhs, MutableTrack rhs) {
        return lhs.getDiscNumber() == rhs.getDiscNumber() ? Integer.compare(lhs.getTrackNumber(), rhs.getTrackNumber()) : Integer.compare(lhs.getDiscNumber(), rhs.getDiscNumber());
    }

    /**
     * A single-line field.
     */
    public final ZEditText addEditText(String text, String hint) {
        return addEditText(text, hint, Boolean.TRUE);
    }

    /**
     * Used by addTextItems: passes the tapped row's view id, here a string resource id, to the
     * consumer if there is one, then closes the dialog.
     */
    private static final void onTextItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    /**
     * The flag picks the shape: TRUE calls setLines(4) and then setSingleLine(true), FALSE calls
     * neither and turns single line off, and null gets four lines without single-line mode. The
     * field is appended to the content area and returned so the caller can read its text later.
     */
    public final ZEditText addEditText(String text, String hint, Boolean bool) {
        ZEditText editText = new ZEditText(this.context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(this.textColor);
        editText.setTypeface(FontLoader.getSecondaryFont());
        if (!Boolean.FALSE.equals(bool)) {
            editText.setLines(4);
        }
        editText.setSingleLine(Boolean.TRUE.equals(bool));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size from the dimension resource is
        // used as is; the row builders below size their text the same way.
        editText.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
        editText.setText(text);
        editText.setHintTextColor(ThemeColors.instance.getDividerLightColor());
        editText.setHint(hint);
        int i = this.margin;
        // Equal margin padding on all four sides, unlike the list rows, which use titlePadding
        // vertically.
        editText.setPadding(i, i, i, i);
        this.contentLayout.addView(editText);
        return editText;
    }

    /**
     * Used by addStringItems: the consumer gets the row's position as set by setId, and the dialog
     * is dismissed whether or not a consumer was given.
     */
    private static final void onStringItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    /**
     * Adds one bold, tertiary-font row per string resource id, with a divider between consecutive
     * rows. A tap passes that row's resource id to the consumer and closes the dialog, so callers
     * compare the result against R.string values.
     */
    public final void addTextItems(int[] items, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onTextItemClick(consumer, dialog, v);
        int length = items.length;
        int index = 0;
        while (index < length) {
            int item = items[index];
            int currentIndex = index;
            index++;
            TextView view = new TextView(this.context);
            // setText(int) resolves the value as a string resource id.
            view.setText(item);
            view.setTextSize(0, textSize);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTypeface(FontLoader.getTertiaryFont());
            view.getPaint().setFakeBoldText(true);
            int i2 = this.margin;
            view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
            // The resource id itself becomes the view id, so two rows built from the same resource
            // cannot be told apart by the consumer.
            view.setId(item);
            view.setSingleLine(true);
            view.setTextColor(this.textColor);
            view.setOnTouchListener(this.touchListener);
            view.setOnClickListener(listener);
            // A divider precedes every row except the first, so three items give row, divider,
            // row, divider, row.
            if (currentIndex > 0) {
                this.contentLayout.addView(createDivider());
            }
            this.contentLayout.addView(view);
        }
    }

    /**
     * Used by addStringIdItems: forwards the caller-assigned id of the tapped row, then dismisses.
     */
    private static final void onStringIdItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    /**
     * Resource-text rows whose view ids come from the parallel ids array instead of the resource
     * ids. ids must be at least as long as items, since ids[currentIndex] is read for every row.
     */
    public final void addIdTextItems(int[] items, int[] ids, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onIdTextItemClick(consumer, dialog, v);
        int length = items.length;
        int index = 0;
        while (index < length) {
            int item = items[index];
            int currentIndex = index;
            index++;
            TextView view = new TextView(this.context);
            view.setText(item);
            view.setTextSize(0, textSize);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextColor(this.textColor);
            view.setTypeface(FontLoader.getSecondaryFont());
            int i2 = this.margin;
            view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
            view.setId(ids[currentIndex]);
            view.setSingleLine(true);
            view.setOnTouchListener(this.touchListener);
            view.setOnClickListener(listener);
            this.contentLayout.addView(view);
        }
    }

    /**
     * Used by addIdTextItems: forwards the id taken from the ids array, then dismisses.
     */
    private static final void onIdTextItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    /**
     * Plain-string rows whose ids are their positions, so tapping the third string passes 2 to the
     * consumer.
     */
    public final void addStringItems(String[] items, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onStringItemClick(consumer, dialog, v);
        int length = items.length;
        int index = 0;
        while (index < length) {
            int currentIndex = index;
            index++;
            TextView view = new TextView(this.context);
            view.setText(items[currentIndex]);
            view.setTextSize(0, textSize);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTypeface(FontLoader.getSecondaryFont());
            int i2 = this.margin;
            view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
            view.setId(currentIndex);
            view.setSingleLine(true);
            view.setTextColor(this.textColor);
            view.setOnTouchListener(this.touchListener);
            view.setOnClickListener(listener);
            this.contentLayout.addView(view);
        }
    }

    /**
     * Used by addEnabledItems: forwards the resource id of the tapped row, then dismisses.
     */
    private static final void onEnabledItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    /**
     * Plain-string rows with caller ids; as with addIdTextItems, ids needs an entry for every
     * item.
     */
    public final void addStringIdItems(String[] items, int[] ids, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onStringIdItemClick(consumer, dialog, v);
        int length = items.length;
        int index = 0;
        while (index < length) {
            int currentIndex = index;
            index++;
            TextView view = new TextView(this.context);
            view.setText(items[currentIndex]);
            view.setTextSize(0, textSize);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextColor(this.textColor);
            view.setTypeface(FontLoader.getSecondaryFont());
            int i2 = this.margin;
            view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
            view.setId(ids[currentIndex]);
            view.setSingleLine(true);
            view.setOnTouchListener(this.touchListener);
            view.setOnClickListener(listener);
            this.contentLayout.addView(view);
        }
    }

    /**
     * Used by addToggleItems: forwards the row's resource id, then dismisses.
     */
    private static final void onToggleItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    /**
     * Resource-text rows where a 0 entry becomes a divider and each other entry becomes a row
     * whose id is its resource id. enable is indexed in step with items, so it must be as long as
     * items; its values at divider positions are never read.
     */
    public final void addEnabledItems(int[] items, boolean[] enable, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onEnabledItemClick(consumer, dialog, v);
        int length = items.length;
        int i = 0;
        while (i < length) {
            int item = items[i];
            int currentIndex = i;
            i++;
            // A zero entry stands for a divider line
            if (item == 0) {
                this.contentLayout.addView(createDivider());
            } else {
                TextView view = new TextView(this.context);
                view.setText(item);
                view.setTextSize(0, textSize);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTypeface(FontLoader.getSecondaryFont());
                int i2 = this.margin;
                view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
                view.setId(items[currentIndex]);
                view.setSingleLine(true);
                view.setTextColor(this.textColor);
                // Only enabled rows get the highlight and click listeners; a disabled row is drawn
                // at 40% opacity and ignores taps.
                if (enable[currentIndex]) {
                    view.setOnTouchListener(this.touchListener);
                    view.setOnClickListener(listener);
                } else {
                    view.setAlpha(0.4f);
                }
                this.contentLayout.addView(view);
            }
        }
    }

    /**
     * Used by addButtonRes: a button has no meaningful id, so the Consumer<Void> gets null before
     * the dialog is dismissed.
     */
    private static final void onButtonResClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(null);
        }
        dialog.dismiss();
    }

    /**
     * Like addEnabledItems but without divider entries, and disabled rows are shown by a dimmer
     * text color rather than opacity. enabled must be as long as items.
     */
    public final void addToggleItems(int[] items, boolean[] enabled, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onToggleItemClick(consumer, dialog, v);
        int length = items.length;
        int index = 0;
        while (index < length) {
            int currentIndex = index;
            index++;
            TextView view = new TextView(this.context);
            view.setText(items[currentIndex]);
            view.setTextSize(0, textSize);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTypeface(FontLoader.getSecondaryFont());
            int i2 = this.margin;
            view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
            view.setId(items[currentIndex]);
            view.setSingleLine(true);
            // The enabled row keeps textColor and both listeners; a disabled one only gets the
            // divider light color and stays inert.
            if (enabled[currentIndex]) {
                view.setTextColor(this.textColor);
                view.setOnTouchListener(this.touchListener);
                view.setOnClickListener(listener);
            } else {
                view.setTextColor(ThemeColors.instance.getDividerLightColor());
            }
            this.contentLayout.addView(view);
        }
    }

    /**
     * Used by addButton: passes null to the Consumer<Void>, then dismisses.
     */
    private static final void onButtonClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(null);
        }
        dialog.dismiss();
    }

    /**
     * Appends an upper-cased button to the buttons row and makes the row visible, since it starts
     * GONE.
     */
    public final void addButtonRes(int textId, Consumer<Void> consumer) {
        WPButtonView2 button = new WPButtonView2(this.context);
        String string = this.context.getString(textId);
        Locale locale = Locale.getDefault();
        // Upper-casing follows the device's default locale, so the same resource can map
        // differently under different locales.
        String upperCase = string.toUpperCase(locale);
        button.setText(upperCase);
        this.buttonsLayout.addView(button);
        this.buttonsLayout.setVisibility(View.VISIBLE);
        button.setPadding(this.margin, this.margin, this.margin, this.margin);
        // Sharing buttonLayoutParams means every button in this dialog gets the same wrap-content
        // sizing.
        button.setLayoutParams(this.buttonLayoutParams);
        button.setTextColor(this.textColor);
        final MediaActionDialog dialog = this;
        button.setOnClickListener(v -> MediaActionDialog.onButtonResClick(consumer, dialog, v));
    }

    /**
     * Gives the same visible result as addButtonRes, but builds the button through addButton with
     * text already upper-cased.
     */
    public final void addButtonResText(int textId, Consumer<Void> consumer) {
        String string = this.context.getString(textId);
        Locale locale = Locale.getDefault();
        String upperCase = string.toUpperCase(locale);
        addButton(upperCase, consumer);
    }

    /**
     * This handler has no null check, so addSingleChoice needs a non-null consumer.
     */
    private static final void onSelectableItemClick(Consumer $consumer, MediaActionDialog dialog, View v) {
        $consumer.accept(Integer.valueOf(v.getId()));
        dialog.dismiss();
    }

    /**
     * Same construction as addButtonRes for arbitrary text; text must not be null because toString
     * is called on it.
     */
    public final void addButton(CharSequence text, Consumer<Void> consumer) {
        WPButtonView2 button = new WPButtonView2(this.context);
        String string = text.toString();
        Locale locale = Locale.getDefault();
        String upperCase = string.toUpperCase(locale);
        button.setText(upperCase);
        this.buttonsLayout.addView(button);
        this.buttonsLayout.setVisibility(View.VISIBLE);
        button.setPadding(this.margin, this.margin, this.margin, this.margin);
        button.setLayoutParams(this.buttonLayoutParams);
        button.setTextColor(this.textColor);
        final MediaActionDialog dialog = this;
        button.setOnClickListener(v -> MediaActionDialog.onButtonClick(consumer, dialog, v));
    }

    /**
     * Used by addVideoHeaderItems: forwards the tapped row's position, then dismisses.
     */
    private static final void onVideoItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    /**
     * Rows whose ids are positions, with the row at selected drawn in the divider light color to
     * mark the current choice. That row still stays clickable, and a selected value outside 0 to
     * items.length - 1 marks nothing.
     */
    public final void addSingleChoice(String[] items, final int selected, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onSelectableItemClick(consumer, dialog, v);
        int length = items.length;
        int index = 0;
        while (index < length) {
            int currentIndex = index;
            index++;
            TextView view = new TextView(this.context);
            view.setTextColor(currentIndex == selected ? ThemeColors.instance.getDividerLightColor() : this.textColor);
            view.setText(items[currentIndex]);
            view.setTextSize(0, textSize);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setSingleLine(true);
            view.setTypeface(FontLoader.getSecondaryFont());
            int i2 = this.margin;
            view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
            view.setId(currentIndex);
            view.setOnTouchListener(this.touchListener);
            view.setOnClickListener(listener);
            this.contentLayout.addView(view);
        }
    }

    /**
     * Shows the title block and sets the upper-cased text; the flag chooses single-line mode and
     * the title is limited to two lines. text must not be null, since toString is called on it.
     */
    public final void setTitleText(CharSequence text, boolean bool) {
        this.titleBlock.setVisibility(View.VISIBLE);
        String string = text.toString();
        Locale locale = Locale.getDefault();
        String upperCase = string.toUpperCase(locale);
        this.titleView.setText(upperCase);
        this.titleView.setSingleLine(bool);
        this.titleView.setMaxLines(2);
    }

    /**
     * Used by addObjectItems: passes the position of the tapped object, then dismisses.
     */
    private static final void onObjectItemClick(Consumer consumer, MediaActionDialog dialog, View v) {
        if (consumer != null) {
            consumer.accept(Integer.valueOf(v.getId()));
        }
        dialog.dismiss();
    }

    // Divides both numbers by the divisor for as long as it divides both evenly
    private final void reduceRatio(int divisor, int[] nums) {
        // The both-zero guard stops the loop that 0 % divisor == 0 would otherwise never leave.
        // Example with 1920 and 1080 and divisor 2: 960/540, 480/270, 240/135, then 135 is odd and
        // the loop stops.
        while ((nums[0] != 0 || nums[1] != 0) && nums[0] % divisor == 0 && nums[1] % divisor == 0) {
            nums[0] = nums[0] / divisor;
            nums[1] = nums[1] / divisor;
        }
    }

    /**
     * Clears the content area, reads the video's width, height and duration into slots 0 to 2 of
     * the caller's array, its reduced aspect ratio into slots 3 and 4, and shows a square
     * thumbnail above position-id rows. The array needs at least five slots, and any failure in
     * the header part is printed while the rows are still added.
     */
    public final void addVideoHeaderItems(long videoId, String[] items, Consumer<Integer> consumer, int[] px_py_duration_ratiox_ratioy) {
        try {
            // Removing existing views first puts the thumbnail at the top of the content area.
            this.contentLayout.removeAllViews();
            Uri vuri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String mVideoWidth;
            String mVideoHeight;
            String mDur;
            try {
                // Reads metadata from the MediaStore video URI built from videoId.
                retriever.setDataSource(getContext(), vuri);
                // A missing width, height or duration becomes "0" so that parseInt never gets
                // null.
                mVideoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (mVideoWidth == null) {
                    mVideoWidth = "0";
                }
                mVideoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (mVideoHeight == null) {
                    mVideoHeight = "0";
                }
                String mVideoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mDur = mVideoDuration != null ? mVideoDuration : "0";
            } finally {
                // The retriever is released in the finally block even when setDataSource or a
                // metadata read throws.
                retriever.release();
            }
            // Duration is stored in milliseconds, the unit MediaMetadataRetriever reports.
            px_py_duration_ratiox_ratioy[0] = Integer.parseInt(mVideoWidth);
            px_py_duration_ratiox_ratioy[1] = Integer.parseInt(mVideoHeight);
            px_py_duration_ratiox_ratioy[2] = Integer.parseInt(mDur);
            // Continuing the 1920 by 1080 example, slots 3 and 4 receive 16 and 9.
            int[] nums = computeThumbSize(px_py_duration_ratiox_ratioy[0], px_py_duration_ratiox_ratioy[1]);
            px_py_duration_ratiox_ratioy[3] = nums[0];
            px_py_duration_ratiox_ratioy[4] = nums[1];
            // The dialog-width dimension gives both sides of the thumbnail, so it is square and
            // centerCrop fills it.
            int thumbsize = getContext().getResources().getDimensionPixelSize(R.dimen.wpalertdialogwidth);
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbsize, thumbsize);
            ImageView imgView = new ImageView(this.context);
            imgView.setLayoutParams(layoutParams);
            linearLayout.addView(imgView);
            this.contentLayout.addView(linearLayout);
            this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Glide loads the frame asynchronously into imgView, showing the placeholder drawable
            // until it arrives.
            Glide.with(this.context).load(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId)).centerCrop().placeholder(new ChevronDrawable(0)).into(imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onVideoItemClick(consumer, dialog, v);
        int length = items.length;
        int index = 0;
        while (index < length) {
            int currentIndex = index;
            index++;
            TextView view = new TextView(this.context);
            view.setText(items[currentIndex]);
            view.setTextSize(0, textSize);
            view.setTextColor(this.textColor);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTypeface(FontLoader.getSecondaryFont());
            int i2 = this.margin;
            view.setPadding(i2, this.titlePadding, i2, this.titlePadding);
            // Ids are positions, so the consumer receives 0 for the first string.
            view.setId(currentIndex);
            view.setSingleLine(true);
            view.setOnTouchListener(this.touchListener);
            view.setOnClickListener(listener);
            this.contentLayout.addView(view);
        }
    }

    // Reduces width and height to their aspect ratio by small prime factors
    private final int[] computeThumbSize(int px, int py) {
        // Removes the factors 2, 3, 5, 7, 11 and 13 in turn, which is enough for common
        // resolutions. Example: 1920 and 1080 lose 2 three times to 240 and 135, then 3 once to 80
        // and 45, then 5 once to 16 and 9, and the later divisors change nothing. A zero side is
        // left alone while the other side shrinks.
        int[] fraction_result = {px, py};
        reduceRatio(2, fraction_result);
        reduceRatio(3, fraction_result);
        reduceRatio(5, fraction_result);
        reduceRatio(7, fraction_result);
        reduceRatio(11, fraction_result);
        reduceRatio(13, fraction_result);
        return py != 0 && px / py < 2 ? new int[]{fraction_result[0], fraction_result[1]} : new int[]{fraction_result[0], fraction_result[1]};
    }

    // Highlights a row while it is pressed
    private static final boolean onTouchHighlight(View v, MotionEvent event) {
        // UP and CANCEL clear the highlight. Every other action, down and move included, sets it.
        // Returning false lets the click listener still fire.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }
        // Pressed color is the divider light color in dark mode and light gray otherwise.
        v.setBackgroundColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getDividerLightColor() : Color.LTGRAY);
        return false;
    }

    /**
     * Makes the title block visible and appends a caller view after the existing title text rather
     * than replacing it.
     */
    public final void addTitleView(final View v) {
        this.titleBlock.setVisibility(View.VISIBLE);
        this.titleBlock.addView(v);
    }

    /**
     * Shows the title block with the resource string upper-cased in the default locale.
     */
    @Override
    public void setTitle(int resId) {
        this.titleBlock.setVisibility(View.VISIBLE);
        String string = this.context.getString(resId);
        Locale locale = Locale.getDefault();
        String upperCase = string.toUpperCase(locale);
        this.titleView.setText(upperCase);
    }

    /**
     * Runs when the dialog is dismissed and removes every child of the background layout.
     */
    private static final void clearBackgroundOnDismiss(MediaActionDialog dialog, DialogInterface dialogInterface) {
        dialog.backgroundLayout.removeAllViews();
    }

    // The volume keys close the dialog
    private static final boolean handleVolumeKey(MediaActionDialog dialog, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returning true consumes the volume keys, and any other key is passed on.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        // The listener sees both key down and key up; dismiss runs on the first volume event
        // delivered.
        dialog.dismiss();
        return true;
    }

    @Override
    public void setTitle(CharSequence text) {
        this.titleBlock.setVisibility(View.VISIBLE);
        // A null title becomes the empty string; any other text is upper-cased in the default
        // locale.
        String string = text != null ? text.toString() : null;
        if (string == null) {
            string = "";
        } else {
            Locale locale = Locale.getDefault();
            String upperCase = string.toUpperCase(locale);
            string = upperCase;
        }
        this.titleView.setText(string);
    }

    @Override
    public void show() {
        final MediaActionDialog dialog = this;
        setOnKeyListener((dialogInterface, i, keyEvent) -> handleVolumeKey(dialog, dialogInterface, i, keyEvent));
        super.show();
        // Dialog keeps a single dismiss listener, so this replaces any dismiss listener a caller
        // set before show.
        setOnDismissListener(dialogInterface -> clearBackgroundOnDismiss(dialog, dialogInterface));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Adds a rating bar showing track.rating and tagged with the track, so the listener can
     * recover the track through getTag. It goes into the buttons row, which only becomes visible
     * when addButton or addButtonRes is also called.
     */
    public final void addRatingBar(MutableTrack track, RatingBar.OnRatingBarChangeListener listener) {
        ZRatingsBar bar = new ZRatingsBar(this.context);
        bar.setRating(track.rating);
        bar.setTag(track);
        // Two fill alpha levels, 255 and 150, are passed to the bar.
        bar.setFillAlphas(new int[]{255, 150});
        bar.setColor(Color.WHITE);
        bar.setOnRatingBarChangeListener(listener);
        bar.setControlmode(true);
        // A 5:1 bar of 106 dp; at density 2.0 that is 212 px wide and 42 px high after integer
        // division.
        int sizex = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106.0f, this.contentLayout.getResources().getDisplayMetrics());
        int sizey = sizex / 5;
        bar.setLayoutParams(new LinearLayout.LayoutParams(sizex, sizey));
        // A centering container of 265 dp at the same 5:1 ratio, e.g. 530 by 106 px at density
        // 2.0.
        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 265.0f, this.contentLayout.getResources().getDisplayMetrics());
        int y = x / 5;
        LinearLayout ll = new LinearLayout(this.context);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(new LinearLayout.LayoutParams(x, y));
        ll.addView(bar);
        this.buttonsLayout.addView(ll);
    }

    /**
     * Adds one row per track of the album in disc and track order, each holding only the title and
     * a PlusButton. Tapping a button passes that track's MutableTrack to callback.
     */
    public final void addTrackRows(long albumId, long selectedId, Consumer<MutableTrack> callback) {
        // The list is captured by the click listener, so button ids stay valid indexes into it for
        // the dialog's lifetime.
        final List trackList = queryTracks(albumId);
        final MediaActionDialog dialog = this;
        int sz = trackList.size();
        int minImageSize = this.context.getResources().getDimensionPixelSize(R.dimen.min_tinyimagesize);
        int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_subtextsize);
        View.OnClickListener listener = v -> MediaActionDialog.onTrackClick(callback, trackList, dialog, v);
        int i = 0;
        while (i < sz) {
            int i2 = i;
            i++;
            MutableTrack track = (MutableTrack) trackList.get(i2);
            AlbumSelTracksBinding ui = AlbumSelTracksBinding.inflate(getLayoutInflater());
            ui.container.setGravity(Gravity.CENTER_VERTICAL);
            ui.row1.setText(track.getTitle());
            ui.row1.setTextSize(0, textSize);
            ui.row1.setTypeface(FontLoader.getSecondaryFont());
            ui.row1.setEllipsize(TextUtils.TruncateAt.END);
            // Title text uses the scrim light color in dark mode and dark gray otherwise,
            // regardless of themeColors.
            ui.row1.setTextColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getScrimLightColor() : Color.DKGRAY);
            ui.row1.setSingleLine(true);
            ui.row2.setVisibility(View.GONE);
            ui.trackNumber.setVisibility(View.GONE);
            PlusButton button = new PlusButton(this.context);
            button.setLayoutParams(new LinearLayout.LayoutParams(minImageSize, minImageSize));
            // The button id is the track's index in the sorted list, which is how onTrackClick
            // finds it.
            button.setId(i2);
            button.setOnTouchListener(this.touchListener);
            button.setOnClickListener(listener);
            ui.getRoot().addView(button);
            // Half a margin on the left, a full margin on the right and bottom, and none on top.
            ui.getRoot().setPadding(this.margin / 2, 0, this.margin, this.margin);
            this.contentLayout.addView(ui.getRoot());
        }
    }

    /**
     * Looks up the tapped track by view id and hands it to the callback. An exception is printed,
     * and because dismiss follows the callback inside the try, a failing callback leaves the
     * dialog open.
     */
    private static final void onTrackClick(Consumer $callback, List $tracks, MediaActionDialog dialog, View v) {
        try {
            $callback.accept($tracks.get(v.getId()));
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rows labeled by displayas, with ids counted from 0 in iteration order, so the consumer gets
     * the index of the tapped object in items.
     */
    public final <T> void addObjectItems(List<? extends T> items, final Function<T, String> displayas, Consumer<Integer> consumer) {
        final int textSize = this.context.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize);
        final MediaActionDialog dialog = this;
        View.OnClickListener listener = v -> MediaActionDialog.onObjectItemClick(consumer, dialog, v);
        Iterator<? extends T> iterator = items.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            T item = iterator.next();
            TextView view = new TextView(this.context);
            view.setText(displayas.apply(item));
            view.setTextSize(0, textSize);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTypeface(FontLoader.getSecondaryFont());
            int i = this.margin;
            view.setPadding(i, this.titlePadding, i, this.titlePadding);
            view.setId(index);
            index++;
            view.setSingleLine(true);
            view.setTextColor(this.textColor);
            view.setOnTouchListener(this.touchListener);
            view.setOnClickListener(listener);
            this.contentLayout.addView(view);
        }
    }

    /**
     * Offers two actions for the album: queue its tracks now, or add them to a playlist. Both are
     * handled by handlePickAction with the tapped row's string resource id.
     */
    public final void showAlbumActions(BaseActivity pba, final MediaItem album) {
        final BaseActivity inmain = pba;
        // The single selection argument is the album's getTimestamp value, matched against
        // ALBUM_ID in every query that follows.
        final String[] aberid = {String.valueOf(album.getTimestamp())};
        final ContentResolver contentResolver = getContext().getContentResolver();
        final MediaActionDialog dialog = this;
        int[] iArr = {R.string.add_to_now_playing, R.string.add_to_playlist_};
        addTextItems(iArr, i -> MediaActionDialog.handlePickAction(contentResolver, aberid, inmain, dialog, album, i));
    }

    /**
     * Branches on the tapped resource id: add_to_now_playing queues the album's track ids at the
     * end of the playback queue, add_to_playlist_ opens a second dialog listing playlists, and any
     * other id does nothing.
     */
    private static final void handlePickAction(ContentResolver resolver, String[] selectionArgs, BaseActivity activity, MediaActionDialog dialog, final MediaItem album, int idx) {
        if (idx != R.string.add_to_playlist_) {
            if (idx == R.string.add_to_now_playing) {
                // Ordered by the TRACK column, so the queue follows the stored track values.
                Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, MediaStore.Audio.Media.ALBUM_ID + "=?", selectionArgs, MediaStore.Audio.Media.TRACK);
                if (c != null) {
                    try {
                        // The array is sized from getCount, and a one-element array serves as the
                        // write index.
                        long[] list = new long[c.getCount()];
                        int[] it0 = {0};
                        while (c.moveToNext()) {
                            list[it0[0]] = c.getInt(0);
                            it0[0] = it0[0] + 1;
                        }
                        // With no service nothing is queued. The Toast from enqueue is shown
                        // only when one is returned.
                        PlaybackService service = activity.getPlaybackService();
                        if (service != null) {
                            Toast result = service.enqueue(QueueMode.LAST, list);
                            if (result != null) {
                                result.show();
                            }
                        }
                    } finally {
                        c.close();
                    }
                }
                return;
            }
            return;
        } else {
            // Playlist choices start with a synthetic entry with id 0 for a new playlist, followed
            // by the playlists from PlaylistStore.
            PlaylistStore manager = new PlaylistStore(activity);
            List<Playlist2> pnames = new ArrayList<>();
            pnames.add(new Playlist2(0L, dialog.getContext().getString(R.string.new_playlist)));
            pnames.addAll(manager.getPlaylists());
            MediaActionDialog dialog2 = new MediaActionDialog(activity, null);
            dialog2.setTitle(dialog.getContext().getString(R.string.add_to_playlist) + ": " + album.getTitle());
            // The picker's consumer receives the tapped position, so position 0 is the
            // new-playlist entry and position 1 the first stored playlist.
            dialog2.addObjectItems(pnames, a -> MediaActionDialog.playlistName(a), i -> MediaActionDialog.handlePlaylistPick(resolver, selectionArgs, manager, pnames, activity, i));
            // The consumer runs before the first dialog dismisses, so this second dialog is shown
            // while the first is still closing.
            dialog2.show();
        }
    }

    /**
     * Queries the album's track ids when a playlist is picked, then adds them to the playlist at
     * position i or, for position 0, opens a create-playlist dialog that adds them once the new
     * playlist exists.
     */
    private static final void handlePlaylistPick(ContentResolver resolver, String[] selectionArgs, PlaylistStore manager, List pnames, BaseActivity activity, final int i) {
        List media_ids = new ArrayList();
        // The query runs before the branch, so both paths use the same id list, in TRACK order.
        Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, MediaStore.Audio.Media.ALBUM_ID + "=?", selectionArgs, MediaStore.Audio.Media.TRACK);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    media_ids.add(Long.valueOf(c.getLong(0)));
                }
            } finally {
                c.close();
            }
        }
        // Index 0 is the "new playlist" entry
        if (i != 0) {
            // Positions in pnames match the picker's rows because both come from the same list.
            manager.addTracks(((Playlist2) pnames.get(i)).getPlaylistId(), media_ids);
            return;
        }
        MediaDialog dialog = new MediaDialog(activity, true);
        dialog.setTitle(activity.getString(R.string.create_playlist) + " + " + activity.getString(R.string.add_to_playlist_));
        // The callback receives the new playlist's id and adds the captured media_ids to it.
        dialog.showCreatePlaylist(manager, l -> MediaActionDialog.addToPlaylist(manager, media_ids, l));
        dialog.show();
    }

    /**
     * Adds the given media ids to the playlist with this id.
     */
    private static final void addToPlaylist(PlaylistStore manager, List list, long playlistid) {
        manager.addTracks(playlistid, list);
    }

    /**
     * Label shown for each playlist row in the picker.
     */
    private static final String playlistName(Playlist2 a) {
        return a.getTitle();
    }
}

/*
 * Draws a three-line menu icon and, on click, slides itself and an attached menu view sideways to
 * open or close that menu. setMenuTarget must supply the menu view and its hidden offset first, or
 * clicks do nothing. On the first open, setupbox binds the menu's labels to activity launches and
 * its backdrop to closing. On every open it recolors the labels from the "colorify" preference.
 * The menuOpen flag is set only when a slide ends and decides which way the next click goes; the
 * listener hears onShow or onHide at those same moments.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.media.AppPreferences;
import app.media.FontLoader;
import app.media.ThemeColors;

public final class TopMenuButton extends View {
    private final Paint paint = new Paint();
    /**
     * Slide length in milliseconds, shared by the button and the menu so both move together.
     */
    private final int animDuration = 250;
    /**
     * True until the first setupbox call; it guards the one-time view lookups and listener
     * binding.
     */
    private boolean needsSetup = true;

    private MenuListener listener;
    private LinearLayout foregroundLayout;
    private View menuView;
    private TextView hometext, musictext, videostext, podcasttext, radiotext, settings;
    private AppPreferences prefs;
    /**
     * Idle stroke color, replaced through setColor; it is read at field initialisation, so
     * ThemeColors.instance must already exist when the view is built.
     */
    private int color = ThemeColors.instance.getScrimLightColor();
    /**
     * translationX at which the menu rests while hidden; opening starts from it and closing
     * returns to it.
     */
    private int slideOffset;
    /**
     * Changed only in animation end actions, so a click during an opening slide still sees false
     * and runs the opening branch again.
     */
    private boolean menuOpen;

    public interface MenuListener {
        void onShow();
        void onHide();
    }


    // Initialisation
    public TopMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private void initPaint() {
        this.paint.setColor(color);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStyle(Paint.Style.STROKE);
        // Registered in the constructor, so every click toggles; performClick below still reaches
        // this through super.
        setOnClickListener(v -> toggleMenu());

    }


    private void toggleMenu() {
        View targetMenu = this.menuView;
        // With no menu target set, a click is ignored and nothing moves.
        if (targetMenu == null) {
            return;
        }

        if (menuOpen) {
            // Closing: the button slides back to 0 while the menu returns to slideOffset.
            animate().translationX(0).setDuration(animDuration);
            targetMenu.animate()
                    .translationX(slideOffset)
                    .setDuration(animDuration)
                    .withEndAction(() -> {
                        if (this.listener != null) {
                            this.listener.onHide();
                        }

                        menuOpen = false;

                    });
        } else {
            // Opening: the button slides right by its own width while the menu moves from
            // slideOffset to 0.
            animate().translationX(getWidth()).setDuration(animDuration);
            // Snapping to the hidden offset before animating makes every opening slide start from
            // the same place, even if a close was cut short.
            targetMenu.setTranslationX(slideOffset);
            setupbox(targetMenu);
            // The start action makes the menu VISIBLE only as the slide begins; no code here hides
            // it again on close, it just moves back to slideOffset.
            targetMenu.animate()
                    .translationX(0)
                    .setDuration(animDuration)
                    .withEndAction(() -> {
                        if (this.listener != null) {
                            this.listener.onShow();
                        }

                        menuOpen = true;
                    })
                    .withStartAction(() -> targetMenu.setVisibility(VISIBLE));

        }

    }


    /**
     * Unlike toggleMenu, this does not check menuOpen, so calling it on a closed menu still runs
     * both slides and fires onHide; the button moves even with no menu target.
     */
    public void hideMenu() {
        animate().translationX(0).setDuration(animDuration);
        if (this.menuView != null) {
            this.menuView.animate()
                    .translationX(slideOffset)
                    .setDuration(animDuration)
                    .withEndAction(() -> {
                        if (this.listener != null) {
                            this.listener.onHide();
                        }

                        menuOpen = false;

                    });
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    private void setupbox(View v) {
        Context context;
        // Views found here are cached in fields, so later calls reuse them whatever view is passed
        // in.
        if (this.needsSetup) {
            context = getContext();
            prefs = new AppPreferences(context);
            foregroundLayout = v.findViewById(R.id.fore);

            ((LinearLayout) v.findViewById(R.id.back)).setOnTouchListener((v2, event) -> {
                // Only ACTION_DOWN on the backdrop closes the menu; returning true consumes that
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideMenu();
                    return true;
                }

                return false;
            });

            hometext = v.findViewById(R.id.TextView_home_choose);
            hometext.setTypeface(FontLoader.getSecondaryFont());
            hometext.setText("home");
            hometext.setOnClickListener(v1 -> {
                hideMenu();
                // FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the task, clearing
                // activities above it, rather than stacking another copy.
                getContext().startActivity(new Intent(getContext(), Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            });

            musictext = v.findViewById(R.id.TextView_music_choose);
            musictext.setTypeface(FontLoader.getSecondaryFont());
            musictext.setText(R.string.music);
            musictext.setOnClickListener(v12 -> {
                hideMenu();
                getContext().startActivity(new Intent(getContext(), Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            });

            videostext = v.findViewById(R.id.TextView_videos_choose);
            videostext.setTypeface(FontLoader.getSecondaryFont());
            videostext.setText(R.string.videos);
            videostext.setOnClickListener(v13 -> {
                hideMenu();
                getContext().startActivity(new Intent(getContext(), VideoBrowser.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            });

            radiotext = v.findViewById(R.id.TextView_music_radio);
            radiotext.setTypeface(FontLoader.getSecondaryFont());
            radiotext.setText(R.string.radio);
            radiotext.setOnClickListener(v14 -> {
                hideMenu();
                getContext().startActivity(new Intent(getContext(), RadioBrowser.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            });

            podcasttext = v.findViewById(R.id.TextView_podcasts_choose);
            podcasttext.setTypeface(FontLoader.getSecondaryFont());
            podcasttext.setText(R.string.podcasts);
            podcasttext.setOnClickListener(v15 -> {
                hideMenu();
                getContext().startActivity(new Intent(getContext(), PodcastsList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            });

            settings = v.findViewById(R.id.TextView_plus);
            settings.setTypeface(FontLoader.getSecondaryFont());
            // The settings label is lowercased with the default locale; its launch below adds no
            // CLEAR_TOP flag.
            String settingsText = getContext().getString(R.string.settings);
            Locale locale = Locale.getDefault();
            settingsText = settingsText.toLowerCase(locale);
            settings.setText(settingsText);
            settings.setOnClickListener(v16 -> {
                hideMenu();
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
            });

        }

        // Cleared after the block so the lookups and bindings never repeat.
        needsSetup = false;

        // Runs on every open, so a changed preference shows the next time the menu opens; prefs is
        // always set by the first call.
        boolean colorify = prefs.getBooleanPref("colorify", true);

        int textColor;
        if (colorify) {
            foregroundLayout.setBackgroundColor(ThemeColors.instance.getAccentColor());
            textColor = ThemeColors.instance.getSelectionColor();
        } else {
            foregroundLayout.setBackgroundColor(ThemeColors.instance.getBackgroundColor());
            textColor = Color.WHITE;
        }

        hometext.setTextColor(textColor);
        musictext.setTextColor(textColor);
        videostext.setTextColor(textColor);
        podcasttext.setTextColor(textColor);
        radiotext.setTextColor(textColor);
        settings.setTextColor(textColor);

        int margin = getResources().getDimensionPixelSize(R.dimen.margin_border);
        // Top padding is three times the border margin; the other sides get one margin.
        foregroundLayout.setPadding(margin, margin * 3, margin, margin);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Calculate positions
        float square_size = Math.min(getWidth(), getHeight());
        // The icon fits the top-left square of side min(width, height). For a 100x60 view: side
        // 60, centre 30, stroke 2.4, and lines at y 21, 30, 39 spanning x 27–42, 24–39 and 21–36,
        // a stack that slants left.
        float start_x = square_size / 2;
        float start_y = square_size / 2;

        // Set paint properties
        this.paint.setStrokeWidth(square_size / 25);
        // While pressed, the icon is drawn in the accent color instead of the idle color.
        this.paint.setColor(isPressed() ? ThemeColors.instance.getAccentColor() : this.color);

        // Line1
        canvas.drawLine(
                start_x * 0.9f, start_y * 0.7f,
                start_x * 1.4f, start_y * 0.7f,
                this.paint
        );

        // Line2
        canvas.drawLine(
                start_x * 0.8f, start_y,
                start_x * 1.3f, start_y,
                this.paint
        );

        // Line3
        canvas.drawLine(
                start_x * 0.7f, start_y * 1.3f,
                start_x * 1.2f, start_y * 1.3f,
                this.paint
        );


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraws on every touch event so the pressed color shows and clears as the press state
        // changes.
        invalidate();
        return super.onTouchEvent(event);
    }


    @Override
    public boolean performClick() {
        invalidate();
        return super.performClick();
    }


    /*
        Public Method
     */
    public void setColor(int color) {
        // Redraws so the new idle color shows at once.
        this.color = color;
        invalidate();
    }


    public void setOnPerformClickListener(MenuListener listener) {
        this.listener = listener;
    }


    /**
     * Must be called before the first click; slideOffset is the hidden position in pixels.
     */
    public void setMenuTarget(View menuView, int slideOffset) {
        this.menuView = menuView;
        this.slideOffset = slideOffset;
    }

}

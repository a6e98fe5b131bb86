/*
 * Builds and drives the home screen. On creation it checks storage permission, loads theme and
 * font settings, and wires three tile grids, a history list, an optional navigation drawer and a
 * top playback bar that starts hidden; without permission it shows an error layout instead. Each
 * resume starts and binds PlaybackService through a fresh connection and applies fullscreen and
 * bar colors. Each pause cancels the timer, pauses the adapters, unregisters the playback
 * receivers and unbinds. Volume keys slide the top bar in on the first press and change the volume
 * on later presses while it is shown. Many helper listener classes take this activity and read its
 * package-private fields.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.PlayPauseButton;

import com.taltelio.android.wp7ui.widget.WPPanorama;

/**
 * Helper classes such as the click, touch and animation listeners are built with this activity, so
 * fields that are not private are shared state and should keep their names and types.
 */
public class MainHome extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private final int priority = -20;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    private View holderView;
    boolean landscape;
    /**
     * Created only at the end of the full home setup, so it stays null when the home is skipped or
     * permission is missing; onPause checks for that before cancelling it.
     */
    HomeTimer homeTimer;
    /**
     * Not assigned anywhere in this class; onKeyDown and showPlayerDialog read it, and the option
     * dialog receives whatever it holds at that moment.
     */
    protected PlaybackService playbackService;
    private DisplayMetrics displayMetrics;
    /**
     * Both playback receivers are unregistered on every pause inside try blocks, because
     * unregistering a receiver that is not registered throws.
     */
    final BroadcastReceiver playbackStateReceiver = new PlaybackStateReceiver(this);
    final BroadcastReceiver trackChangeReceiver = new TrackChangeReceiver(this);
    private XtrasAdapter xtrasAdapter;
    HistoryAdapter historyAdapter;
    private NewAdapter newAdapter;
    protected final Handler handler = new Handler();
    protected View contentView;
    /**
     * While the bar is shown, each volume press cancels and restarts this animator, so repeated
     * presses keep the bar up.
     */
    final TopBarAnimator topBarAnimator = new TopBarAnimator(this);
    /**
     * Loaded from the "HIST_Exists" preference in onCreate; when true, onResume never starts the
     * panorama roll.
     */
    protected boolean panoramaShown = false;
    WPPanorama panorama;
    protected SharedPreferences prefs;
    final String libraryName = "My library";
    /**
     * Registered in onCreate only when the full home is built, which is why onDestroy unregisters
     * it inside a try block.
     */
    private final BroadcastReceiver mediaEjectReceiver = new MediaEjectReceiver2(this);
    RelativeLayout topControlBar;
    private View topControl;
    private RecyclerView xtrasRecycler, historyRecycler, newRecycler;
    PlayPauseButton playPauseButton;
    FFButton skipForwardButton;
    FRButton skipBackButton;
    TopTrackTitle trackTitle, artistTitle;
    MediaRouteButton mediaRouteButton;
    ImageView topBarArt;
    TextView volumeText;
    View playlistButton;
    private TextView musicChooseText, videosChooseText, radioChooseText, cloudChooseText, podcastsChooseText, plusText;
    com.taltelio.android.wp7ui.widget.am optionsDialog;
    Bundle pendingSearchExtras;
    String lastArtist = "";
    int bigTileSize;
    /**
     * freshStart is true from construction and after onDestroy and false after any pause, so
     * together with the "PANOROLL" preference the panorama roll can only start on the first resume
     * of an instance.
     */
    boolean topBarShown = false, buttonsBound = false, freshStart = true;
    /**
     * Holds the theme color that volumeText was last tinted with, so onResume recolors it only
     * when Theme.themeColor has changed since then.
     */
    private int lastThemeColor = Theme.themeColor;
    final HomeRefresher homeRefresher = new HomeRefresher(this);
    private ServiceConnection playbackConnection;
    RecyclerView navRecycler;
    protected final View.OnTouchListener touchListener = new HomeTouchListener(this);

    /**
     * Dismisses any dialog still open before building a new one, so this activity shows at most
     * one; the new one gets the navigation bar height, the orientation and the "fullscreen_check"
     * setting.
     */
    void showPlayerDialog() {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        optionsDialog = new com.taltelio.android.wp7ui.widget.am(this, getNavigationBarHeight(), playbackService,
                landscape, prefs.getBoolean("fullscreen_check", true));
        optionsDialog.setCancelable(true);
        optionsDialog.show();
    }

    void bindTopBarControls() {
        // Set before the listeners are attached, so it reads true even if attaching throws; such
        // exceptions are only printed.
        buttonsBound = true;
        try {
            playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
            skipForwardButton.setOnClickListener(new SkipForwardClickListener(this));
            skipBackButton.setOnClickListener(new SkipBackClickListener(this));
            skipForwardButton.setOnTouchListener(new SkipForwardTouchListener(this));
            skipBackButton.setOnTouchListener(new SkipBackTouchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // difference between the real and the usable display height
    @SuppressLint("NewApi")
    final int getNavigationBarHeight() {
        int i = 0;
        // getRealMetrics needs API 17, so older devices report no navigation bar and the method
        // returns 0.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            // A device with a real height of 1920 px and a usable height of 1794 px gives 126; if
            // the two heights are equal, the result is 0.
            return realHeight > usableHeight
                    ? realHeight - usableHeight
                    : 0;
        }
        return i;
    }

    /**
     * Storage permission gates all setup: when it is granted the home is built, or the activity is
     * redirected to Main; otherwise only the error card is shown while the permission request
     * runs.
     */
    @TargetApi(23)
    @Override
    public void onCreate(Bundle savedInstancesState) {
        super.onCreate(savedInstancesState);
        // A denied check starts the request and still falls through to the error layout below; the
        // answer arrives later in onRequestPermissionsResult.
        switch (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            case PackageManager.PERMISSION_DENIED:
                hasStoragePermission = false;
                requestPermissions(new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                break;
            case PackageManager.PERMISSION_GRANTED:
                hasStoragePermission = true;
                break;
        }
        if (hasStoragePermission) {
            displayMetrics = getResources().getDisplayMetrics();
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The static Theme values are loaded before any layout is inflated, so every view
            // built below and in other screens reads the saved colors.
            Theme.themeColor = prefs.getInt("themecolor", com.taltelio.android.wp7ui.a_2.e);
            Theme.themeForeColor = prefs.getInt("themeforecolor", Color.WHITE);
            Theme.blackTheme = prefs.getBoolean("blacktheme", true);
            // The portrait lock comes from a boolean resource, so the resource configuration
            // decides it rather than code.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            com.taltelio.android.wp7ui.a_2.a(Theme.themeColor);
            AppFonts.load(getApplicationContext(), prefs);
            panoramaShown = prefs.getBoolean("HIST_Exists", false);
            // With "hide_home" set, the activity jumps to Main and finishes; none of the views,
            // adapters or the timer are created, and they stay null.
            if (prefs.getBoolean("hide_home", false)) {
                startActivity(new Intent(getApplicationContext(), Main.class));
                finish();
            } else {
                // Media eject broadcasts carry a file URI as their data, and an IntentFilter
                // without a data scheme does not match intents that have data, so the "file"
                // scheme and the wildcard authority are both needed.
                IntentFilter inf = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
                inf.addDataScheme("file");
                inf.addDataAuthority("*", null);
                registerReceiver(mediaEjectReceiver, inf);
                // Hardware volume keys that onKeyDown does not consume then adjust the music
                // stream instead of the ringer.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setContentView(R.layout.new_home);
                contentView = findViewById(android.R.id.content);
                if (Theme.blackTheme) {
                    contentView.setBackgroundColor(Color.BLACK);
                } else {
                    contentView.setBackgroundColor(Theme.lightBackgroundColor);
                }
                ImageLoader.init(getApplicationContext());
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                navigationView = (NavigationView) findViewById(R.id.navigation_view);
                // Some layout variants have no navigation drawer, so the drawer list and the
                // drawer listener are set up only when the view exists.
                if (navigationView != null) {
                    navigationView.setBackgroundColor(Theme.panelColor());

                    navRecycler = ((RecyclerView) findViewById(R.id.nav_recycler));
                    navRecycler.setHasFixedSize(true);
                    navRecycler.setLayoutManager(new LinearLayoutManager(this));
                    navRecycler.setAdapter(new NavigationAdapter(this));
                    drawerLayout.setStatusBarBackgroundColor(Color.TRANSPARENT);
                    drawerLayout.setDrawerListener(new DrawerStateListener(this));
                }
                bigTileSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
                findViewById(R.id.blank).setOnTouchListener(new BlankTouchListener(this));
                findViewById(R.id.homejumper).setVisibility(View.INVISIBLE);
                panorama = ((WPPanorama) findViewById(R.id.horizontal_mainpanel));
                panorama.a(getResources().getDimension(R.dimen.mainhomepanoramatextsize));
                topControlBar = (RelativeLayout) findViewById(R.id.topcontrolbar);
                // Moving the bar up by the full real screen height keeps it off screen until a
                // volume key animates its translation back to 0.
                topControlBar.setTranslationY(-getScreenSize()[1]);
                topControl = findViewById(R.id.topcon);
                topControl.setOnTouchListener(new TopControlTouchListener(this));
                playPauseButton = (PlayPauseButton) findViewById(R.id.topbar_play);
                skipForwardButton = (FFButton) findViewById(R.id.topbar_skipf);
                skipBackButton = (FRButton) findViewById(R.id.topbar_skipb);
                trackTitle = (TopTrackTitle) findViewById(R.id.topbar_track_title);
                trackTitle.setTextColor(Theme.blackTheme ? Color.WHITE : Color.BLACK);
                trackTitle.setTypeface(AppFonts.typeface);
                artistTitle = (TopTrackTitle) findViewById(R.id.topbar_track_artist);
                artistTitle.setTextColor(Theme.blackTheme ? Theme.subtitleColor : Color.DKGRAY);
                artistTitle.getPaint().setFakeBoldText(true);
                artistTitle.setTypeface(AppFonts.typeface);

                topBarArt = (ImageView) findViewById(R.id.topbar_art);
                findViewById(R.id.topbar_metaholder).setOnClickListener(new MetaClickListener(this));
                mediaRouteButton = (MediaRouteButton) findViewById(R.id.mediaRouteButton);
                mediaRouteButton.setRouteSelector(RouteSelectors.createSelector());
                mediaRouteButton.setDialogFactory(
                        new com.taltelio.android.wp7ui.widget.bt(getNavigationBarHeight()));
                Drawable clearDrawable = getResources().getDrawable(R.drawable.mr_ic_media_route_holo_dark);
                // SRC_IN replaces the icon's own colors with the theme-dependent tint while
                // keeping its shape.
                clearDrawable.setColorFilter(Theme.blackTheme ? Color.argb(200, 255, 255, 255) : Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                mediaRouteButton.setRemoteIndicatorDrawable(clearDrawable);
                volumeText = (TextView) findViewById(R.id.topbar_volumetext);
                volumeText.setTypeface(AppFonts.typeface);
                volumeText.setTextColor(Theme.themeColor);
                // Orientation is read from the inflated layout: only the landscape variant
                // contains this view, so the resource system's layout choice decides the flag.
                landscape = findViewById(R.id.landscapy) != null;
                holderView = findViewById(R.id.holder);
                musicChooseText = ((TextView) findViewById(R.id.TextView_music_choose));
                musicChooseText.setTextColor(Theme.blackTheme ? Color.WHITE : Color.BLACK);
                musicChooseText.setTypeface(AppFonts.typeface);
                musicChooseText.setOnClickListener(new MusicChooseListener(this));
                videosChooseText = ((TextView) findViewById(R.id.TextView_videos_choose));
                videosChooseText.setTextColor(Theme.blackTheme ? Color.WHITE : Color.BLACK);
                videosChooseText.setTypeface(AppFonts.typeface);
                videosChooseText.setOnClickListener(new VideosChooseListener(this));
                radioChooseText = ((TextView) findViewById(R.id.TextView_music_radio));
                radioChooseText.setTextColor(Theme.blackTheme ? Color.WHITE : Color.BLACK);
                radioChooseText.setTypeface(AppFonts.typeface);
                radioChooseText.setOnClickListener(new RadioChooseListener(this));
                cloudChooseText = ((TextView) findViewById(R.id.TextView_cloud_choose));
                cloudChooseText.setTextColor(Theme.blackTheme ? Color.WHITE : Color.BLACK);
                cloudChooseText.setTypeface(AppFonts.typeface);
                cloudChooseText.setOnClickListener(new CloudChooseListener(this));
                podcastsChooseText = ((TextView) findViewById(R.id.TextView_podcasts_choose));
                podcastsChooseText.setTextColor(Theme.blackTheme ? Color.WHITE : Color.BLACK);
                podcastsChooseText.setTypeface(AppFonts.typeface);
                podcastsChooseText.setOnClickListener(new PodcastsChooseListener(this));

                plusText = (TextView) findViewById(R.id.TextView_plus);
                plusText.setTypeface(AppFonts.typeface);
                plusText.setTextColor(Theme.blackTheme ? Color.WHITE : Color.BLACK);
                plusText.setText(getString(R.string.settings).toLowerCase());
                plusText.setOnClickListener(new SettingsClickListener(this));
                int resizableWidth = getResources().getDimensionPixelSize(R.dimen.mainhomesmallpx);
                int margin = getResources().getDimensionPixelSize(R.dimen.home_tile_padding);
                // Both tile grids use 6 columns in landscape and 2 in portrait, and the same value
                // sizes their widths below.
                int span = landscape ? 6 : 2;
                // One span lookup is shared by the xtras grid and the new grid.
                HomeSpanSizeLookup homeSpanSizeLookup = new HomeSpanSizeLookup(this, span);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, span);
                gridLayoutManager.setSpanSizeLookup(homeSpanSizeLookup);

                xtrasRecycler = (RecyclerView) findViewById(R.id.xtrasnewrecycler);
                // The width fits span tiles plus the gaps between them; with a tile width of 100
                // px, a margin of 8 px and span 2, this gives 100*2 + 1*8 = 208 px, and with span
                // 6 it gives 600 + 40 = 640 px.
                xtrasRecycler.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                (resizableWidth * span) + ((span - 1) * margin), ViewGroup.LayoutParams.MATCH_PARENT));
                xtrasRecycler.addItemDecoration(new TileSpacingDecoration(margin, span, landscape));
                xtrasRecycler.setLayoutManager(gridLayoutManager);
                xtrasRecycler.setHasFixedSize(true);
                xtrasAdapter = new XtrasAdapter(this, margin);
                xtrasRecycler.setAdapter(xtrasAdapter);

                // Gives a quarter of one big tile's slot minus one margin; with a big tile of 300
                // px and a margin of 8 px, this is round(308 / 4 - 8) = 69 px per history cell.
                int resizableHistoryWidth = Math.round((bigTileSize + margin) * 1.0F / 4.0F - margin);

                //setup history ===========
                int historyCardWidth = bigTileSize + margin;
                historyRecycler = (RecyclerView) findViewById(R.id.historyrecycler);
                historyRecycler.setLayoutParams(
                        new LinearLayout.LayoutParams(historyCardWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                historyRecycler.addItemDecoration(new HistorySpacingDecoration(this, margin));

                historyRecycler.setHasFixedSize(true);
                // With span 4, the horizontal grid lays history out in 4 rows scrolling sideways
                // in landscape, and the vertical grid in portrait lays it out in 4 columns.
                if (landscape) {
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
                    layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                    layoutManager.setSpanSizeLookup(new LandscapeSpanSizeLookup(this));
                    historyRecycler.setLayoutManager(layoutManager);
                    TextView headerText = (TextView) findViewById(R.id.TextView_head_land);
                    headerText.setTypeface(AppFonts.typeface);
                    headerText.setText(R.string.history);
                    headerText.setTextColor(Theme.blackTheme ? Color.WHITE : Color.DKGRAY);
                } else {
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
                    layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    layoutManager.setSpanSizeLookup(new PortraitSpanSizeLookup(this));
                    historyRecycler.setLayoutManager(layoutManager);
                }
                historyAdapter = new HistoryAdapter(this, resizableHistoryWidth, landscape);
                historyRecycler.setAdapter(historyAdapter);

                // A LayoutManager can be attached to only one RecyclerView, so the new grid gets
                // its own manager, built with the same span and span lookup as the xtras grid.
                GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, span);
                gridLayoutManager1.setSpanSizeLookup(homeSpanSizeLookup);

                newRecycler = (RecyclerView) findViewById(R.id.newrecycler);
                newRecycler.setLayoutParams(
                        new LinearLayout.LayoutParams(resizableWidth * span + ((span - 1) * margin),
                                ViewGroup.LayoutParams.MATCH_PARENT));
                newRecycler.addItemDecoration(new TileSpacingDecoration(margin, span, landscape));
                newRecycler.setHasFixedSize(true);
                newRecycler.setLayoutManager(gridLayoutManager1);
                newAdapter = new NewAdapter(this, margin);
                // Stable ids let RecyclerView match items across dataset changes instead of
                // rebinding every row.
                newAdapter.setHasStableIds(true);
                newRecycler.setAdapter(newAdapter);
                int leftPadding = getResources().getDimensionPixelSize(R.dimen.pivotleftmargin);
                int topPadding = getResources().getDimensionPixelSize(R.dimen.pivottopmargin);
                // Each panel gets bottom padding equal to the navigation bar height so its content
                // ends above the bar; the drawer gets half of it on top and all of it at the
                // bottom.
                int navigationSize = getNavigationBarHeight();
                findViewById(R.id.container1).setPadding(leftPadding, topPadding, 0, navigationSize);
                findViewById(R.id.container2).setPadding(leftPadding, topPadding, 0, navigationSize);
                findViewById(R.id.container3).setPadding(leftPadding, topPadding, 0, navigationSize);
                if (navigationView != null) {
                    navigationView.setPadding(0, navigationSize / 2, 0, navigationSize);
                }
                int topPadding_alt = getResources().getDimensionPixelSize(R.dimen.pivottopmargin_alt);
                //portrait
                if (!landscape) {
                    holderView.setPadding(leftPadding, topPadding_alt, 0, navigationSize);
                }
                xtrasRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                historyRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                newRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                if (navigationView != null) {
                    navigationView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                playlistButton = findViewById(R.id.topbar_playlist);
                playlistButton.setOnClickListener(new PlaylistClickListener(this));

                homeTimer = new HomeTimer(this);
                // The first start falls back to libraryName when no last artist has been saved.
                lastArtist = prefs.getString("LASTARTIST", libraryName);
            }
            // This runs on both branches, so a play-from-search intent is still recorded when the
            // home is skipped for Main.
            handleIntent(getIntent());
        } else {
            // Without storage permission no field beyond the permission flag is set, which is why
            // onPause and onResume check hasStoragePermission first.
            setContentView(R.layout.card_error);
        }
    }

    private void handleIntent(Intent intent) {
        // Intents without an action are ignored; a play-from-search intent replaces any earlier
        // pending extras, and other actions leave them unchanged.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
                pendingSearchExtras = intent.getExtras();
            }
        }
    }

    /**
     * Returns {width, height} in pixels; on API 17 and up the real metrics include the system
     * bars, so the height used to hide the top bar covers the whole display.
     */
    final int[] getScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return new int[]{
                displayMetrics.widthPixels,
                displayMetrics.heightPixels};
    }

    @Override
    public void onDestroy() {
        // Resets the flag so a newly created instance can start the panorama roll again.
        freshStart = true;
        // The eject receiver is registered only when the full home was built; unregistering one
        // that is not registered throws IllegalArgumentException, which is ignored here.
        try {
            unregisterReceiver(mediaEjectReceiver);
        } catch (Exception e) {

        }
        // The adapters are null when setup was skipped, so each is released only if it exists.
        if (historyAdapter != null) {
            historyAdapter.release();
        }
        if (newAdapter != null) {
            newAdapter.release();
        }
        // Detaching the adapter before the views are unbound lets RecyclerView drop its item
        // views.
        if (xtrasRecycler != null) {
            xtrasRecycler.setAdapter(null);
        }
        xtrasRecycler = null;
        if (panorama != null) {
            panorama.c();
            panorama = null;
        }
        if (contentView != null) {
            AppUtils.unbindViews(contentView);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            switch (keyCode) {
                // Both volume keys share one path; up only records the direction for adjustVolume.
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    boolean up = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
                    // On KitKat the spacer gets no top padding in fullscreen and 18 dp otherwise;
                    // at density 2.0, applyDimension turns 18 dp into 36 px.
                    if (AppUtils.isKitKat) {
                        if (prefs.getBoolean("fullscreen_check", true)) {
                            findViewById(R.id.space).setPadding(0, 0, 0, 0);
                        } else {
                            int topPx = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
                            findViewById(R.id.space).setPadding(0, topPx, 0, 0);
                        }
                    }
                    // The playback controls row is shown only when the service reports loaded
                    // media.
                    topControl.setVisibility(playbackService.hasMedia() ? View.VISIBLE : View.GONE);
                    // While the bar is shown, a press restarts its hide timer and changes the
                    // volume; when it is hidden, the press only updates the text and slides the
                    // bar in, so the first press does not change the volume.
                    if (topBarShown) {
                        topBarAnimator.cancel();
                        topBarAnimator.start();
                        playbackService.adjustVolume(up);
                        volumeText.setText(playbackService.getVolumeText());
                    } else {
                        volumeText.setText(playbackService.getVolumeText());
                        topControlBar.animate()
                                .translationY(0).setDuration(200)
                                .withStartAction(new AnimationStartAction(this))
                                .withEndAction(new AnimationEndAction(this));
                    }
                    // Returning true consumes the key, so the system does not apply its own volume
                    // change.
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivity(i);
                    return true;
                case KeyEvent.KEYCODE_SEARCH:
                    startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                    return true;
            }
        } catch (Exception ef) {

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // created the activity.
        setIntent(intent);
        AppUtils.log("onNewIntent, intent=" + intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed on every pause, so showPlayerDialog always builds a fresh one.
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        // After the first pause, onResume no longer starts the panorama roll for this instance.
        freshStart = false;
        if (hasStoragePermission) {
            if (homeTimer != null) {
                homeTimer.cancel();
            }
            historyAdapter.pause();
            newAdapter.pause();
            // Each unregister and the unbind sit in separate try blocks, so one failing call does
            // not stop the others.
            try {
                unregisterReceiver(playbackStateReceiver);
            } catch (Exception e) {
            }
            try {
                unregisterReceiver(trackChangeReceiver);
            } catch (Exception e) {
            }
            try {
                unbindService(playbackConnection);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts as true and is overwritten by the permission check at the top of onCreate.
     */
    private boolean hasStoragePermission = true;
    /**
     * The same code is passed to requestPermissions in onCreate and matched in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = false;
                    // Finishing first and then starting the launch intent with CLEAR_TOP gives a
                    // fresh activity whose onCreate sees the granted permission and builds the
                    // home.
                    finish();
                    // relaunch the app now that storage can be read
                    Intent launchIntent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                } else {
                    // On refusal the activity stays on the error layout.
                    hasStoragePermission = false;
                }
                break;
            }
        }
    }

    /**
     * Lets onResume tell the first resume after creation from later ones.
     */
    private boolean resumedOnce = false;

    @TargetApi(21)
    @Override
    public void onResume() {
        super.onResume();
        // Every resume except the first fades between screens instead of using the default
        // transition.
        if (resumedOnce) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        resumedOnce = true;
        if (hasStoragePermission) {
            // A new connection is built on each resume and paired with the unbind in onPause; bind
            // flags of 0 omit BIND_AUTO_CREATE, so startService is what makes sure the service
            // exists and keeps running after the unbind.
            Intent intent = new Intent(getApplicationContext(), PlaybackService.class);
            playbackConnection = new PlaybackConnection(this);
            startService(intent);
            bindService(intent, playbackConnection, 0);
            Window window = getWindow();
            // The two fullscreen flags are set as a pair, one added and the other cleared, so the
            // window never holds both.
            if (prefs.getBoolean("fullscreen_check", true)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // From Lollipop the window draws its own bar backgrounds: transparent on the black
            // theme and a fixed grey tint on the light one.
            if (AppUtils.isLollipop) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Theme.blackTheme ? Color.TRANSPARENT : 0x77888888);
                window.setNavigationBarColor(Theme.blackTheme ? Color.TRANSPARENT : 0x77888888);
            }
            // The theme color can change in settings while this screen is paused, so the volume
            // text is recolored when it differs from the last one applied.
            if (lastThemeColor != Theme.themeColor) {
                lastThemeColor = Theme.themeColor;
                volumeText.setTextColor(lastThemeColor);
            }
            // Passes the "devicename" preference, falling back to a string resource when it is not
            // set.
            panorama.a(
                    prefs.getString("devicename", getString(R.string.click_clac)));
            // Passes the theme color when "colorify" is on; otherwise white on the black theme and
            // dark grey on the light one.
            panorama.b(
                    prefs.getBoolean("colorify", true) ?
                            Theme.themeColor
                            : Theme.blackTheme ? Color.WHITE : Color.DKGRAY);

            // The roll runs only if no history exists, this is the instance's first resume and the
            // "PANOROLL" preference is still true; writing false first means it runs once per
            // install unless that preference is reset.
            if (!panoramaShown && freshStart && prefs.getBoolean("PANOROLL", true)) {
                prefs.edit().putBoolean("PANOROLL", false).apply();
                PanoramaRunnable panoramaRunnable = new PanoramaRunnable(this);
                new PanoramaThread(this, panoramaRunnable).start();
            }
        }
    }
}

/*
 * Base screen for the media screens: it sets up theme colors, fonts and window flags, and keeps a
 * control bar (play/pause, skip, track info, volume, menu) that rests a screen height above its
 * slot until a volume key slides it down. initLayout needs onCreate to have run, since it reads
 * displayMetrics and the text colors, and bindControls needs initLayout, since it uses the views
 * that initLayout finds. Each onResume starts and binds PlaybackService; once connected, two local
 * receivers fed by the service's play-state and media-change broadcasts update the bar, and
 * onPause undoes the binding and registrations. A FadeTimer slides the bar away after three
 * seconds, and the touch listeners restart or shorten that countdown.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.SearchButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.bumptech.glide.Glide;

import albumart.AlbumModel;
import app.library.Playable;
import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.ThemeColors;
import app.palette.ColorPalette;
import dialogs.NowPlayingDialog;

public class MediaActivity extends AppCompatActivity {
	/**
	 * Both receivers are registered with LocalBroadcastManager only once the service connects, and
	 * onPause removes them.
	 */
	protected final BroadcastReceiver controlReceiver = new ControlReceiver(this);
	protected final BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);

	public PlaybackService playbackService;
	public SharedPreferences preferences;
	public View contentView;
	/**
	 * Copy of "fullscreen_check", refreshed on each onResume; onKeyDown reads it for the bar's top
	 * padding.
	 */
	public boolean fullscreen = false;
	/**
	 * menuOpen stops the fade countdown from restarting while the bar's menu shows.
	 * controlsVisible is true from the start of the slide-in to the end of the slide-out.
	 * serviceBound, true here, makes onResume start and bind the service.
	 */
	protected boolean menuOpen = false,
            controlsVisible = false, animateOnResume = true,
            serviceBound = true;
	
	/**
	 * hideTimer waits 200 ms and fadeTimer 3000 ms; both end in hideControls.
	 */
	protected final HideTimer hideTimer = new HideTimer(this);
	protected final FadeTimer fadeTimer = new FadeTimer(this);
	/**
	 * Built with the activity on the UI thread, so the seek runnables posted to it run there too.
	 */
	protected final Handler handler = new Handler();
	protected final View.OnTouchListener touchListener = new TouchListener(this);
    protected FRButton rewindButton;
    protected FFButton fastForwardButton;
	protected TopTrackTitle trackTitle;
	protected TopTrackTitle artistText;
	protected ImageView artView;
	protected ServiceConnection serviceConnection;
	
	private final BroadcastReceiver mediaEjectReceiver = new MediaEjectReceiver(this);
	private View.OnClickListener searchClickListener = new SearchClickListener(this);
	protected DisplayMetrics displayMetrics;
	protected TextView titleText, subtitleText, smallHeaderText, volumeText;
	protected PlayPauseButton playPauseButton;
	protected TopMenuButton homeButton;
	protected ContentResolver contentResolver;
    public int primaryTextColor, secondaryTextColor, accentColor;

	private ProgL progressOverlay;
	private SearchButton searchButton;
	private View statusBarView, topControl, blankView;
	private View spaceView;
	View playlistButton;
	RelativeLayout topControlBar;
	/**
	 * Holds the theme color seen last. onResume compares it with the theme's accent color to pick up a
	 * change made on another screen.
	 */
	int cachedThemeColor = ThemeColors.instance.getAccentColor();
	/**
	 * -1 means no override. Since -1 is also Color.WHITE, an override of white falls back to
	 * primaryTextColor.
	 */
	private int progressColorOverride = -1;
	NowPlayingDialog playbackDialog;
	MediaRouteButton mediaRouteButton;

	/**
	 * The old dialog is dismissed before a new one is made, so at most one is showing; its
	 * callback redraws the screen when the queue changed.
	 */
	final void showPlaybackDialog()
	{
		if(playbackDialog != null) playbackDialog.dismiss();
		playbackDialog = new NowPlayingDialog(this, playbackService, false);
		playbackDialog.setCancelable(true);
		playbackDialog.show();
		playbackDialog.setDismissCallback(new PlaybackDialogListener(this));
	}

	final int getScreenHeight()
	{
		return displayMetrics.heightPixels;
	}

	/**
	 * Hooks for subclasses: updateUi runs after each media-change broadcast and after the queue
	 * dialog closes with changes, and applyThemeColor runs from onResume with a new accent color.
	 */
	public void updateUi(){}
	
	public void applyThemeColor(int newTheme){}

    public void handleIntent(Intent queryIntent) {}

    final void setProgressColorOverride(final int newColor){
        progressColorOverride = newColor;
    }
    
    final void initLayout(int layout)
    {
        setContentView(layout);

        /* Set up the colored system bar theming */
        if(!ThemeColors.instance.isDarkMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xff888888);
            window.setNavigationBarColor(0xff888888);
        }

        topControlBar = (RelativeLayout) findViewById(R.id.topcontrolbar);
        // Moved up by a full screen height so the bar starts out of sight; onKeyDown animates it
        // back to 0.
        topControlBar.setTranslationY(-displayMetrics.heightPixels);

        spaceView = findViewById(R.id.space);
        topControl = findViewById(R.id.topcon);
        homeButton = (TopMenuButton) findViewById(R.id.homejumper);
        
        playPauseButton = (PlayPauseButton) findViewById(R.id.topbar_play);
        fastForwardButton = (FFButton) findViewById(R.id.topbar_skipf);
        rewindButton = (FRButton) findViewById(R.id.topbar_skipb);
        
        trackTitle = (TopTrackTitle) findViewById(R.id.topbar_track_title);
        trackTitle.setTextColor(primaryTextColor);
        trackTitle.setTypeface(FontLoader.getSecondaryFont());
        
        artistText = (TopTrackTitle) findViewById(R.id.topbar_track_artist);
        artistText.getPaint().setFakeBoldText(true);
        artistText.setTextColor(secondaryTextColor);
        artistText.setTypeface(FontLoader.getSecondaryFont());
        
        artView = (ImageView) findViewById(R.id.topbar_art);
        
        final View searchHolder = findViewById(R.id.topbar_metaholder);
        searchHolder.setOnClickListener(searchClickListener);
        
    
        volumeText = (TextView) findViewById(R.id.topbar_volumetext);
        volumeText.setTypeface(FontLoader.getSecondaryFont());
        volumeText.setTextColor(ThemeColors.instance.getAccentColor());
        
        statusBarView = findViewById(R.id.statusbar);
        smallHeaderText = (TextView) findViewById(R.id.TextView_small_header);
        
        // The small header and the search button may be absent from a layout, so both are
        // null-checked; the other views are not.
        if(smallHeaderText != null) {
            smallHeaderText.setTextColor(primaryTextColor);
            smallHeaderText.setTypeface(FontLoader.getPrimaryFont());
        }
        
        searchButton = (SearchButton) findViewById(R.id.searchbutton);
        if(searchButton != null)
        {
        final int searchColor;
        // Dark mode gets white at alpha 120 of 255; light mode gets dark gray.
        if(ThemeColors.instance.isDarkMode())
            searchColor = Color.argb(120, 255, 255, 255);
        else
            searchColor = Color.DKGRAY;
        searchButton.setColor(searchColor);
        }
        
        /* Media Route Button stuff. */
        mediaRouteButton = (MediaRouteButton) findViewById(R.id.mediaRouteButton);
        mediaRouteButton.setRouteSelector(RouteSelectors.getSelector());
        mediaRouteButton.setDialogFactory(MediaRouteDialogFactory.getDefault());
        final Drawable d = getResources().getDrawable(R.drawable.mr_ic_media_route_holo_dark);
        // SRC_IN keeps the icon's shape and replaces its color with the tint.
        d.setColorFilter((ThemeColors.instance.isDarkMode()) ? Color.argb(200, 255, 255, 255) : Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        mediaRouteButton.setRemoteIndicatorDrawable(d);
        
        playlistButton = findViewById(R.id.topbar_playlist);
        playlistButton.setOnClickListener(new PlaylistClickListener(this));
        
        
    }
	
	/**
	 * On API 17+ real metrics include the system bars; older versions report only the app area.
	 * The result is {width, height} in pixels.
	 */
	protected final int[] getScreenSize()
    {
		final DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }
        else {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }
	
	/**
	 * The bar height is the real display height minus the usable one, for example 1920 − 1794 =
	 * 126 pixels, and 0 when they match or before API 17. Both calls write into the shared
	 * displayMetrics, so it holds the real metrics afterwards.
	 */
	@SuppressLint("NewApi") final int getNavigationBarHeight(){	
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1))
		{
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        final int usableHeight = displayMetrics.heightPixels;
	        getWindowManager().getDefaultDisplay().getRealMetrics( displayMetrics );
	        final int realHeight = displayMetrics.heightPixels;
	        return (realHeight > usableHeight) ? realHeight - usableHeight : 0;
		}
		return 0;
    }
    
    final void refreshProgress()
    {
    	if(progressOverlay != null) progressOverlay.invalidate();
    }

	final void hideSearchButton()
	{
		searchButton.setVisibility(View.GONE);
	}
    
    /**
     * Run after initLayout: it uses topControl, homeButton and the bar buttons that initLayout
     * finds. titleText and subtitleText are set by subclasses and may be null.
     */
    final void bindControls()
    {
    	if(titleText != null) titleText.setTextColor(primaryTextColor);
    	
    	if(subtitleText != null) subtitleText.setTextColor(secondaryTextColor);
        
    	blankView = findViewById(R.id.blank);
        blankView.setOnTouchListener(new BlankTouchListener(this));
       
		// One listener serves both the upper area and the bar, so touches on either keep the bar
		// up.
		final UpperTouchListener upperTouchListener = new UpperTouchListener(this);
		findViewById(R.id.upperv).setOnTouchListener(upperTouchListener);
		topControl.setOnTouchListener(upperTouchListener);

        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        fastForwardButton.setOnClickListener(new FastForwardClickListener(this));
        fastForwardButton.setOnTouchListener(new FastForwardTouchListener(this));
       
        rewindButton.setOnClickListener(new RewindClickListener(this));
        rewindButton.setOnTouchListener(new RewindTouchListener(this));
       
        View menuHome = findViewById(R.id.menu);
        // The menu view and the screen width go to homeButton for placing its menu.
        homeButton.setMenuTarget(menuHome, displayMetrics.widthPixels);
        homeButton.setOnPerformClickListener(new MenuListener(this));
    }
    
    /**
     * The first call inflates the holder and adds it to contentView; later calls reuse the
     * overlay's parent, so only one overlay exists. The padding is recomputed on each call,
     * because the fullscreen preference may have changed.
     */
    final void showProgressOverlay()
    {
    	View holder = null;
		if(progressOverlay == null)
		{
    		holder = View.inflate(getApplicationContext(), R.layout.progholder, null);
    		
			progressOverlay = (ProgL) holder.findViewById(R.id.progl);
			progressOverlay.setColor(progressColorOverride != -1 ?
                    progressColorOverride : primaryTextColor);
			
			((ViewGroup) contentView).addView(holder);
		}
		else holder = (View) progressOverlay.getParent();
		
		if(hasTranslucentBars)
		{
			if(preferences.getBoolean("fullscreen_check", true))
			{
				holder.setPadding(0, 0, 0, 0);
			}
			else
			{
				// Outside fullscreen the holder drops 25 dp so the overlay starts below the
				// translucent status bar.
				holder.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics), 0, 0);
			}
		}
		progressOverlay.fadeIn();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// android.R.id.content is the window's own content frame, present before any layout is
		// set. Padding it by the navigation bar height keeps content above that bar.
		contentView = findViewById(android.R.id.content);
        contentView.setPadding(0, 0, 0, getNavigationBarHeight());

		FontLoader.loadFonts(getApplicationContext());
        // Must be set before initLayout, which reads the dark-mode flag for bar and icon colors.
        ThemeColors.instance.setDarkMode(preferences.getBoolean("blacktheme", true));
        contentView.setBackgroundColor((ThemeColors.instance.isDarkMode()) ? Color.BLACK : ThemeColors.instance.getPaleColor());
        primaryTextColor = (ThemeColors.instance.isDarkMode()) ? Color.WHITE : Color.BLACK;
        secondaryTextColor = ThemeColors.instance.getScrimColor();
        accentColor = (ThemeColors.instance.isDarkMode()) ? ThemeColors.instance.getDividerLightColor()/*SET BLACK THEME */ : ThemeColors.instance.getDividerDarkColor()/*SET WHITE THEME*/;
        // The accent comes from "themecolor" with the palette's blue as default, and the palette
        // is then told which color is selected.
        ThemeColors.instance.setAccentColor(preferences.getInt("themecolor", ColorPalette.INSTANCE.getBlue()));
        ThemeColors.instance.setSelectionColor(preferences.getInt("themeforecolor", Color.WHITE));
        ColorPalette.INSTANCE.selectColor(ThemeColors.instance.getAccentColor());
        FontLoader.loadFonts(getApplicationContext());
        
        // Eject intents carry a file URI as data, so the filter needs the file scheme and any
        // authority to match them.
        final IntentFilter mFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		mFilter.addDataScheme("file");
		mFilter.addDataAuthority("*", null);
		
		registerReceiver(mediaEjectReceiver, mFilter);
		// Volume keys that onKeyDown passes on adjust the music stream, not the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		contentResolver = getContentResolver();
        AlbumArtCache.init(getApplicationContext());
    }
    
	@Override
	public void onDestroy()
	{
        // Cancelled so a pending countdown cannot call hideControls after the views are released.
        fadeTimer.cancel();
		MediaUtils.releaseViewTree(contentView);
		
		// Unregistering a receiver that is not registered throws, so the error is ignored.
		try {unregisterReceiver(mediaEjectReceiver);} catch (Exception e) {}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{
		// Volume up and down set the direction; the menu key opens settings; every other key goes
		// to the default handling.
		final boolean forward;
		switch (keyCode)
        {
	    	case KeyEvent.KEYCODE_VOLUME_UP:
	    		forward = true;
                break;
	    	case KeyEvent.KEYCODE_VOLUME_DOWN:
	    		forward = false;
                break;
            case KeyEvent.KEYCODE_MENU:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
        default:
            return super.onKeyDown(keyCode, event);
	    }

		// Without a bound service, volume keys fall back to the system's handling.
		if(playbackService == null) return super.onKeyDown(keyCode, event);
		homeButton.hideMenu();
		if(hasTranslucentBars)
		{
			if(fullscreen) 
				spaceView.setPadding(0, 0, 0, 0);
			else
			{
				// Outside fullscreen, spaceView gets 18 dp of top padding so the bar's content
				// clears the status bar.
				final int abHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
				spaceView.setPadding(0, abHeight, 0, 0);
			}
		}
		
		// The part of the bar with the transport controls shows only while something plays.
		topControl.setVisibility((playbackService.isPlaying()) ? View.VISIBLE: View.GONE);
    	// If the bar is hidden, the first press only slides it in with the current volume and
    	// changes nothing. Once controlsVisible is set at the start of the slide, each press
    	// restarts the 3 s countdown and moves the volume one step.
    	if(!controlsVisible)
		{
    		volumeText.setText(playbackService.getVolumeText());
    		
    		topControlBar.animate()
    			.translationY(0).setDuration(200)
    	    	.withStartAction(new AnimStartListener(this))
    	    	.withEndAction(new AnimEndListener(this));
		}
		else
		{
			fadeTimer.cancel();
			fadeTimer.start();
			volumeText.setText(playbackService.adjustVolume(forward));
		}
		return true;
	}
	 
	@Override
	public void onPause()
	{
		super.onPause();
		// Stops a short hide countdown from firing while the screen is away.
		hideTimer.cancel();
		
		if(playbackDialog != null)
		playbackDialog.dismiss();
        // Each release sits in its own try, so a connection or receiver that was never set up does
        // not stop the others from being released.
        try{unbindService(serviceConnection);
		}catch(Exception e){}
        try{LocalBroadcastManager.getInstance(this).unregisterReceiver(controlReceiver);
        }catch(Exception e){}
        try{LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
        }catch(Exception e){}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onResume()
	{
		super.onResume();		
		fullscreen = preferences.getBoolean("fullscreen_check", true);
		// animateOnResume lets a subclass skip the fade between screens.
		if(animateOnResume) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		final Window window = getWindow();
		 //Check for fullscreen
		if(fullscreen)
		{
			if(statusBarView != null) statusBarView.setVisibility(View.VISIBLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else
		{
			if(statusBarView != null) statusBarView.setVisibility(View.INVISIBLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		//Color the system bars where supported
		if(hasColoredBars)
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ThemeColors.instance.isDarkMode() ? 0 : 0x77888888);
			window.setNavigationBarColor(ThemeColors.instance.isDarkMode() ? 0 : 0x77888888);
		}
		
		if(serviceBound)
		{
			final Intent playbackIntent = new Intent(getApplicationContext(), PlaybackService.class);
			serviceConnection = new ServiceBinder(this);
			// Binding with flags 0 does not create the service, so startService runs first to
			// bring it up and keep it running after onPause unbinds.
			MediaActivity.this.startService(playbackIntent);
			bindService(playbackIntent, serviceConnection, 0);
		}
		// An accent changed on another screen is caught here, and the volume text and the subclass
		// are recolored once per change.
		if(cachedThemeColor != ThemeColors.instance.getAccentColor())
		{
			cachedThemeColor = ThemeColors.instance.getAccentColor();
			volumeText.setTextColor(cachedThemeColor);
			applyThemeColor(cachedThemeColor);
		}
	}

	/** Translucent system bars came with API 19, colored ones with API 21. */
	static final boolean hasTranslucentBars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	static final boolean hasColoredBars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	final void hideProgressOverlay()
	{
		if(progressOverlay != null) progressOverlay.fadeOut();
	}

	/** Slides the control bar back above the screen; the menu closes with it. */
	final void hideControls()
	{
		fadeTimer.cancel();
		topControlBar.animate().translationY(-displayMetrics.heightPixels).setDuration(200)
				.withEndAction(new AnimHideListener(this));
	}

	/** Play state broadcasts: the bar's play button shows pause while playing. */
	static final class ControlReceiver extends BroadcastReceiver {
		private final MediaActivity activity;
		ControlReceiver(MediaActivity activity) { this.activity = activity; }

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "isplaying" extra counts as not playing, so the button shows play.
			if ("app.obdevan.and.zplayer.playstatechanged".equals(intent.getAction()))
				activity.playPauseButton.setPaused(!intent.getBooleanExtra("isplaying", false));
		}
	}

	/** Media change broadcasts: title, artist and art of what plays, as BaseActivity shows them. */
	static final class PlaybackReceiver extends BroadcastReceiver {
		private final MediaActivity activity;
		PlaybackReceiver(MediaActivity activity) { this.activity = activity; }

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"app.obdevan.and.zplayer.mediachange".equals(intent.getAction())) return;
			final MediaActivity a = activity;
			a.trackTitle.setFancyText(intent.getStringExtra("title"));
			a.artistText.setFancyText(intent.getStringExtra("artist"));
			// Modes 0 and 1 have a queue, so the playlist and skip buttons work only for them.
			// Mode 2 also hides the art. Any other value hides the playlist button and disables
			// skipping, but keeps the art view if the preference allows it.
			final int mode = PlaybackService.getPlayingMode();
			final boolean showArt = a.preferences.getBoolean("albumartinheader", true);
			a.artView.setVisibility(showArt && mode != 2 ? View.VISIBLE : View.GONE);
			final boolean queue = mode == 0 || mode == 1;
			a.playlistButton.setVisibility(queue ? View.VISIBLE : View.GONE);
			a.fastForwardButton.setDisabled(!queue);
			a.rewindButton.setDisabled(!queue);
			// Mode 0 loads art from the album id (-1 if absent); mode 1 loads the "streamImg"
			// string.
			if (showArt && queue)
				Glide.with(a).load(mode == 0 ? new AlbumModel(intent.getLongExtra("album_ID", -1L))
						: intent.getStringExtra("streamImg")).centerCrop().into(a.artView);
			// Runs after the bar is filled, so subclasses see the new state.
			a.updateUi();
		}
	}

	/** Counts down the visible bar; on finish the bar slides away. */
	static class FadeTimer extends CountDownTimer {
		final MediaActivity activity;
		FadeTimer(MediaActivity activity) { this(activity, 3000); }
		/**
		 * The tick interval equals the whole delay, so only onFinish matters.
		 */
		FadeTimer(MediaActivity activity, long delay) { super(delay, delay); this.activity = activity; }

		@Override public void onTick(long left) {}

		@Override public void onFinish() { activity.hideControls(); }
	}

	/** The short countdown that hides the bar right after a touch outside it or a closed menu. */
	static final class HideTimer extends FadeTimer {
		HideTimer(MediaActivity activity) { super(activity, 200); }
	}

	/** Shrinks a pressed view a little and lets the touch go on to its click. */
	static final class TouchListener implements View.OnTouchListener {
		TouchListener(MediaActivity activity) {}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setScaleX(0.98f);
				v.setScaleY(0.98f);
			} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
				v.animate().scaleX(1f).scaleY(1f).setDuration(110);
			}
			return false;
		}
	}

	/** The storage that holds the library goes away: the screen closes. */
	static final class MediaEjectReceiver extends BroadcastReceiver {
		private final MediaActivity activity;
		MediaEjectReceiver(MediaActivity activity) { this.activity = activity; }

		@Override public void onReceive(Context context, Intent intent) { activity.finish(); }
	}

	/** The now-playing strip opens the player screen of what plays. */
	static final class SearchClickListener implements View.OnClickListener {
		private final MediaActivity activity;
		SearchClickListener(MediaActivity activity) { this.activity = activity; }

		@Override
		public void onClick(View v) {
			final PlaybackService service = activity.playbackService;
			if (service == null) return;
			final Class<?> screen;
			// Mode 1 opens the audio player for an audio track and the video podcast player
			// otherwise; a null track also goes to the video podcast player. An unknown mode opens
			// nothing.
			switch (PlaybackService.getPlayingMode()) {
				case 0: screen = PlayerActivity.class; break;
				case 1: final Playable track = service.getCurrentTrack();
					screen = track != null && track.isAudio() ? PlayerActivity.class : VideoPodcastPlayer.class; break;
				case 2: screen = RadioActivity.class; break;
				default: return;
			}
			activity.startActivity(new Intent(activity.getApplicationContext(), screen));
		}
	}

	/** A queue changed in the dialog redraws the screen. */
	static final class PlaybackDialogListener implements NowPlayingDialog.DismissCallback {
		private final MediaActivity activity;
		PlaybackDialogListener(MediaActivity activity) { this.activity = activity; }

		@Override public void onDismissed(boolean modified) { if (modified) activity.updateUi(); }
	}

	static final class PlaylistClickListener implements View.OnClickListener {
		private final MediaActivity activity;
		PlaylistClickListener(MediaActivity activity) { this.activity = activity; }

		@Override
		public void onClick(View v) {
			if (activity.playbackService != null) activity.showPlaybackDialog();
		}
	}

	/** A touch outside the controls hides the bar. */
	static final class BlankTouchListener implements View.OnTouchListener {
		private final MediaActivity activity;
		BlankTouchListener(MediaActivity activity) { this.activity = activity; }

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The 3 s countdown is replaced by the 200 ms one, so the bar leaves almost at once.
			// Returning true keeps the touch from reaching views underneath.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.fadeTimer.cancel();
				activity.hideTimer.start();
			}
			return true;
		}
	}

	/** Touches on the bar keep it up; the countdown starts again when the finger lifts. */
	static final class UpperTouchListener implements View.OnTouchListener {
		private final MediaActivity activity;
		UpperTouchListener(MediaActivity activity) { this.activity = activity; }

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.fadeTimer.cancel();
			// Any touch stops the countdown, and only lifting the finger restarts it, unless the
			// menu is open.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && !activity.menuOpen) activity.fadeTimer.start();
			return true;
		}
	}

	static final class PlayPauseClickListener implements View.OnClickListener {
		private final MediaActivity activity;
		PlayPauseClickListener(MediaActivity activity) { this.activity = activity; }

		@Override
		public void onClick(View v) {
			// The countdown restarts even with no service, keeping the bar up after the tap.
			if (activity.playbackService != null) activity.playbackService.togglePlayPause();
			activity.fadeTimer.cancel();
			activity.fadeTimer.start();
		}
	}

	/** Skips a track, unless the press that ends here was a hold that seeked (the view's tag). */
	static class FastForwardClickListener implements View.OnClickListener {
		final MediaActivity activity;
		private final boolean forward;
		FastForwardClickListener(MediaActivity activity) { this(activity, true); }
		FastForwardClickListener(MediaActivity activity, boolean forward) { this.activity = activity; this.forward = forward; }

		@Override
		public void onClick(View v) {
			final PlaybackService service = activity.playbackService;
			// The tag is a Boolean that the touch listener sets when the finger lifts; a hold that
			// seeked suppresses the skip.
			if (Boolean.TRUE.equals(v.getTag()) || service == null) return;
			if (forward) service.playNext(true);
			else service.playPrevious();
			activity.fadeTimer.cancel();
			activity.fadeTimer.start();
		}
	}

	static final class RewindClickListener extends FastForwardClickListener {
		RewindClickListener(MediaActivity activity) { super(activity, false); }
	}

	/**
	 * Held for 800 ms, the button seeks every 200 ms by one second per whole second held, as the
	 * current bar does; the tag tells the click that follows whether it seeked.
	 */
	static class FastForwardTouchListener implements View.OnTouchListener, Runnable {
		final MediaActivity activity;
		private final boolean forward;
		private View button;
		private long downTime;
		private boolean seeked;
		FastForwardTouchListener(MediaActivity activity) { this(activity, true); }
		FastForwardTouchListener(MediaActivity activity, boolean forward) { this.activity = activity; this.forward = forward; }

		@Override
		public void run() {
			final PlaybackService service = activity.playbackService;
			// Once the button is released or the service is gone, no further run is posted, which
			// ends the loop.
			if (service == null || !button.isPressed()) return;
			// Step is the time held rounded down to whole seconds, in milliseconds: the first run
			// at 800 ms seeks 0 but still marks the press as a seek, at 1000 ms it seeks 1000, and
			// at 2450 ms it seeks 2000.
			final long step = (System.currentTimeMillis() - downTime) / 1000 * 1000;
			service.seekTo(service.getPosition() + (forward ? step : -step));
			seeked = true;
			activity.handler.postDelayed(this, 200);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					button = v;
					// Each press starts clean: the old seek flag is cleared, and an old pending
					// run is removed before the 800 ms hold delay is posted.
					seeked = false;
					activity.fadeTimer.cancel();
					downTime = System.currentTimeMillis();
					activity.handler.removeCallbacks(this);
					activity.handler.postDelayed(this, 800);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					activity.handler.removeCallbacks(this);
					// The touch listener sees ACTION_UP before the view's own handling performs
					// the click, so the click listener reads this tag.
					v.setTag(seeked);
					activity.fadeTimer.start();
					break;
			}
			// Returning false leaves pressed state and clicks to the view, which run and the click
			// listener rely on.
			return false;
		}
	}

	static final class RewindTouchListener extends FastForwardTouchListener {
		RewindTouchListener(MediaActivity activity) { super(activity, false); }
	}

	/** The bar stays while its menu is open and goes when the menu closes. */
	static final class MenuListener implements TopMenuButton.MenuListener {
		private final MediaActivity activity;
		MenuListener(MediaActivity activity) { this.activity = activity; }

		@Override
		public void onShow() {
			activity.menuOpen = true;
			activity.fadeTimer.cancel();
		}

		@Override
		public void onHide() {
			activity.menuOpen = false;
			// The short countdown hides the bar soon after the menu closes.
			activity.hideTimer.start();
		}
	}

	static final class AnimStartListener implements Runnable {
		private final MediaActivity activity;
		AnimStartListener(MediaActivity activity) { this.activity = activity; }

		/**
		 * Set at the start of the slide, so a second key press during the slide-in already changes
		 * volume.
		 */
		@Override public void run() { activity.controlsVisible = true; }
	}

	static final class AnimEndListener implements Runnable {
		private final MediaActivity activity;
		AnimEndListener(MediaActivity activity) { this.activity = activity; }

		/**
		 * The 3 s countdown begins only when the bar is fully down.
		 */
		@Override public void run() { activity.fadeTimer.start(); }
	}

	static final class AnimHideListener implements Runnable {
		private final MediaActivity activity;
		AnimHideListener(MediaActivity activity) { this.activity = activity; }

		@Override
		public void run() {
			activity.controlsVisible = false;
			activity.homeButton.hideMenu();
		}
	}

	/**
	 * Keeps the bound service and, once bound, listens for its broadcasts; the service's present
	 * state is replayed so the bar shows it at once.
	 */
	static final class ServiceBinder implements ServiceConnection {
		private final MediaActivity activity;
		ServiceBinder(MediaActivity activity) { this.activity = activity; }

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is this process's LocalBinder, so the service object is used directly.
			final PlaybackService service = ((PlaybackService.LocalBinder) binder).getService();
			activity.playbackService = service;
			final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
			broadcasts.registerReceiver(activity.controlReceiver, new IntentFilter("app.obdevan.and.zplayer.playstatechanged"));
			broadcasts.registerReceiver(activity.playbackReceiver, new IntentFilter("app.obdevan.and.zplayer.mediachange"));
			// Replayed after registering, so the bar shows the current track and play state
			// without waiting for the next broadcast.
			activity.playbackReceiver.onReceive(activity, service.getMediaChangeIntent());
			activity.controlReceiver.onReceive(activity, service.getPlayStateIntent());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so listeners that check for a service stop using the old one.
			activity.playbackService = null;
		}
	}

	/** Calls nearEnd once the list shows one of its last rows: the older screens' paged lists. */
	abstract static class NearEndListener implements AbsListView.OnScrollListener {
		private final int prefetch;

		NearEndListener(int prefetch) {
			this.prefetch = prefetch;
		}

		abstract void nearEnd();

		@Override
		public void onScrollStateChanged(AbsListView list, int state) {
		}

		@Override
		public void onScroll(AbsListView list, int first, int visible, int total) {
			// For example, with total 50 and prefetch 5, rows 40 to 45 visible give 46 ≥ 45 and
			// call nearEnd. Each scroll callback within that range calls it again, so nearEnd must
			// handle repeated calls; an empty list never calls it.
			if (total > 0 && first + visible >= total - prefetch) nearEnd();
		}
	}
}

package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.SearchButton;

/**
 * Base activity for screens that share the top control bar, the theme colors and the
 * PlaybackService binding. updateUi, applyThemeColor and handleIntent do nothing here.
 */
public class MediaActivity extends AppCompatActivity {
	protected final BroadcastReceiver controlReceiver = new ControlReceiver(this);
	protected final BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);

	public PlaybackService playbackService;
	public SharedPreferences preferences;
	public View contentView;
	/**
	 * Starts false and is read again from "fullscreen_check" on every onResume, so a settings
	 * change takes effect on return.
	 */
	public boolean fullscreen = !true;
	/**
	 * serviceBound true makes every onResume start and bind PlaybackService again; animateOnResume
	 * true plays the fade transition on resume.
	 */
	protected boolean menuOpen = false,
            controlsVisible = false, animateOnResume = !false,
            serviceBound = true;
	
	protected final HideTimer hideTimer = new HideTimer(this);
	protected final FadeTimer fadeTimer = new FadeTimer(this);
	protected final Handler handler = new Handler();
	protected final View.OnTouchListener touchListener = new TouchListener(this);
    protected FRButton rewindButton;
    protected FFButton fastForwardButton;
	protected TopTrackTitle trackTitle;
	protected TopTrackTitle artistText;
	protected ImageView artView;
	protected ServiceConnection serviceConnection;
	
	private final BroadcastReceiver mediaEjectReceiver = new MediaEjectReceiver3(this);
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
	 * Holds the theme color seen last. onResume compares it with Theme.themeColor to pick up a
	 * change made on another screen.
	 */
	private int cachedThemeColor = Theme.themeColor;
	/**
	 * -1 means no override. Color.WHITE is also -1, so white passed as an override falls back to
	 * primaryTextColor.
	 */
	private int progressColorOverride_ = -1;
	com.taltelio.android.wp7ui.widget.am progressColorOverride;
	MediaRouteButton mediaRouteButton;

	/**
	 * Any dialog already held is dismissed before the new one replaces it, so at most one is
	 * showing. onPause dismisses it too.
	 */
	final void showPlaybackDialog()
	{
		if(progressColorOverride != null) progressColorOverride.dismiss();
		progressColorOverride = new com.taltelio.android.wp7ui.widget.am(this, getNavigationBarHeight(), playbackService, false, fullscreen);
		progressColorOverride.setCancelable(true);
		progressColorOverride.show();
		progressColorOverride.a(new PlaybackDialogListener(this));
	}

	/**
	 * After getNavigationBarHeight runs on API 17+, displayMetrics holds the real metrics, so this
	 * height includes the navigation bar.
	 */
	final int getScreenHeight()
	{
		return displayMetrics.heightPixels;
	}

	public void updateUi(){}
	
	public void applyThemeColor(int newTheme){}

    public void handleIntent(Intent queryIntent) {}

    final void setProgressColorOverride(final int newColor){
        progressColorOverride_ = newColor;
    }
    
    /**
     * Needs displayMetrics and the text colors from onCreate. Most views found here are used
     * without a null check; only statusbar, TextView_small_header and searchbutton may be absent.
     */
    final void initLayout(int layout)
    {
        setContentView(layout);

        /* Set up the colored system bar theming */
        if(!Theme.blackTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xff888888);
            window.setNavigationBarColor(0xff888888);
        }

        topControlBar = (RelativeLayout) findViewById(R.id.topcontrolbar);
        // Places the bar one screen height above its spot so it starts off screen; onKeyDown
        // slides it to 0.
        topControlBar.setTranslationY(-displayMetrics.heightPixels);

        spaceView = (View) findViewById(R.id.space);
        topControl = (View) findViewById(R.id.topcon);
        homeButton = (TopMenuButton) findViewById(R.id.homejumper);
        
        playPauseButton = (PlayPauseButton) findViewById(R.id.topbar_play);
        fastForwardButton = (FFButton) findViewById(R.id.topbar_skipf);
        rewindButton = (FRButton) findViewById(R.id.topbar_skipb);
        
        trackTitle = (TopTrackTitle) findViewById(R.id.topbar_track_title);
        trackTitle.setTextColor(primaryTextColor);
        trackTitle.setTypeface(AppFonts.mainTypeface);
        
        artistText = (TopTrackTitle) findViewById(R.id.topbar_track_artist);
        artistText.getPaint().setFakeBoldText(true);
        artistText.setTextColor(secondaryTextColor);
        artistText.setTypeface(AppFonts.mainTypeface);
        
        artView = (ImageView) findViewById(R.id.topbar_art);
        
        final View searchHolder = findViewById(R.id.topbar_metaholder);
        searchHolder.setOnClickListener(searchClickListener);
        
    
        volumeText = (TextView) findViewById(R.id.topbar_volumetext);
        volumeText.setTypeface(AppFonts.mainTypeface);
        volumeText.setTextColor(Theme.themeColor);
        
        statusBarView = (View) findViewById(R.id.statusbar);
        smallHeaderText = (TextView) findViewById(R.id.TextView_small_header);
        
        if(smallHeaderText != null) {
            smallHeaderText.setTextColor(primaryTextColor);
            smallHeaderText.setTypeface(AppFonts.headerTypeface);
        }
        
        searchButton = (SearchButton) findViewById(R.id.searchbutton);
        if(searchButton != null)
        {
        final int searchColor;
        if(Theme.blackTheme)
            searchColor = Color.argb(120, 255, 255, 255);
        else
            searchColor = Color.DKGRAY;
        searchButton.setColor(searchColor);
        }
        
        /* Media Route Button stuff. */
        mediaRouteButton = (MediaRouteButton) findViewById(R.id.mediaRouteButton);
        mediaRouteButton.setRouteSelector(RouteSelectors.getSelector());
        mediaRouteButton.setDialogFactory(new com.taltelio.android.wp7ui.widget.bt(getNavigationBarHeight()));
        final Drawable d = getResources().getDrawable(R.drawable.mr_ic_media_route_holo_dark);
        d.setColorFilter((Theme.blackTheme) ? Color.argb(200, 255, 255, 255) : Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        mediaRouteButton.setRemoteIndicatorDrawable(d);
        
        playlistButton = (View) findViewById(R.id.topbar_playlist);
        playlistButton.setOnClickListener(new PlaylistClickListener(this));
        
        
    }
	
	/**
	 * Fills a fresh DisplayMetrics, so displayMetrics is left alone. On API 17+ the size includes
	 * the system bars; earlier releases give the usable area. Returns {width, height}.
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
	 * Real height minus usable height, e.g. 1920 - 1794 = 126. Returns 0 below API 17 or when
	 * nothing takes height from the display.
	 */
	@SuppressLint("NewApi") final int getNavigationBarHeight(){	
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1))
		{
	        // Overwrites displayMetrics: it ends holding the real metrics, which later readers of
	        // displayMetrics see.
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
    	if(progressOverlay != null) progressOverlay.refresh();
    }

	/**
	 * Unlike initLayout this has no null check, so the layout must contain searchbutton.
	 */
	final void hideSearchButton()
	{
		searchButton.setVisibility(View.GONE);
	}
    
    /**
     * Must run after initLayout, which sets topControl, playPauseButton, fastForwardButton,
     * rewindButton and homeButton. The layout must also contain blank, upperv and menu.
     */
    final void bindControls()
    {
    	if(titleText != null) titleText.setTextColor(primaryTextColor);
    	
    	if(subtitleText != null) subtitleText.setTextColor(secondaryTextColor);
        
    	blankView = (View) findViewById(R.id.blank);
        blankView.setOnTouchListener(new BlankTouchListener(this));
       
		// One listener instance serves both views.
		final UpperTouchListener upperTouchListener = new UpperTouchListener(this);
		findViewById(R.id.upperv).setOnTouchListener(upperTouchListener);
		topControl.setOnTouchListener(upperTouchListener);

        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        fastForwardButton.setOnClickListener(new FastForwardClickListener(this));
        fastForwardButton.setOnTouchListener(new FastForwardTouchListener(this));
       
        rewindButton.setOnClickListener(new RewindClickListener(this));
        rewindButton.setOnTouchListener(new RewindTouchListener(this));
       
        View menuHome = findViewById(R.id.menu);
        homeButton.setMenu(menuHome, displayMetrics.widthPixels);
        homeButton.setMenuListener(new MenuListener(this));
    }
    
    /**
     * The overlay is inflated once and reused. Its color is set only at that point, so a later
     * setProgressColorOverride does not recolor it.
     */
    final void showProgressOverlay()
    {
    	View holder = null;
		if(progressOverlay == null)
		{
    		holder = View.inflate(getApplicationContext(), R.layout.progholder, null);
    		
			progressOverlay = (ProgL) holder.findViewById(R.id.progl);
			progressOverlay.setColor(progressColorOverride_ != -1 ?
                    progressColorOverride_ : primaryTextColor);
			
			((ViewGroup) contentView).addView(holder);
		}
		else holder = (View) progressOverlay.getParent();
		
		if(AppUtils.hasTranslucentBars)
		{
			if(preferences.getBoolean("fullscreen_check", true))
			{
				holder.setPadding(0, 0, 0, 0);
			}
			else
			{
				// With translucent bars and no fullscreen, 25dp of top padding clears the status
				// bar, e.g. 50px at density 2.0.
				holder.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics), 0, 0);
			}
		}
		progressOverlay.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first: getNavigationBarHeight, called below, writes into this object.
        displayMetrics = getResources().getDisplayMetrics();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		contentView = (View) findViewById(android.R.id.content);
        // Bottom padding equal to the navigation bar height keeps content above the bar.
        contentView.setPadding(0, 0, 0, getNavigationBarHeight());

		AppFonts.load(getApplicationContext(), preferences);
        // Must be set before initLayout, which reads Theme.blackTheme for bar and icon colors.
        Theme.blackTheme = preferences.getBoolean("blacktheme", true);
        contentView.setBackgroundColor((Theme.blackTheme) ? Color.BLACK : Theme.lightBackgroundColor);
        primaryTextColor = (Theme.blackTheme) ? Color.WHITE : Color.BLACK;
        secondaryTextColor = Theme.getSecondaryTextColor();
        accentColor = (Theme.blackTheme) ? Theme.blackThemeAccent/*SET BLACK THEME */ : Theme.whiteThemeAccent/*SET WHITE THEME*/;
        Theme.themeColor = preferences.getInt("themecolor", com.taltelio.android.wp7ui.a_2.e);
        Theme.themeForeColor = preferences.getInt("themeforecolor", Color.WHITE);
        com.taltelio.android.wp7ui.a_2.a(Theme.themeColor);
        AppFonts.load(getApplicationContext(), preferences);
        
        // Eject intents carry file URIs. A filter with no data scheme only matches intents with no
        // data, so the scheme and a wildcard authority are both needed.
        final IntentFilter mFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		mFilter.addDataScheme("file");
		mFilter.addDataAuthority("*", null);
		
		registerReceiver(mediaEjectReceiver, mFilter);
		// Volume changes made through the system while this activity is in front go to the music
		// stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		contentResolver = getContentResolver();
        ImageLoader.init(getApplicationContext());
    }
    
	@Override
	public void onDestroy()
	{
        fadeTimer.cancel();
		AppUtils.releaseView(contentView);
		
		// Wrapped so a failing unregister cannot skip super.onDestroy.
		try {unregisterReceiver(mediaEjectReceiver);} catch (Exception e) {}
		super.onDestroy();
	}

	/**
	 * The first volume press only slides the bar in and shows the current volume. Later presses
	 * while the controls are visible change the volume and restart fadeTimer. Needs
	 * playbackService to be bound.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{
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

		homeButton.close();
		if(AppUtils.hasTranslucentBars)
		{
			if(fullscreen) 
				spaceView.setPadding(0, 0, 0, 0);
			else
			{
				// 18dp of top padding keeps the bar clear of a translucent status bar when not
				// fullscreen.
				final int abHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
				spaceView.setPadding(0, abHeight, 0, 0);
			}
		}
		
		// The transport controls show only while something is playing.
		topControl.setVisibility((playbackService.isPlaying()) ? View.VISIBLE: View.GONE);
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
			volumeText.setText(playbackService.changeVolume(forward));
		}
		return true;
	}
	 
	/**
	 * Each teardown step has its own try, so one failing step, such as unbinding a service that
	 * was never bound, does not skip the rest.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		hideTimer.cancel();
		
		if(progressColorOverride != null)
		progressColorOverride.dismiss();
        try{unbindService(serviceConnection);
		}catch(Exception e){}
        try{unregisterReceiver(controlReceiver);
        }catch(Exception e){}
        try{unregisterReceiver(playbackReceiver);
        }catch(Exception e){}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onResume()
	{
		super.onResume();		
		fullscreen = preferences.getBoolean("fullscreen_check", true);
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
		if(AppUtils.hasColoredBars)
		{
			// Clearing the translucent status flag lets the set color show. The black theme uses
			// 0, a fully transparent bar.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Theme.blackTheme ? 0 : 0x77888888);
			window.setNavigationBarColor(Theme.blackTheme ? 0 : 0x77888888);
		}
		
		// A new connection is made on every resume to pair with the unbind in onPause.
		// startService keeps the service running after unbinding, because a bind with flags 0 does
		// not create it.
		if(serviceBound)
		{
			final Intent playbackIntent = new Intent(getApplicationContext(), PlaybackService.class);
			serviceConnection = new ServiceBinder(this);
			MediaActivity.this.startService(playbackIntent);
			bindService(playbackIntent, serviceConnection, 0);
		}
		// Applies only when the color changed since the last check, which avoids restyling on
		// every resume.
		if(cachedThemeColor != Theme.themeColor)
		{
			cachedThemeColor = Theme.themeColor;
			volumeText.setTextColor(cachedThemeColor);
			applyThemeColor(cachedThemeColor);
		}
	}
}

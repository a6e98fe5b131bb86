/*
 * Shows a now-playing screen for a podcast episode whose artist, album and title arrive as intent
 * extras, and talks to PlaybackService through a started and bound connection. onCreate builds and
 * themes the views, registers the media-eject receiver and starts the progress overlay. onStart
 * sets up the status bar. onResume binds the service, registers the power receiver and reapplies
 * fullscreen and colour settings. onPause undoes the binding and both receivers, and onDestroy
 * drops the eject receiver and the gesture tracker. Every touch also passes through a
 * GestureTracker, and the volume keys drive a sliding top bar.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.customview.HomeJumperView;
import app.obdevan.customview.Mode_Info_Button;
import app.obdevan.customview.Mode_Share_Button;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.ZSeekBar;

/**
 * Serves as the GestureCallback for its own GestureTracker, but both callbacks have empty bodies,
 * so tracked gestures change nothing on this screen.
 */
public class PodcastActivity extends Activity implements GestureCallback {
	View decorView;
	private StatusBarHelper statusBarHelper;
	/**
	 * onPause unregisters it inside a try, because unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	final BroadcastReceiver stateReceiver = new PodcastStateReceiver(this);
	/**
	 * Built with 60 * 1000 = 60000 and 500; onPause cancels it so it does not keep running while
	 * the screen is away.
	 */
	final PodcastIdleTimer idleTimer = new PodcastIdleTimer(this, 60 * 1000, 500);
	String statusText = "";
	int lastPosition = 0;
	LinearLayout topControlBar;
	ImageView albumArt;
	int albumArtSize;
	ZSeekBar seekBar;
	TextView durationText, currentPosition;
	TextView songName, artistName, albumName;
	Mode_Info_Button infoButton;
	Mode_Share_Button shareButton;
	HomeJumperView homeJumper;
	/**
	 * Each volume key press while the top bar shows cancels and restarts it, so the countdown
	 * always runs from the latest press.
	 */
	final VolumeHideTimer volumeHideTimer = new VolumeHideTimer(this,
			3 * 1000, 1000);

	private TextView volumeText;
	private ProgL progressLayer;
	PlaybackService playbackService;
	boolean isVisible = true;
	private GestureTracker touchHandler;
	private ServiceConnection serviceConnection;
	private final BroadcastReceiver mediaEjectReceiver = new MediaEjectReceiver(this);
	private final BroadcastReceiver powerReceiver = new PowerReceiver(this);
	boolean isPaused = false;
	final View.OnClickListener clickListener = new PodcastClickListener(this);
	SharedPreferences preferences;
	PlayPauseButton playPauseButton;
	/*
	 * The AudioManager associate with this application
	 */
	private AudioManager audioManager;
	PlayerHelper helper;
	View contentView;

	/**
	 * startService comes before a bind with flags 0, because a flag-0 bind does not create the
	 * service; the started service also outlives the unbind in onPause. Each call makes a new
	 * PodcastServiceConnection, and onPause unbinds whichever one is in the field.
	 */
	private void a() {
		Intent intent = new Intent(getApplicationContext(),
				PlaybackService.class);
		serviceConnection = new PodcastServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The tracker sees every touch before normal dispatch, even touches a child view consumes;
		// the super call still decides the return value.
		touchHandler.track(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onGestureEnd() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the volume and menu keys consumes them, so the system's own volume
		// change does not also run; every other key goes to super.
		boolean retval = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_MENU:
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				startActivity(new Intent(getApplicationContext(),
						SettingsActivity.class));
			} else {
				// With translucent bars, the volume text sits flush in fullscreen and is otherwise
				// pushed 15 dp down; at density 2.0 that is 30 px, truncated by the int cast.
				if (AppLog.translucentBars) {
					if (preferences.getBoolean("fullscreen_check", true))
						volumeText.setPadding(0, 0, 0, 0);
					else {
						int topPadding = (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
										getResources().getDisplayMetrics());
						volumeText.setPadding(0, topPadding, 0, 0);
					}
				}
				// The first press only slides the bar in and shows the current level without
				// changing it; the volume moves only on presses that arrive while the bar is
				// visible.
				if (topControlBar.getVisibility() != View.VISIBLE) {
					volumeText.setText(AppLog.formatVolume(audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC)));
					// The bar starts 300 px above its resting place and slides down over 150 ms;
					// it is made visible first so it is drawn while it moves.
					TranslateAnimation tp = new TranslateAnimation(0, 0,-300,0);
					tp.setDuration(150);
					topControlBar.setVisibility(View.VISIBLE);
					tp.setAnimationListener(new VolumeBarAnimationListener(this));
					topControlBar.startAnimation(tp);
				} else {
					volumeHideTimer.cancel();
					volumeHideTimer.start();
					if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
						// Flag 0 raises no system volume panel; the bar's own text is refreshed
						// right after from the new stream level.
						audioManager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_LOWER, 0);
					} else {
						audioManager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE, 0);
					}
					volumeText.setText(AppLog.formatVolume(audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC)));
				}
			}
			break;
		default:
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each step is wrapped so that one which never happened, such as a bind that failed inside
		// onResume, does not throw and stop the rest of the cleanup.
		try {
			unregisterReceiver(stateReceiver);
		} catch (Exception e) {
		}
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
		idleTimer.cancel();

		// Pairs with the registration in onResume and is not wrapped, so it expects onResume to
		// have run first.
		unregisterReceiver(powerReceiver);
	}
	
	// Height of the navigation bar, taken as the difference between real and usable display height
	@SuppressLint("NewApi") private int c(){
		int w = 0;
		// getRealMetrics needs API 17, so older devices get 0. Example: real height 1920 and
		// usable 1794 give 126.
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int usableHeight = metrics.heightPixels;
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
			if (realHeight > usableHeight)
				w = realHeight - usableHeight;
		}
		return w;
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// A failure to start or bind the service is swallowed so the rest of the resume work still
		// runs.
		try {
			a();
		} catch (Exception e) {
		}

		// Returns the home jumper to its resting x over 250 ms in case it was moved away.
		homeJumper.animate().translationX(0).setDuration(250);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state as
		// soon as it registers.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(powerReceiver, filter);

		Window window = getWindow();

		// The preference defaults to true, so a fresh install opens in fullscreen.
		if (preferences.getBoolean("fullscreen_check", true)) {
			findViewById(R.id.statusbar).setVisibility(View.VISIBLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			// INVISIBLE keeps the placeholder's height under a translucent status bar; GONE
			// removes it from the layout.
			findViewById(R.id.statusbar).setVisibility(AppLog.translucentBars? View.INVISIBLE : View.GONE);
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// FLAG_TRANSLUCENT_STATUS is cleared because it would override the status bar colour set
		// here.
		if (AppLog.drawsSystemBars) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		
		// textColor holds the accent colour last applied, so the volume text is repainted only
		// when the theme accent changed between resumes.
		if (textColor != ThemeConfig.accentColor) {
			textColor = ThemeConfig.accentColor;
			volumeText.setTextColor(textColor);
		}
		
		// Dark themes get white at alpha 70 of 255 (about 27 %); light themes get dark grey.
		int col = ThemeConfig.isDarkTheme? Color.argb(70, 255, 255, 255) : Color.DKGRAY;
		homeJumper.setColor(col);
		shareButton.setColor(col);
		infoButton.setColor(col);
	}


	@Override
	protected void onStart() {
		super.onStart();
		f();
	}

	@Override
	public void onGesture(int deviation) {
		switch (deviation) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before e() further down, which checks the fullscreen preference.
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		
		// dispatchTouchEvent uses it without a null check; onDestroy releases it.
		touchHandler = new GestureTracker(this, this);

		setContentView(R.layout.podcast_face);
		// Must be set before e(), which adds the overlay to it, and onDestroy hands it to
		// AppLog.releaseViews.
		contentView = findViewById(android.R.id.content);
		
		decorView = getWindow().getDecorView();
		if (!ThemeConfig.isDarkTheme)
			decorView.setBackgroundColor(ThemeConfig.backgroundColor);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// These stay empty when there are no extras. A missing key makes getString return null,
		// which the title line guards against and setText shows as empty text.
		artist = "";
		album = "";
		title = "";

		if (AppLog.translucentBars) {
			final int margin = getResources().getDimensionPixelSize(R.dimen.margin_border);

		    // Example: margin 16 px gives left 16, top 8, right 24 and bottom 24 plus the
		    // navigation bar height from c(), so 24 + 126 = 150.
		    int l = margin,
		    	t = margin / 2,
		    	r = (int) (margin * 1.5f),
		    	b = r + c() ;
			
			
			try {
				findViewById(R.id.LinearLayout03).setPadding(l, t, r, b);
			} catch (Exception e) {
			}
		}

		albumArtSize = (int) getResources().getDimensionPixelSize(R.dimen.playerface_albumartpx);

		helper = new PlayerHelper(getApplicationContext());

		playPauseButton = (PlayPauseButton) findViewById(R.id.ImageButton02); 
		playPauseButton.setOnClickListener(null);
		playPauseButton.setPlayIcon(true);
		topControlBar = (LinearLayout) findViewById(R.id.topcontrolbar);
		// Starting GONE makes the first volume press take the slide-in path in onKeyDown.
		topControlBar.setVisibility(View.GONE);
		e();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		volumeText = (TextView) findViewById(R.id.topbar_volumetext);
		volumeText.setTextColor(ThemeConfig.accentColor);
		volumeText.setTypeface(Typefaces.primary);

		artistName = (TextView) findViewById(R.id.TextView_artistname);
		artistName.setTextColor(ThemeConfig.isDarkTheme? Color.WHITE : Color.DKGRAY);
		artistName.setTypeface(Typefaces.primary);
		artistName.getPaint().setFakeBoldText(true);

		albumName = (TextView) findViewById(R.id.TextView_albumname);
		albumName.setTextColor(ThemeConfig.isDarkTheme? Color.WHITE : Color.DKGRAY);
		albumName.setTypeface(Typefaces.primary);

		songName = (TextView) findViewById(R.id.TextView_songname);
		songName.setTypeface(Typefaces.primary);
		songName.setTextColor(ThemeConfig.isDarkTheme? Color.WHITE : Color.DKGRAY);
		songName.getPaint().setFakeBoldText(true);

		currentPosition = (TextView) findViewById(R.id.Text_currentpos);
		currentPosition.setTextColor(ThemeConfig.isDarkTheme? Color.WHITE : Color.BLACK);
		currentPosition.setTypeface(Typefaces.primary);

		durationText = (TextView) findViewById(R.id.Text_duration);
		durationText.setTextColor(ThemeConfig.isDarkTheme? Color.WHITE : Color.BLACK);
		durationText.setTypeface(Typefaces.primary);

		homeJumper = (HomeJumperView) findViewById(R.id.homejumper);
		homeJumper.setOnClickListener(new HomeJumperClickListener(this));

		infoButton = (Mode_Info_Button) findViewById(R.id.info);
		infoButton.setVisibility(View.INVISIBLE);
		infoButton.setOnClickListener(new InfoClickListener(this));

		shareButton = (Mode_Share_Button) findViewById(R.id.share);
		shareButton.setOnClickListener(new ShareClickListener(this));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			artist = extras.getString("artist");
			album = extras.getString("album");
			title = extras.getString("title");
			extras.getInt("jumpTo");
			
			// fromHtml renders markup inside the title; a null title becomes empty text.
			songName.setText(Html.fromHtml(title != null ? title : ""));
			artistName.setText(artist);
			albumName.setText(album);

		}

		albumArt = (ImageView) findViewById(R.id.albumart);
		// ACTION_MEDIA_EJECT carries a file: URI, so the filter needs the file scheme to match,
		// and the "*" authority accepts any host. The receiver lasts until onDestroy.
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		iFilter.addDataScheme("file");
		iFilter.addDataAuthority("*", null);
		registerReceiver(mediaEjectReceiver, iFilter);

		seekBar = (ZSeekBar) findViewById(R.id.seekbar);
		// The bar starts disabled, so the user cannot seek until some other code enables it.
		seekBar.setEnabled(false);
		if (!ThemeConfig.isDarkTheme) {
			int[] nh = { Color.DKGRAY, Color.LTGRAY, Color.argb(51, 255, 255, 255)};
			seekBar.setColor(nh);
		}
		seekBar.setOnSeekBarChangeListener(new PodcastSeekBarListener(this));
		// If initialisation throws, the activity finishes, and onDestroy still unregisters the
		// eject receiver registered above.
		try {
			AppInitializer.init(getApplicationContext());
		} catch (Exception e) {
			finish();
		}
	}
	
	/*
	 * Adds the progress overlay on first use and pads it below the status bar when not fullscreen.
	 */
	private void e() {
		View inflatedView = null;
		
		// Later calls reuse the overlay's parent instead of inflating again, so the overlay is
		// never stacked twice. Example: 25 dp at density 3.0 is 75 px of top padding.
		if (progressLayer == null) {
			inflatedView = View.inflate(getApplicationContext(), R.layout.progholder, null);
			progressLayer = (ProgL) inflatedView.findViewById(R.id.progl);
			progressLayer.setColor(ThemeConfig.accentColor);
			((ViewGroup)contentView).addView(inflatedView);
			
		} else {
			inflatedView = (View) progressLayer.getParent();
		}
		
		if (AppLog.translucentBars) {
			if (preferences.getBoolean("fullscreen_check", true))
				inflatedView.setPadding(0, 0, 0, 0);
			else {
				int topPadding = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
								getResources().getDisplayMetrics());
				inflatedView.setPadding(0, topPadding, 0, 0);
			}
		}
		progressLayer.start();
	}
	
	final void d() {

		final ProgL l = progressLayer;
		// The check covers calls made before e() has created the overlay.
		if (l != null) {
			l.stop();
		}
	}

	/**
	 * The helper is created once and kept. onResume runs after onStart and sets the same
	 * placeholder's visibility again, so the value chosen here holds only until then.
	 */
	private void f() {
		if (statusBarHelper == null) {
			statusBarHelper = new StatusBarHelper(
					getApplicationContext());
		}
		
		
		// Any exception from the helper or the view lookup is swallowed, leaving the status bar as
		// it was.
		try {
			if (statusBarHelper.isAvailable()) {
				if (preferences.getBoolean("fullscreen_check", true)) {
					statusBarHelper.show(true, ThemeConfig.statusBarColor);
					findViewById(R.id.statusbar).setVisibility(View.INVISIBLE);
				} else {
					statusBarHelper.hide();
				}

			} else {
				findViewById(R.id.statusbar).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}



	@Override
	public void onDestroy() {
		if (touchHandler != null) {
			touchHandler.release();
		}
		touchHandler = null;
		// Pairs with the registration in onCreate.
		unregisterReceiver(mediaEjectReceiver);
		
		AppLog.releaseViews(contentView);

		super.onDestroy();
	}

	String title, album, artist;
	String detail;
	private int textColor = ThemeConfig.accentColor;
}

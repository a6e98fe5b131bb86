/*
 * Shows a small menu screen of text entries, each wired to its own click listener, over a back
 * layer that has a click listener too. onCreate builds the entries, colors them from the
 * "colorify" preference, then sets window flags from AppUtils' bar capabilities and the
 * "fullscreen_check" preference. The screen slides in on resume. Through closeLauncher it finishes
 * with a fade and slide-out on any key press or as soon as it pauses, so it does not stay open
 * behind another screen.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MiniLauncher extends Activity
{
	private LinearLayout backLayout, foreLayout;
	private TextView homeText, musicText, videosText, podcastsText, radioText, settingsText;
	private SharedPreferences preferences;
	/**
	 * Finishes first and then sets the exit animation, because overridePendingTransition only
	 * applies to a transition already started by finish or startActivity.
	 */
	final void closeLauncher()
	{
		MiniLauncher.this.finish();
		MiniLauncher.this.overridePendingTransition(R.anim.fade_in, R.anim.translate_out_x);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Must run before setContentView; Android refuses window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.homeitems);
		foreLayout = (LinearLayout) findViewById(R.id.fore);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new BackClickListener(this));

		homeText = (TextView) findViewById(R.id.TextView_home_choose);
		homeText.setTypeface(AppFonts.mainTypeface);
		homeText.setText(R.string.home__);
		homeText.setOnClickListener(new HomeClickListener(this));
		
		musicText = (TextView) findViewById(R.id.TextView_music_choose);
		musicText.setTypeface(AppFonts.mainTypeface);
		musicText.setText(R.string.music);
		musicText.setOnClickListener(new MusicClickListener(this));

        videosText = (TextView) findViewById(R.id.TextView_videos_choose);
		videosText.setTypeface(AppFonts.mainTypeface);
		videosText.setText(R.string.videos);
		videosText.setOnClickListener(new VideosClickListener(this));
		
		radioText = (TextView) findViewById(R.id.TextView_music_radio);
		radioText.setTypeface(AppFonts.mainTypeface);
		radioText.setText(R.string.radio);
		radioText.setOnClickListener(new RadioClickListener(this));
		
		podcastsText = (TextView) findViewById(R.id.TextView_podcasts_choose);
		podcastsText.setTypeface(AppFonts.mainTypeface);
		podcastsText.setText(R.string.podcasts);
		podcastsText.setOnClickListener(new PodcastsClickListener(this));
		
		settingsText = (TextView) findViewById(R.id.TextView_plus);
		settingsText.setTypeface(AppFonts.mainTypeface);
		// Only the settings label is lowercased, using the default locale, unlike the other
		// entries.
		settingsText.setText(getString(R.string.settings).toLowerCase());
		settingsText.setOnClickListener(new SettingsClickListener(this));
		
		// "colorify" defaults to true. On, the fore panel takes the theme color and the text takes
		// the theme's foreground color; off, the panel uses Theme's panel color and all six labels
		// turn white.
		if(preferences.getBoolean("colorify", true))
		{
            foreLayout.setBackgroundColor(Theme.themeColor);
            homeText.setTextColor(Theme.themeForeColor);
            musicText.setTextColor(Theme.themeForeColor);
            videosText.setTextColor(Theme.themeForeColor);
            podcastsText.setTextColor(Theme.themeForeColor);
            radioText.setTextColor(Theme.themeForeColor);
            settingsText.setTextColor(Theme.themeForeColor);
		}
		else
		{
            foreLayout.setBackgroundColor(Theme.getPanelColor());
            homeText.setTextColor(Color.WHITE);
            musicText.setTextColor(Color.WHITE);
            videosText.setTextColor(Color.WHITE);
            podcastsText.setTextColor(Color.WHITE);
            radioText.setTextColor(Color.WHITE);
            settingsText.setTextColor(Color.WHITE);
		}
		
		final Window window = getWindow();
		if(AppUtils.hasTranslucentBars)
		{
			// Fullscreen case: both bars turn translucent so the panel can draw behind them, and
			// FORCE_NOT_FULLSCREEN is removed.
			if(preferences.getBoolean("fullscreen_check", true))
			{
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS 
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			else
			{
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS 
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Without fullscreen the panel still lies under the translucent status bar, so its
				// top padding is three border margins instead of one, keeping the entries below
				// the bar.
				final int border = getResources().getDimensionPixelSize(R.dimen.margin_border);
				foreLayout.setPadding(border, (border*3), border, border);
			}
		}
		else
		{
			if(preferences.getBoolean("fullscreen_check", true))
			{
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			else
			{
				window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		
		// With colored bars the window draws the bar backgrounds itself, and color 0 makes both
		// fully transparent, replacing the translucent status flag set above.
		if(AppUtils.hasColoredBars)
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(0);
			window.setNavigationBarColor(0);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Every key, back included, closes the launcher and is consumed, so none reaches the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		closeLauncher();
		return true;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Closing on pause means leaving by any route, such as a listener starting another screen,
		// also finishes this one.
		closeLauncher();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Slide-in for this screen with no animation for the screen it covers.
		overridePendingTransition(R.anim.translate_in_x, 0);
	}
}

/*
 * Sets up a quiz screen: header text, title font and a list styled like the other screens.
 * PlaybackService is bound on resume and unbound on pause, and the volume text takes the accent
 * color when it changes.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.media.FontLoader;
import app.media.ThemeColors;

/**
 * Album quiz screen.
 */
public class Game_AlbumQuiz extends MediaActivity {

	private ListView quizList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.media_list);
		smallHeaderText.setText(getString(R.string.go).toUpperCase());
		// The large header shows the same label as the small header, in lowercase and the primary
		// font.
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(FontLoader.getPrimaryFont());
		titleText.setText(getString(R.string.go).toLowerCase());

		super.bindControls();

		// The list is looked up after bindControls, and no adapter is set on it here.
		quizList = (ListView) findViewById(R.id.lay0);

		quizList.setSelector(R.drawable.nothumb);
		quizList.setDividerHeight(0);

		quizList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		quizList.setFriction(0.002f);
	}

	private void bindPlaybackService() {
		Intent intent = new Intent(this, PlaybackService.class);
		serviceConnection = new ServiceBinder(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	@Override
	public void onDestroy() {
		quizList.setAdapter(null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Unbinding errors are ignored.
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlaybackService();
		// This screen compares against accentColor rather than cachedThemeColor, and only recolors
		// the volume text when the value changed.
		if (accentColor != ThemeColors.instance.getAccentColor()) {
			accentColor = ThemeColors.instance.getAccentColor();
			volumeText.setTextColor(accentColor);
		}
	}

}

/*
 * Shows the most played songs under a "playlist" title and a large lower-case header, backed by a
 * MostPlayedAdapter. onCreate opens the database, builds the header and list and attaches the
 * adapter. The active flag is true between onCreate/onResume and onPause, alongside the playback
 * binding made in onResume and dropped in onPause. cacheSongIds turns the rows of the cursor field
 * into an array of song ids.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class MostPlayedSongs extends MediaActivity {

	ListView songList;

	MostPlayedAdapter songAdapter;
	Cursor cursor;
	/**
	 * Song ids filled by cacheSongIds, one per row of cursor, in row order.
	 */
	long[] songIds;
	Boolean ready = true;
	Boolean active = true;
	final String[] columns = { BaseColumns._ID, "title", "artist", "album" };

	/**
	 * startService comes before bindService because flags 0 do not create the service.
	 */
	private void bindPlayback() {
		Intent playservice = new Intent(this, PlaybackService.class);
		playbackConnection = new MostPlayedConnection(this);
		startService(playservice);
		bindService(playservice, playbackConnection, 0);
	}

	/**
	 * Requires cursor to be set; it moves the cursor through every row and reads column 0 (the _ID
	 * in the columns projection). A cursor of 3 rows gives an array of length 3, and an empty
	 * cursor gives a zero-length array.
	 */
	final void cacheSongIds() {
		int c = cursor.getCount();
		songIds = new long[c];
		for (int i = 0; i < c; i++) {
			cursor.moveToPosition(i);
			songIds[i] = cursor.getLong(0);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.activity_baseview);

		AppDatabase.open(getApplicationContext());

		titleText.setText(getString(R.string.playlist).toUpperCase());

		largeHeader = (TextView) findViewById(R.id.TextView_large_header);
		largeHeader.setTypeface(Fonts.headerTypeface);
		largeHeader.setText(getString(R.string.most_played).toLowerCase());

		super.setupHeader();

		// initialize and set listView.
		songList = (ListView) findViewById(R.id.lay0);
		songList.setSelector(R.drawable.nothumb);
		songList.setDividerHeight(0);

		songList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		songList.setFriction(0.002f);

		setupAdapter();
		active = true;
	}

	@Override
	public void onDestroy() {

		// The list drops the adapter before the adapter is released.
		songList.setAdapter(null);
		if(songAdapter != null){
			songAdapter.release();
			songAdapter = null;
		}
		songAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared before unbinding, so the flag reads false from the start of the pause.
		active = false;
		try {
			// unbindService throws when the connection is not bound; the error is ignored.
			unbindService(playbackConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		active = true;
		bindPlayback();
		if (accentColor != ThemePrefs.accentColor) {
			accentColor = ThemePrefs.accentColor;
			accentText.setTextColor(accentColor);
		}
	}

	private void setupAdapter() {
		songAdapter = new MostPlayedAdapter(this);
		songList.setAdapter(songAdapter);
	}
}

/*
 * Lists the user's loved songs under a "playlist" title and a large lower-case header. onCreate
 * opens the app database, builds the header and list, then attaches a LovedSongsAdapter through
 * setupAdapter. The playback service is bound in onResume and unbound in onPause, and onDestroy
 * detaches and releases the adapter.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class LovedSongs extends MediaActivity {

	private ListView songList;
	private LovedSongsAdapter songAdapter;
	Cursor cursor;
	Boolean loaded = false;
	/**
	 * Projection of row id, title, artist and album columns.
	 */
	final String[] columns = { BaseColumns._ID, "title", "artist", "album" };


	/**
	 * Starting the service first keeps it alive, because binding with flags 0 will not create it.
	 */
	private void bindPlayback() {
		Intent playservice = new Intent(this, PlaybackService.class);
		playbackConnection = new LovedSongsConnection(this);
		startService(playservice);
		bindService(playservice, playbackConnection, 0);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.activity_baseview);
		// Opened before setupAdapter runs later in this method.
		AppDatabase.open(getApplicationContext());

		titleText.setText(getString(R.string.playlist).toUpperCase());

		largeHeader = (TextView) findViewById(R.id.TextView_large_header);
		largeHeader.setTypeface(Fonts.headerTypeface);
		largeHeader.setText(getString(R.string.favorite_songs).toLowerCase());

		super.setupHeader();

		// initialize and set listView.
		songList = (ListView) findViewById(R.id.lay0);
		songList.setSelector(R.drawable.nothumb);
		songList.setDividerHeight(0);

		songList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		songList.setFriction(0.002f);

		setupAdapter();

	}

	/**
	 * Can be called more than once: any existing adapter is released before a new one replaces it
	 * on the list.
	 */
	final void setupAdapter() {
		if(songAdapter != null){
			songAdapter.release();
		}

		songAdapter = new LovedSongsAdapter(this);
		songList.setAdapter(songAdapter);
	}

	@Override
	public void onDestroy() {

		// The list lets go of the adapter before the adapter is released.
		songList.setAdapter(null);
		if(songAdapter != null){
			songAdapter.release();
			songAdapter=null;
		}
		songAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unbinding a connection that is not bound throws; the exception is ignored.
		try {
			unbindService(playbackConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlayback();
		// Only touches the accent text when the stored theme accent differs from the one last
		// applied.
		if (accentColor != ThemePrefs.accentColor) {
			accentColor = ThemePrefs.accentColor;
			accentText.setTextColor(accentColor);
		}
	}
}

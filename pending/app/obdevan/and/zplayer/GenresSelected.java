/*
 * Shows the songs of one genre chosen on an earlier screen, inside a two-tab pivot whose tabs are
 * titled albums and songs. onCreate reads the genre name and id from the launching intent, styles
 * both lists, and attaches a GenreSongsAdapter for that id to the song list. onResume binds the
 * playback service and onPause unbinds it, so the connection lives only while the screen is in the
 * foreground. onDestroy releases the adapter and detaches both lists.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

public class GenresSelected extends MediaActivity {


	ListView songList;
	ListView albumList;

	private GenreSongsAdapter genreAdapter;
	MediaHelper mediaHelper;

	/**
	 * Genre id taken from the launching intent's "id" extra and passed to the song adapter.
	 */
	int genreId;

	/**
	 * startService keeps the service running on its own; bindService with flags 0 does not create
	 * the service, so the start call must come first.
	 */
	private void bindPlayback() {
		Intent playservice = new Intent(this, PlaybackService.class);
		playbackConnection = new GenresSelectedConnection(this);
		startService(playservice);
		bindService(playservice, playbackConnection, 0);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.merge_dual_pivot);

		// initialize and set listView.
		albumList = (ListView) findViewById(R.id.lay1);
		albumList.setSelector(R.drawable.nothumb);
		albumList.setFadingEdgeLength(0);
		albumList.setDividerHeight(0);

		songList = (ListView) findViewById(R.id.lay2);
		songList.setSelector(R.drawable.nothumb);
		songList.setFadingEdgeLength(0);
		songList.setDividerHeight(0);

		songList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		songList.setFriction(0.002f);
		albumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		albumList.setFriction(0.002f);

		// set up the pivot control
		WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
		pivot.b(0, getString(R.string.albums)).b(1, getString(R.string.songs));
		pivot.setOnCurrentHeaderClicked(new GenresHeaderClickListener(this));

		// The launching intent must carry a "genre" string and an "id" int; with no "genre" extra,
		// toUpperCase is called on null and throws.
		Bundle bundle = getIntent().getExtras();
		titleText.setText(bundle.getString("genre").toUpperCase());
		genreId = bundle.getInt("id");
		genreAdapter = new GenreSongsAdapter(GenresSelected.this,
				genreId);

		super.setupHeader();

		songList.setAdapter(genreAdapter);

	}

	@Override
	public void onDestroy() {

		// The adapter is released before the lists are detached from their adapters, and the field
		// is nulled so a second call does nothing.
		if (genreAdapter != null) {
			genreAdapter.release();
			genreAdapter = null;
		}
		if (mediaHelper != null) {
			mediaHelper.destroy(this);
			mediaHelper = null;
		}
		songList.setAdapter(null);
		albumList.setAdapter(null);

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// unbindService throws if this connection is not currently bound; that exception is
		// ignored so pausing continues.
		try {
			unbindService(playbackConnection);
		} catch (Exception e) {
		}

		if (mediaHelper != null) {
			mediaHelper.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		bindPlayback();

		// Restyles the accent text only when the theme's accent colour has changed since it was
		// last applied.
		if (accentColor != ThemePrefs.accentColor) {
			accentColor = ThemePrefs.accentColor;
			accentText.setTextColor(accentColor);
		}
	}
}

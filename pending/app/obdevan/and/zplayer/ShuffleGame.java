package app.obdevan.and.zplayer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists albums to choose from for a shuffle; the playback service is bound only while resumed.
 */
public class ShuffleGame extends MediaActivity {
	ListView listView;
	Cursor albumCursor;
	Dialog dialog;
	/**
	 * Starts true, so the first onResume skips a refresh of the adapter just set in onCreate;
	 * later resumes refresh it.
	 */
	private boolean adapterStale = true;
	private AlbumShuffleAdapter adapter;
	private int thumbWidth;
	View.OnClickListener itemClickListener;
	
	private void bindPlaybackService() {
		Intent intent = new Intent(ShuffleGame.this, PlaybackService.class);
		serviceConnection = new ShuffleServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setBaseContentView(R.layout.activity_baseview);
		
		// 60 * 2 = 120 dp, e.g. 240 px at density 2.0.
		thumbWidth = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 * 2,
						ShuffleGame.this.displayMetrics);

		// Only albums that have album art, sorted by ALBUM_KEY. The cursor may be null, hence the
		// check in onDestroy.
		albumCursor = getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Albums.ALBUM,
						MediaStore.Audio.Albums._ID }, MediaStore.Audio.Albums.ALBUM_ART + " IS NOT NULL", null,
				MediaStore.Audio.Albums.ALBUM_KEY);
		
		titleText.setText(getString(R.string.album_shuffle).toUpperCase());
		largeHeader = (TextView) findViewById(R.id.TextView_large_header);
		largeHeader.setTypeface(Typefaces.primary);
		largeHeader.setText(getString(R.string.choose_album).toLowerCase());
		
		super.setupHeader();
		
		listView = (ListView) findViewById(R.id.lay0);
		listView.setSelector(R.drawable.nothumb);
		listView.setDividerHeight(0);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setFriction(0.002f);
		adapter = new AlbumShuffleAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AlbumItemClickListener(this));
		
		itemClickListener = new ShuffleClickListener(this);
		
	}

	@Override
	public void onDestroy() {
		// The adapter is detached before the cursor is closed.
		listView.setAdapter(null);
		if (albumCursor != null) {
			albumCursor.close();
		}
		
		albumCursor = null;
		
		// An open dialog is dismissed so it is not left attached to a destroyed activity.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ignores an unbind on a connection that is not bound.
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Binds again on every resume, matching the unbind in onPause.
		bindPlaybackService();
		
		if (themeColor != ThemeConfig.accentColor) {
			themeColor = ThemeConfig.accentColor;
			accentText.setTextColor(themeColor);
		}
		
		if (adapter != null && !adapterStale) {
			adapter.notifyDataSetChanged();
		}
		
		adapterStale = false;
	}
	
}

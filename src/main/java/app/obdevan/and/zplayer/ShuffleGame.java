/*
 * Lists the MediaStore albums that have album art, each row showing the art and name, and lets the
 * user play a chosen album. Tapping a row opens a dialog holding one play button tagged with the
 * album id; pressing it collects that album's track ids and passes them to
 * playbackService.playTracks. The album cursor is opened in onCreate and closed in onDestroy, and
 * the adapter reads it directly. The service is bound in onResume and unbound in onPause.
 */
package app.obdevan.and.zplayer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.content.ContentUris;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelio.android.wp7ui.widget.WPButtonView2;

import app.library.MutableTrack;
import app.media.FontLoader;
import app.media.ThemeColors;
import app.seekbar.AlbumArtUris;

import java.util.ArrayList;
import java.util.List;

public class ShuffleGame extends MediaActivity {
	ListView listView;
	Cursor albumCursor;
	Dialog dialog;
	/**
	 * True until the first onResume, so the refresh is skipped right after the adapter is set;
	 * later resumes refresh the list.
	 */
	private boolean adapterStale = true;
	private AlbumShuffleAdapter adapter;
	private int thumbWidth;
	View.OnClickListener itemClickListener;
	
	/**
	 * startService must come first, because a bind with flags 0 does not create the service. Each
	 * call makes a new ServiceBinder, and onPause unbinds the current one.
	 */
	private void bindPlaybackService() {
		Intent intent = new Intent(ShuffleGame.this, PlaybackService.class);
		serviceConnection = new ServiceBinder(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.media_list);
		
		// 60 * 2 = 120 dp; at density 2.0 this is 240 px.
		thumbWidth = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 * 2,
						ShuffleGame.this.displayMetrics);

		// Column 0 is the album name and column 1 its id; the adapter reads them by these indexes.
		// Rows are sorted by ALBUM_KEY.
		albumCursor = getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Albums.ALBUM,
						MediaStore.Audio.Albums._ID }, MediaStore.Audio.Albums.ALBUM_ART + " IS NOT NULL", null,
				MediaStore.Audio.Albums.ALBUM_KEY);
		
		smallHeaderText.setText(getString(R.string.album_shuffle).toUpperCase());
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(FontLoader.getPrimaryFont());
		titleText.setText(getString(R.string.choose_album).toLowerCase());
		
		super.bindControls();
		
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
		// The list is detached before the cursor closes, so it never reads from a closed cursor.
		listView.setAdapter(null);
		if (albumCursor != null) {
			albumCursor.close();
		}
		
		albumCursor = null;
		
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		bindPlaybackService();
		
		// The volume text is repainted only when the accent colour changed since the last resume.
		if (cachedThemeColor != ThemeColors.instance.getAccentColor()) {
			cachedThemeColor = ThemeColors.instance.getAccentColor();
			volumeText.setTextColor(cachedThemeColor);
		}
		
		if (adapter != null && !adapterStale) {
			adapter.notifyDataSetChanged();
		}
		
		adapterStale = false;
	}

	/** The albums that have art: the art, then the name. */
	static final class AlbumShuffleAdapter extends BaseAdapter {
		private final ShuffleGame game;

		AlbumShuffleAdapter(ShuffleGame game) { this.game = game; }

		@Override
		public int getCount() { return game.albumCursor == null ? 0 : game.albumCursor.getCount(); }

		@Override
		public Object getItem(int position) {
			// Each call moves the shared cursor, so getView's calls to getItem and getItemId each
			// reposition it to the same row.
			game.albumCursor.moveToPosition(position);
			return game.albumCursor.getString(0);
		}

		@Override
		public long getItemId(int position) {
			game.albumCursor.moveToPosition(position);
			return game.albumCursor.getLong(1);
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// Rows are built in code once and then reused; the image must stay child 0 and the
			// name child 1, matching the getChildAt calls below.
			if (row == null) {
				final LinearLayout line = new LinearLayout(game);
				line.setGravity(android.view.Gravity.CENTER_VERTICAL);
				final ImageView art = new ImageView(game);
				art.setLayoutParams(new LinearLayout.LayoutParams(game.thumbWidth, game.thumbWidth));
				final TextView name = new TextView(game);
				// Example: thumbWidth 240 gives 30 px between art and name.
				name.setPadding(game.thumbWidth / 8, 0, 0, 0);
				name.setTypeface(FontLoader.getSecondaryFont());
				name.setTextColor(game.primaryTextColor);
				name.setTextSize(18);
				line.addView(art);
				line.addView(name);
				row = line;
			}
			final LinearLayout line = (LinearLayout) row;
			((TextView) line.getChildAt(1)).setText((String) getItem(position));
			// Appends the album id to the album-art base URI, then loads the image into a
			// thumbWidth square, centre-cropped.
			AlbumArtCache.imageLoader.load(ContentUris.withAppendedId(AlbumArtUris.instance.getAlbumArtUri(), getItemId(position)))
					.resize(game.thumbWidth, game.thumbWidth).centerCrop().into((ImageView) line.getChildAt(0));
			return row;
		}
	}

	/** Choosing an album asks to play it. */
	static final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
		private final ShuffleGame game;

		AlbumItemClickListener(ShuffleGame game) { this.game = game; }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final WPButtonView2 play = new WPButtonView2(game);
			play.setText(game.getString(R.string.play).toUpperCase());
			// The tag holds the album id that ShuffleClickListener reads back; any open dialog is
			// dismissed first so only one is ever shown.
			play.setTag(id);
			play.setOnClickListener(game.itemClickListener);
			if (game.dialog != null) game.dialog.dismiss();
			game.dialog = new Dialog(game);
			game.dialog.setTitle((String) parent.getItemAtPosition(position));
			// The button's height is half the thumbnail width, for example 240 / 2 = 120 px.
			game.dialog.setContentView(play, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight(game)));
			game.dialog.show();
		}

		private static int thumbHeight(ShuffleGame game) { return game.thumbWidth / 2; }
	}

	/** Plays the chosen album's tracks in random order. */
	static final class ShuffleClickListener implements View.OnClickListener {
		private final ShuffleGame game;

		ShuffleClickListener(ShuffleGame game) { this.game = game; }

		@Override
		public void onClick(View v) {
			if (game.dialog != null) game.dialog.dismiss();
			// The dialog closes first; if the service is not bound yet, nothing plays.
			if (game.playbackService == null) return;
			final List<MutableTrack> tracks = new ArrayList<MutableTrack>();
			final Cursor songs = game.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.ALBUM_ID + " = ?",
					new String[] { String.valueOf(v.getTag()) }, null);
			if (songs == null) return;
			while (songs.moveToNext()) tracks.add(new MutableTrack(songs.getLong(0)));
			songs.close();
			game.playbackService.playTracks(tracks, 0, true);
		}
	}
}

/*
 * Lists the albums that have at least one track in a given genre, backed by a MediaStore cursor
 * that is rebuilt whenever external audio media changes. The constructor builds that cursor,
 * registers a content observer on it and creates the click handlers: tapping a thumbnail plays the
 * album, tapping the text opens the album screen, and a long press opens a menu to enqueue the
 * album, add it to a playlist or search the web. Each row stores its position as a tag, and
 * handlers use that tag to move the one shared cursor. Callers should call endMe when done, to
 * unregister the observer, close the cursor and stop the image loader.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.PlaylistsColumns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import app.obdevan.customview.PlayButton;
import app.obdevan.customview.WPAlertDialogBuilder;

import com.taltelio.android.wp7ui.widget.WPT;

import java.io.ByteArrayOutputStream;

/**
 * Also acts as the click and touch listener for each row's metadata area, so one instance serves
 * every row.
 */
public class GenrerSelectedAlbumsLazyAdapter extends BaseAdapter implements
		View.OnClickListener , View.OnTouchListener {
	private LayoutInflater infl = null;
	private ContentResolver rslv;
	private final View.OnLongClickListener longclick;
	private final View.OnClickListener playclick;
	private Activity activity;
	private ImageLoader_ABL imgl;
	/**
	 * Columns are album, artist, _id and album key, in that order; getView, onClick and the
	 * long-press menu read them by index 0 to 3. The observer replaces this cursor when media
	 * changes.
	 */
	private Cursor cursor;
	/**
	 * Projection for the first step of getAlbumsCursor, which only needs album keys.
	 */
	private final String[] proj = { AudioColumns.ALBUM_KEY };
	private ContentObserver observer;

	public GenrerSelectedAlbumsLazyAdapter(Activity act, final int id,
			final PlaybackService player) {
		activity = act;
		infl = act.getLayoutInflater();
		rslv = act.getContentResolver();
		cursor = getAlbumsCursor(id);
		// Rebuilds the album list on any media change, and finishes the activity once the genre
		// has no albums left.
		observer = new ContentObserver(new Handler()) {
			
			@Override
			public  void onChange(boolean selfChange){
				super.onChange(selfChange);
				// The new cursor is assigned before the old one is closed, so the field never
				// points at a closed cursor when the list is notified.
				final Cursor temp = cursor;
				cursor = getAlbumsCursor(id);
				if(temp!=null)
					temp.close();
				notifyDataSetChanged();
				// nothing left in this genre: close the screen
				if(cursor!=null)
					if(cursor.getCount()==0)
					{
						try {
							act.finish();
						} catch (Exception e) {
						}
					}
				
			}
		};
		// Passing true means changes at any descendant URI of external media also trigger the
		// observer.
		act.getContentResolver().registerContentObserver(
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			    true,
				observer);
		// Thumbnail size in pixels, taken from resources, for the image loader.
		int px = act.getResources().getDimensionPixelSize(
				R.dimen.mainalbumimagesize);
		imgl = new ImageLoader_ABL(act, px);
		playclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The tag is parsed as a number for listen_album; a tag that is not numeric
					// throws, and the exception is swallowed so nothing happens. The player screen
					// opens only when listen_album returns true.
					int i = Integer.valueOf(String.valueOf(v.getTag()));
					if (player.listen_album(i, 0)) {
						activity.startActivity(new Intent(activity,
								PlayerActivity.class));
					}
				} catch (Exception e) {
				}
			}
		};
		longclick = new View.OnLongClickListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onLongClick(View view) {
				WPAlertDialogBuilder mBldr;
				// Below API 11 the Holo panel theme is not available, so the builder is created
				// without a theme.
				if (Build.VERSION.SDK_INT < 11) {
					mBldr = new WPAlertDialogBuilder(activity);
				} else {
					mBldr = new WPAlertDialogBuilder(activity,
							android.R.style.Theme_Holo_Panel);
				}
				// The tag is the row position that getView set on the metadata view.
				if (cursor.moveToPosition((Integer) view.getTag())) {
					// Album key from column 3, held in an array so every query in the menu below
					// can use it as the selection argument.
					final String albkey[] = { cursor.getString(3) };
					// Looks up the album name for the dialog title; if the album has no tracks,
					// the cursor is closed and false is returned, so no menu is shown.
					Cursor longcursor = rslv.query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Audio.Media.ALBUM },
							MediaStore.Audio.Media.ALBUM_KEY + "=?", albkey,
							MediaStore.Audio.Media.TRACK);
					if (longcursor.moveToFirst()) {
						mBldr.setTitle(longcursor.getString(0));
					} else {
						if(longcursor!=null)
							longcursor.close();
						return false;
					}
					if(longcursor!=null)
						longcursor.close();
					// The order of these items matches the which values 0, 1 and 2 in the switch
					// below.
					final String[] menu_items = {
							activity.getString(R.string.add_to_now_playing),
							activity.getString(R.string.add_to_playlist_),
							activity.getString(R.string.web_search) };
					mBldr.setItems(menu_items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// Collects the album's track ids in track order and
										// enqueues them with the value 3, then shows a short
										// toast.
										Cursor cursor = rslv
												.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
														new String[] { AudioColumns._ID },
														MediaStore.Audio.Media.ALBUM_KEY
																+ "=?", albkey,
														MediaStore.Audio.Media.TRACK);
										// The array is sized by the row count; moveToNext starts
										// before the first row, so every row is visited once.
										int[] newlist = new int[cursor.getCount()];
										int n = 0;
										while (cursor.moveToNext())
											newlist[n++] = cursor.getInt(0);
										player.enqueue(newlist,
												3);
										WPT.makeText(
												activity.getApplicationContext(),
												activity.getString(R.string.added_to_now_playing),
												0).show();
										cursor.close();
										break;
									case 1:
										cursor = rslv
												.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
														new String[] { AudioColumns._ID },
														MediaStore.Audio.Media.ALBUM_KEY
																+ "=?", albkey,
														MediaStore.Audio.Media.TRACK);
										newlist = new int[cursor.getCount()];
										int mm = 0;

										while (cursor.moveToNext())
											newlist[mm++] = cursor.getInt(0);
										cursor.close();

										// Playlist names are sorted by name, and the list shown is
										// "new playlist" followed by these names, so the item at
										// which maps to playlist row which - 1.
										cursor = rslv
												.query(android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
														new String[] { PlaylistsColumns.NAME },
														null,
														null,
														PlaylistsColumns.NAME);
										// Copied into a final local so the nested dialog handlers
										// can use it.
										final int[] newlist2 = newlist;
										String[] asdf;
										// first entry creates a new playlist, the rest are existing ones
										asdf = new String[cursor.getCount() + 1];
										asdf[0] = act
												.getString(R.string.new_playlist);
										for (int n2 = 0; n2 < cursor.getCount(); n2++) {
											cursor.moveToPosition(n2);
											asdf[n2 + 1] = cursor.getString(0);
										}
										cursor.close();
										WPAlertDialogBuilder builder2;
										if (Build.VERSION.SDK_INT < 11) {
											builder2 = new WPAlertDialogBuilder(
													act);
										} else {
											builder2 = new WPAlertDialogBuilder(
													act,
													android.R.style.Theme_Holo_Panel);
										}
										builder2.setTitle(act
												.getString(R.string.add_to_playlist));
										builder2.setItems(asdf,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (which != 0) {
															// Queries again with the same sort order, so row
															// which - 1 here is the playlist the user picked, as
															// long as the playlists did not change while the
															// dialog was open.
															final Cursor csr = rslv
																	.query(android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																			new String[] {
																					PlaylistsColumns.NAME,
																					BaseColumns._ID },
																			null,
																			null,
																			PlaylistsColumns.NAME);
															if (csr != null) {
																if (csr.moveToPosition(which - 1)) {
																	int id = csr
																			.getInt(1);
																	// The playlist id is read back from the last path
																	// segment of the appended URI before the tracks are
																	// added.
																	Uri uri = ContentUris
																			.withAppendedId(
																					MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																					id);
																	final int plid = Integer
																			.parseInt(uri
																					.getLastPathSegment());
																	MusicUtils.addToPlaylist(
																			act.getApplicationContext(),
																			newlist2,
																			plid);
																}
																csr.close();
															}
														} else {
															WPAlertDialogBuilder
																	mBldr;

															// Item 0 opens a second dialog that asks for a name
															// for the new playlist.
															mBldr = new WPAlertDialogBuilder(
																	act,
																	android.R.style.Theme_Holo_Panel);

															mBldr.setTitle(act
																	.getString(R.string.create_playlist)
																	+ " + "
																	+ act.getString(R.string.add_to_playlist_));
															final EditText inputb = mBldr
																	.setEditorView(
																			null,
																			act.getString(R.string.new_playlist));

															mBldr.setPositiveButton(
																	act.getString(R.string.save),
																	new android.content.DialogInterface.OnClickListener() {

																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																			String name = inputb
																					.getText()
																					.toString()
																					.trim();
																			// A name that is empty after trimming does nothing,
																			// and the dialog closes.
																			if (name
																					.length() > 0) {
																				// A playlist with the same name is reused; otherwise
																				// one is inserted and its id is looked up again. If
																				// that lookup is still negative, no tracks are
																				// added.
																				int id = UTL
																						.getPlaylistId(
																								name,
																								act);
																				if (id >= 0) {

																					Uri uri = ContentUris
																							.withAppendedId(
																									MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																									id);
																					final int plid = Integer
																							.parseInt(uri
																									.getLastPathSegment());
																					MusicUtils
																							.addToPlaylist(
																									act.getApplicationContext(),
																									newlist2,
																									plid);

																				} else {
																					ContentValues values = new ContentValues(
																							1);

																					values.put(
																							PlaylistsColumns.NAME,
																							name);
																					rslv.insert(
																							MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																							values);
																					int id1 = UTL
																							.getPlaylistId(
																									name,
																									act);
																					if (id1 >= 0) {

																						Uri uri = ContentUris
																								.withAppendedId(
																										MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																										id1);
																						final int plid = Integer
																								.parseInt(uri
																										.getLastPathSegment());
																						MusicUtils
																								.addToPlaylist(
																										act.getApplicationContext(),
																										newlist2,
																										plid);
																					}

																				}

																			}
																		}
																	});
															mBldr.setNegativeButton(
																	R.string.cancel,
																	new android.content.DialogInterface.OnClickListener() {

																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			dialog.cancel();
																		}
																	});
															mBldr.show();

														}
													}
												});
										builder2.show();
										break;
									case 2:
										// Searches the web for "artist album". If no album row
										// matches the key, the intent is started without a query.
										Intent search = new Intent(
												Intent.ACTION_WEB_SEARCH);
										Cursor cursor2 = rslv
												.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
														new String[] {
																android.provider.MediaStore.Audio.AudioColumns.ALBUM,
																android.provider.MediaStore.Audio.AudioColumns.ARTIST },
														AudioColumns.ALBUM_KEY
																+ "=?", albkey,
														null);
										if (cursor2.moveToFirst()) {
											search.putExtra(SearchManager.QUERY,
													cursor2.getString(1) + " "
															+ cursor2
																	.getString(0));
										}
										cursor2.close();
										activity.startActivity(search);
									}

								}
							});
					mBldr.show();
					return true;
				}

				return false;

			}
		};

	}

	/**
	 * Releases what the constructor set up. Handlers that run after this will find activity and
	 * rslv null.
	 */
	void endMe(Activity act) {
		if (observer != null)
			act.getContentResolver().unregisterContentObserver(observer);
		if(cursor!=null)
			cursor.close();
		observer = null;
		infl = null;
		activity = null;
		rslv = null;
		if (imgl != null) {
			imgl.killMe();
			imgl = null;
		}
	}

	/**
	 * Runs in two steps: first the album keys of every album with a track in the genre, then a
	 * second query that returns the full rows for those keys. For example, keys a and b'c give the
	 * selection album_key IN ('a','b''c').
	 */
	private Cursor getAlbumsCursor(final int id) {
		final String[] selectionArgs = { String.valueOf(id) };
		// albums that have at least one track in the given genre
		final String selection = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?)";
		Cursor cursor = rslv.query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, selection,
				selectionArgs, null);
		final StringBuilder sb = new StringBuilder();
		sb.append(MediaStore.Audio.Media.ALBUM_KEY).append(" IN (");
		for (int m = 0; m < cursor.getCount(); ++m) {
			cursor.moveToPosition(m);
			// Single quotes inside a key are doubled so the literal stays valid SQL.
			sb.append("'").append(cursor.getString(0).replaceAll("'", "''"))
					.append("'");
			if (m < cursor.getCount() - 1)
				sb.append(",");
		}
		sb.append(")");
		cursor.close();

		cursor = rslv.query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] {android.provider.MediaStore.Audio.AudioColumns.ALBUM,android.provider.MediaStore.Audio.AudioColumns.ARTIST,
				android.provider.MediaStore.Audio.AudioColumns._ID,AudioColumns.ALBUM_KEY},
				sb.toString(),
				null,
				AudioColumns.ALBUM_KEY);
		return cursor;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	Cursor getCursor() {
		return cursor;
	}

	@Override
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a row's views so they are looked up only once, when the row is inflated.
	 */
	private class VH {
		TextView album;
		TextView artist;
		View thumbview;
		View metacontainer;
	}

	/**
	 * Recycled rows keep their listeners and colors; only text, tag and thumbnail are set again
	 * for the new position.
	 */
	@Override
	public View getView(int position, View vi, final ViewGroup parent) {
		VH vh;
		if (vi == null) {
			vi = infl
					.inflate(R.layout.albums_listview, parent, false);
			vh = new VH();
			vh.album = (TextView) vi.findViewById(R.id.TextView_rowsong);
			// Text colors follow the theme flag in CLR, which is read once per inflated row.
			vh.album.setTextColor(CLR.BLKTHM ? Color.WHITE
					: Color.BLACK);
			vh.album.setTypeface(WPF.reg);
			vh.artist = (TextView) vi.findViewById(R.id.TextView_rowartist);
			vh.artist.setTextColor(CLR.BLKTHM ? CLR.trans
					: Color.DKGRAY);
			vh.artist.setTypeface(WPF.reg);
			vh.thumbview = (View) vi.findViewById(R.id.ImageView_album);
			// A tap on the thumbnail plays the album; a long press is passed on to the metadata
			// view so it shows the same menu.
			vh.thumbview.setOnClickListener(playclick);
			((PlayButton) vi.findViewById(R.id.playbutton)).setalbumuse();
			vh.metacontainer = vi.findViewById(R.id.metacontainer);
			vh.metacontainer.setOnClickListener(this);
			vh.metacontainer.setOnLongClickListener(longclick);
			vh.metacontainer.setOnTouchListener(this);
			vh.thumbview.setOnLongClickListener(albumlongclick);
			vh.thumbview.setOnTouchListener(this);
			vi.setTag(vh);
		} else {
			vh = (VH) vi.getTag();
		}
		cursor.moveToPosition(position);
		vh.album.setText(cursor.getString(0));
		vh.artist.setText(cursor.getString(1));
		// onClick and the long-press handler read this tag to find the row in the cursor.
		vh.metacontainer.setTag(Integer.valueOf(position));
		// The thumbnail is loaded by album _id from column 2.
		imgl.load(vh.thumbview, cursor.getInt(2));
		return vi;
	}

	/**
	 * Goes up two parents from the thumbnail to the row, then long-clicks its metadata view; this
	 * works only if the layout nests the thumbnail two levels below the row.
	 */
	final View.OnLongClickListener albumlongclick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			View newv = (View)v.getParent();
			newv = (View) newv.getParent();
			View metacontainer = newv.findViewById(R.id.metacontainer);
			metacontainer.performLongClick();
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity.getApplicationContext(),
				AlbumSelected.class);
		if (cursor.moveToPosition((Integer) v.getTag())) {
			Bundle b = new Bundle();
			b.putString("albumkey", cursor.getString(3));
			b.putString("album", cursor.getString(0));
			b.putString("artist", cursor.getString(1));
			Bitmap bi = imgl.getBitmapCache(cursor.getInt(2));
			if (bi != null) {
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 50 has no effect.
				bi.compress(Bitmap.CompressFormat.PNG, 50, bs);
				i.putExtra("imagebyteArray", bs.toByteArray());
			}
			i.putExtras(b);
			activity.startActivity(i);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			v.setScaleX(0.97f);
			v.setScaleY(0.97f);
			break;
		default:
			v.animate()
			.scaleX(1f)
			.scaleY(1f)
			.setDuration(110);
		}
		return false;
	}

	/**
	 * Passes the pause on to the image loader, if it has not been released.
	 */
	public void pauseMe() {
		if (imgl != null)
			imgl.pauseMe();
		
	}
}

/*
 * Shows the songs of one media-store genre and acts on them. The constructor queries the genre's
 * members sorted by title, and one shared cursor backs getCount, getItem, getView and every click
 * handler. A content observer on external audio media replaces that cursor on each change and
 * finishes the screen once the genre is empty. A tap plays the whole list from the tapped row, and
 * a long press opens a six-item menu for queueing, web search, ringtone, playlists and tag info.
 * endMe unregisters the observer and closes the cursor.
 */
package app.obdevan.and.zplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import app.obdevan.customview.WPAlertDialogBuilder;
import app.util.FileUtils;

import com.taltelio.android.wp7ui.widget.WPDialog;
import com.taltelio.android.wp7ui.widget.WPT;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;

public class GenreSelectedSongLazyAdapter extends BaseAdapter implements
		View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

	private LayoutInflater inflater;
	private GenresSelected genreselected;
	private Cursor cursor;
	private ContentObserver observer;
	/**
	 * Column order is fixed: index 0 is the member id, 1 the title and 2 the artist, and every
	 * getInt and getString below reads by these indices.
	 */
	private final String[] proj = { MediaStore.Audio.Genres.Members._ID,
			MediaStore.Audio.Genres.Members.TITLE, MediaStore.Audio.Genres.Members.ARTIST, };
	private class VH {

		View holder;
		TextView title;
		TextView artist;
	}

	public GenreSelectedSongLazyAdapter(final GenresSelected genres, final int id) {
		genreselected = genres;
		inflater = genres.getLayoutInflater();
		cursor = genres.getContentResolver().query(
				MediaStore.Audio.Genres.Members.getContentUri("external", id),
				proj, null, null, MediaStore.Audio.Genres.Members.TITLE);
		// requery the genre members whenever the media store changes
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// The new cursor is stored before the old one is closed, so the field never points
				// at a closed cursor when the list redraws after notifyDataSetChanged.
				Cursor temp = cursor;
				cursor = genreselected.getContentResolver().query(
						MediaStore.Audio.Genres.Members.getContentUri("external", id),
						proj, null, null, MediaStore.Audio.Genres.Members.TITLE);
				if (temp != null) {
					temp.close();
				}
				GenreSelectedSongLazyAdapter.this.notifyDataSetChanged();
				// A null result skips this check. Only a query that returns zero rows closes the
				// screen, for example after the genre's last song is removed from the store.
				if (cursor != null && cursor.getCount() == 0) {
					try {
						genreselected.finish();
					} catch (Exception ex) {
					}
				}
			}
		};
		// Passing true also watches descendant URIs, so a change to any single audio item triggers
		// a requery.
		genres.getContentResolver().registerContentObserver(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	void endMe() {
		// Unregistering needs genreselected, so it happens before that reference is cleared. The
		// cursor field still points at the closed cursor afterwards, so the adapter should not be
		// drawn again.
		if (observer != null && genreselected != null)
			genreselected.getContentResolver()
					.unregisterContentObserver(observer);
		if (cursor != null)
			cursor.close();
		inflater = null;
		genreselected = null;
	}

	public int getCount() {
		return cursor.getCount();
	}

	/**
	 * Returns the shared cursor itself, moved to the row, so a caller must read it before anything
	 * else moves it.
	 */
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View vi, ViewGroup parent) {
		final VH vh;
		if (vi == null) {
			vi = inflater.inflate(R.layout.row_artists2, parent, false);
			vh = new VH();
			vh.title = (TextView) vi.findViewById(R.id.row1);
			vh.title.setTextColor(CLR.BLKTHM ? Color.WHITE
					: Color.BLACK);
			vh.title.setTypeface(WPF.reg);
			vh.holder = (View) vi.findViewById(R.id.container);
			vh.holder.setOnTouchListener(this);
			vh.holder.setOnClickListener(this);
			vh.holder.setOnLongClickListener(this);
			vh.artist = (TextView) vi.findViewById(R.id.row2);
			vh.artist.setTypeface(WPF.reg);
			vh.artist.setTextColor(CLR.BLKTHM ? CLR.trans
					: Color.DKGRAY);
			vi.setTag(vh);
		} else
			vh = (VH) vi.getTag();
		// Each call repositions the shared cursor, which is why the click handlers seek again from
		// the row tag instead of trusting its current position.
		cursor.moveToPosition(position);
		vh.artist.setText(cursor.getString(2));
		vh.title.setText(cursor.getString(1));
		// The container's tag holds the row position, which onClick and onLongClick read back as
		// an Integer.
		vh.holder.setTag(Integer.valueOf(position));
		return vi;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Rows shrink to 97% while pressed or dragged, then ease back to full size over 110 ms on
		// up, cancel or any other action.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			v.setScaleX((float) 0.97);
			v.setScaleY((float) 0.97);
			break;
		default:
			v.animate().scaleX(1).scaleY(1).setDuration(110);
			break;
		}
		// Returning false leaves the event unconsumed, so the same view still gets its click and
		// long-click callbacks.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Any exception from playAll or from starting the activity is swallowed, so a failed play
		// leaves the user on this screen.
		try {
			MusicUtils.playAll(genreselected.player, cursor,
					(Integer) v.getTag());
			genreselected.startActivity(new Intent(genreselected,
					PlayerActivity.class));
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onLongClick(final View v) {
		// trackID, title and artist are captured now, because the shared cursor may be moved or
		// replaced before an item is chosen.
		final int position = (Integer) v.getTag();
		cursor.moveToPosition(position);
		final int trackID = cursor.getInt(0);
		final String songTitle = cursor.getString(1);
		final String songArtist = cursor.getString(2);
		final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(
				genreselected,android.R.style.Theme_Holo_Panel);
		// The menu order must match the switch below: 0 play next, 1 add to now playing, 2 web
		// search, 3 ringtone, 4 add to playlist, 5 info.
		final String[] mei = { genreselected.getString(R.string.play_next),
				genreselected.getString(R.string.add_to_now_playing),
				genreselected.getString(R.string.web_search),
				genreselected.getString(R.string.set_as_ringtone),
				genreselected.getString(R.string.add_to_playlist_),
				genreselected.getString(R.string.info) };
		mBldr.setItems(mei, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Both queue options enqueue the same single id and show the same message.
					// They differ only in the mode passed, 2 here and 3 below.
					genreselected.player.enqueue(new int[] { trackID },
							2);
					WPT.makeText(
							genreselected,
							genreselected
									.getString(R.string.added_to_now_playing),
							0).show();
					break;
				case 1:
					genreselected.player.enqueue(new int[] { trackID },
							3);
					WPT.makeText(
							genreselected,
							genreselected
									.getString(R.string.added_to_now_playing),
							0).show();
					break;
				case 2: {
					// Uses the values captured at the long press, since the cursor may have moved
					// or been replaced.
					Intent search = new Intent("android.intent.action.WEB_SEARCH");
					search.putExtra("query", songArtist + " "
							+ songTitle);
					genreselected.startActivity(search);
					break;
				}
				case 3:
					FileUtils.setasringtone(genreselected, trackID);
					break;
				case 4: {
					final Cursor c1 = genreselected.getContentResolver()
							.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Audio.Playlists.NAME },
									null, null, MediaStore.Audio.Playlists.NAME);
					// Slot 0 is reserved for making a new playlist, so the array is one longer
					// than the playlist count and name n sits at n + 1. With playlists A and B it
					// becomes [new playlist, A, B].
					final String[] asdf = new String[c1.getCount() + 1];
					asdf[0] = genreselected.getString(R.string.new_playlist);
					for (int n = 0; n < c1.getCount(); n++) {
						c1.moveToPosition(n);
						asdf[n + 1] = c1.getString(0);
					}
					c1.close();
					final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(
							genreselected,android.R.style.Theme_Holo_Panel);
					mBldr.setTitle(genreselected
							.getString(R.string.add_to_playlist));
					mBldr.setItems(asdf, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							final int[] gted = { (int) trackID };
							if (which != 0) {
								// This query reads the same table with the same sort as the list,
								// so which - 1 maps back to the chosen row. Choosing B above gives
								// which 2 and row 1.
								Cursor csr = genreselected
										.getContentResolver()
										.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
												new String[] {
														MediaStore.Audio.Playlists.NAME,
														MediaStore.Audio.Playlists._ID }, null,
												null,
												MediaStore.Audio.Playlists.NAME);
								if (csr != null) {
									if (csr.moveToPosition(which - 1)) {
										final int id = csr.getInt(1);
										final Uri uri = ContentUris
												.withAppendedId(
														MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
														id);
										// Appending the id to the playlists URI and parsing the
										// last segment back yields the same id, which is then used
										// as the playlist id.
										final int plid = Integer
												.parseInt(uri
														.getLastPathSegment());
										MusicUtils.addToPlaylist(
												genreselected, gted, plid);
									}
									csr.close();
								}
							} else {
								final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(
										genreselected,android.R.style.Theme_Holo_Panel);
								mBldr.setTitle(genreselected
										.getString(R.string.create_playlist)
										+ " + "
										+ genreselected
												.getString(R.string.add_to_playlist_));
								final EditText inputb = mBldr
										.setEditorView(
												null,
												genreselected
														.getString(R.string.new_playlist));
								mBldr.setPositiveButton(
										genreselected.getString(R.string.save),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												String name = inputb.getText()
														.toString().trim();
												// A name that is blank after trimming closes the
												// dialog without creating or changing anything.
												if (name.length() > 0) {
													ContentResolver resolver = genreselected
															.getContentResolver();
													int id = UTL
															.getPlaylistId(
																	name,
																	genreselected);
													// A non-negative id means a playlist with that name
													// already exists, so the song is added to it instead
													// of creating a second one.
													if (id >= 0) {
														Uri uri = ContentUris
																.withAppendedId(
																		MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																		id);
														int plid = Integer
																.parseInt(uri
																		.getLastPathSegment());
														MusicUtils
																.addToPlaylist(
																		genreselected,
																		gted,
																		plid);

													} else {
														ContentValues values = new ContentValues(
																1);
														values.put(
																MediaStore.Audio.Playlists.NAME,
																name);
														resolver.insert(
																MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																values);
														// After the insert, the id is looked up again by
														// name. If that still finds nothing, the song is not
														// added anywhere.
														int id1 = UTL
																.getPlaylistId(
																		name,
																		genreselected);
														if (id1 >= 0) {
															Uri uri = ContentUris
																	.withAppendedId(
																			MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																			id1);
															int plid = Integer
																	.parseInt(uri
																			.getLastPathSegment());
															MusicUtils
																	.addToPlaylist(
																			genreselected,
																			gted,
																			plid);
														}
													}

												}
											}
										});
								mBldr.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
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
					mBldr.show();
					break;
				}
				case 5: {
					// The track id is bound as a selection argument to fetch the file path that
					// the tag reader needs.
					final String[] aber = { String.valueOf(trackID) };
					Cursor cu = genreselected.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Audio.Media.DATA },
							MediaStore.Audio.Media._ID + "=?", aber, null);
					if (cu != null && cu.moveToFirst()) {
						String path = cu.getString(0);
						cu.close();
						final WPDialog mBldr = new WPDialog(genreselected, genreselected.FLLSCRN);
						mBldr.setTitle(genreselected.getString(R.string.properties).toUpperCase());
						mBldr.setCancelable(true);
						mBldr.setCanceledOnTouchOutside(true);
						Tag tag = null;
						// If the file cannot be read, tag stays null and UTL.getTagInfo is still
						// called with that null tag and the path.
						try {
							tag = AudioFileIO.read(new File(path)).getTag();
						} catch (Exception e) {
						}
						mBldr.setMessageText(Html.fromHtml(
								UTL.getTagInfo(genreselected, tag, path)));
						mBldr.setPositiveButton(R.string.close,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										mBldr.dismiss();
									}
								});
						mBldr.show();
					} else if (cu != null) {
						cu.close();
					}
					break;
				}
				default:
					break;
				}
			}
		});
		mBldr.show();
		return true;
	}

}

/*
 * Shows every non-empty genre that has at least one track as a row of a list, reading names and
 * ids from the platform media store through one cursor held by the adapter. Each row's title and
 * play button carry the genre _id string as their tag, which the click handlers read back. A tap
 * opens GenresSelected, the play button starts the genre on the playback service, and a long click
 * opens a menu to queue, add to a playlist or rename the genre. The long-click handler stores the
 * chosen row in two fields before showing that menu, because the menu handler reads them. endMe
 * releases the cursor and the references when the list is torn down.
 */
package app.obdevan.and.zplayer;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

/*
 * Genre list adapter
 */
public class GenresNamesAdapter extends BaseAdapter
		implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Columns are name at index 0 and _id at index 1, in projection order. It is re-queried after
	 * a rename and closed by endMe.
	 */
	private Cursor cursor;
	private Main main_;
	private View.OnClickListener playclick;
	/**
	 * Genre _id of the row last long-clicked, parsed from the title's tag.
	 */
	private int selected_row;
	/**
	 * Genre name of the row last long-clicked. It is the menu title and the old-name key for a
	 * rename.
	 */
	private String selectedplaylistname;
	/**
	 * Handles the long-click menu. Its item indices 0, 1 and 2 must match the order of menu_items
	 * built in longclick.
	 */
	private final DialogInterface.OnClickListener menuclick;
	private final View.OnLongClickListener longclick;
	private LayoutInflater infl = null;

	public GenresNamesAdapter(final Main main, final PlaybackService svc) {
		main_ = main;
		infl = main_.getLayoutInflater();
		// Keeps only genres whose name is neither null nor empty (NULLIF turns '' into null) and
		// that map to at least one audio_meta row. It is reused after a rename so the list is
		// rebuilt with the same rule.
		final String whr = " audio_genres.name IN (SELECT audio_genres.name FROM audio_genres, audio_genres_map, audio_meta where audio_genres_map.genre_id = audio_genres._id AND audio_meta._id = audio_genres_map.audio_id AND NULLIF( audio_genres.name, '') IS NOT NULL)";
		String[] proj = { MediaStore.Audio.Genres.NAME,
				MediaStore.Audio.Genres._ID, };

		cursor =
				main_.getContentResolver().query(
						MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, proj, whr,
						null, MediaStore.Audio.Genres.NAME);

		// Play button on any item.
		playclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the genre _id string set in getView, so "12" becomes 12. The player
				// screen opens only when listen_genre returns true. Any exception is dropped, so a
				// bad tag does nothing.
				try {
					if (svc.listen_genre(Integer.valueOf((String) v.getTag()),
							0))
						main_.startActivity(new Intent(main_,
								PlayerActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (Exception ex) {
				}
			}
		};
		// Menu shown on a long click on a row in the list of genres.
		menuclick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copied at once so the nested playlist dialog uses the row picked now, even if
				// another long click changes selected_row first.
				final int selected = selected_row;
				Cursor gc;
				switch (which) {
				case (0): // Add the entire genre to the now playing queue
					// Fetches the member track ids of the chosen genre as one int column.
					gc =
							main_.getContentResolver()
									.query(MediaStore.Audio.Genres.Members
											.getContentUri("external", selected),
											new String[] { "_id" }, null,
											null,
											MediaStore.Audio.Playlists.Members.TITLE);
					if (gc != null) {
						if (gc.getCount() < 1) {
							gc.close();
							break;
						}
						// One slot per member track. A row that cannot be reached keeps the
						// default 0.
						int[] gted = new int[gc.getCount()];
						for (int nn = 0; nn < gted.length; nn++) {
							if (gc.moveToPosition(nn)) {
								gted[nn] = gc.getInt(0);
							}
						}
						gc.close();

						svc.enqueue(gted, 3);
						WPT.makeText(main_,
								main_.getString(R.string.added_to_now_playing),
								0).show();
					}
					break;
				case (2): // Rename genre
					WPAlertDialogBuilder mBldr =
							new WPAlertDialogBuilder(main_,
									android.R.style.Theme_Holo_Panel);
					mBldr.setTitle(main_.getString(R.string.rename_genre));
					final EditText inputb =
							mBldr.setEditorView(selectedplaylistname,
									selectedplaylistname);

					mBldr.setNegativeButton(R.string.cancel, null);

					mBldr.setPositiveButton(R.string.save,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String new_name =
											inputb.getText().toString().trim();
									// Blank or whitespace-only input is ignored, so the genre
									// keeps its name.
									if (new_name.length() > 0) {// length check
										ContentValues cv = new ContentValues();
										cv.put(MediaStore.Audio.Genres.NAME,
												new_name);
										// Renames every genre row whose name equals the old name.
										// The cursor is then closed and re-queried with the same
										// filter, and notifyDataSetChanged redraws the list with
										// the new name.
										main_.getContentResolver()
												.update(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
														cv,
														MediaStore.Audio.Genres.NAME
																.concat(" = ?"),
														new String[] { selectedplaylistname });
										if (cursor != null)
											cursor.close();
										cursor =
												main_.getContentResolver()
														.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
																new String[] {
																		MediaStore.Audio.Genres.NAME,
																		MediaStore.Audio.Genres._ID,
																},
																whr,
																null,
																MediaStore.Audio.Genres.NAME);
										notifyDataSetChanged();
									}
								}
							});
					mBldr.show();
					break;
				case (1): // Add the genre to a playlist

					Cursor c1 =
							main_.getContentResolver()
									.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
											new String[] { MediaStore.Audio.Playlists.NAME },
											null, null,
											MediaStore.Audio.Playlists.NAME);
					// Slot 0 is the "new playlist" entry, and slots 1..n are the existing
					// playlists sorted by name. With playlists A and B, the array is [new, A, B].
					String[] asdf = new String[c1.getCount() + 1];
					asdf[0] =
							main_.getString(R.string.new_playlist);
					for (int n = 0; n < c1.getCount(); n++) {
						c1.moveToPosition(n);
						asdf[n + 1] = c1.getString(0);
					}
					c1.close();
					mBldr = new WPAlertDialogBuilder(main_, android.R.style.Theme_Holo_Panel);
					mBldr.setTitle(main_.getString(R.string.add_to_playlist));
					mBldr.setItems(asdf, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs when a playlist entry is tapped. It collects the genre's track
							// ids the same way as the queue action and gives up if the genre has
							// no tracks.
							Cursor gc =
									main_.getContentResolver()
											.query(MediaStore.Audio.Genres.Members
													.getContentUri("external",
															selected),
													new String[] { "_id" },
													null,
													null,
													MediaStore.Audio.Playlists.Members.TITLE);
							if (gc != null) {
								if (gc.getCount() < 1) {
									gc.close();
									return;
								}
								int[] gted = new int[gc.getCount()];
								for (int nn = 0; nn < gted.length; nn++) {
									if (gc.moveToPosition(nn)) {
										gted[nn] = gc.getInt(0);
									}
								}
								gc.close();
								if (which != 0) {
									Cursor csr =
											main_.getContentResolver()
													.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
															new String[] {
																	MediaStore.Audio.Playlists.NAME,
																	MediaStore.Audio.Playlists._ID, },
															null,
															null,
															MediaStore.Audio.Playlists.NAME);
									if (csr != null) {
										// which-1 maps the tapped entry back to a row of a
										// re-query using the same name order. Tapping B in [new,
										// A, B] gives which 2, so the cursor moves to position 1,
										// which is B.
										if (csr.moveToPosition(which - 1)) {
											int id = csr.getInt(1);
											Uri uri =
													ContentUris
															.withAppendedId(
																	MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																	id);
											// Appending the id to the playlists URI and parsing
											// the last segment gives back that same id.
											int plid =
													Integer.parseInt(uri
															.getLastPathSegment());
											MusicUtils.addToPlaylist(main_,
													gted, plid);
										}
										csr.close();
									}
								} else {
									// Entry 0 asks for a name, then adds the tracks to a playlist
									// with that name, creating it when none exists.
									final WPAlertDialogBuilder mBldr =
											new WPAlertDialogBuilder(main_, android.R.style.Theme_Holo_Panel);
									mBldr.setTitle(main_
											.getString(R.string.create_playlist) + " + " + main_
											.getString(R.string.add_to_playlist_));
									final EditText inputb =
											mBldr.setEditorView(
													null,
													main_.getString(R.string.new_playlist));

									mBldr.setPositiveButton(
											main_.getString(R.string.save),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {

													String name =
															inputb.getText()
																	.toString()
																	.trim();
													if (name.length() > 0) {
														// A non-negative id means a playlist with this name
														// already exists and the tracks go straight into it.
														// Otherwise a playlist is inserted and looked up
														// again by name to get its new id.
														int id =
																UTL
																		.getPlaylistId(
																				name,
																				main_);
														if (id >= 0) {
															Uri uri =
																	ContentUris
																			.withAppendedId(
																					MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																					id);
															int plid =
																	Integer.parseInt(uri
																			.getLastPathSegment());
															MusicUtils
																	.addToPlaylist(
																			main_,
																			gted,
																			plid);
														} else {
															ContentValues values =
																	new ContentValues(
																			1);
															values.put(
																	MediaStore.Audio.Playlists.NAME,
																	name);
															main_.getContentResolver()
																	.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																			values);
															int id1 =
																	UTL
																			.getPlaylistId(
																					name,
																					main_);
															if (id1 >= 0) {
																Uri uri =
																		ContentUris
																				.withAppendedId(
																						MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																						id1);
																int plid =
																		Integer.parseInt(uri
																				.getLastPathSegment());
																MusicUtils
																		.addToPlaylist(
																				main_,
																				gted,
																				plid);

															}
														}

													}
												}
											});

									mBldr.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											});
									mBldr.show();
								}
							}
						}
					});
					mBldr.show();
				}
			}
		};

		// Long click on each row in the main genres list
		longclick = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long-clicked view is the title, whose tag holds the genre _id string and
				// whose text is the genre name. Both are stored before the dialog shows because
				// menuclick reads them.
				selected_row = Integer.valueOf((String) v.getTag());
				selectedplaylistname = ((TextView) v).getText().toString();
				final WPAlertDialogBuilder mBldr =
						new WPAlertDialogBuilder(main_,
								android.R.style.Theme_Holo_Panel);

				String[] menu_items =
						new String[] {
								main_.getString(R.string.add_to_now_playing),
								main_.getString(R.string.add_to_playlist_),
								main_.getString(R.string.rename_genre) };
				mBldr.setTitle(selectedplaylistname);
				mBldr.setItems(menu_items, menuclick);
				mBldr.show();
				// Returning true consumes the long click so the plain click handler does not also
				// open the genre.
				return true;
			}
		};
	}

	/**
	 * Closes the cursor and drops the activity, listener and inflater. Afterwards getCount reports
	 * 0.
	 */
	void endMe() { // Cleanup

		if (cursor != null) {
			cursor.close();
		}
		main_ = null;
		playclick = null;
		cursor = null;
		infl = null;
	}

	@Override
	public int getCount() {

		return cursor != null ? cursor.getCount() : 0;
	}

	@Override
	public Cursor getItem(int position) {
		// Returns the shared cursor moved to the row, so its values must be read before any other
		// move.
		cursor.moveToPosition(position);

		return cursor;
	}

	@Override
	public long getItemId(int position) {

		// Uses the row position as the id, not the genre _id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VH vh;
		// Views are inflated and listeners attached only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView =
					infl.inflate(R.layout.row_genres, parent, false);
			vh = new VH();
			vh.title = (TextView) convertView.findViewById(R.id.row1);
			vh.title.setTextColor(CLR.BLKTHM ? Color.WHITE
					: Color.BLACK);
			vh.title.setTypeface(WPF.reg);
			vh.title.setOnClickListener(this);
			vh.title.setOnTouchListener(this);
			vh.img = (app.obdevan.customview.PlayButton) convertView.findViewById(R.id.playbutton);
			vh.img.setOnClickListener(playclick);
			vh.title.setOnLongClickListener(longclick);
			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}
		// Tags are refreshed on every bind so a recycled row always points at the genre now shown.
		cursor.moveToPosition(position);
		vh.img.setTag(cursor
				.getString(1));
		vh.title.setText(cursor
				.getString(0));
		vh.title.setTag(cursor
				.getString(1));

		return convertView;
	}

	// Main genre list click.
	@Override
	public void onClick(View v) {

		// v is a row title. findViewWithTag on a plain TextView matches the view itself, so the
		// "genre" extra is the title text.
		Intent intent = new Intent(main_, GenresSelected.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putInt("id", Integer.valueOf(v.getTag().toString()));
		bundle.putString("genre", ((TextView) v.findViewWithTag(v.getTag()))
				.getText().toString());
		intent.putExtras(bundle);
		main_.startActivity(intent);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Shrinks the row to 97% while the finger is down or moving. Any other action, such as up
		// or cancel, animates it back to full size over 110 ms.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			v.setScaleX(0.97f);
			v.setScaleY(0.97f);
		}
			break;
		default: {
			v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(110);

		}
		}
		// Returning false lets the click and long-click listeners still receive the touch.
		return false;
	}

	/**
	 * Row holder that spares a findViewById call on each bind.
	 */
	private class VH {
		PlayButton img;
		TextView title;
	}
}

/*
 * Shows up to 100 of the most recently added music tracks from the external media store as a list,
 * keeps that list current, and offers actions for each track. The constructor queries the store
 * once and registers an observer on the audio table. Whenever the store changes, the observer
 * swaps in a fresh query and tells the list to redraw. Each row's container carries its position
 * as a tag. Tapping a row starts playback from that row, and a long press reads the track id and
 * opens a menu for queueing, web search, ringtone, playlists, deletion, tag editing and file
 * properties. endMe must be called when the owning activity finishes, so that the observer is
 * detached and the cursor is closed.
 */
package app.obdevan.and.zplayer;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.obdevan.customview.WPAlertDialogBuilder;
import app.util.FileUtils;

import com.taltelio.android.wp7ui.widget.WPDialog;
import com.taltelio.android.wp7ui.widget.WPT;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class RecentSongLazyAdapter extends BaseAdapter implements
		View.OnTouchListener, View.OnClickListener, View.OnLongClickListener
{
	/**
	 * The owning activity; the click handlers use its player, handler, preferences and full-screen
	 * flag, and endMe clears it.
	 */
	private RecentlyAddedSongs parent;
	/**
	 * Columns are title at 0, artist at 1 and store _ID at 2, in the order queryRecentSongs
	 * requests them; the observer replaces this cursor on every change.
	 */
	private Cursor cursor;
	private LayoutInflater inflater = null;
	private ContentResolver resolver;
	/**
	 * Set to null once unregistered, so a second unregister call skips the resolver.
	 */
	private ContentObserver observer;

	public RecentSongLazyAdapter(RecentlyAddedSongs activity)
	{
		
		// The resolver must be assigned before queryRecentSongs runs, since the query goes through
		// it.
		resolver = activity.getContentResolver();
		inflater = activity.getLayoutInflater();
		parent = activity;
		
		cursor = queryRecentSongs();
		// Built on the activity's handler, so onChange runs on that handler's thread;
		// unregisterContentObservers later drops anything still queued there.
		observer = new myContentObserver(activity.handler);
		registerContentObservers();
	}

	/**
	 * Unregisters the content observers,
	 * closes the cursor and
	 * sets all class members to null,
	 * particularly the parent activity.
	 * */
	public void endMe()
	{
		// Unregistering first stops onChange from re-querying while the cursor is being closed.
		unregisterContentObservers();
		if (cursor != null)
		{
			cursor.close();
		}
		
		resolver = null;
		cursor = null;
		inflater = null;
		parent = null;
	}

	public int getCount()
	{
		// Comes straight from the cursor, so it is at most 100 given the LIMIT in
		// queryRecentSongs.
		return cursor.getCount();
	}

	Cursor getCursor()
	{
		return cursor;
	}

	public Object getItem(int position)
	{
		// Returns the shared cursor moved to the row, not a snapshot; any later move by another
		// caller changes what the returned object reads.
		cursor.moveToPosition(position);
		return cursor;
	}

	public long getItemId(int position)
	{
		// The row position doubles as the item id here, not the store's _ID.
		return position;
	}

	public String getTitleAtPosition(int position)
	{
		cursor.moveToPosition(position);
		return cursor.getString(0);
	}

	/**
	 * Rows are recycled: only when convertView is null is a row inflated, styled and wired, with
	 * its ViewHolder kept in the view's tag; a reused row only gets new text and a new position
	 * tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_artists2, parent, false);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.row1);
			vh.title.setTypeface(WPF.reg);
			// Colours follow the theme flag at inflate time, so a reused row keeps the colours it
			// was inflated with.
			vh.title.setTextColor(CLR.BLKTHM ? Color.WHITE : Color.BLACK);
			// The container view, not the row root, receives touch, click and long-click, and this
			// one adapter listens for every row.
			vh.holder = convertView.findViewById(R.id.container);
			vh.holder.setOnTouchListener(this);
			vh.holder.setOnClickListener(this);
			vh.holder.setOnLongClickListener(this);
			vh.artist = (TextView) convertView.findViewById(R.id.row2);
			vh.artist.setTypeface(WPF.reg);
			vh.artist.setTextColor(CLR.BLKTHM ? CLR.trans : Color.DKGRAY);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		cursor.moveToPosition(position);
		vh.artist.setText(cursor.getString(1));
		vh.title.setText(cursor.getString(0));

		// onClick and onLongClick read this tag back to learn which row was tapped.
		vh.holder.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// playAll gets the whole cursor plus the tapped position, so the queue is the full
			// recent list starting at that row; any exception is swallowed and the player screen
			// is then not opened.
			MusicUtils.playAll(parent.player, cursor, (Integer) v.getTag());
			parent.startActivity(new Intent(parent, PlayerActivity.class));
		}
		catch (Exception e)
		{

		}
	}
	

	@Override
	public boolean onLongClick(View view)
	{
		
		// idyy holds the store _ID of the pressed track, read from column 2, and every menu action
		// below captures it.
		final int idyy;
		final WPAlertDialogBuilder mBldr;
		final int position = (Integer) view.getTag();

		// If the row no longer exists, for example after a refresh returned fewer rows, no menu is
		// shown and false is returned.
		if (!cursor.moveToPosition((int) position))
			return false;

		mBldr = new WPAlertDialogBuilder(parent, android.R.style.Theme_Holo_Panel);
		mBldr.setTitle(cursor.getString(0));

		idyy = cursor.getInt(2);

		// The order of these labels fixes the which values in the switch below: 0 play next up to
		// 7 info.
		final String[] menu_items =
		{ parent.getString(R.string.play_next),
						parent.getString(R.string.add_to_now_playing),
						parent.getString(R.string.web_search),
						parent.getString(R.string.set_as_ringtone),
						parent.getString(R.string.add_to_playlist_),
						parent.getString(R.string.delete_),
						parent.getString(R.string.edit),
						parent.getString(R.string.info) };

		mBldr.setItems(menu_items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:
						// Cases 0 and 1 both enqueue the single id and differ only in the mode
						// value passed to enqueue.
						parent.player.enqueue(new int[] { idyy }, 2);
						WPT.makeText(parent, parent.getString(R.string.added_to_now_playing), Toast.LENGTH_SHORT).show();
						break;

					case 1:
						parent.player.enqueue(new int[] { idyy }, 3);
						WPT.makeText(parent, parent.getString(R.string.added_to_now_playing), Toast.LENGTH_SHORT).show();
						break;

					case 2:
					{
						final String where = MediaStore.Audio.Media._ID + "=" + idyy;
						Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST }, where,
										null, null);

						if (cursor.moveToFirst())
						{
							final Intent search = new Intent(android.content.Intent.ACTION_WEB_SEARCH);
							// The search text is title, a space, then artist.
							search.putExtra(SearchManager.QUERY, cursor.getString(0).concat(" ").concat(cursor.getString(1)));
							cursor.close();
							parent.startActivity(search);
						}

						cursor.close();
						break;
					}

					case 3:
						FileUtils.setasringtone(parent, idyy);
						break;

					case 4:
					{
						final Cursor c1 = resolver.query(
						Playlists.EXTERNAL_CONTENT_URI, new String[] { Playlists.NAME }, null, null, Playlists.DEFAULT_SORT_ORDER);

						// Slot 0 is reserved for the new-playlist entry, so store playlist n goes
						// to index n + 1; with 3 playlists the array holds 4 labels.
						final String[] asdf = new String[c1.getCount() + 1];
						asdf[0] = parent.getString(R.string.new_playlist);

						for (int n = 0; n < c1.getCount(); n++)
						{
							c1.moveToPosition(n);
							asdf[n + 1] = c1.getString(0);
						}

						c1.close();

						final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(parent, android.R.style.Theme_Holo_Panel);

						// whr starts as the selection and is reused for the title; if the lookup
						// finds no row, the dialog title shows the selection text.
						String whr = Media._ID + "=" + idyy;
						Cursor csr = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.TITLE }, whr, null, null);

						if (csr.moveToFirst())
							whr = csr.getString(0);

						csr.close();

						mBldr.setTitle(parent.getString(R.string.add_to_playlist) + ": " + whr);

						mBldr.setItems(asdf, new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int which)
							{
								final int[] gted =
								{ idyy };
								// which 0 is the new-playlist entry; any other value maps to
								// playlist which - 1 by re-querying with the sort order used to
								// build the labels, so the index matches only while the playlist
								// set is unchanged.
								if (which != 0)
								{
									Cursor csr = resolver.query(Playlists.EXTERNAL_CONTENT_URI,
													new String[] { Playlists.NAME, Playlists._ID },
													null, null, Playlists.DEFAULT_SORT_ORDER);
									if (csr != null)
									{
										if (csr.moveToPosition(which - 1))
										{
											final int id = csr.getInt(1);
											final Uri uri = ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, id);
											// Rebuilding the id from the URI's last segment yields
											// the same number as id.
											final int plid = Integer.parseInt((uri.getLastPathSegment()));
											MusicUtils.addToPlaylist(parent, gted, plid);
										}
										csr.close();
									}
								}
								else
								{
									final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(parent, android.R.style.Theme_Holo_Panel);
									mBldr.setTitle(parent.getString(R.string.create_playlist) + " + "
													+ parent.getString(R.string.add_to_playlist_));
									final EditText inputb = mBldr.setEditorView(null, parent.getString(R.string.new_playlist));

									mBldr.setPositiveButton(parent.getString(R.string.save), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int whichButton)
										{
											String name = inputb.getText().toString().trim();
											// A blank name after trimming does nothing and the
											// dialog just closes.
											if (name.length() > 0)
											{
												// A playlist that already has this name is reused;
												// otherwise one is inserted and its id is looked up
												// again by name.
												final int id = UTL.getPlaylistId(name, parent);
												if (id >= 0)
												{
													final Uri uri = ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, id);
													final int plid = Integer.parseInt((uri.getLastPathSegment()));
													MusicUtils.addToPlaylist(parent, gted, plid);
												}
												else
												{
													ContentValues values = new ContentValues(1);
													values.put(MediaStore.Audio.Playlists.NAME, name);
													resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
													// If the name lookup still fails after the insert,
													// the track is not added anywhere.
													final int id1 = UTL.getPlaylistId(name, parent);

													if (id1 >= 0)
													{
														final Uri uri2 = ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, id1);
														final int plid = Integer.parseInt((uri2.getLastPathSegment()));
														MusicUtils.addToPlaylist(parent, gted, plid);
													}
												}
											}
										}
									});
									mBldr.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(final DialogInterface dialog, final int which)
										{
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

					case 5:
					{
						final String where2 = Media._ID + "=" + idyy;
						Cursor cursor2 = resolver.query(Media.EXTERNAL_CONTENT_URI,
										new String[] { Media.TITLE, Media.ARTIST }, where2, null, null);

						if (cursor2.moveToFirst())
						{

							// Here the full-screen flag comes from the preference, defaulting to
							// true.
							final WPDialog mBldr = new WPDialog(parent, parent.prefs.getBoolean("fullscreen_check", true));
							mBldr.setTitle(parent.getString(R.string._delete_track).toUpperCase() + "?");
							final StringBuilder sb = new StringBuilder();
							final String fontEnd = "</font>";
							sb.append("<br><b>").append(cursor2.getString(0));
							// The confirmation shows the title in bold and the artist in grey on
							// the next line, as HTML rendered by Html.fromHtml.
							sb.append("</b><br><font color=\"grey\">").append(cursor2.getString(1)).append("<br>").append(fontEnd);
							mBldr.setMessageText(Html.fromHtml(sb.toString()));
							cursor2.close();
							mBldr.setCancelable(true);
							mBldr.setPositiveButton(parent.getString(R.string.OK), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Deletion happens only on OK; cancel or an outside tap leaves
									// the track alone.
									FileUtils.deleteTracks(parent, new long[] { idyy });
									dialog.cancel();
								}
							});
							mBldr.setNegativeButton(parent.getString(R.string.cancel), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.cancel();
								}
							});

							mBldr.show();

						}

						cursor2.close();
						break;
					}

					case 6:
					{
						final WPDialog mBldr = new WPDialog(parent, parent.FLLSCRN);
						mBldr.setTitle(parent.getString(R.string.editomatic));
						mBldr.setCancelable(true);
						// The album-edit layout is reused: its headers are relabelled title and
						// artist, and the year label and field are hidden.
						View view = inflater.inflate(R.layout.edit_album_layout, null);
						view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

						// A one-element array so it can serve directly as selection args for the
						// path query on save; element 0 is the _ID string from column 3.
						final String[] aber = new String[1];
						Cursor Zoro = resolver.query(Media.EXTERNAL_CONTENT_URI,
										new String[]
										{ MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
														MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media._ID },
										MediaStore.Audio.Media._ID.concat("=" + idyy),
										null, MediaStore.Audio.Media.TITLE_KEY);

						if (Zoro != null)
						{
							if (Zoro.moveToFirst())
							{
								String track = Zoro.getString(0);
								String artist = Zoro.getString(1);
								aber[0] = Zoro.getString(3);
								Zoro.close();

								TextView t = (TextView) view.findViewById(R.id.al_hd);
								t.setTypeface(WPF.bld);
								t.setText(view.getContext().getString(R.string.title).toUpperCase());

								TextView t1 = (TextView) view.findViewById(R.id.art_hd);
								t1.setText(view.getContext().getString(R.string.artist).toUpperCase());
								t1.setTypeface(WPF.bld);

								TextView t2 = (TextView) view.findViewById(R.id.al_yr);
								t2.setVisibility(View.GONE);

								final TextView st = (TextView) view.findViewById(R.id.progress_t);
								st.setTypeface(WPF.reg);

								final ProgL progl = (ProgL) view.findViewById(R.id.progl);
								progl.setColor(Color.WHITE);
								progl.gone();

								final EditText ed_title = (EditText) view.findViewById(R.id.edit_album);
								ed_title.setTypeface(WPF.reg);
								ed_title.getPaint().setFakeBoldText(true);
								ed_title.setText(track);
								ed_title.setHint(track);

								final EditText ed_ar = (EditText) view.findViewById(R.id.edit_artist);
								ed_ar.setTypeface(WPF.reg);
								ed_ar.getPaint().setFakeBoldText(true);
								ed_ar.setText(artist);
								ed_ar.setHint(artist);

								final EditText ed_al = (EditText) view.findViewById(R.id.edit_year);
								ed_al.setVisibility(View.GONE);

								mBldr.setMessageView(view);

								mBldr.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(final DialogInterface dialog, final int which)
									{

										final String n_artist = ed_ar.getText().toString().trim();
										final String n_track = ed_title.getText().toString().trim();

										// Both fields must be non-empty after trimming, or the
										// save tap does nothing.
										if (n_track.length() > 0 && n_artist.length() > 0)
										{

											// Before writing, the dialog shows progress, becomes
											// non-cancellable, disables both fields and hides its
											// buttons, so the save cannot be resubmitted.
											progl.visible();
											st.setText(R.string.writing_);
											mBldr.setCancelable(false);
											ed_title.setEnabled(false);
											ed_ar.setEnabled(false);
											mBldr.setNegativeButton(parent.getString(R.string.cancel), null);
											mBldr.setPositiveButton(parent.getString(R.string.OK), null);
											mBldr.hideButtons();

											// Paths are read on the UI thread before the task
											// starts; one id selects at most one row.
											final Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]
											{ MediaStore.Audio.Media.DATA },
																MediaStore.Audio.Media._ID.concat("=?"), aber, null);

											final String[] paths = new String[c.getCount()];

											for (int n = 0; n < c.getCount(); n++)
											{
												c.moveToPosition(n);
												paths[n] = c.getString(0);
											}

											c.close();

											// Writes the new title and artist into each file's tag
											// off the UI thread, mirrors them into the media
											// store, then notifies the external media URI; only
											// the first exception's text is kept and shown as a
											// long toast once the dialog closes.
											final class WriteFiles extends AsyncTask<Void, Void, Void>
											{
												String error;
												@Override
												protected Void doInBackground(final Void... params)
												{
													for (String filePath : paths)
													{
														// A failure on one file is noted, and the loop
														// goes on to the next path.
														try
														{
															final AudioFile fa = AudioFileIO.read(new File(filePath));
															// A file without a tag gets a default one, so
															// setField always has a target.
															final org.jaudiotagger.tag.Tag tag = fa.getTagOrCreateAndSetDefault();

															tag.setField(FieldKey.TITLE, (n_track));
															tag.setField(FieldKey.ARTIST, (n_artist));
															fa.commit();

															final ContentValues cv = new ContentValues();
															cv.put(MediaStore.Audio.Media.TITLE, n_track);
															cv.put(MediaStore.Audio.Media.ARTIST, n_artist);
															// Apostrophes are doubled to keep the SQL literal
															// valid. For example, it's.mp3 becomes 'it''s.mp3'.
															// The store row is updated only after fa.commit
															// succeeded.
															resolver.update(Media.EXTERNAL_CONTENT_URI, cv,
																			Media.DATA + " = '" + filePath.replaceAll("'", "''") + "'", null);

														}
														catch (Exception e)
														{
															if (error == null) error = String.valueOf(e);
														}
													}
													try
													{
														// A failure to notify is ignored; the files and rows
														// are already written by then.
														resolver.notifyChange(Uri.parse("content://media/external"), null);
													}
													catch (Exception e)
													{
													}
													return null;
												}

												@Override
												protected void onPostExecute(Void result)
												{
													// dialog is the edit dialog handed to the save
													// listener; it closes when writing ends, whether or
													// not errors occurred.
													dialog.cancel();
													if (error != null)
														WPT.makeText(parent, error, Toast.LENGTH_LONG).show();
												}
											}

											// THREAD_POOL_EXECUTOR lets the write run alongside
											// other AsyncTasks instead of queueing behind them on
											// the serial executor.
											new WriteFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										}
									}
								});
								mBldr.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(final DialogInterface dialog, final int which)
									{
										dialog.cancel();
									}
								});
								mBldr.show();
							}
							else
							{
								Zoro.close();
							}
						}
						break;
					}

					case 7:
					{
						// Looks up the file path by id; the tag is then read from that file, and
						// if reading fails tag stays null and getTagInfo receives null together
						// with the path.
						final Cursor cu = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]
						{ MediaStore.Audio.Media.DATA }, "_id".concat("=" + idyy), null, null);

						if (cu != null && cu.moveToFirst())
						{
							String path = cu.getString(0);
							cu.close();
							final WPDialog mBldr = new WPDialog(parent, parent.FLLSCRN);
							mBldr.setTitle(parent.getString(R.string.properties).toUpperCase());
							mBldr.setCancelable(true);
							mBldr.setCanceledOnTouchOutside(true);

							org.jaudiotagger.tag.Tag tag = null;

							try
							{
								tag = AudioFileIO.read(new File(path)).getTag();
							}
							catch (Exception ef)
							{
							}

							mBldr.setMessageText(Html.fromHtml(UTL.getTagInfo(parent, tag, path)));
							mBldr.setPositiveButton(R.string.close, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(final DialogInterface dialog, final int which)
								{
									mBldr.dismiss();
								}
							});
							mBldr.show();
						}
						else if (cu != null)
							cu.close();
						break;
					}
				}
			}
		});
		mBldr.show();
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Press feedback: the row scales to 97% on down or move, and animates back to full size
		// over 110 ms on up, cancel or any other action.
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				v.setScaleX(0.97f);
				v.setScaleY(0.97f);
				break;

			default:
				v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(110);
				break;
		}
		// Returning false leaves the event unconsumed, so the click and long-click listeners still
		// fire.
		return false;
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		TextView title;
		TextView artist;
		View holder;
	}

	private Cursor queryRecentSongs()
	{
		// Only rows flagged as music, newest first by date added, capped at 100 through the LIMIT
		// appended to the sort clause.
		return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]
		{ MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID },
						"is_music=1", null, "date_added DESC LIMIT 100");
	}

	public void registerContentObservers()
	{
		// true also registers for descendant URIs, so a change to any single track row triggers
		// onChange.
		if (observer != null)
			resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	public void unregisterContentObservers()
	{
		if (observer != null)
			resolver.unregisterContentObserver(observer);
		
		// Clearing all callbacks and messages on the activity's handler also drops observer
		// notifications already posted but not yet run, along with anything else queued on that
		// handler.
		observer = null;
		((RecentlyAddedSongs) parent).handler.removeCallbacksAndMessages(null);
	}

	class myContentObserver extends ContentObserver

	{
		public myContentObserver(Handler h)
		{
			super(h);
		}

		@Override
		public boolean deliverSelfNotifications()
		{
			// true makes changes this process reports, such as the store updates after a tag edit,
			// refresh the list too.
			return true;
		}

		@Override
		public void onChange(boolean selfChange)

		{
			super.onChange(selfChange);
			// The new query is made before the old cursor is closed, and the adapter is notified
			// only after the swap, so getView reads the new rows.
			final Cursor oldCursor = cursor;
			cursor = queryRecentSongs();
			oldCursor.close();
			notifyDataSetChanged();
			
		}
	}
}

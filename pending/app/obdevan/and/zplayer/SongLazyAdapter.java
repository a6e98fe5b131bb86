/*
 * Shows the device's music tracks as a list, drawn from the media store, limited to paths that
 * contain the "musicfolder" preference and sorted by title key. The constructor runs the query and
 * builds the play, shuffle, jump-search, long-press and menu listeners that every row shares, then
 * registers a content observer. On any media change the observer re-runs the same query, swaps in
 * the new cursor and refreshes the list. Every part reads the one shared cursor by column index (0
 * title, 1 artist, 3 id) and moves its position before reading. endMe unregisters the observer and
 * closes the cursor, after which getCount reports zero.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.obdevan.customview.WPAlertDialogBuilder;
import app.obdevan.customview.ZEditText;
import app.util.FileUtils;

import com.taltelio.android.wp7ui.widget.WPDialog;
import com.taltelio.android.wp7ui.widget.WPJumpView;
import com.taltelio.android.wp7ui.widget.WPJumpView.OnLetterSelectListener;
import com.taltelio.android.wp7ui.widget.WPT;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Also serves as the touch listener for every row container, so each row gets the same press-scale
 * effect.
 */
public class SongLazyAdapter extends BaseAdapter implements OnTouchListener {
	private Activity activity;
	private Cursor cursor;
	private final ContentResolver resl;
	private LayoutInflater infl = null;
	private Dialog mBldr;
	/**
	 * Selection suffix shared by the constructor query and the observer's re-query, so both return
	 * the same set of rows.
	 */
	private String customlocation = "";
	/**
	 * Set by the long-press listener and read by menuclick to learn which row the menu belongs to.
	 */
	private int selected_row;
	private OnLongClickListener longclick;
	private OnClickListener searchclick, playclick, shuffleclick;
	private DialogInterface.OnClickListener menuclick;
	/**
	 * Created with no looper argument, so observer callbacks run on the thread that built the
	 * adapter.
	 */
	private Handler handler = new Handler();
	private ContentObserver observer;

	public SongLazyAdapter(Activity act, final PlaybackService player, final ListView l,
			final SharedPreferences prefs) {
		super();
		activity = act;
		resl = activity.getContentResolver();
		infl = activity.getLayoutInflater();
		// quotes in the folder name are doubled so the SQL literal stays intact
		customlocation = " AND " + MediaStore.Audio.Media.DATA + " LIKE '%"
				+ String.valueOf(prefs.getString("musicfolder", "")).replace("'", "''") + "%'";
		// The projection order fixes the column indexes used everywhere else: 0 title, 1 artist, 2
		// album_id, 3 _id.
		cursor = resl.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "title", "artist", "album_id", "_id" },
				MediaStore.Audio.Media.IS_MUSIC.concat(" =1") + customlocation,
				null, MediaStore.Audio.Media.TITLE_KEY);

		// The "which" index follows the order of menu_items in longclick: 0 play next, 1 add to
		// now playing, 2 web search, 3 ringtone, 4 playlist, 5 delete, 6 edit, 7 info.
		menuclick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copied into a local so the nested dialog listeners keep this row even if a later
				// long press changes selected_row.
				int selected = selected_row;
				switch (which) {
				case 0:
					if (cursor.moveToPosition(selected)) {
						// Both of the first two entries enqueue only this track's id and differ
						// only in the mode argument passed to enqueue.
						player.enqueue(new int[] { cursor.getInt(3) }, 2);
						WPT.makeText(
								activity.getApplicationContext(),
								activity.getString(R.string.added_to_now_playing),
								0).show();
					}
					break;
				case 1:
					if (cursor.moveToPosition(selected)) {
						player.enqueue(new int[] { cursor.getInt(3) }, 3);
						WPT.makeText(
								activity.getApplicationContext(),
								activity.getString(R.string.added_to_now_playing),
								0).show();
					}
					break;
				case 2:
					if (cursor.moveToPosition(selected)) {
						Intent search = new Intent(
								Intent.ACTION_WEB_SEARCH);
						// The search query is the title and artist joined by a space, for example
						// "Yesterday Beatles".
						search.putExtra("query",
								cursor.getString(0).concat(" ")
										.concat(cursor.getString(1)));
						activity.startActivity(search);
					}
					break;
				case 3:
					if (cursor.moveToPosition(selected)) {
						FileUtils.setasringtone(activity, cursor.getInt(3));
					}
					break;
				case 4: {
					Cursor c1 = resl.query(
							MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Audio.Playlists.NAME },
							null, null, MediaStore.Audio.Playlists.NAME);
					// The array is one longer than the playlist count because slot 0 holds the
					// "new playlist" entry, so playlist row n is shown at index n + 1.
					String[] asdf = new String[c1.getCount() + 1];
					asdf[0] = activity.getString(R.string.new_playlist);
					for (int n = 0; n < c1.getCount(); n++) {
						c1.moveToPosition(n);
						asdf[n + 1] = c1.getString(0);
					}
					c1.close();
					WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(activity,
							android.R.style.Theme_Holo_Panel);
					cursor.moveToPosition(selected);
					mBldr.setTitle(activity
							.getString(R.string.add_to_playlist)
							+ ": "
							+ cursor.getString(0));
					mBldr.setItems(asdf, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Re-positions the cursor because getView or the observer may have
							// moved it while the dialog was open.
							cursor.moveToPosition(selected);
							final int gted[] = new int[] { cursor.getInt(3) };
							if (which != 0) {
								Cursor csr = resl.query(
										MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
										new String[] {
												MediaStore.Audio.Playlists.NAME,
												MediaStore.Audio.Playlists._ID },
										null, null,
										MediaStore.Audio.Playlists.NAME);
								if (csr != null) {
									// The row is which - 1 because the list has the extra leading
									// entry, and this query uses the same NAME sort as the list
									// built above. Tapping item 3, for example, selects playlist
									// row 2.
									if (csr.moveToPosition(which - 1)) {
										int id = csr.getInt(1);
										Uri uri = ContentUris
												.withAppendedId(
														MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
														id);
										// Reads back the id that was just appended as the URI's
										// last path segment, so plid equals id.
										int plid = Integer.parseInt(uri
												.getLastPathSegment());
										MusicUtils.addToPlaylist(
												activity.getApplicationContext(),
												gted, plid);
									}
									csr.close();
								}
							} else {
								final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(
										activity,
										android.R.style.Theme_Holo_Panel);
								mBldr.setTitle(activity
										.getString(R.string.create_playlist)
										+ " + "
										+ activity
												.getString(R.string.add_to_playlist_));
								final ZEditText inputb = mBldr.setEditorView(
										null,
										activity.getString(R.string.new_playlist));
								mBldr.setPositiveButton(
										activity.getString(R.string.save),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												String name = inputb.getText()
														.toString().trim();
												// A blank name adds nothing.
												if (name.length() > 0) {
													int id = UTL
															.getPlaylistId(name,
																	activity);
													// If a playlist with this name already exists, the
													// track is added to it instead of creating a
													// duplicate.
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
																		activity.getApplicationContext(),
																		gted,
																		plid);
													} else {
														// Inserts a new playlist and then looks its id up by
														// name; if that lookup still fails, the track is not
														// added.
														ContentValues values = new ContentValues(
																1);
														values.put(
																MediaStore.Audio.PlaylistsColumns.NAME,
																name);
														resl.insert(
																MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																values);
														int id1 = UTL
																.getPlaylistId(
																		name,
																		activity);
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
																			activity.getApplicationContext(),
																			gted,
																			plid);
														}
													}
												}
											}
										});
								mBldr.setNegativeButton(
										R.string.cancel,
										new android.content.DialogInterface.OnClickListener() {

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
					});
					mBldr.show();
					break;
				}
				case 5:
					if (cursor.moveToPosition(selected)) {
						// Captured before the dialog opens, so the track being deleted cannot
						// change if the cursor moves in the meantime.
						final long trackId = cursor.getInt(3);
						final WPDialog mBldr = new WPDialog(activity);
						mBldr.setTitle(activity.getString(R.string._delete_track).toUpperCase()+ "?");
						mBldr.setMessageText(Html
								.fromHtml("<br><b>"
										+ cursor.getString(0)
										+ "</b><br><font color=\"grey\">"
										+ cursor.getString(1) + "</font>"
										+ "<br>"));
						mBldr.setCancelable(true);
						mBldr.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										FileUtils.deleteTracks(
												activity.getApplicationContext(),
												new long[] { trackId });

										dialog.cancel();
									}
								});
						mBldr.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								});
						mBldr.show();
					}
					break;
				case 6: {

					final WPDialog mBldr = new WPDialog(activity);
					mBldr.setTitle(activity.getString(R.string.editomatic));
					mBldr.setCancelable(true);
					View view = activity.getLayoutInflater().inflate(
							R.layout.edit_album_layout, null);
					view.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					String artist = null;
					String track = null;
					// Holds the track id as the single argument for the "_id=?" path lookup done
					// on save.
					final String[] aber = new String[1];
					if (cursor.moveToPosition(selected)) {
						track = cursor.getString(0);
						artist = cursor.getString(1);
						aber[0] = cursor.getString(3);
					}

					TextView t = (TextView) view.findViewById(R.id.al_hd);
					t.setTypeface(WPF.bld);
					t.setText(view.getContext().getString(R.string.title)
							.toUpperCase());
					TextView t1 = (TextView) view.findViewById(R.id.art_hd);
					t1.setText(view.getContext().getString(R.string.artist)
							.toUpperCase());
					t1.setTypeface(WPF.bld);
					TextView t2 = (TextView) view.findViewById(R.id.al_yr);
					t2.setVisibility(View.GONE);
					final TextView st = (TextView) view.findViewById(R.id.progress_t);
					st.setTypeface(WPF.reg);
					final ProgL progl = (ProgL) view.findViewById(R.id.progl);
					progl.setColor(Color.WHITE);
					progl.gone();

					final ZEditText ed_title = (ZEditText) view
							.findViewById(R.id.edit_album);
					ed_title.setTypeface(WPF.reg);
					ed_title.setText(track);
					ed_title.setHint(track);
					ed_title.getPaint().setFakeBoldText(true);

					final ZEditText ed_ar = (ZEditText) view
							.findViewById(R.id.edit_artist);
					ed_ar.setTypeface(WPF.reg);
					ed_ar.setText(artist);
					ed_ar.setHint(artist);
					ed_ar.getPaint().setFakeBoldText(true);

					final ZEditText ed_al = (ZEditText) view
							.findViewById(R.id.edit_year);
					ed_al.setVisibility(View.GONE);

					mBldr.setMessageView(view);
					mBldr.setPositiveButton(
							activity.getString(R.string.save),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									final String n_artist = ed_ar.getText()
											.toString().trim();
									final String n_track = ed_title.getText()
											.toString().trim();
									// Writing happens only when both fields are non-empty;
									// otherwise this handler does nothing.
									if (n_track.length() > 0
											&& n_artist.length() > 0){
										// Locks the dialog while the write runs: a progress
										// indicator appears, the editors are disabled, cancelling
										// is turned off and the buttons are hidden.
										progl.visible();
										st.setText(R.string.writing_);
										mBldr.setCancelable(false);
										ed_title.setEnabled(false);
										ed_ar.setEnabled(false);
										mBldr.setNegativeButton(
												activity.getString(R.string.cancel),
												null);
										mBldr.setPositiveButton(
												activity.getString(R.string.OK),
												null);
										mBldr.hideButtons();
										// Resolves the track id to its file path or paths before
										// the background task starts, and closes the cursor right
										// away.
										Cursor c = resl
												.query(Media.EXTERNAL_CONTENT_URI,
														new String[] { Media.DATA },
														"_id=?",
														aber, null);
										final String anx[] = new String[c
												.getCount()];
										for (int n = 0; n < c.getCount(); n++) {
											c.moveToPosition(n);
											anx[n] = c.getString(0);
										}
										c.close();
										class WriteFiles extends
												AsyncTask<Void, Void, Void> {
											/**
											 * Holds only the first failure, which onPostExecute
											 * shows as a toast.
											 */
											String error;
											@Override
											protected Void doInBackground(
													Void... params) {
												// For each path, the new title and artist are
												// written into the file's tag and committed, and
												// then the matching media store row is updated. The
												// row is selected by DATA, with quotes doubled so
												// the SQL literal stays intact.
												for (String ax : anx) {
													try {
														AudioFile fa = AudioFileIO
																.read(new File(
																		ax));
														Tag tag = fa.getTagOrCreateAndSetDefault();
														tag.setField(
																FieldKey.TITLE,
																n_track);
														tag.setField(
																FieldKey.ARTIST,
																n_artist);
														fa.commit();
														ContentValues cv = new ContentValues();
														cv.put(Media.TITLE,
																n_track);
														cv.put(Media.ARTIST,
																n_artist);
														resl.update(
																Media.EXTERNAL_CONTENT_URI,
																cv,
																Media.DATA.concat(" = '"
																		+ ax.replaceAll(
																				"'",
																				"''")
																		+ "'"),
																null);
													} catch (Exception e) {
														if (error == null) error = String.valueOf(e);
													}
												}
												// Sends the change notice with this adapter's
												// observer as its source; deliverSelfNotifications
												// returns true, so the observer still re-queries and
												// the list shows the edit.
												try {
													if (anx != null)
														activity.getApplicationContext()
																.getContentResolver()
																.notifyChange(
																		Media.EXTERNAL_CONTENT_URI,
																		observer);
												} catch (Exception e) {
												}
												return null;
											}

											@Override
											protected void onPostExecute(
													Void bm) {
												// Runs on the UI thread after every file has been
												// tried, so the dialog closes whether or not a write
												// failed.
												dialog.cancel();
												if (error != null)
													WPT.makeText(activity.getApplicationContext(), error, 1).show();
											}
										};
										// Uses the thread-pool executor so the write does not wait
										// behind other AsyncTasks queued on the serial executor.
										new WriteFiles()
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														(Void[]) null);
									}
								}
							});
					mBldr.setNegativeButton(
							activity.getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					mBldr.show();
					break;
				}
				case 7:
					if (cursor.moveToPosition(selected)) {
						final String[] aber = new String[] { cursor
								.getString(3) };
						final Cursor cu = resl.query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Audio.Media.DATA },
								"_id=?", aber, null);
						// The path cursor is closed on both branches, whether or not a row was
						// found.
						if (cu != null) {
							if (cu.moveToFirst()) {
								String path = cu.getString(0);
								cu.close();
								final WPDialog mBldr = new WPDialog(activity);
								mBldr.setTitle(activity.getString(R.string.properties).toUpperCase());
								mBldr.setCancelable(true);
								mBldr.setCanceledOnTouchOutside(true);
								Tag tag = null;
								// If the tag cannot be read, tag stays null and is still passed to
								// getTagInfo together with the path.
								try {
									tag = AudioFileIO.read(new File(path))
											.getTag();
								} catch (Exception e) {
								}
								mBldr.setMessageText(Html.fromHtml(UTL
										.getTagInfo(activity
												.getApplicationContext(), tag, path)));
								mBldr.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mBldr.dismiss();
									}
								});
								mBldr.show();
							} else {
								cu.close();
							}
						}

					}
					break;
				}
			}
		};

		longclick = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View vi) {
				// The position comes from the container tag that getView sets on every bind.
				selected_row = (Integer) vi.getTag();
				cursor.moveToPosition(selected_row);
				String title = cursor.getString(0);
				// The order of these entries must match the case numbers in menuclick.
				String[] menu_items = {
						activity.getString(R.string.play_next),
						activity.getString(R.string.add_to_now_playing),
						activity.getString(R.string.web_search),
						activity.getString(R.string.set_as_ringtone),
						activity.getString(R.string.add_to_playlist_),
						activity.getString(R.string.delete_),
						activity.getString(R.string.edit),
						activity.getString(R.string.info) };
				WPAlertDialogBuilder buildar = new WPAlertDialogBuilder(
						activity, android.R.style.Theme_Holo_Panel);
				buildar.setTitle(title);
				buildar.setItems(menu_items, menuclick);
				buildar.show();
				return true;
			}
		};
		searchclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The jump dialog is created once and reused; later taps only replace its content
				// view.
				if (mBldr == null) {
					mBldr = new Dialog(
							activity,
							UTL.ANDROIDL ? CLR.BLKTHM ? android.R.style.Theme_Material_NoActionBar
									: android.R.style.Theme_Material_Light_NoActionBar
									: android.R.style.Theme_Translucent_NoTitleBar);
				}
				Window mWindow = mBldr.getWindow();
				// Full screen applies unless the "fullscreen_check" preference is set to false,
				// since its default is true.
				if (prefs.getBoolean("fullscreen_check", true))
					mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				WPJumpView jv = new WPJumpView(activity.getApplicationContext());
				mBldr.setContentView(jv);
				// In-view search is turned on only for lists longer than 25 tracks.
				jv.enablesearch = cursor.getCount() > 25;
				jv.setDialog(mBldr);
				jv.useCursor(cursor);
				jv.setOnLetterSelectListener(new OnLetterSelectListener() {
					
					@Override
					public void onPosition(int num) {
						// Scrolls the list to the position the jump view reports.
						l.setSelection(num);
						
					}

					@Override
					public void onLetterSelect(Character letter) {}

					@Override
					public void onDismiss(boolean letterSelected) {}
					
				});
				mBldr.setCancelable(true);
				mBldr.show();
			}
		};
		playclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked row's position comes from the container tag. A failure in playAll
				// also skips opening PlayerActivity.
				try {
					MusicUtils.playAll(player, cursor,
							Integer.parseInt(String.valueOf(v.getTag())));
					activity.startActivity(new Intent(activity,
							PlayerActivity.class));
				} catch (Exception e) {
				}
			}
		};
		shuffleclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing without a player; otherwise shuffles the whole current cursor and
				// opens the player screen.
				if (player != null) {
					try {
						MusicUtils.shuffleAll(player, cursor);
						activity.startActivity(new Intent(activity,
								PlayerActivity.class));
					} catch (Exception e) {
					}
				}
			}
		};

		// Created after the listeners and before registration, because registerContentObservers
		// does nothing while observer is null.
		observer = new myContentObserver(handler);
		this.registerContentObservers();
	}

	/**
	 * Unregisters first so no observer callback can re-query and replace the cursor while it is
	 * being closed and cleared.
	 */
	void endMe() {
		this.unregisterContentObservers();
		activity = null;
		infl = null;
		if (cursor != null)
			cursor.close();
		longclick = null;
		menuclick = null;
		searchclick = null;
		playclick = null;
		shuffleclick = null;
		cursor = null;
		mBldr = null;
	}

	@Override
	public int getCount() {
		// Returns zero once endMe has cleared the cursor.
		return cursor != null ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the shared cursor moved to this position, so callers must read it before
		// anything else moves it.
		cursor.moveToPosition(position);
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new view gets its listeners and view holder once; every bind, new or reused, refreshes the
	 * text, the position tag and the visibility of the shuffle bar and header tile.
	 */
	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		ViewHolder vh;
		if (vi == null) {
			vi = infl.inflate(R.layout.tracksview_songsonly, parent, false);
			vh = new ViewHolder();
			vh.title = ((TextView) vi.findViewById(R.id.TextView_rowtracks));
			vh.title.setTextColor(CLR.BLKTHM ? Color.WHITE
					: Color.BLACK);
			vh.title.setTypeface(WPF.reg);
			vh.container = vi.findViewById(R.id.container);
			vh.container.setOnTouchListener(this);
			vh.container.setOnClickListener(playclick);
			vh.container.setOnLongClickListener((OnLongClickListener) longclick);
			vh.artist = (((TextView) vi.findViewById(R.id.TextView_rowartists)));
			vh.artist.setTypeface(WPF.reg);
			vh.artist.setTextColor(CLR.BLKTHM ? CLR.trans
					: Color.DKGRAY);
			vh.shuffle = ((LinearLayout) vi.findViewById(R.id.shufflebar));
			vh.shuffle.setOnClickListener(shuffleclick);
			vh.shufflet = ((TextView) vi.findViewById(R.id.shuff));
			vh.shufflet
					.setTextColor(CLR.BLKTHM ? Color.WHITE : Color.BLACK);
			vh.shufflet.setTypeface(WPF.reg);
			vh.j_tile = ((TextView) vi.findViewById(R.id.TextView_firstbar));
			vh.j_tile.setTypeface(WPF.reg);
			vh.j_tile.setOnClickListener(searchclick);
			vi.setTag(vh);
		} else
			vh = (ViewHolder) vi.getTag();
		// Must run before reading, since other code may have left the shared cursor at another
		// row.
		cursor.moveToPosition(position);
		vh.artist.setText(cursor.getString(1));
		vh.title.setText(cursor.getString(0));
		vh.container.setTag(position);
		// The header tile shows the trimmed form of the title.
		String l = UTL.TrimMe(cursor.getString(0));
		vh.j_tile.setText(l);
		// The shuffle bar appears only on the first row.
		if (position != 0)
			vh.shuffle.setVisibility(View.GONE);
		else
			vh.shuffle.setVisibility(View.VISIBLE);
		// A header tile is shown only when the previous row's trimmed title does not start with
		// this row's. For example, after a previous "B" a current "B" is hidden, but a current "C"
		// is shown. At position 0, moving to -1 fails, so the first row always shows its tile.
		// This check leaves the cursor at position - 1.
		if (UTL.showtiles) {
			if (cursor.moveToPosition(position - 1)) {
				if (UTL.TrimMe(cursor.getString(0)).startsWith(l))
					vh.j_tile.setVisibility(View.GONE);
				else {
					vh.j_tile.setVisibility(View.VISIBLE);
					vh.j_tile.setBackgroundColor(CLR.accent);
					vh.j_tile.setTextColor(CLR.forecolor);
				}

			} else {
				vh.j_tile.setVisibility(View.VISIBLE);
				vh.j_tile.setBackgroundColor(CLR.accent);
				vh.j_tile.setTextColor(CLR.forecolor);
			}

		} else
			vh.j_tile.setVisibility(View.GONE);
		return vi;
	}

	/**
	 * Caches the row's child views so reused rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView title, artist, shufflet, j_tile;
		View shuffle, container;
	}

	// shrinks the row slightly while pressed, springs back on release
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			v.setScaleX(0.97f);
			v.setScaleY(0.97f);
			break;
		default:
			v.animate().scaleX(1f).scaleY(1f).setDuration(110);
		}
		// Returning false lets the click and long-click listeners on the same view still fire.
		return false;
	}

	/**
	 * Dismisses the jump dialog if one has been created.
	 */
	public void pauseMe() {
		if (mBldr != null)
			mBldr.dismiss();
	}

	/**
	 * Observes the external audio URI and everything under it, since notifyForDescendants is true.
	 */
	public void registerContentObservers() {
		if (observer != null)
			resl.registerContentObserver(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	/**
	 * Clears both observer and handler, so a later registerContentObservers call does nothing.
	 */
	public void unregisterContentObservers() {
		if (observer != null)
			resl.unregisterContentObserver(observer);
		observer = null;
		this.handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	class myContentObserver extends ContentObserver {
		public myContentObserver(Handler h) {
			super(h);
		}

		@Override
		public boolean deliverSelfNotifications() {
			// Required so that the notifyChange sent after a tag edit, which names this observer
			// as its source, still triggers a re-query.
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				if (activity != null) {
					// The old cursor is kept until the new one is installed and the list has been
					// told to refresh, and only then closed. The list therefore never reads a
					// closed cursor.
					Cursor temp = cursor;
					synchronized (activity) {
						Cursor bbbb = resl.query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								new String[] { "title", "artist", "album_id", "_id" },
								MediaStore.Audio.Media.IS_MUSIC.concat(" =1")
										+ customlocation, null,
								MediaStore.Audio.Media.TITLE_KEY);
						cursor = bbbb;
						SongLazyAdapter.this.notifyDataSetChanged();
					}
					if (temp != null)
						temp.close();
				}
			} catch (Exception e) {
			}

		}
	}
}

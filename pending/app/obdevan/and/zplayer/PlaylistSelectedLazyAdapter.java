/*
 * Shows the members of one MediaStore playlist in a list and lets the user play them, queue them,
 * search for them, set one as ringtone, remove one or view its tags. The constructor queries the
 * members in play order and builds three listeners that every row shares. Each row stores its
 * position in a tag that the click handlers read back. A long click saves that position in
 * `selected`, which the menu handler then uses to move the cursor. After a removal `requery`
 * replaces the cursor, so `getCount` and `getView` always read the newest list.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.obdevan.customview.WPAlertDialogBuilder;
import app.util.FileUtils;

import com.taltelio.android.wp7ui.widget.WPDialog;
import com.taltelio.android.wp7ui.widget.WPT;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;

public class PlaylistSelectedLazyAdapter extends BaseAdapter implements
		View.OnTouchListener {
	/**
	 * Members of the playlist in play order; columns are 0 member id, 1 title, 2 artist, 3 audio
	 * id, which the handlers read by index.
	 */
	private Cursor cursor;
	/**
	 * Row position from the last long click, read later by the menu handler.
	 */
	private int selected;
	private LayoutInflater inflater = null;
	/**
	 * True when the query failed or returned no rows; the adapter then shows a single hint row
	 * instead of members.
	 */
	private boolean emptyplaylist = false;
	final private int playlistid;
	private Activity parent;
	private View.OnClickListener playclick;
	private View.OnLongClickListener longclick;
	private DialogInterface.OnClickListener menuclick;

	public PlaylistSelectedLazyAdapter(final Activity activity, final int id,
			final PlaybackService player) {
		parent = activity;
		playlistid = id;
		inflater = activity.getLayoutInflater();
		ContentResolver resolver = activity.getContentResolver();
		cursor = resolver
				.query(MediaStore.Audio.Playlists.Members.getContentUri(
						"external", id), new String[] {
						MediaStore.Audio.Playlists.Members._ID,
						MediaStore.Audio.Playlists.Members.TITLE,
						MediaStore.Audio.Playlists.Members.ARTIST,
						MediaStore.Audio.Playlists.Members.AUDIO_ID },
						null,
						null,
						MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		// Computed once here and again in requery; a null cursor counts as empty, so getCount
		// never touches it.
		emptyplaylist = cursor == null || cursor.getCount() == 0;
		// OnClick
		playclick = new View.OnClickListener() {
			public void onClick(View v) {
				if (!emptyplaylist) {
					Intent intent = new Intent(activity.getApplicationContext(),
							PlayerActivity.class);
					try {
						// The row's tag holds its position; if the tag is missing the cast fails
						// and the exception below drops the click.
						int pos = (Integer) v.getTag();
						// The service is told to play the playlist from this position before the
						// player screen opens.
						player.listen_playlist(id, pos);
						activity.startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		};
		// OnLongClick
		longclick = new View.OnLongClickListener() {
			@SuppressLint("NewApi")
			public boolean onLongClick(View view) {
				try {
					// Stored in the field so the menu handler, which runs after the dialog closes,
					// acts on the same row.
					selected = (Integer)view.getTag();
					if (cursor.moveToPosition(selected)) {
						WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(
								activity,
								android.R.style.Theme_Holo_Panel);
						String[] menu_items = new String[] {
							activity.getString(R.string.play_next),
							activity.getString(R.string.add_to_now_playing),
							activity.getString(R.string.web_search),
							activity.getString(R.string.set_as_ringtone),
							activity.getString(R.string.remove_from_playlist),
							activity.getString(R.string.info)
						};
						mBldr.setTitle(cursor.getString(1));
						// menuclick is assigned after this listener is built, but it is read only
						// when a long click happens, by which time the constructor has set it.
						mBldr.setItems(menu_items, menuclick);
						mBldr.show();
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		};

		menuclick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// `which` is the index in menu_items, so the case numbers must follow that array's
				// order.
				switch (which) {
				case 0:
					if (cursor.moveToPosition(selected)) {
						int id = cursor.getInt(3);
						// Cases 0 and 1 differ only in the second argument passed to enqueue; both
						// show the same toast.
						player.enqueue(new int[] { id }, 2);
						WPT.makeText(
								activity.getApplicationContext(),
								activity.getString(R.string.added_to_now_playing),
								0).show();
					}
					break;
				case 1:
					if (cursor.moveToPosition(selected)) {
						int id = cursor.getInt(3);
						player.enqueue(new int[] { id }, 3);
						WPT.makeText(
								activity.getApplicationContext(),
								activity.getString(R.string.added_to_now_playing),
								0).show();
					}
					break;
				case 2:
					if (cursor.moveToPosition(selected)) {
						Intent intent = new Intent("android.intent.action.WEB_SEARCH");
						// The query is artist then title, for example "Artist Title".
						intent.putExtra("query",
								cursor.getString(2) + " "
										+ cursor.getString(1));
						activity.startActivity(intent);
					}
					break;
				case 3:
					if (cursor.moveToPosition(selected)) {
						int id = cursor.getInt(3);
						FileUtils.setasringtone(activity,
								id);
					}
					break;
				case 4:
					if (cursor.moveToPosition(selected)) {
						int id = cursor.getInt(3);
						FileUtils.removeFromPlaylist(activity, id, playlistid);
						// The old cursor no longer shows the removal, so it is replaced, and the
						// list is then told to redraw; removing the last member makes
						// emptyplaylist true, and the list then shows the hint row.
						requery();
						notifyDataSetChanged();
					}
					break;
				case 5:
					if (cursor.moveToPosition(selected)) {
						// Looks up the file path for the member's audio id, since tags are read
						// from the file itself.
						Cursor cu = parent.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Audio.Media.DATA },
								"_id=?",
								new String[] { cursor.getString(3) }, null);
						if (cu != null) {
							if (cu.moveToFirst()) {
								final String p = cu.getString(0);
								cu.close();
								Tag tags = null;
								final WPDialog mBldr = new WPDialog(parent);
								mBldr.setTitle(parent.getString(R.string.properties)
										.toUpperCase());
								mBldr.setCancelable(true);
								mBldr.setCanceledOnTouchOutside(true);
								try {
									// If reading the tags fails, tags stays null and only the path
									// is known to getTagInfo.
									tags = AudioFileIO.read(new File(p)).getTag();
								} catch (Exception t) {
								}
								mBldr.setMessageText(Html.fromHtml(UTL
										.getTagInfo(parent.getApplicationContext(), tags, p)));
								mBldr.setPositiveButton(R.string.close,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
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
	}

	/**
	 * Closes the cursor and drops every reference; the adapter must not be used after this call.
	 */
	void endMe() {
		if (cursor != null) {
			 cursor.close();
		}
		inflater = null;
		menuclick = null;
		longclick = null;
		cursor = null;
		playclick = null;
		parent = null;
	}

	public int getCount() {
		// An empty playlist reports one row so the hint text can be shown.
		return emptyplaylist ? 1 : cursor.getCount();
	}

	Cursor getCursor() {
		return cursor;
	}

	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	private class ViewHolder {
	    public TextView title;
	    public View holder;
	    public TextView artist; 
	}
	
	/**
	 * Recycles rows through ViewHolder, so the fonts, colors and listeners are set only when a row
	 * is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = (View)inflater.inflate(R.layout.row_artists2, parent, false);
			vh = new ViewHolder();
			vh.title =  (TextView) convertView.findViewById(R.id.row1);
			vh.title.setTypeface(WPF.reg);
			vh.title.setTextColor(CLR.BLKTHM ? Color.WHITE: Color.BLACK);
			vh.holder =  convertView.findViewById(R.id.container);
			vh.holder.setOnTouchListener(this);
			vh.holder.setOnClickListener(playclick);
			vh.holder.setOnLongClickListener(longclick);
			vh.artist =  (TextView)convertView.findViewById(R.id.row2);
			vh.artist.setTypeface(WPF.reg);
			vh.artist.setTextColor(CLR.BLKTHM ? CLR.trans : Color.DKGRAY);
			convertView.setTag(vh);
		} else {
			 vh = (ViewHolder) convertView.getTag();
		}

		if (!emptyplaylist) {
			cursor.moveToPosition(position);
			vh.artist.setText(cursor.getString(2));
			vh.title.setText(cursor.getString(1));
			// This tag is the position the click handlers read.
			vh.holder.setTag(position);
		} else {
			vh.artist.setText(R.string.empty_playlist_to_add);
			vh.artist.setSingleLine(false);
			vh.title.setVisibility(View.GONE);
			vh.title.setOnLongClickListener(null);
			vh.title.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Shrinks the row to 97% while a finger is down or moving and animates it back to full size
	 * over 110 ms on any other action. Returning false lets the click and long-click listeners
	 * still fire.
	 */
	@SuppressLint("NewApi")
    @Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getActionMasked()) {
	        case MotionEvent.ACTION_DOWN:
	            // View down event
	            v.setScaleX(0.97f);
	            v.setScaleY(0.97f);
	            break;
	        case MotionEvent.ACTION_MOVE:
	            v.setScaleX(0.97f);
	            v.setScaleY(0.97f);
	        	break;
	        default:
	        	v.animate().scaleX(1).scaleY(1).setDuration(110);
	    }
	    return false;
	}

	/**
	 * Builds a new cursor on the same query as the constructor and recomputes emptyplaylist.
	 */
	private void requery() {
		if (cursor != null) {
			cursor.close();
		}
		ContentResolver resolver = parent.getContentResolver();
		cursor = resolver
				.query(MediaStore.Audio.Playlists.Members.getContentUri(
						"external", playlistid), new String[] {
						MediaStore.Audio.Playlists.Members._ID,
						MediaStore.Audio.Playlists.Members.TITLE,
						MediaStore.Audio.Playlists.Members.ARTIST,
						MediaStore.Audio.Playlists.Members.AUDIO_ID },
						null,
						null,
						MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		emptyplaylist = cursor == null || cursor.getCount() == 0;
	}
}

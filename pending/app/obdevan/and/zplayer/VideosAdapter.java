/*
 * Lists videos from the MediaStore external-video table, either all of them or only those whose
 * file path lies under one directory, newest first, in a ListView with a thumbnail, title and
 * parent-folder name per row. The constructor runs the first query and registers a content
 * observer. setpath and that observer later swap in a new cursor under a lock on the activity.
 * Tapping a row opens VideoPlayerFL with every listed ID. A long press stores the row's ID, title
 * and path and opens a menu whose choices delete the video or show its details. killMe must run
 * last, because it closes the cursor and unregisters the observer.
 */
package app.obdevan.and.zplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.obdevan.customview.PlayButton;
import app.obdevan.customview.WPAlertDialogBuilder;

import com.taltelio.android.wp7ui.widget.WPDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VideosAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

	private LayoutInflater inflater = null;
	private final VideoBrowser con;
	private ImageLoader_Video imgldr;
	private Cursor cursor;
	private DialogInterface.OnClickListener menuclick;
	/**
	 * True when the query returned no cursor or no rows; getView then draws the single message row
	 * built from error.
	 */
	private Boolean errorcase = false;
	private String error, path = null;
	/**
	 * Path used in the LIKE query; setpath stores it with the external storage prefix.
	 */
	private String querypath = null;
	private ContentObserver observer;
	private final String[] proj = new String[] { MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA };
	/**
	 * Filled by the options dialog in onLongClick; the info menu item reads the duration from
	 * index 0.
	 */
	String[] paramx = { MediaStore.Video.Media.DURATION };
	/**
	 * Width and height for the info menu item, also handed to the options dialog in onLongClick.
	 */
	int[] parami = { 0, 0 };
	/**
	 * ID of the long-pressed row, or -1 before any long press.
	 */
	int currentitemid = -1;
	/**
	 * Title and file path of the long-pressed row.
	 */
	private String currenttitle, currentpath;

	public VideosAdapter(VideoBrowser ext, String path, ListView lv) {
		con = ext;
		inflater = con.getLayoutInflater();
		imgldr = new ImageLoader_Video(con);
		menuclick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Only goes ahead if the cursor still sits on the long-pressed row. If the
					// observer has swapped in a fresh cursor since then, the IDs differ and the
					// delete dialog is not shown.
					if (currentitemid == cursor.getInt(4)) {
						WPDialog bldr = new WPDialog(con);
						bldr.setTitle(con.getString(R.string._delete_video)
								.toUpperCase() + "?");
						Calendar c = new GregorianCalendar();
						// DATE_ADDED is stored in seconds, so it is multiplied by 1000 to get the
						// milliseconds Date expects.
						c.setTime(new Date(cursor.getLong(1) * 1000));
						String z = "</font>";

						StringBuilder sb = new StringBuilder();
						sb.append("<br><b>").append(cursor.getString(0));
						sb.append("</b><br><font color=\"grey\">")
								.append(new Date(cursor.getLong(1) * 1000))
								.append(z);
						sb.append("<br>");
						bldr.setMessageText(Html.fromHtml(sb.toString()));
						bldr.setCancelable(true);
						bldr.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The file is removed first and then its MediaStore row by
										// ID. The row delete fires the observer, which requeries
										// the list.
										File f = new File(currentpath);
										if (f.exists()) {
											f.delete();
										}
										String w = MediaStore.Video.Media._ID
												+ " IN (" + currentitemid + ")";
										con.getContentResolver()
												.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
														w, null);
										dialog.cancel();
									}
								});
						bldr.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								});
						bldr.show();
					}
					break;
				case 1:
					WPAlertDialogBuilder bldr = new WPAlertDialogBuilder(con,
							android.R.style.Theme_Holo_Panel);
					bldr.setTitle(currenttitle);
					String data = "<font color='grey'>PATH:</font> "
							+ currentpath
							+ "<br><br><font color='grey'>RES:</font> "
							+ parami[0]
							+ "x"
							+ parami[1]
							+ "<br><font color='grey'>RATIO:</font> "
							+ calcrat(parami[0], parami[1])
							+ "<br><font color='grey'>DURATION:</font> "
							+ UTL.millisToTime(Integer.valueOf(paramx[0]))
							+ "<br><font color='grey'>SIZE:</font> "
							+ UTL.RByteC(
									new File(currentpath).length(),
									true);
					EditText ed = bldr.setEditorView("", "", false);
					ed.setEnabled(false);
					ed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					ed.setText(Html.fromHtml(data));
					bldr.show();
					break;
				}
			}
		};
		this.path = path;
		querypath = path;
		// A LIKE pattern of path plus "/%" matches every file below that directory, subfolders
		// included; a null path lists all videos.
		if (path != null) {
			cursor = con.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
					MediaStore.Video.Media.DATA + " LIKE ?",
					new String[] { path.concat("/%") },
					MediaStore.Video.Media.DATE_ADDED + " DESC");
			error = con.getString(R.string.no_videos_found).concat(" ") + path;
		} else {
			cursor = con.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, MediaStore.Video.Media.DATE_ADDED + " DESC");
			error = con.getString(R.string.no_videos_found_all);
		}
		if (cursor == null || cursor.getCount() == 0) {
			errorcase = true;
		}
		// The observer is built on the activity's handler, so onChange runs on that handler's
		// thread.
		observer = new myContentObserver(((VideoBrowser) con).handler);
		registerContentObservers();
	}

	/**
	 * Divides both entries by i for as long as both stay divisible, removing that shared factor
	 * completely.
	 */
	void arrdiv(int i, int[] arr) {
		while (arr[0] % i == 0 && arr[1] % i == 0) {
			arr[0] /= i;
			arr[1] /= i;
		}
	}

	/**
	 * Reduces width and height by the shared primes up to 13 to build an aspect ratio. For
	 * example, 1920x1080 becomes 240/135 after 2, 80/45 after 3 and 16/9 after 5, giving "16:9".
	 * When the integer quotient w/h is 2 or more, a "?" is appended.
	 */
	String calcrat(int w, int h) {
		int[] arr = { w, h };
		arrdiv(2, arr);
		arrdiv(3, arr);
		arrdiv(5, arr);
		arrdiv(7, arr);
		arrdiv(11, arr);
		arrdiv(13, arr);
		return (w / h < 2) ? (arr[0] + ":" + arr[1])
				: (arr[0] + ":" + arr[1] + "?");
	}

	/**
	 * Walks the cursor from the first row to the last, so it leaves the cursor on the last row.
	 * Callers that then read a row move the cursor first.
	 */
	public int[] getAllIDs() {
		int[] ids = new int[cursor.getCount()];
		for (int u = 0; u < ids.length; u++) {
			cursor.moveToPosition(u);
			ids[u] = cursor.getInt(4);
		}
		return ids;
	}

	/**
	 * An empty cursor still reports one row so the "no videos" message can be drawn; a null cursor
	 * reports none.
	 */
	public int getCount() {
		return (cursor != null) ? ((cursor.getCount() != 0) ? cursor.getCount()
				: 1) : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row once and caches its child views in a ViewHolder kept in the view's tag. Later
	 * calls only rebind the text and thumbnail for the current cursor position.
	 */
	public View getView(int position, View vi, ViewGroup parent) {
		ViewHolder vh;
		if (vi == null) {
			vi = inflater.inflate(R.layout.albums_listview, parent, false);
			vh = new ViewHolder();
			vh.artist = (TextView) vi.findViewById(R.id.TextView_rowartist);
			vh.artist.setTypeface(WPF.reg);
			vh.artist.setTextColor(con.color1);

			vh.holder = vi.findViewById(R.id.metacontainer);
			// The same adapter handles click, touch scaling and long press for the text container.
			vh.holder.setOnClickListener(this);
			vh.holder.setOnTouchListener(this);
			vh.holder.setOnLongClickListener(this);

			((PlayButton) vi.findViewById(R.id.playbutton)).setalbumuse();

			vh.album = (TextView) vi.findViewById(R.id.TextView_rowsong);
			vh.album.setTextColor(con.color0);
			vh.album.setTypeface(WPF.reg);

			vh.img = vi.findViewById(R.id.ImageView_album);
			// The thumbnail forwards taps and long presses to the row's text container through
			// imgclick and imglongclick.
			vh.img.setOnClickListener(imgclick);
			vh.img.setOnLongClickListener(imglongclick);
			vh.img.setOnTouchListener(this);

			vi.setTag(vh);
		} else {
			vh = (ViewHolder) vi.getTag();
		}

		if (!errorcase) {
			cursor.moveToPosition(position);

			// The position stored here is what onClick and onLongClick read back to find the row.
			vh.holder.setTag(Integer.valueOf(position));

			int id = cursor.getInt(4);
			vh.album.setText(cursor.getString(0));
			vh.album.setTag(cursor.getString(0));
			// The second line shows the name of the folder that contains the video file.
			File f = new File(cursor.getString(5)).getParentFile();
			String pname = f.getName();
			vh.artist.setText(pname);
			vh.artist.setSingleLine(false);
			imgldr.load(id, vh.img);
		} else {
			// In the message row, the thumbnail, play button and title are hidden, and the folder
			// line holds the error text over at least three lines.
			vh.img.setVisibility(View.GONE);
			vi.findViewById(R.id.playbutton).setVisibility(View.GONE);
			vh.album.setVisibility(View.GONE);
			vh.artist.setSingleLine(false);
			vh.artist.setMinLines(3);
			vh.artist.setText(error);
		}
		return vi;
	}

	/**
	 * The observer is unregistered before the cursor is closed, so a late change notification
	 * cannot requery into a torn-down adapter.
	 */
	void killMe() {
		unregisterContentObservers();
		if (cursor != null)
			cursor.close();
		cursor = null;
		inflater = null;
		if (imgldr != null)
			imgldr.killMe();
		imgldr = null;
		error = null;
	}

	/**
	 * Passes the tapped position together with every ID in list order, so the player can move
	 * between the listed videos.
	 */
	public void onClick(View v) {
		if (v.getTag() != null) {
			Intent i;
			i = new Intent(con, VideoPlayerFL.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putInt("position", (Integer) v.getTag());
			b.putIntArray("array", getAllIDs());
			i.putExtras(b);
			con.startActivity(i);
		}

	}

	/**
	 * Records the pressed row in currentitemid, currenttitle and currentpath for the menu handler.
	 * Returns true so no click follows the long press.
	 */
	public boolean onLongClick(View v) {
		if (cursor != null && v.getTag() != null) {
			WPAlertDialogBuilder bldr = new WPAlertDialogBuilder(con,
					android.R.style.Theme_Holo_Panel);
			cursor.moveToPosition((Integer) v.getTag());
			currentitemid = cursor.getInt(4);
			currenttitle = cursor.getString(0);
			currentpath = cursor.getString(5);
			bldr.setTitle(cursor.getString(0));
			String[] items = { con.getString(R.string.delete_),
					con.getString(R.string.info) };
			bldr.setVideoOptionItems(currentitemid, items, menuclick, paramx,
					parami);
			bldr.show();
			return true;
		}
		return false;
	}

	/**
	 * Shrinks the view to 97% while a finger is down and animates it back over 110 ms on any other
	 * action except move. It returns false, so click and long-click listeners still run.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			v.setScaleX(0.97f);
			v.setScaleY(0.97f);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			v.animate().scaleX(1).scaleY(1).setDuration(110);
			break;
		}
		return false;
	}

	void pause() {
		imgldr.pauseMe();
	}

	private void registerContentObservers() {
		if (observer != null)
			con.getContentResolver().registerContentObserver(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	/**
	 * Only acts when a path was already set and the new one differs, ignoring case. The path is
	 * stored with the external storage root prepended. The lock on con matches the one in
	 * onChange, so the two never swap the cursor at the same time.
	 */
	void setpath(String path) {
		if (this.path != null && !path.equalsIgnoreCase(this.path)) {
			this.path = path;
			synchronized (con) {
				if (cursor != null) {
					cursor.close();
				}
				if (path != null) {
					String s = Environment.getExternalStorageDirectory().getPath() + path;
					querypath = s;
					cursor = con.getContentResolver()
							.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									proj,
									MediaStore.Video.Media.DATA + " LIKE ?",
									new String[] { s.concat("/%") },
									MediaStore.Video.Media.DATE_ADDED + " DESC");
					error = con.getString(R.string.no_videos_found).concat(
							" at directory: ")
							+ s;
				}
				errorcase = cursor == null || cursor.getCount() == 0;
				notifyDataSetChanged();
			}
		}
	}

	private void unregisterContentObservers() {
		if (observer != null)
			con.getContentResolver().unregisterContentObserver(observer);
		// Clearing the handler's queue drops any change notifications still waiting to be
		// delivered.
		observer = null;
		((VideoBrowser) con).handler.removeCallbacksAndMessages(null);
	}

	private class myContentObserver extends ContentObserver {
		public myContentObserver(Handler h) {
			super(h);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			synchronized (con) {
				if (cursor != null) {
					cursor.close();
				}
				if (path != null) {
					// Uses querypath rather than path, so after setpath the refresh keeps the
					// storage-root prefix.
					String s = querypath.concat("/%");
					cursor = con.getContentResolver()
							.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									proj,
									MediaStore.Video.Media.DATA + " LIKE ?",
									new String[] { s },
									MediaStore.Video.Media.DATE_ADDED + " DESC");
					error = con.getString(R.string.no_videos_found).concat(
							" at directory: ") + path;
				} else {
					cursor = con.getContentResolver().query(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
							null, null,
							MediaStore.Video.Media.DATE_ADDED + " DESC");
					error = con.getString(R.string.no_videos_found_all);
				}
				errorcase = cursor == null || cursor.getCount() == 0;
				notifyDataSetChanged();
			}
		}
	}

	private class ViewHolder {
		TextView album, artist;
		View img, holder;
	}

	/**
	 * Goes up two levels from the thumbnail to find the row's text container and forwards the
	 * event there.
	 */
	private View.OnLongClickListener imglongclick = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			return ((View) v.getParent().getParent()).findViewById(
					R.id.metacontainer).performLongClick();
		}
	};

	private View.OnClickListener imgclick = new View.OnClickListener() {
		public void onClick(View v) {
			((View) v.getParent().getParent()).findViewById(
					R.id.metacontainer).performClick();
		}
	};

}

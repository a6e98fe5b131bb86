/*
 * Lists the folders that hold audio files. The constructor reads every audio file path from the
 * media store, keeps each distinct parent directory, and stores only its last path segment for
 * display. Tapping a row's title opens FolderSelected with that name under the "folder" extra.
 * Tapping its play button asks the PlaybackService to play and, if that succeeds, opens
 * PlayerActivity. endMe drops the context, inflater and play listener, so no new row can be built
 * after it runs.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.obdevan.customview.PlayButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FolderNamesAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<String> list;
	private Context activity;
	private LayoutInflater inflater = null;
	private View.OnClickListener playclick;

	private class VH {
		PlayButton thumbview;
		TextView title;
	}

	public FolderNamesAdapter(Context a, final PlaybackService player) {
		list = new ArrayList<String>();
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Cursor cursor = a.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "DISTINCT " + MediaStore.Audio.Media.DATA }, null, null,
				MediaStore.Audio.Media.DATA);
		int lim = cursor.getCount();
		// collect each distinct parent folder of the audio files
		HashMap<String, String> hm = new HashMap<String, String>();
		for (int n = 0; n < lim; n++) {
			cursor.moveToPosition(n);
			final File f = new File(cursor.getString(0));
			// Using the parent path as a map key keeps each folder once: /sdcard/Music/Rock/a.mp3
			// and /sdcard/Music/Rock/b.mp3 both give the key /sdcard/Music/Rock.
			hm.put(f.getParent(), "");
		}
		if (cursor != null) {
			cursor.close();
		}
		Set<String> keys = hm.keySet();
		// HashMap key order is unspecified, so rows are not sorted by path even though the query
		// was. Only the last segment is kept, so /sdcard/Music/Rock shows as Rock, and folders
		// with the same last segment under different parents show the same name.
		for (String s : keys)
			list.add(Uri.fromFile(new File(s)).getLastPathSegment());
		playclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view's tag must be an integer in string form. A missing or
				// non-numeric tag, or a failing call, is swallowed and leaves h false, so no
				// player screen opens.
				boolean h = false;
				try{
				h = player.listen_genre(
						Integer.valueOf((String) v.getTag()).intValue(), 0);
				}catch(Exception e){}
				if (h) {
					Intent i = new Intent(activity, PlayerActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(i);
				}
			}
		};
	}

	void endMe() {
		activity = null;
		playclick = null;
		inflater = null;
	}

	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	public String getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View vi, ViewGroup parent) {
		final VH vh;
		if (vi == null) {
			vh = new VH();
			vi = inflater.inflate(R.layout.row_genres, parent, false);
			vh.title = (TextView) vi.findViewById(R.id.row1);
			vh.title.setTypeface(WPF.reg);
			vh.title.setOnClickListener(this);
			vh.thumbview = (PlayButton) vi.findViewById(R.id.playbutton);
			vh.thumbview.setOnClickListener(playclick);
			vi.setTag(vh);
		} else
			vh = (VH) vi.getTag();
		vh.title.setText(list.get(position));
		// The title's tag carries the folder name that onClick sends as the "folder" extra.
		vh.title.setTag(list.get(position));
		return vi;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, FolderSelected.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putString("folder", v.getTag().toString());
		i.putExtras(b);
		activity.startActivity(i);
	}
}

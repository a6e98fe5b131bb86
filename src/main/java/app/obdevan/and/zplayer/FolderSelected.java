/*
 * Lists, title over artist, the music tracks in the platform's audio media store whose stored file
 * path contains a folder name passed in the intent. The cursor stays open while the list shows it
 * and is closed in onDestroy.
 */
package app.obdevan.and.zplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.media.FontLoader;

public class FolderSelected extends MediaActivity {

	private ListView folderListView;
	private Cursor folderCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.initLayout(R.layout.media_list);

        Bundle extras = getIntent().getExtras();
        // The calling intent must carry a folder extra; without extras, or without that string,
        // the lines below throw.
        String filename = extras.getString("folder");
        /*
		 * Preconfig header
		 */
        smallHeaderText.setText(this.getString(R.string.folders).toUpperCase());
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(FontLoader.getPrimaryFont());
    	titleText.setText(filename.toLowerCase());

        super.bindControls();

		String del = "%";
        // Wrapping the name in % makes LIKE match it anywhere in the path; Music, for example,
        // gives %Music% and matches any DATA path containing Music.
        String lik = del + filename + del;
		String [] betB= new String[] {lik};
        String whereStatement = MediaStore.Audio.Media.IS_MUSIC+" =1";
        String whereStatement1 = whereStatement+" AND "+MediaStore.Audio.Media.DATA+" LIKE ?";
        Log.d("ZPP", "customlocation > "+" AND "+MediaStore.Audio.Media.DATA+" LIKE ?");
		// _ID is requested because SimpleCursorAdapter needs an _id column, and rows are sorted by
		// the title key.
		folderCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{
						MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media._ID
				}, whereStatement1, betB, MediaStore.Audio.Media.TITLE_KEY);
		

		folderListView = (ListView) findViewById(R.id.lay0);
		folderListView.setSelector(R.drawable.nothumb);
		folderListView.setDividerHeight(0);
		// The folder's songs: title over artist.
		folderListView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, folderCursor,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
    }

	@Override
	public void onDestroy() {
        if (folderCursor != null)
            folderCursor.close();
        folderListView.setAdapter(null);
        super.onDestroy();
	}

}

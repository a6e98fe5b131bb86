/*
 * Shows the device's MediaStore audio playlists under four fixed rows (create playlist, recently
 * added, favourites and most played), and handles taps, long presses and a menu for each playlist.
 * The constructor queries the playlists table into a shared cursor sorted by name and registers a
 * content observer that requeries and redraws whenever that table changes. Rename, delete and
 * create also requery the cursor themselves. A long press stores the pressed playlist's row, name
 * and id in fields, and the menu listener reads them afterwards, so the menu relies on that order.
 * Export writes the checked tracks to an M3U file on external storage from a background task, and
 * endMe releases the cursor and the observer.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.customview.PlayButton;
import app.obdevan.customview.WPAlertDialogBuilder;
import app.obdevan.customview.ZCheckBox;

import com.taltelio.android.wp7ui.widget.WPDialog;
import com.taltelio.android.wp7ui.widget.WPT;

import java.io.File;
import java.io.FileWriter;

import org.apache.commons.io.IOUtils;

@SuppressLint("NewApi")
public class PlaylistNamesAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
	private Context contx;
	private Cursor cursor;
	private ContentResolver resolver;
	private LayoutInflater inflater = null;
	/**
	 * Cursor row of the last long-pressed title, read from the view id that getView assigns.
	 */
	private int selected_row;
	/**
	 * Name and id of the long-pressed playlist; every menu action uses these stored values rather
	 * than the cursor's current position.
	 */
	private String selectedplaylistname = "";
	private int selectedplaylistid=-1;
	private View.OnLongClickListener longclick;
	private DialogInterface.OnClickListener menuclick;
	private View.OnClickListener playclick;
	private View.OnClickListener createplaylist;
	private View.OnClickListener recentclick;
	private View.OnClickListener lovedclick;
	private View.OnClickListener mostplayedclick;
	/**
	 * Created on the constructing thread, so observer callbacks are delivered on that thread's
	 * looper; unregisterContentObservers clears it.
	 */
	private Handler handler=new Handler();
	private ContentObserver observer;
	
	
	/**
	 * Every listener is built here once; the activity is used for dialogs and the inflater, while
	 * strings, intents and the resolver use the application context.
	 */
	public PlaylistNamesAdapter(final Activity activity,
			final PlaybackService player,
			final SharedPreferences prefs) {
		this.contx=activity.getApplicationContext();
		resolver=contx.getContentResolver();
		// The observer must exist before registration, because registerContentObservers does
		// nothing while it is null.
		observer=new myContentObserver(handler);
                registerContentObservers();
		inflater=activity.getLayoutInflater();
		// Column 0 is the name and column 1 the id, and every getString or getInt in this class
		// relies on that order.
		cursor=resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name","_id","date_modified"}, null, null,"name");
		longclick=new View.OnLongClickListener() {
            @Override
            @SuppressLint("NewApi")
			public boolean onLongClick(View view) {
                // getView sets each playlist title's id to its cursor row, so position 6 in the
                // list gives row 2.
                selected_row=view.getId();
                boolean check=false;
				// If the row can't be reached, false is returned and the long press is left
				// unconsumed.
				if (cursor.moveToPosition(selected_row)){
					check = true;
                	selectedplaylistname=cursor.getString(0);
                	selectedplaylistid=cursor.getInt(1);
                    final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(activity,
                            android.R.style.Theme_Holo_Panel);
                    String[] menu_items={contx.getString(R.string.play),
                                        contx.getString(R.string.rename_playlist),
                                        contx.getString(R.string._delete),
                                        contx.getString(R.string.export_)};
                    mBldr.setTitle(selectedplaylistname);
                    // The order of menu_items fixes the meaning of which in menuclick: 0 play, 1
                    // rename, 2 delete, 3 export.
                    mBldr.setItems(menu_items,menuclick);
                    mBldr.show();
                }
                return check;
	     }
		};
		menuclick=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	int selected=selected_row;
                switch(which){
                case 0:
                	try{
                	// This passes the playlist id recorded by the long press, as playclick passes the
                	// playlist id from the tag.
                	if (player.listen_playlist(selectedplaylistid,0)){
                		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                		// the application context, not from an activity.
                		Intent i=new Intent(contx, PlayerActivity.class);
                		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	contx.startActivity(i);}
	                	else {
	                		WPT.makeText(contx,contx.getString(R.string.empty_playlist), 0).show();
	                	}
                	}catch(Exception e){}
                	break;
                case 1:
                	 final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(activity,
                             android.R.style.Theme_Holo_Panel);
	            	 mBldr.setTitle(contx.getString(R.string.rename_playlist));
	            	 // The editor is prefilled with the current name.
	            	 final EditText inputb = mBldr.setEditorView(selectedplaylistname, selectedplaylistname);
	            	 mBldr.setNegativeButton(R.string.cancel, null);
	             	mBldr.setPositiveButton(R.string.save,new DialogInterface.OnClickListener() {
	                     @Override
	                     public void onClick(DialogInterface dialog, int whichButton) {
	                		 String new_name=inputb.getText().toString().trim();
	                		 // A name that is blank after trimming is ignored, and nothing is
	                		 // updated.
	                		 if (new_name.length()>0){
		            		ContentValues values = new ContentValues(1);
		            		values.put(MediaStore.Audio.Playlists.NAME, new_name);
		            		// The match is by name, not id, so every playlist with exactly that
		            		// name is renamed; single quotes are doubled for SQL, so Bob's Mix
		            		// becomes 'Bob''s Mix'.
		            		resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,values, MediaStore.Audio.Playlists.NAME+" = '"+selectedplaylistname.replaceAll("'", "''")+"'", null);
		            		if (cursor!=null) cursor.close();
		            		cursor=resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name","_id"}, null, null,"name");
	                		 }	                    
	                     }
	                     });
	            	mBldr.show();
                	break;
                case 2:
                	// Like rename, delete matches on the quoted name, so it removes every playlist
                	// with that name.
                	resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.NAME+" = '"+selectedplaylistname.replaceAll("'", "''")+"'", null);
                	WPT.makeText(contx,selectedplaylistname+" "+contx.getString(R.string.deleted), 0).show();
                	if (cursor!=null) cursor.close();
                	cursor=resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name","_id"}, null, null,"name");
                	break;
                case 3:
                	// The dialog is full screen unless the fullscreen_check preference is false.
                	final WPDialog mBldr1=new WPDialog(activity, prefs.getBoolean("fullscreen_check", true));
            		mBldr1.setTitle(contx.getString(R.string.export_playlist).toUpperCase());         
                    mBldr1.setCancelable(true);
            		final View view=inflater.inflate(R.layout.edit_album_layout, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView t=(TextView)view.findViewById(R.id.al_hd);
                    t.setTypeface(WPF.bld);
                    t.setText(contx.getString(R.string.file_location).toUpperCase());
                    
                    TextView t1=(TextView)view.findViewById(R.id.art_hd);
                    t1.setText(contx.getString(R.string.playlist_name).toUpperCase());
                    t1.setTypeface(WPF.bld);
                    view.findViewById(R.id.al_yr).setVisibility(View.GONE);
                    final TextView st=(TextView)view.findViewById(R.id.progress_t);
                    st.setTypeface(WPF.reg);
                    st.setText("");
                    // The playlist's members come back in play order, and the column order DATA,
                    // TITLE, ARTIST, _ID matches the getString indices below.
                    Cursor trackCursor=resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", selectedplaylistid),
                            new String[]{MediaStore.Audio.Media.DATA,
                                         MediaStore.Audio.Media.TITLE,
                                         MediaStore.Audio.Media.ARTIST,
                                         MediaStore.Audio.Media._ID}, null, null,MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                    // Each Pack holds one member row and its include flag, which starts true, so
                    // every track is exported unless it is unchecked.
                    class Pack{boolean include=true; String TRACK, ARTIST, ID, DATA;}
                    final Pack[] packs=new Pack[trackCursor.getCount()];
                    
                    for (int index=0; index<trackCursor.getCount();index++){
                    	if (trackCursor.moveToPosition(index)){
                    		packs[index]=new Pack();
                    		packs[index].DATA=trackCursor.getString(0);
                    		packs[index].TRACK=trackCursor.getString(1);
                    		packs[index].ARTIST=trackCursor.getString(2);
                    		packs[index].ID=trackCursor.getString(3);
                    	}
                    }
                    
                    trackCursor.close();
                    final ProgL progl=(ProgL)view.findViewById(R.id.progl);
                    progl.setColor(Color.WHITE);
                    progl.gone();
                   
                    final EditText _plname=(EditText)view.findViewById(R.id.edit_artist);             
                    _plname.setTypeface(WPF.reg);
          			_plname.getPaint().setFakeBoldText(true);
          			final EditText _al=(EditText)view.findViewById(R.id.edit_album);
          			_al.setTypeface(WPF.reg);
          			_al.getPaint().setFakeBoldText(true);
          			// The path field is read-only, because the watcher below always derives it
          			// from the name field.
          			_al.setEnabled(false);
          			// The watcher is attached before the name is set, so setting the default name
          			// also fills in the path.
          			_plname.addTextChangedListener(new TextWatcher(){
						@Override
						public void afterTextChanged(Editable s) {
							// The pattern is a regex, so a trailing .m3u is removed
							// before the extension is added again; for example, "road.m3u" gives a
							// path ending in /road.m3u.
							_al.setText(Environment.getExternalStorageDirectory()+"/"+s.toString().replaceAll("\\.m3u$", "")+".m3u");			
						}

						@Override
						public void beforeTextChanged(CharSequence s,int start, int count, int after) {}

						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {}});
	    			// The default file name is the playlist name plus .m3u, so Road gives Road.m3u
	    			// and the path <external storage>/Road.m3u.
	    			final String _pl_name=selectedplaylistname+".m3u";
	    			_plname.setText(_pl_name);
	    			_plname.setHint(_pl_name);
	    			_al.setText(Environment.getExternalStorageDirectory()+"/"+_pl_name);
	    			_al.setHint(Environment.getExternalStorageDirectory()+"/"+_pl_name);
	    			view.findViewById(R.id.edit_year).setVisibility(View.GONE);
	    			final TextView title=(TextView)view.findViewById(R.id.title);
	    			title.setTypeface(WPF.bld);
	    			title.setText(contx.getString(R.string.include_tracks).toUpperCase());
	    			// The include heading is hidden when the playlist has no tracks.
	    			title.setVisibility((packs.length>0)?View.VISIBLE:View.GONE);
	    			final LinearLayout linearl=(LinearLayout)view.findViewById(R.id.lay0);
	    			linearl.setVisibility(View.VISIBLE);
	    			// One listener serves all checkboxes; each checkbox's tag is its index in
	    			// packs, so toggling box 3 flips packs[3].include.
	    			final ZCheckBox.CheckChanged chkchn=new ZCheckBox.CheckChanged() {
						@Override
						public void changed(ZCheckBox view,boolean isChecked) {packs[(Integer)view.getTag()].include=isChecked;}};
	    			
	    			for (int index=0; index<packs.length;index++){
	    				ZCheckBox ch=new ZCheckBox(contx, true, false, true);
	    				ch.setText(packs[index].TRACK);
	    				ch.setChecked(packs[index].include);
	    				ch.setTag(index);
	    				ch.setCheckChangedListener(chkchn);
	    				linearl.addView(ch);
	    			}
		      		mBldr1.setMessageView(view);
		      		mBldr1.setPositiveButton(contx.getString(R.string.save),new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(final DialogInterface dialog,int whichButton) {
		    				final String n_plname = _plname.getText().toString().trim();
		    				// An empty name writes nothing.
		    				if (n_plname.length() > 0) {
		    					progl.visible();
		    					st.setText(R.string.writing_);
		    					// The dialog is locked before writing: it can't be cancelled, the
		    					// inputs are disabled, and the track list and buttons are hidden,
		    					// so packs can't change and the user can't leave mid-write.
		    					mBldr1.setCancelable(false);
		    					_al.setEnabled(false);
		    					_plname.setEnabled(false);
		    					linearl.setVisibility(View.GONE);
		    					mBldr1.hideButtons();
		    					// Declared locally so that it can capture packs, n_plname and the
		    					// dialog.
		    					final class ExportPlaylist extends AsyncTask<Void, Void, Void> {
		    						private Exception error;

		    						@Override
		    						protected Void doInBackground(
		    								Void... params) {
		    								FileWriter fwr = null;
		    								try{

		    								// The file path is built with the same regex as the
		    								// watcher, so the path shown is the path written.
		    								File file = new File(
		    										Environment
		    												.getExternalStorageDirectory()
		    												+ "/"
		    												+ n_plname
		    														.replaceAll(
		    																"\\.m3u$",
		    																"")
		    												+ ".m3u");
		    								fwr = new FileWriter(
		    										file);
		    								
		    								// The file starts with the #EXTM3U header, then has
		    								// two CRLF lines per included track: an #EXTINF line
		    								// with the media id and "artist - title", then the
		    								// file path. For example, id 12, Ann, Song gives
		    								// "#EXTINF:12,Ann - Song".
		    								fwr.write("#EXTM3U"+"\r\n");
		    								for(Pack pack:packs){
		    									if (pack.include){
		    									fwr.write("#EXTINF:"+pack.ID+","+pack.ARTIST+" - "+pack.TRACK+"\r\n");
		    									fwr.write(pack.DATA+"\r\n");}
		    								}

		    								fwr.flush();
		    								}catch(Exception e){error=e;}
		    								finally{IOUtils.closeQuietly(fwr);}
		    								return null;
		    						}

		    						@Override
		    						protected void onPostExecute(Void result) {
		    							try{
		    							// String.valueOf turns a null message into the text "null"
		    							// instead of failing.
		    							if (error!=null) WPT.makeText(contx,String.valueOf(error.getLocalizedMessage()), 0).show();
		    							// The dialog is cancelled whether or not the write failed.
		    							dialog.cancel();}catch(Exception e){}
		    						}}

		    					// THREAD_POOL_EXECUTOR lets the export run in parallel rather than
		    					// waiting behind other AsyncTasks on the default serial executor.
		    					new ExportPlaylist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    				}
		    			}
		    		});
		    		mBldr1.setNegativeButton(contx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog,int which) {dialog.cancel();
		    			}});
		    		mBldr1.show();
				default:
					break;
                }
            }
        	};
            // The play button's tag is the playlist id string from cursor column 1, set in
            // getView.
            playclick=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                 try{
                	  if
          			  (player.listen_playlist(Integer.valueOf(String.valueOf(v.getTag())),0)){
						Intent i=new Intent(contx, PlayerActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						contx.startActivity(i);}
          		  else{
          			  WPT.makeText(contx,contx.getString(R.string.empty_playlist), 0).show();
          		  }
                  }catch(Exception e){}
			}};
			createplaylist=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(activity,
						android.R.style.Theme_Holo_Panel);
				mBldr.setTitle(contx.getString(R.string.create_playlist));
				final EditText inputb = mBldr.setEditorView(
						null,contx.getString(R.string.new_playlist));
				mBldr.setNegativeButton(R.string.cancel, null);
				mBldr.setPositiveButton(contx.getString(R.string.save),
	                     new DialogInterface.OnClickListener() {
	                     @Override
	                     public void onClick(DialogInterface dialog, int whichButton) {
	                		 String name=inputb.getText().toString().trim();
	                		 if (name.length()>0){
	                		 // A row is inserted only when the lookup returns a negative id, so an
	                		 // existing name does not produce a second playlist.
	                		 int id=UTL.getPlaylistId(name, contx);
	                		 if  (id>=0){
	                			 ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
	                		 }
	                		 else{
	                		 ContentValues values = new ContentValues(1);
	                		 values.put(MediaStore.Audio.Playlists.NAME, name);
	                		 resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,values);
	                		 if (cursor!=null) cursor.close();
	                		 cursor=resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name","_id"}, null, null,"name");}
	                		 }

	                     }
	                     });
				mBldr.show();
			}};
			recentclick=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                 try{
                	  // Unlike the loved and most-played handlers, a false result here shows no
                	  // toast.
                	  if  (player.listen_recent(0))
						  contx.startActivity(new Intent(contx, PlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));}
                 catch(Exception e){}
			}};
			lovedclick=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                 try{
                	  if  (player.listen_loved(0)){
						Intent i=new Intent(contx, PlayerActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						contx.startActivity(i);  
                	  }
                	  else{
                		  WPT.makeText(contx,contx.getString(R.string.empty_playlist), 0).show();
                	  }
                 }catch(Exception e){}
			}};
			mostplayedclick=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                 try{
                	  if  (player.listen_most_played(0)){
						Intent i=new Intent(contx, PlayerActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						contx.startActivity(i);  
                	  }
                	  else{
                		  WPT.makeText(contx,contx.getString(R.string.empty_playlist), 0).show();
                	  }
                 }catch(Exception e){}
			}};
	}
	
	/**
	 * Unregisters the observer, closes the cursor and clears the references. Call it only when the
	 * list is being torn down, because getView and the listeners use the fields it clears.
	 */
	void endMe(){
        unregisterContentObservers();
        if (cursor!=null) cursor.close();
		contx = null;
		playclick=null;
		recentclick=null;
		mostplayedclick=null;
		createplaylist=null;
		menuclick=null;
		inflater=null;
		resolver=null;
		cursor=null;
		selectedplaylistname=null;
		longclick=null;
		lovedclick=null;
	}
	@Override
	public int getCount() {
		// Four fixed rows come before the playlists, so three playlists give seven rows; with no
		// cursor, only the four fixed rows show.
		return (cursor!=null)?cursor.getCount()+4:4;
	}

	@Override
	public Cursor getItem(int position) {
		// This moves the shared cursor itself, so the caller reads whatever row the cursor is on.
		cursor.moveToPosition(position);
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		 ViewHolder vh; 
		  // A recycled row keeps its ViewHolder in the view's tag, so the child lookups and the
		  // styling happen only once per inflated view.
		  if(vi==null){
              vi = inflater.inflate(R.layout.row_genres, parent, false);
              vh=new ViewHolder();
              vh.title=(TextView)vi.findViewById(R.id.row1);
              // The text colour is chosen once, at inflation, from CLR.BLKTHM.
              vh.title.setTextColor((CLR.BLKTHM)?Color.WHITE:Color.BLACK);
              vh.title.setTypeface(WPF.reg);
              vh.title.setOnTouchListener(this);
              vh.tmb=(PlayButton)vi.findViewById(R.id.playbutton);
              vi.setTag(vh);
		  }
          else {vh=(ViewHolder)vi.getTag();}
		 
		  // Rows are recycled across positions, so every branch resets the listeners and tags
		  // instead of trusting the row's previous state.
		  if(position==0){
			  vh.tmb.setOnClickListener(createplaylist);
			  // The long-click listener is cleared because a recycled view may have been a
			  // playlist row with longclick attached.
			  vh.title.setOnLongClickListener(null);
			  vh.tmb.showplay(false);
			  vh.title.setOnClickListener(this);
			  // These literal tags are what onClick compares against.
			  vh.tmb.setTag(">>createplaylist<<");
			  vh.title.setText(contx.getString(R.string.create_playlist));	
			  vh.title.setTag(">>createplaylist<<");
		  }
		  else if (position==1){
			  vh.tmb.setOnClickListener(recentclick);
			  vh.title.setOnLongClickListener(null);
			  vh.tmb.showplay(true);
			  vh.title.setOnClickListener(this);
			  vh.tmb.setTag(">>recenttracks<<");
			  vh.title.setText(contx.getString(R.string.recently_added));
			  vh.title.setTag(">>recenttracks<<");
		  }
		  else if(position==2){
			  vh.tmb.showplay(true);
			  vh.title.setOnLongClickListener(null);
			  vh.title.setOnClickListener(this);
			  vh.tmb.setOnClickListener(lovedclick);
			  vh.tmb.setTag(">>favtracks<<");
			  vh.title.setText(contx.getString(R.string.favorite_songs));	
			  vh.title.setTag(">>favtracks<<");
		  }
		  else if(position==3){
			  vh.tmb.showplay(true);
			  vh.title.setOnLongClickListener(null);
			  vh.title.setOnClickListener(this);
			  vh.tmb.setOnClickListener(mostplayedclick);
			  vh.tmb.setTag(">>mostplayedtracks<<");
			  vh.title.setText(contx.getString(R.string.most_played));	
			  vh.title.setTag(">>mostplayedtracks<<");
		  }
		  else{ 
        	  vh.tmb.showplay(true);
        	  vh.tmb.setOnClickListener(playclick);
        	  vh.title.setOnLongClickListener(longclick);
        	  // The id is the cursor row that longclick reads; position 4 maps to row 0.
        	  vh.title.setId(position-4);
        	  vh.title.setOnClickListener(this);
        	  cursor.moveToPosition(position-4);
        	  // Both views carry the playlist id as a string, which playclick and onClick parse.
        	  vh.tmb.setTag(cursor.getString(1));
        	  vh.title.setText(cursor.getString(0));  
        	  vh.title.setTag(cursor.getString(1));
        	}
		  return vi;
	}

	@Override
	public void onClick(View v) {
		// The comparison is by reference, and it matches because getView sets these same string
		// literals. Playlist ids read from the cursor are separate strings, so they fall through
		// to the last branch.
		if  (v.getTag()==">>createplaylist<<") createplaylist.onClick(v);	
		else if (v.getTag()==">>recenttracks<<"){
			Intent launch=new Intent(contx,RecentlyAddedSongs.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contx.startActivity(launch);
		}
		else if (v.getTag()==">>favtracks<<"){
			Intent launch=new Intent(contx,LovedSongs.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contx.startActivity(launch);
		}
		else if (v.getTag()==">>mostplayedtracks<<"){
			Intent launch=new Intent(contx,MostPlayedSongs.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contx.startActivity(launch);
		}
		else{Intent i=new Intent(contx,PlaylistSelected.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle=new Bundle();
			bundle.putInt("id", Integer.valueOf(v.getTag().toString()));
			// findViewWithTag checks the view itself first, so on the clicked title it returns
			// that title, and its text is the playlist name.
			bundle.putString("playlist", ((TextView)v.findViewWithTag(v.getTag())).getText().toString());
			i.putExtras(bundle);
			contx.startActivity(i);
		}
		
	}

	/**
	 * Caches the title and play button of one inflated row.
	 */
	private class ViewHolder{
		TextView title;
		PlayButton tmb;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While pressed or moving, the view shrinks to 97%; any other action, such as up or
		// cancel, animates it back to full size over 110 ms.
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			        v.setScaleX(0.97f);
					v.setScaleY(0.97f);
					break;
		default:
			        v.animate().scaleX(1).scaleY(1).setDuration(110);
		}
		// Returning false leaves the touch unconsumed, so click and long-click handling still run.
		return false;
	}

	public void registerContentObservers() {
	      // notifyForDescendants is true, so changes under the playlists URI, such as member
	      // changes, also trigger a refresh.
	      if (observer != null) resolver.registerContentObserver(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true, observer);}

	public void unregisterContentObservers() {
			  // Once this runs, observer and handler are null, so a later registerContentObservers
			  // call does nothing.
			  if (observer != null)  resolver.unregisterContentObserver(observer);
		      observer=null;
		      handler.removeCallbacksAndMessages(null);
		      handler=null;
	}
	class myContentObserver extends ContentObserver {

		public myContentObserver(Handler h){super(h);}
		@Override
		public boolean deliverSelfNotifications() {
			// Returning true means changes made by this adapter's own rename, delete and create
			// also trigger onChange.
			return true;
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try{
			// Locks on the context; after endMe, contx is null, the synchronized statement throws
			// a NullPointerException, and the catch below ignores it.
			synchronized(contx){
			cursor.close();
			// This requery uses the same three columns as the constructor; columns 0 and 1 still
			// hold the name and id.
			cursor=resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name","_id","date_modified"}, null, null,"name");
			// Tells the list to redraw from the new cursor.
			notifyDataSetChanged();}}catch(Exception e){}
		}

	}
}

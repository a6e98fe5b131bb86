/*
 * Backs a ListView with one row per album from the MediaStore albums table, loading each cover
 * through ImageLoader_ABL. The constructor opens a single album cursor and builds the row
 * listeners, and getView binds them. A row tap opens AlbumSelected, a cover tap asks
 * PlaybackService to play the album, a long press opens a menu to enqueue, add to a playlist, web
 * search, delete or retag the album, and a letter-tile tap opens a jump view. Row handlers store
 * the row position as a view tag and move the shared cursor to it before reading columns. A
 * ContentObserver swaps in a fresh cursor when albums change, and endMe releases everything.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.obdevan.customview.PlayButton;
import app.obdevan.customview.WPAlertDialogBuilder;
import app.obdevan.customview.ZCheckBox;
import app.util.FileUtils;

import com.taltelio.android.wp7ui.widget.WPDialog;
import com.taltelio.android.wp7ui.widget.WPJumpView;
import com.taltelio.android.wp7ui.widget.WPT;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class AlbumLazyAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener
{
	private LayoutInflater inflater=null;
	/**
	 * Loads cover thumbnails sized to the mainalbumimagesize dimension. pauseMe pauses it, and
	 * endMe kills it and drops the reference.
	 */
	private ImageLoader_ABL abload;
	/**
	 * Jump-view dialog. It is created on the first tile tap, reused for later taps, and dismissed
	 * by pauseMe.
	 */
	private Dialog mBldr;
	private View.OnClickListener playclick, searchclick;
	private Activity ctx;
	/**
	 * Shared album cursor in the column order set by getAlbumCursor. The observer replaces it, so
	 * handlers read this field each time instead of keeping their own copy.
	 */
	private Cursor cursor;
	private ContentResolver res;
	/**
	 * Created on the constructing thread, so observer callbacks are posted to that thread's
	 * looper.
	 */
	private Handler handler=new Handler();
	
	
	/**
	 * A long press on the cover is passed two view levels up to the row's metacontainer, so it
	 * opens the same menu as a long press on the row text. This depends on that nesting in the row
	 * layout.
	 */
	final View.OnLongClickListener albumlongclick=new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			((View)v.getParent().getParent()).findViewById(R.id.metacontainer).performLongClick();
			return true;
		} 
		
	};

	@SuppressLint("InflateParams")
	public AlbumLazyAdapter(Activity activity, final PlaybackService player, final ListView listView, final SharedPreferences prefs)
	{
		ctx=activity;
		res=activity.getContentResolver();
		inflater=activity.getLayoutInflater();
		final int px = ctx.getResources().getDimensionPixelSize(R.dimen.mainalbumimagesize);
		abload=new ImageLoader_ABL(activity,px);
		// Opened once here. After this, only myContentObserver replaces it.
		cursor=getAlbumCursor();
		
		// Builds the album menu for the row whose position tag is on the pressed view.
		longclick=new View.OnLongClickListener()
		{
			@SuppressLint({"NewApi", "InflateParams"})
			@Override
			public boolean onLongClick(View view)
			{
				boolean handled = false;
				// The tag is the position that getView stores on the container. If the cursor
				// cannot move there, no menu opens and false lets the system handle the press.
				if(cursor.moveToPosition((Integer) view.getTag()))
				{
					// Column 3 is the album key. The follow-up queries select tracks by this key,
					// not by position, so they still work after the shared cursor is swapped.
					final String albumkey=cursor.getString(3);
					final String[] albumKeyArgs={albumkey};
					final String albumtitle=cursor.getString(0);
					final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(ctx,android.R.style.Theme_Holo_Panel);
					
			    	mBldr.setTitle(albumtitle);
			    	// The order of these entries matches switch cases 0 to 4 below.
			    	final String[] menu_items = new String[]{
			    			ctx.getString(R.string.add_to_now_playing),
			    			ctx.getString(R.string.add_to_playlist_),
			    			ctx.getString(R.string.web_search),
			    			ctx.getString(R.string.delete_),
			    			ctx.getString(R.string.edit)
			    	};
			    	mBldr.setItems(menu_items, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							 switch(which)
							 {
								case 0:
									{
										// Collects the album's track ids in track order and passes
										// them to enqueue with the argument 3.
										Cursor cursor=res.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,new String[]{MediaStore.Audio.Media._ID},MediaStore.Audio.Media.ALBUM_KEY+"=?",
												albumKeyArgs,MediaStore.Audio.Media.TRACK);
										// Sized from getCount, so the loop fills every slot
										// exactly once.
										int[] newlist=new int[cursor.getCount()];
										int n=0;
										while(cursor.moveToNext())
											newlist[n++]=cursor.getInt(0);
										player.enqueue(newlist,3);
										WPT.makeText(ctx.getApplicationContext(),ctx.getString(R.string.added_to_now_playing),Toast.LENGTH_SHORT).show();
										cursor.close();
									}
									break;
								case 1:
									{
										final int[] newlist;
										Cursor cursor = res.query(
												MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
												new String[] { MediaStore.Audio.Media._ID },
												MediaStore.Audio.Media.ALBUM_KEY + "=?",albumKeyArgs,
												MediaStore.Audio.Media.TRACK);
										newlist = new int[cursor.getCount()];
										int mm = 0;
										while (cursor.moveToNext())
											newlist[mm++] = cursor.getInt(0);
										cursor.close();
										// The playlist names are read with the same sort order
										// used in the pick handler, so the positions in both
										// queries line up.
										cursor = res
												.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
														new String[] { MediaStore.Audio.Playlists.NAME },
														null,null,MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
										// Index 0 holds the "new playlist" entry, so the item a
										// user picks maps to playlist row which-1. With playlists
										// A and B, picking item 2 reads row 1, which is B.
										final String[] playlistNames = new String[cursor.getCount() + 1];
										playlistNames[0] = ctx.getString(R.string.new_playlist);
										for (int n = 0; n < cursor.getCount(); n++)
										{
											cursor.moveToPosition(n);
											playlistNames[n + 1] = cursor.getString(0);
										}
										cursor.close();

										final WPAlertDialogBuilder mDlg = new WPAlertDialogBuilder(
												ctx,android.R.style.Theme_Holo_Panel);
										mDlg.setTitle(ctx.getString(R.string.add_to_playlist) + ": "+ albumtitle);
										mDlg.setItems(playlistNames,new DialogInterface.OnClickListener()
														{
															public void onClick(DialogInterface dialog, int which)
															{
																if (which != 0)
																{
																	// Repeats the name query with the ids added. The
																	// same sort order keeps the row the user picked at
																	// position which-1.
																	final Cursor csr = res
																			.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																					new String[] {
																							MediaStore.Audio.Playlists.NAME,
																							MediaStore.Audio.Playlists._ID },
																					null,null,MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
																	if (csr != null)
																	{
																		if (csr.moveToPosition(which - 1))
																		{
																			int id = csr.getInt(1);
																			Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,id);
																			// Rebuilding the URI and parsing its last segment
																			// returns the same id that was read from the cursor.
																			int plid = Integer.parseInt(uri.getLastPathSegment());
																			MusicUtils.addToPlaylist(ctx.getApplicationContext(),newlist,plid);
																		}
																		csr.close();
																	}
																} else
																{
																	// The "new playlist" entry asks for a name, then
																	// adds the album's tracks to that playlist.
																	final WPAlertDialogBuilder mBldr = new WPAlertDialogBuilder(ctx,
																			android.R.style.Theme_Holo_Panel);
																	mBldr.setTitle(ctx.getString(R.string.create_playlist)+ " + "+ ctx.getString(R.string.add_to_playlist_));
																	final EditText inputb = mBldr.setEditorView(null,ctx.getString(R.string.new_playlist));
																	mBldr.setPositiveButton(ctx.getString(R.string.save),
																					new DialogInterface.OnClickListener()
																					{
																						public void onClick(DialogInterface dialog, int whichButton)
																						{
																							String name = inputb.getText().toString().trim();

																							// A blank or whitespace-only name adds nothing.
																							if (name.length() > 0)
																							{
																								int id = UTL.getPlaylistId(name,ctx.getApplicationContext());

																								// If a playlist with this name already exists, the
																								// tracks go into it rather than into a second
																								// playlist with the same name.
																								if (id >= 0)
																								{
																									Uri uri = ContentUris
																											.withAppendedId(
																													MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																													id);
																									int plid = Integer.parseInt(uri
																											.getLastPathSegment());
																									MusicUtils.addToPlaylist(
																											ctx.getApplicationContext(),
																											newlist, plid);
																								} else
																								{
																									// Inserts a playlist row that holds only the name,
																									// then looks the name up again to get the new id.
																									// The URI returned by insert is not used.
																									ContentValues values = new ContentValues(
																											1);
																									values.put(
																											android.provider.MediaStore.Audio.Playlists.NAME,
																											name);
																									res.insert(
																											MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																											values);

																									int id1 = UTL.getPlaylistId(name,ctx);

																									if (id1 >= 0)
																									{
																										Uri uri = ContentUris
																												.withAppendedId(
																														MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																														id1);
																										int plid = Integer
																												.parseInt(uri
																														.getLastPathSegment());

																										MusicUtils.addToPlaylist(
																														ctx.getApplicationContext(),
																														newlist,
																														plid);
																									}

																								}
																							}
																						}
																					});
																	mBldr.setNegativeButton(
																					R.string.cancel,
																					new DialogInterface.OnClickListener()
																					{
																						public void onClick(DialogInterface dialog,int which)
																						{
																							dialog.cancel();
																						}
																					});

																	mBldr.show();
																}
															}
														});
										mDlg.show();
									}
								break;
								case 2:
									{
										// Searches for "artist album". If no album row matches,
										// the intent starts with no query extra.
										Intent search=new Intent(Intent.ACTION_WEB_SEARCH);
										Cursor cursor=res.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,new String[]{MediaStore.Audio.Albums.ALBUM,MediaStore.Audio.Albums.ARTIST},
												MediaStore.Audio.Albums.ALBUM_KEY+"=?", albumKeyArgs,null);
										
										if (cursor.moveToFirst()) 
											search.putExtra(SearchManager.QUERY, cursor.getString(1) + " " + cursor.getString(0));
										cursor.close();
										
										ctx.startActivity(search);
									}
									break;
								case 3:
									// Confirms deletion with a list of album, artist and every
									// track title. The dialog appears only when the album has at
									// least one track.
									Cursor cr=res.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
											 new String[] {MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.TITLE},
						                        MediaStore.Audio.Albums.ALBUM_KEY + "=?",albumKeyArgs,MediaStore.Audio.Media.TRACK);
									
									if(cr.moveToFirst())
									{
										final WPDialog mBldr2=new WPDialog(ctx,prefs.getBoolean("fullscreen_check",true));
										mBldr2.setTitle(ctx.getString(R.string._delete_album).toUpperCase()+"?");
										mBldr2.setCancelable(true);
										// The message is built as HTML and rendered through
										// Html.fromHtml. The album name is bold and the other
										// lines are grey.
										final String greyOpen="<font color=\"grey\">";
										final String greyClose="</font>";
										StringBuilder sb=new StringBuilder();
										sb.append("<b>");
										sb.append(cr.getString(0));
										sb.append("</b>");
										sb.append("<br>");
										sb.append(greyOpen).append(cr.getString(1)).append(greyClose);
										sb.append("<br><br>");
										sb.append(greyOpen).append(ctx.getString(R.string.tracks).toUpperCase()).append(" [").append(cr.getCount()).append("]:").append(greyClose);
										sb.append("<br>");
										for (int v=0;v<cr.getCount();v++)
										{
											cr.moveToPosition(v);
											sb.append(greyOpen).append("<b>").append(cr.getString(2)).append("</b>").append(greyClose);
											sb.append("<br>");
										}
										
										mBldr2.setMessageText(Html.fromHtml(sb.toString()));
										mBldr2.setPositiveButton(ctx.getString(R.string.OK), new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												  // Ids are queried again when OK is pressed, because
												  // cr is already closed once the dialog is shown.
												  Cursor c=res.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID},
									    						MediaStore.Audio.Media.ALBUM_KEY+"=?",albumKeyArgs,MediaStore.Audio.Media.TRACK);
									    		final long[]dd=new long[c.getCount()];
									    		for(int n=0;n<c.getCount();n++)
									    		{
									    			c.moveToPosition(n);
									    			dd[n]=c.getInt(0);
									    		}
									    		c.close();
									    		// FileUtils.deleteTracks receives the album's track
									    		// ids.
									    		FileUtils.deleteTracks(ctx.getApplicationContext(),dd);
												dialog.cancel();
											}
										});
										mBldr2.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												dialog.cancel();
											}
										});
										mBldr2.show();
									}
									// The dialog keeps only the text built above, so the cursor
									// can close while the dialog stays open.
									cr.close();
									
								break;
						    	case 4:
						    		//Edit
						    		// show a selection of tracks from album that can be directly modifiable
						    		
						    		class Pack
						    		{
						    			String DATA;
						    			String TRACK;
						    			boolean modify=true;
						    		}
						    		final WPDialog mBldr2=new WPDialog(ctx,prefs.getBoolean("fullscreen_check",true));
									mBldr2.setTitle(ctx.getString(R.string.editomatic));
									mBldr2.setCancelable(true);
									final View view=ctx.getLayoutInflater().inflate(R.layout.edit_album_layout, null);
									view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
									// The album row supplies the starting album, artist and
									// first-year values. If no row matches, they stay null and the
									// fields start empty.
									Cursor cdfsf=res.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,new String[]{MediaStore.Audio.Albums.ALBUM,MediaStore.Audio.Albums.ARTIST,
											MediaStore.Audio.Albums.FIRST_YEAR},MediaStore.Audio.Media.ALBUM_KEY+"=?",albumKeyArgs,null);
									String DELBUM = null;
									String DEARTIST = null;
									String DEYEAR = null;
									if(cdfsf.moveToFirst())
									{
										DELBUM=cdfsf.getString(0);
										DEARTIST=cdfsf.getString(1);
										DEYEAR=cdfsf.getString(2);
									}
									cdfsf.close();
									TextView t=(TextView) view.findViewById(R.id.al_hd);
									t.setTypeface(WPF.bld);
									t.setText(ctx.getString(R.string.album).toUpperCase());
									TextView t1=(TextView) view.findViewById(R.id.art_hd);
									t1.setText(ctx.getString(R.string.album_artist).toUpperCase());
									t1.setTypeface(WPF.bld);
									TextView t2=(TextView) view.findViewById(R.id.al_yr);
									t2.setText(ctx.getString(R.string.year).toUpperCase());
									t2.setTypeface(WPF.bld);
									final TextView st=(TextView) view.findViewById(R.id.progress_t);
									st.setTypeface(WPF.reg);
									
									Cursor c=res.query(
				                    		   MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID,MediaStore.Audio.Media.DATA,
				                                MediaStore.Audio.Media.TITLE},MediaStore.Audio.Media.ALBUM_KEY+"=?", albumKeyArgs, MediaStore.Audio.Media.TRACK);
									
									// Indexed by track position. Each checkbox tag below holds the
									// same index.
									Pack[]packs=new Pack[c.getCount()];
									
				                    for(int n=0;n<c.getCount();n++)
				                    {
				                    	if(c.moveToPosition(n))
				                    	{
				                    		packs[n]=new Pack();
				                    		packs[n].DATA=c.getString(1);
				                    		packs[n].TRACK=c.getString(2);
				                    	}
				                    }
				                    c.close();
				                    
				                    // The progress indicator stays hidden until Save starts the
				                    // write.
				                    final ProgL progl=(ProgL)view.findViewById(R.id.progl);
				                    progl.setColor(Color.WHITE);
				                    progl.gone();
				                    
				                    final EditText _al=(EditText)view.findViewById(R.id.edit_album);
				                    _al.setTypeface(WPF.reg);
				                    _al.setText(DELBUM);
				                    _al.setHint(DELBUM);
				                    _al.getPaint().setFakeBoldText(true);
				                    final EditText _ar=(EditText)view.findViewById(R.id.edit_artist);
				                    _ar.setTypeface(WPF.reg);
				                    _ar.getPaint().setFakeBoldText(true);
				                    _ar.setText(DEARTIST);
				                    _ar.setHint(DEARTIST);
				                    final EditText _yr=(EditText)view.findViewById(R.id.edit_year);
				                    _yr.setTypeface(WPF.reg);
				                    _yr.getPaint().setFakeBoldText(true);
				                    // Year input is limited to a number keyboard.
				                    _yr.setInputType(InputType.TYPE_CLASS_NUMBER);
				                    _yr.setText(DEYEAR);
				                    _yr.setHint(DEYEAR);
				                    
				                    TextView title=(TextView)view.findViewById(R.id.title);
				                    title.setTypeface(WPF.bld);
				                    title.setText(ctx.getString(R.string.modify_tracks).toUpperCase());
				                    
				                    final LinearLayout linearl=(LinearLayout)view.findViewById(R.id.lay0);
				                    linearl.setVisibility(View.VISIBLE);
				                    {
					                    		                    	
				                    	// All checkboxes share this listener. It reads the index
				                    	// from the box's tag and sets that track's modify flag.
				                    	final ZCheckBox.CheckChanged chkchn=new ZCheckBox.CheckChanged()
				                    	{
											@Override
											public void changed(ZCheckBox checkbox,boolean newvalue)
											{
												packs[((Integer)checkbox.getTag())].modify=newvalue;
											}
				                    	};
			                		
				                    	for(int n=0;n<packs.length;n++)
					                    {
						                    ZCheckBox ch=new ZCheckBox(ctx,true,false,true);
						                    ch.setText(packs[n].TRACK);
						                    ch.setChecked(packs[n].modify);
						                    ch.setTag(Integer.valueOf(n));
						                    ch.setCheckChangedListener(chkchn);
						                    linearl.addView(ch);
					                    }
			                		}
				                    
				                    
				                    
				                    mBldr2.setMessageView(view);
				                    mBldr2.setPositiveButton(ctx.getString(R.string.save), new DialogInterface.OnClickListener()
				    				{
				    					public void onClick(final DialogInterface d, int whichButton)
				    					{
				    						
				    						// Album and artist must both be non-empty after
				    						// trimming, or Save does nothing. The year may be left
				    						// empty.
				    						final String n_artist=_ar.getText().toString().trim();
				    						final String n_album=_al.getText().toString().trim();
				    						final String n_year=_yr.getText().toString().trim();
				    						if(n_album.length()>0 && n_artist.length()>0)
				    						{
				    							// Locks the dialog while writing: the fields are
				    							// disabled, the track list is hidden, the buttons
				    							// are hidden and cancel is off, so the inputs and
				    							// selections cannot change mid-write.
				    							progl.visible();
				    							st.setText(R.string.writing_);
				    							mBldr2.setCancelable(false);
				    							_al.setEnabled(false);
				    							_ar.setEnabled(false);
				    							_yr.setEnabled(false);
				    							linearl.setVisibility(View.GONE);
				    							mBldr2.hideButtons();
				    							// Write the new tags to every selected track off the UI thread
				    							class WriteFiles extends AsyncTask<Void, Void, Void>
				    							{
				    								/**
				    								 * Holds the text of the first exception only. Later
				    								 * failures do not overwrite it.
				    								 */
				    								String error;
													@Override
													protected Void doInBackground(Void... params)
													{
														// Each file is handled on its own. An exception on
														// one track is noted and the loop moves on, so
														// the save never stops partway.
														for(Pack pack:packs)
														{
															try
															{
																if(pack.modify)
																{
															        // jaudiotagger reads the file, and
															        // getTagOrCreateAndSetDefault gives it a default tag
															        // if it has none.
															        final AudioFile audioFile = AudioFileIO.read(new File(	pack.DATA	));
															        Tag tag=audioFile.getTagOrCreateAndSetDefault();
															        tag.setField(FieldKey.ALBUM, n_album);
														        	tag.setField(FieldKey.ALBUM_ARTIST, n_artist);
														        	tag.setField(FieldKey.YEAR, n_year);
														        	// The tag is committed to the file before the
														        	// MediaStore row is updated. If the commit throws,
														        	// the row keeps its old values.
														        	audioFile.commit();
														        	
														        	// The MediaStore row gets only the new album and
														        	// year. The album artist is written to the file tag
														        	// alone.
														        	ContentValues cv=new ContentValues();
														            cv.put(MediaStore.Audio.Media.ALBUM, n_album);
														            cv.put(MediaStore.Audio.Media.YEAR, n_year);
														            // Matches the row by file path. Single quotes are
														            // doubled for SQL, so a path like Don't.mp3 becomes
														            // 'Don''t.mp3'.
														            res.update(
														            		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
														                    cv,
														                    MediaStore.Audio.Media.DATA+ " = '"+pack.DATA.replaceAll("'", "''")+"'", 
														                    null);
																}
															}
											    			catch (Exception e){
																	if(error==null) error=String.valueOf(e);
																}
														}
														try
														{
															// Signals an album change with this adapter's
															// observer as the sender. deliverSelfNotifications
															// returns true, so that observer still reloads the
															// list.
															if (ctx != null)	res.notifyChange(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, observer);
														}
														catch (Exception e)
														{

														}
														return null;
													}

													@Override
													protected void onPostExecute(Void result)
													{
														try
														{
															// Closes the edit dialog once every track has been
															// tried, then shows the first error, if any, in a
															// long toast.
															d.cancel();
															if(error!=null && ctx!=null)
																WPT.makeText(ctx.getApplicationContext(),error,Toast.LENGTH_LONG).show();
														} catch (Exception e)
														{

														}
													}
				    							}
				    							// Runs on the thread pool rather than the default
				    							// serial executor, so it does not queue behind other
				    							// AsyncTasks.
				    							new WriteFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				    						}
				    					}
				    				});
									
				    			mBldr2.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int whichButton)
									{
										dialog.cancel();
									}
								});
				    			mBldr2.show();
								break;
								default:break;
							}
							
						}
							
					});
			    	mBldr.show();
			    	handled=true;
			}
				return handled;
		}
		};
		
		// The cover's tag is parsed through its string form, so an Integer tag and a numeric
		// String tag both work. If listen_album returns true, the player screen opens.
		playclick=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					final int i=Integer.valueOf(String.valueOf(v.getTag()));
					if(player.listen_album(i,0))
						ctx.startActivity(new Intent(ctx, PlayerActivity.class));
				}
				catch(Exception e){}
			}
		};
		
		
		// Picks the dialog theme from UTL.ANDROIDL and CLR.BLKTHM when the dialog is first
		// created.
		searchclick=new View.OnClickListener()
  		{
  			@Override
  			public void onClick(final View t)
  			{
  				if (mBldr==null)
  				{
  					mBldr = new Dialog(ctx , UTL.ANDROIDL ?
  							(CLR.BLKTHM ? android.R.style.Theme_Material_NoActionBar :
  							android.R.style.Theme_Material_Light_NoActionBar):
  							android.R.style.Theme_Translucent_NoTitleBar);
  				}
  				if(prefs.getBoolean("fullscreen_check",true))
  					mBldr.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  				
  				final WPJumpView jv=new WPJumpView(ctx);
  				mBldr.setContentView(jv);
  				jv.setDialog(mBldr);
  				// The jump view reads the same album cursor, so the position it reports is also a
  				// list position and goes straight to setSelection.
  				jv.useCursor(cursor);
  				
  				jv.setOnLetterSelectListener(new WPJumpView.OnLetterSelectListener()
  				{
  					@Override
  					public void onLetterSelect(Character c){}
  					@Override
  					public void onPosition(int position)
					{
  						listView.setSelection(position);
					}
  					@Override
  					public void onDismiss(boolean letterselected){}
  				});
  				
  				mBldr.setCancelable(true);
  				mBldr.show();
  				
  				
  			}
  		};
		// Registered last, after every listener exists.
		observer=new myContentObserver(handler);
		registerContentObservers();
	}

	/**
	 * Removes the observer first, which also clears pending handler messages, so no queued
	 * onChange opens a new cursor after this one is closed.
	 */
	void endMe()
	{
		unregisterContentObservers();
		handler=null;
		if(cursor!=null)
			cursor.close();
		ctx=null;
		inflater=null;
		if(abload!=null)
		{
			abload.killMe();
			abload=null;
		}
		playclick=null;
		searchclick=null;
		mBldr=null;
		res=null;
		cursor=null;
	}
	/**
	 * Fixed column order that every reader depends on: 0 album, 1 artist, 2 _ID, 3 album key. Rows
	 * are sorted by album key.
	 */
	private Cursor getAlbumCursor()
	{
		return res.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
    			new String[] {MediaStore.Audio.AlbumColumns.ALBUM,MediaStore.Audio.AlbumColumns.ARTIST,
    							BaseColumns._ID, MediaStore.Audio.Albums.ALBUM_KEY},null,null,MediaStore.Audio.Albums.ALBUM_KEY);
	}
	

	@Override
	public int getCount()
	{
		// The list shows zero rows once endMe has cleared the cursor.
		return cursor!=null?cursor.getCount():0;
	}

	@Override
	public Cursor getItem(final int position)
	{
		// Returns the shared cursor itself, moved to the given position. Its values must be read
		// before anything else moves it.
		cursor.moveToPosition(position);
		return(cursor);
	}

	@Override
	public long getItemId(final int position)
	{
		// The item id is just the position, not the album _ID.
		return(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VH vh;

		// Listeners are attached only when a row is inflated. Recycled rows reuse the holder and
		// keep their listeners.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.albums_listview, parent, false);

			vh = new VH();

			vh.album = (TextView) convertView.findViewById(R.id.TextView_rowsong);

			vh.album.setTextColor(CLR.BLKTHM ? Color.WHITE : Color.BLACK);
			vh.album.setTypeface(WPF.reg);

			vh.artist = (TextView) convertView.findViewById(R.id.TextView_rowartist);
			vh.artist.setTextColor(CLR.BLKTHM ? CLR.trans : Color.DKGRAY);
			vh.artist.setTypeface(WPF.reg);

			vh.j_tile = (TextView) convertView.findViewById(R.id.TextView_firstbar);
			vh.j_tile.setTypeface(WPF.reg);
			vh.j_tile.setOnClickListener(searchclick);

			vh.container = (LinearLayout) convertView.findViewById(R.id.metacontainer);
			vh.container.setOnClickListener(this);
			vh.container.setOnTouchListener(this);
			vh.container.setOnLongClickListener(longclick);

			((PlayButton) convertView.findViewById(R.id.playbutton)).setalbumuse();
			vh.thumbview = convertView.findViewById(R.id.ImageView_album);
			vh.thumbview.setOnClickListener(playclick);
			vh.thumbview.setOnLongClickListener(albumlongclick);
			vh.thumbview.setOnTouchListener(this);

			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}
		cursor.moveToPosition(position);
		// Set on every bind, because a recycled row may now show a different position.
		vh.container.setTag(Integer.valueOf(position));
		vh.album.setText(cursor.getString(0));
		vh.artist.setText(cursor.getString(1));
		// Column 2 is the album _ID, which the loader uses to fetch and cache the cover.
		abload.load(vh.thumbview, cursor.getInt(2));
		final String trimmedTitle = UTL.TrimMe(cursor.getString(0));
		vh.j_tile.setText(trimmedTitle);

        if(UTL.showtiles)
        {
            // Shows the letter tile only when this album starts a new group. Position 0 moves to
            // -1, which fails, so the first row always shows a tile. If the previous trimmed title
            // is "Ab" and this one is "A", startsWith is true and the tile is hidden.
            if (cursor.moveToPosition(position - 1))
            {
                if (UTL.TrimMe((cursor.getString(0))).startsWith(trimmedTitle))
                {
                    vh.j_tile.setVisibility(View.GONE);
                } else
                {
                    vh.j_tile.setVisibility(View.VISIBLE);
                    vh.j_tile.setBackgroundColor(CLR.accent);
                    vh.j_tile.setTextColor(CLR.forecolor);
                }
            } else
            {
                vh.j_tile.setVisibility(View.VISIBLE);
                vh.j_tile.setBackgroundColor(CLR.accent);
                vh.j_tile.setTextColor(CLR.forecolor);
            }
        }
        else vh.j_tile.setVisibility(View.GONE);
		return (convertView);
	}

	@Override
	public void onClick(View v)
	{
		// Opens the album screen for the tapped row and passes its album key, name and artist as
		// extras.
		final Intent i = new Intent(ctx.getApplicationContext(),AlbumSelected.class);
		if(cursor.moveToPosition((Integer) v.getTag()))
		{
			final Bundle b = new Bundle();
			b.putString("albumkey", cursor.getString(3));
			b.putString("album", cursor.getString(0));
			b.putString("artist", cursor.getString(1));
			
			// A cover already in the loader's cache is sent as PNG bytes. PNG ignores the quality
			// value of 50, since it is lossless.
			final Bitmap bi = abload.getBitmapCache(cursor.getInt(2));
			if(bi!=null)
			{
				final ByteArrayOutputStream bs=new ByteArrayOutputStream();
				bi.compress(CompressFormat.PNG, 50, bs);
				i.putExtra("imagebyteArray", bs.toByteArray());
			}
			
			i.putExtras(b);
			ctx.startActivity(i);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Press feedback: the view shrinks to 97% on down and animates back to full size over 110
		// ms on up, cancel or any other action. Moves are ignored, so the view stays shrunk while
		// dragging. Returning false lets click and long-click handling still run.
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				v.setScaleX(.97f);
				v.setScaleY(.97f);
			break;
			case MotionEvent.ACTION_MOVE:
			break;
			default:
				v.animate().scaleX(1f).scaleY(1f).setDuration(110);
				break;
		}
		return false;
	}
	
	/**
	 * Pauses cover loading and closes any open jump dialog.
	 */
	public void pauseMe()
	{
		if(abload!=null)
			abload.pauseMe();
		if(mBldr!=null)mBldr.dismiss();
	}
	
	public void registerContentObservers()
	{
		// Does nothing once unregisterContentObservers has cleared the observer, so registration
		// cannot come back after endMe.
		if (observer != null)
		{
			// Watches the albums URI and its descendants.
			res.registerContentObserver(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, true, observer);
		}
	}
	
	public void unregisterContentObservers() {
		if (observer != null) {
			res.unregisterContentObserver(observer);
		}

		// Clearing the observer and handler here means that after this call
		// registerContentObservers does nothing.
		observer = null;
		handler.removeCallbacksAndMessages(null);
		handler=null;
	} 
	
	private class VH
	{
		TextView album, artist,j_tile;
		LinearLayout container;
		View thumbview;
	}
	
	
	private final View.OnLongClickListener longclick ;

	private ContentObserver observer;
	
	/**
	 * Reloads the album cursor whenever the albums table changes.
	 */
	class myContentObserver extends ContentObserver
	{ 
    	public myContentObserver(Handler h)
		{
			super(h);
		}

		@Override
	    public boolean deliverSelfNotifications() 
		{ 
	        // Returning true lets this observer receive the change that WriteFiles sends with
	        // itself as the sender.
	        return true; 
	    }

	    @Override
	    public void onChange(boolean selfChange) 
	    { 
	    	
	        super.onChange(selfChange); 
	        try
	        {
	        	// Closes the old cursor, opens a fresh one and redraws the list. This runs on the
	        	// handler's thread while holding a lock on the activity.
	        	synchronized (ctx)
		        {
		        	cursor.close();
		        	cursor = getAlbumCursor();
		        	AlbumLazyAdapter.this.notifyDataSetChanged();
		        }
	        }catch(Exception e){}
	    } 
    }

	
}

/*
 * Feeds a home-screen RecyclerView grid made of three kinds of rows. Position 0 is a header that
 * shows what the playback service is doing (music, podcast or radio), or artist or collage art
 * when nothing is prepared. In portrait, position 1 can be an info text tile. The remaining rows
 * are small tiles, one per recently played album. Album ids are read from the PLAYBACK_HISTORY
 * table on a worker thread and matched at bind time against a MediaStore albums cursor; ids with
 * no match are collected and deleted from history in killMe. attachToPlaybackService must run
 * before onReceive, which reads the service without a null check, and it starts a repeating timer
 * that writes the playback position into the header.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obdevan.customview.HomeHistoryTextView;
import app.obdevan.customview.HomeInfoTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class MainHome_HistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * MediaStore album rows for the history ids, sorted by ALBUM_KEY, so its row order differs
     * from betey's; getPos maps one to the other.
     */
    private Cursor albumCursor;
    private Intent incomingintent;
    /**
     * History album ids, most recent first; the album tile at index i (after the header and any
     * info tile) shows betey.get(i).
     */
    private List<Integer> betey = new ArrayList<Integer>();
    /**
     * Ids for which getPos found no album row. Each failed bind adds the id again, so it can
     * appear more than once; the IN clause in killMe accepts repeats.
     */
    private List<Integer> betey_bad = new ArrayList<Integer>();
    private MainHome mainhome;
    /**
     * small is the side of one album tile in px. formerId is the album id last shown in the
     * header; its start value of -20 differs from any id the service returns.
     */
    private int small,tileSpacing,formerId=-20;
    private Spanned infotext;
    /**
     * firstload lets the first artist update through even when currentartist already contains the
     * new name.
     */
    private Boolean firstload = true,islandscape=false;
    private ImageLoader_Home img;
    private PlaybackService player;
    getRandomAlbums getrandalbumsimg;
    private TrackInfoGet tackinfoget;

    public MainHome_HistoryRecyclerAdapter(MainHome mainhome,int divs,int tileSpacing, boolean islandscape){
        setHasStableIds(true);
        this.mainhome = mainhome;
        this.islandscape = islandscape;
        this.tileSpacing = tileSpacing;
        // Splits big_px into divs tiles with divs-1 gaps between them, e.g. big_px 1000, divs 3,
        // tileSpacing 10 gives (1000-20)/3 = 326.67, rounded to 327.
        this.small = Math.round((mainhome.big_px*1.0f-((divs-1)*tileSpacing))/(divs*1.0f));
        UTL.d("big_px= "+mainhome.big_px+", pd= "+tileSpacing+", small= "+small);
        // The loader gets both the tile size and the header size, for loadSmall and loadLarge.
        this.img = new ImageLoader_Home(mainhome,small,mainhome.big_px);
        // Until this background load posts its result, albumCursor is null and getItemCount counts
        // only the header (plus any info tile).
        loadHistory();
    }

    /**
     * Shrinks the touched view to 97% on down and move events and animates it back on up or
     * cancel. Returning false leaves the event unconsumed, so click and long-click listeners still
     * fire.
     */
    private View.OnTouchListener feedback = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v,
                MotionEvent event) {

            int act = event.getAction();

            switch(act){

                // ACTION_UP falls through to the ACTION_CANCEL handling.
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:

                    v.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(110);


                  break;

                default:

                    v.setScaleX(0.97f);
                    v.setScaleY(0.97f);

                  break;
            }

            return false;
        }
    };

    /**
     * Column order matters: onBindViewHolder reads index 0 as the id, 1 as the album name and 2 as
     * the album key.
     */
    private final String[] proj =new String[] {
            MediaStore.Audio.Albums._ID,
            MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ALBUM_KEY,
            MediaStore.Audio.Albums.ARTIST,};

    /**
     * Header views captured when position 0 binds; they stay null until then, so every writer
     * checks for null.
     */
    private TextView historytime,historytitle;

    private void setHistoryTime(String text){
        if(historytime != null) historytime.setText(text);
    }

    /**
     * When true, position 1 is the info tile and album tiles start at position 2 instead of 1.
     */
    private boolean infoviewshowing = false;

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if(holder.getAdapterPosition()==0){
        }
        super.onViewRecycled(holder);
    }

    /**
     * Sixty-second countdown ticking once a second; onFinish restarts it, so it ticks until
     * onPause cancels it.
     */
    private MyCount counter= new MyCount(60000, 1000);

    /**
     * The query runs off the UI thread. betey and albumCursor are then swapped together on the UI
     * thread, so a bind never pairs a new id list with an old cursor.
     */
    public void loadHistory(){
    Thread getHistoryThread = new Thread(new Runnable(){
        @Override
        public void run() {
            try {
                final List<Integer> ids=gethistorylist();
                int size = ids.size();
                // With an empty history nothing is posted, and whatever ids and cursor the adapter
                // already holds stay in place.
                if(size!=0){
                    StringBuilder q = new StringBuilder();
                    for(int n=0;n<size;n++){
                        // Builds a selection such as "_id='5' OR _id='9'" from the integer ids
                        // read from the database.
                        if (n == 0) q.append("_id='" + ids.get(n) + "'");
                        else      q.append(" OR _id='" + ids.get(n) + "'");
                    }
                    // Rows come back ordered by ALBUM_KEY, not by play time; getPos restores the
                    // history order.
                    final Cursor cursor = mainhome.getContentResolver().query(
                            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj,
                            q.toString(),null,MediaStore.Audio.Albums.ALBUM_KEY);
                    mainhome.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                        betey=ids;
                        albumCursor=cursor;
                        try{
                            notifyDataSetChanged();
                        }catch(Exception e){}
                        }});
                }
            } catch (Exception e) {}
        }
    });
    getHistoryThread.start();

    }

    private List<Integer> gethistorylist(){
        DB.open(mainhome.getApplicationContext());
        List<Integer> temp = new ArrayList<Integer>();
        // DISTINCT with a play-time order yields each album once, newest first. The limit is 17
        // rows in landscape and 33 in portrait.
        Cursor c = DB.sql("SELECT DISTINCT Album_ID FROM PLAYBACK_HISTORY WHERE MediaType = 'MUSIC' ORDER BY PlayTime DESC LIMIT "+ ((islandscape)?"17":"33"),null);
        if(c!=null){
            // Reads from row 1, so the newest album at row 0 is not added. moveToPosition fails
            // past the last row, which caps the list at 16 ids in landscape and 32 in portrait.
            for(int n=1;n<33;n++)
                if(c.moveToPosition(n))
                temp.add(c.getInt(0));
            c.close();
        }
        return temp;
    }

    /**
     * View types 0 (header), 1 (album tile) and 2 (info tile) match the values returned by
     * getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(viewType){
        case 0:
            holder = new VHTH(mainhome.getLayoutInflater().inflate(R.layout.gridview_home_history_head, parent, false));
            break;
        case 1:
            holder = new VHTILE(mainhome.getLayoutInflater().inflate(R.layout.gridview_home_history_small,parent,false));
            break;
        case 2:
            holder = new VHINFO(mainhome.getLayoutInflater().inflate(R.layout.gridview_home_tile_info,parent,false));
            break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with the info tile showing, position 1 gives type 2 and position 2 gives
        // type 1; without it, every position above 0 gives type 1.
        return (position==0)?0:((infoviewshowing && position==1)?2:1);
    }

    /**
     * Linear scan of the cursor for the album id at betey index po. Returns the cursor row, or -3
     * when there is no match; -3 makes moveToPosition fail, so the tile is hidden.
     */
    private int getPos(int po) {
        for (int n = 0; n < albumCursor.getCount(); n++) {
            if (albumCursor.moveToPosition(n)) {
                if (betey.get(po) == albumCursor.getInt(0)) {
                    return n;
                }
            }
        }
        betey_bad.add(betey.get(po));
        return -3;
    }

    /**
     * Does nothing in landscape. The first call inserts row 1 and marks the following rows changed
     * so they rebind with the shifted index; later calls only replace the text and refresh row 1.
     */
    private void addInfoView(Spanned infotext){
        if(!islandscape){
            if(!infoviewshowing){
                infoviewshowing=true;
                this.infotext = infotext;
                notifyItemInserted(1);
                notifyItemRangeChanged(2, getItemCount());
            }else{
                this.infotext = infotext;
                notifyItemChanged(1);
            }
        }
    }

    /**
     * Only the removal is notified; the rows that follow move up by one.
     */
    private void removeInfoView(){
        if(infoviewshowing){
            infoviewshowing=false;
            notifyItemRemoved(1);
        }
    }

    public boolean getInfoViewShowing(){
        return infoviewshowing;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vi, int position) {
        // Stores the header views for later updates. bindPlayer runs only on the first header bind
        // that happens after an intent has arrived.
        if(position==0){
            VHTH vh = (VHTH) vi;
            if(historytime==null&&incomingintent!=null){
                historytime = vh.history_tracktime;
                historytitle = vh.history_trackname;
                albumimg = vh.history_picture;
                vh.bindPlayer(incomingintent);
            }else{
                historytime = vh.history_tracktime;
                historytitle = vh.history_trackname;
                albumimg = vh.history_picture;
            }
            vh.head.setText(R.string.history);
            vh.head.setTextColor((CLR.BLKTHM)?Color.WHITE:Color.DKGRAY);
            // With prepared playback the header follows the mode: 0 loads album art, 1 loads the
            // podcast image, 2 shows radio text and a placeholder.
            if(player!=null&&player.isPrepared()){
                vh.history_trackname.setText(currenttrack);
                switch (PlaybackService.getPlayingMode()) {
                case 0:
                    try{
                        int id = player.getAlbumId();
                        img.loadLarge(vh.history_picture, id);
                        // Remembering the id lets updatealbumart skip rebinding the header when
                        // the album has not changed.
                        formerId=id;
                    }catch(Exception e){e.printStackTrace();
                    vh.history_picture.setBackgroundDrawable(new MusicUtils.DummyDrawable());}
                    break;
                case 1:
                    try{
                        String imgurl = player.getPodcastImg();
                        // The tag holds the current image source, so the podcast image is fetched
                        // only when it differs.
                        if(albumimg.getTag() != imgurl){
                            albumimg.setTag(imgurl);
                            getPodcastBitmap(imgurl);
                        }
                    }catch(Exception e){if(albumimg != null){albumimg.setTag("podcastyy");albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());}}
                    break;
                case 2:
                    String temp=null;
                    RadioRDS.RDSData data = player.getCurrentradiordsdata();
                    if(data!=null)temp=data._artist;
                    // currentartist is replaced only when the RDS artist is new to it, or on the
                    // first load.
                    if (temp != null && (currentartist == null || !currentartist.contains(temp) || firstload)) { firstload = false;currentartist = temp; }
                    // Title and artist are stacked, e.g. "ARTIST - SONG" becomes "ARTIST\nSONG",
                    // then a blank line and the artist, or "..." when there is none. An empty
                    // title falls back to the station slogan.
                    if(historytitle != null){historytitle.setText((formatSong(((currenttrack!=null&&currenttrack.length()>0)?currenttrack.toUpperCase():""+player.getCurrentRadioSlogan()))+"\n\n"+((currentartist!=null)?currentartist.toUpperCase():"...")));}
                    try{
                        // A null tag throws here; the catch then sets the same marker and
                        // placeholder.
                        if(!albumimg.getTag().toString().equalsIgnoreCase("radyo")){
                            albumimg.setTag("radyo");albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());
                        }
                    }catch(Exception e){if(albumimg != null){albumimg.setTag("radyo");albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());}}
                    break;
                default:
                    break;
                }
            }else{
                UTL.d("NOTHING PLAYING, NOT PREPARED");
                // When idle, any earlier collage task is cancelled before a new one starts; its
                // result is applied only in the library case.
                if(getrandalbumsimg != null)getrandalbumsimg.cancel(true);
                getrandalbumsimg = new getRandomAlbums();
                getrandalbumsimg.execute(new Void[]{} );
                vh.history_trackname.setText(currentartist);
            }
        }else if(infoviewshowing && position ==1){
            VHINFO vh = (VHINFO) vi;
            // MATCH_PARENT width makes the info tile span the grid row.
            vi.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT));
            vh.tile0.setText(infotext);
            vh.tile0.setTextColor((CLR.BLKTHM)?Color.WHITE:Color.DKGRAY);
            vh.tile0.setBackgroundColor(Color.TRANSPARENT);
        }else{
            VHTILE vh = (VHTILE) vi;
            // Forces each tile to small by small+tileSpacing; the extra height leaves a gap below
            // the text.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) vi.itemView.getLayoutParams();
            layoutParams.width=small;
            layoutParams.height=small+tileSpacing;
            // Maps the adapter position to a betey index by skipping the header and any info tile,
            // e.g. position 3 with the info tile showing is index 1.
            if (albumCursor.moveToPosition(getPos(infoviewshowing?position-2:position-1))) {
            vh.text.setTextColor(Color.WHITE);
            vh.text.album_key = albumCursor.getString(2);
            // Text scales with the tile, e.g. small 327 gives about 30.6 px.
            vh.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, small / 10.69f);
            vh.text.setVisibility(View.VISIBLE);
            img.loadSmall(vh.text,albumCursor.getString(1).toUpperCase(),albumCursor.getInt(0));
            }else{vh.text.setVisibility(View.GONE);}
            // Stores the tile's betey index on the view, even when the tile is hidden.
            vh.text.key=infoviewshowing?position-2:position-1;
        }
    }

    /**
     * With setHasStableIds(true), the id is simply the position, so inserting or removing the info
     * tile shifts the ids of every later row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {return (infoviewshowing?1:0)+1+((albumCursor!=null)?betey.size():0);}
	

	public class VHINFO extends RecyclerView.ViewHolder{
	HomeInfoTextView tile0;
        public VHINFO(View vi) {
            super(vi);
            tile0 = (HomeInfoTextView) vi.findViewById(R.id.tile0);
            tile0.setTypeface(WPF.bld);
        }
    }
    /**
     * Tile listeners come from MainHome; feedback runs first and returns false, so clicks still
     * reach them.
     */
    public class VHTILE extends RecyclerView.ViewHolder{
        HomeHistoryTextView text;
        public VHTILE(View vi) {
            super(vi);
            text = (HomeHistoryTextView) vi.findViewById(R.id.tile0);
            text.setTypeface(WPF.bld);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, small / 10.69f);
            text.setOnTouchListener(feedback);
            text.setOnClickListener(mainhome.tileonclick);
            text.setOnLongClickListener(mainhome.tilelongclick);
        }
    }
    /**
     * Header holder: the track time line, the track name (up to 11 lines, ellipsized), the picture
     * that opens the player, and the heading, which is hidden in landscape.
     */
    public class VHTH extends RecyclerView.ViewHolder{
        TextView history_tracktime,history_trackname,head;
        View history_picture;
        public VHTH(View vi) {
            super(vi);
            history_tracktime = (TextView) vi.findViewById(R.id.TextView_history_tracktime);
            history_tracktime.setTypeface(WPF.hair);
            history_tracktime.setTextSize(TypedValue.COMPLEX_UNIT_PX,mainhome.getResources().getDimensionPixelSize(R.dimen.playerface_buttonwidth));
            history_tracktime.setSingleLine(true);
            history_trackname = (TextView) vi.findViewById(R.id.TextView_history_trackname);
            history_trackname.setTypeface(WPF.bld);
            history_trackname.setMaxLines(11);
            history_trackname.setEllipsize(TextUtils.TruncateAt.END);
            history_picture = (View) vi.findViewById(R.id.ImageView_history_picture);
            history_picture.setOnTouchListener(feedback);
            history_picture.setOnClickListener(onclickme);
            head = (TextView) vi.findViewById(R.id.TextView_head);
            if(islandscape)head.setVisibility(View.GONE);
            head.setTypeface(WPF.reg);
        }
        /**
         * Writes mostly through historytitle, which onBindViewHolder has just pointed at this
         * holder's history_trackname, so both refer to the same view. player must already be
         * attached.
         */
        public void bindPlayer(Intent intent){

                String i_title = intent.getStringExtra("title");
                String i_artist = intent.getStringExtra("artist");

                switch (player.playingMode()) {
                case 0:
                    historytitle.setSingleLine(true);
                    history_trackname.setText(i_title);
                    break;
                case 1:
                    historytitle.setSingleLine(false);
                    // Podcast titles are HTML, so they are parsed rather than shown as raw text.
                    historytitle.setText(Html.fromHtml(i_title));
                    break;
                case 2:
                    historytitle.setSingleLine(false);
                    historytitle.setText((formatSong(((i_title!=null&&i_title.length()>0)?i_title.toUpperCase():""+player.getCurrentRadioSlogan()))+"\n\n"+((i_artist!=null)?i_artist.toUpperCase():"...")));
                    break;
                default:
                    break;
                }
        }
    }

    /**
     * Drives the header's elapsed-time label once per second while the adapter is attached.
     */
    private class MyCount extends CountDownTimer {
        MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        counter.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Radio clears the time. Other modes show the current position while playing and an
            // empty string while paused.
            if(player!=null&&player.isPrepared()){
                switch (player.playingMode()) {
                case 2:
                    setHistoryTime("");
                    break;

                default:
                    setHistoryTime(player.isPlaying() ? UTL.millisToTime(player.getCurrentPosition()): "");
                break;
                }
            }
        }
    }

    /**
     * Only stops the timer; attachToPlaybackService starts it again.
     */
    public void onPause(){
        if(counter!=null)counter.cancel();
    }

    /**
     * Closes the cursor, then deletes unmatched ids from history, e.g. betey_bad [12, 40] becomes
     * "[12, 40]", then "12, 40", giving "Album_ID in (12, 40)".
     */
    public void killMe(){
        if(albumCursor!=null)albumCursor.close();
        if(betey_bad.size()>0){
            UTL.d("removing bad ids from history");
            DB.delete("PLAYBACK_HISTORY", "Album_ID in ("+(Arrays.toString(ArrayUtils.toArray(betey_bad)).replaceAll("\\[|\\]", ""))+")");
        }
        if(img!=null)img.killMe();
        if(tackinfoget!=null)tackinfoget.cancel(true);
    }

    /**
     * Keeps the service for later calls and starts the timer. In music mode with nothing prepared,
     * it fetches the artist image and artist text, or only the text in the "My library" case.
     */
    public void attachToPlaybackService(PlaybackService player){
        this.player = player;
        counter.start();
        switch (player.playingMode()) {
        case 0:
            if(!player.isPrepared()){
                if(currentartist==null)currentartist=mainhome.currentartist;
                if(currentartist!="My library"){
                    new BackGround().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new BackGroundWiki().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    new BackGroundWiki().execute(new Void[]{} );
                }

            }
            break;
        default:
            break;
        }
    }


    /**
     * params[0] is the title and params[1] the artist; lasttrack records the title so onReceive
     * can skip repeat requests.
     */
    private class TrackInfoGet extends AsyncTask<String, Void, String> {

            private String lasttrack ="";

            @Override
            protected String doInBackground(String... params) {
                String s = null;
                try {       lasttrack=params[0];
                            s = UTL.getTrackinfo(mainhome.getApplicationContext(), params[1], params[0]);
                } catch (Exception e) {}
                return s;
            }

            @Override
            protected void onPostExecute(String str) {
                try{
                if(str != null){
                    // Text longer than 30 characters is shown. Stripping "href=" leaves anchors
                    // without targets, so fromHtml adds no link spans.
                    if(str.length()>30)
                        addInfoView(Html.fromHtml(str.replaceAll("href=", "")));
                    else
                        removeInfoView();
                }else   removeInfoView();
                }catch(Exception e){}
        }
    }


    /**
     * Fetches artist text for currentartist; results of 50 characters or fewer, or null, remove
     * the info tile.
     */
    private class BackGroundWiki extends
            AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String s = null;
            try {
                s = UTL.getArtistinfo(mainhome.getApplicationContext(), currentartist);
            } catch (Exception e) {}
            return s;
        }

        @Override
        protected void onPostExecute(String bm) {
            try{
            if(bm != null){
                if(bm.length()>50)
                    addInfoView(Html.fromHtml(bm.replaceAll("href=", "")));
                else
                    removeInfoView();
            }else   removeInfoView();
            }catch(Exception e){}
    }}

/**
 * currentartist is shared by the tasks, the click handler and the header binding; BackGround may
 * also fill it from MainHome on its worker thread.
 */
private String currentartist;
private View albumimg;
private String currenttrack;

/**
 * Loads an artist image for the idle header and sets it as the header background.
 */
private class BackGround extends AsyncTask<Void, Void, Bitmap> {
@Override
protected Bitmap doInBackground(Void... params) {
    Bitmap bitmap=null;
    try {
        Log.d("ZPP","currentartist= "+currentartist);
        if(currentartist==null)currentartist=mainhome.currentartist;
        // Passes big_px+big_px/2 and big_px, e.g. 1500 and 1000 for a big_px of 1000.
        bitmap = new BackgroundGetter().getArtistImage(mainhome.getApplicationContext(), currentartist, mainhome.big_px+(mainhome.big_px/2), mainhome.big_px, false);
    } catch (Exception e) {}
    return bitmap;
}
@Override
protected void onPostExecute(Bitmap bm) {
    try {
        // On success the title shows the artist name and the tag records it; with no bitmap a
        // placeholder is drawn.
        if (bm != null) {
            if (historytitle != null) historytitle.setText(currentartist);
            albumimg.setTag(currentartist);
            albumimg.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(bm));
        } else {
            albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());
        }
        } catch (Exception e) {}
}}

/**
 * Builds a multi-album image for the idle header. It is applied only when currentartist is the
 * library label, and only when the result is non-null.
 */
private class getRandomAlbums extends AsyncTask<Void, Void, Bitmap> {
@Override
protected Bitmap doInBackground(Void... params) {
    Bitmap bitmap=null;
    try {
        bitmap = new BackgroundGetter().getMultiAlbumImage(mainhome.getApplicationContext(),mainhome.big_px,4,220,1f,Bitmap.Config.RGB_565);
    } catch (Exception e) {}
    return bitmap;
}
@Override
protected void onPostExecute(Bitmap result) {
	super.onPostExecute(result);
	if (result!=null){
        try {
            if(currentartist=="My library") albumimg.setBackgroundDrawable(new BitmapDrawable(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}}

    /**
     * While playback is prepared, a tap on the header picture opens the screen for the current
     * mode. Otherwise it opens the current artist's page, or Main in the library case.
     */
    private View.OnClickListener onclickme = new View.OnClickListener(){
    @Override
    public void onClick(View v) {
    if(player!=null&&player.isPrepared()){
        switch (player.playingMode()) {
        case 0:
            mainhome.startActivity(new Intent(mainhome.getApplicationContext(),PlayerActivity.class));
            break;
        case 1:
            mainhome.startActivity(new Intent(mainhome.getApplicationContext(),PodcastActivity.class));
            break;
        case 2:
            // Radio hands over the station name and URL, with an empty bitrate.
            Intent i = new Intent(mainhome.getApplicationContext(),RadioActivity.class);
            i.putExtra("name", player.getCurrentUrl_name());
            i.putExtra("url",player.getCurrentUrl());
            i.putExtra("bitrate","");
            mainhome.startActivity(i);
            break;
        default:
            break;
        }
    }else{
    if(currentartist!="My library"){
        Intent i = new Intent(mainhome.getApplicationContext(),ArtistSelected.class);
        Bundle b = new Bundle();
        b.putString("artist",(currentartist!=null)?currentartist:mainhome.currentartist);
        i.putExtras(b);
        mainhome.startActivity(i);
    }else{
        Intent ii = new Intent(mainhome.getApplicationContext(),Main.class);
        mainhome.startActivity(ii);
    }
    }}};

    /**
     * Applies a broadcast from the service. The intent is kept so that the header's first bind can
     * replay it through bindPlayer.
     */
    public void onReceive(Intent intent){
        String i_title = intent.getStringExtra("title");
        String i_artist = intent.getStringExtra("artist");
        int i_albid = intent.getIntExtra("album_ID",-1);
        currenttrack = i_title;
        incomingintent = intent; Log.d("ZPP","Adapter currentartist: "+mainhome.currentartist);
        Log.d("ZPP","Adapter: "+i_title+" "+i_artist);
        switch (player.playingMode()) {
        case 0:
            if(player.isPrepared()){
                // In music mode the artist is updated only when it is new, or on the first load.
                if (i_artist != null&& (currentartist==null||!currentartist.contains(i_artist) || firstload)) {firstload = false;currentartist = i_artist;}
                if(historytitle != null){historytitle.setSingleLine(true);historytitle.setText(i_title);}
                if(tackinfoget != null){
                    // A new track-info lookup starts only when the title differs from the last one
                    // requested; the first call always starts one.
                    if(!i_title.equals(tackinfoget.lasttrack) ){
                        tackinfoget = new TrackInfoGet();
                        tackinfoget.execute(new String[]{i_title,currentartist});
                    }
                }else{
                    tackinfoget = new TrackInfoGet();
                    tackinfoget.execute(new String[]{i_title,currentartist});
                }
                // A missing album_ID extra arrives as -1, which updatealbumart replaces with the
                // service's album id.
                updatealbumart(i_albid);
            }
            break;
        case 1:
            String imgurl = intent.getStringExtra("podcastimg");
            try{
                // The podcast image is reloaded only when its URL differs from the header's tag.
                if(!imgurl.equalsIgnoreCase((albumimg.getTag()!=null)?albumimg.getTag().toString():"")){
                    albumimg.setTag(imgurl);
                    getPodcastBitmap(imgurl);
                }
            }catch(Exception e){if(albumimg != null){albumimg.setTag("podcastyy");albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());}}
            if(historytitle != null){historytitle.setSingleLine(false);historytitle.setText(Html.fromHtml(i_title));}
            // Podcasts always show publisher and episode text in the info tile.
            addInfoView(UTL.getPodcastInfo(player.getPodcast_publisher_name(),player.getPodcast_episode_title(false)));
            break;
        case 2:
            try{
                if(!albumimg.getTag().toString().equalsIgnoreCase("radyo")){
                    albumimg.setTag("radyo");albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());
                }
            }catch(Exception e){if(albumimg != null){albumimg.setTag("radyo");albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());}}
            // Radio hides the info tile and shows the RDS artist where the service provides one.
            removeInfoView();
            if(historytitle != null)historytitle.setSingleLine(false);
            String temp=null;
            RadioRDS.RDSData data = player.getCurrentradiordsdata();
            if(data!=null)temp=data._artist;
            if (temp != null && (currentartist == null || !currentartist.contains(temp) || firstload)) { firstload = false;currentartist = temp; }
            if(historytitle != null){historytitle.setText((formatSong(((i_title!=null&&i_title.length()>0)?i_title.toUpperCase():""+player.getCurrentRadioSlogan()))+"\n\n"+((i_artist!=null)?i_artist.toUpperCase():"...")));}
            break;
        default:
            break;
        }
    }

    /**
     * Reads only from the file cache, on the calling thread. The image is applied only if the tag
     * still equals this URL; a missing file gets a placeholder.
     */
    private void getPodcastBitmap(String u){
        try {
            File f=new FileCache(mainhome,true).getFile(u);
            if(f.exists()){
                Bitmap b = UTL.decodeFileSize(f,mainhome.big_px);
                if (b != null&&u.equalsIgnoreCase((String)albumimg.getTag())){
                    albumimg.setBackgroundDrawable(new BitmapDrawable(mainhome.getResources(), b));
                }}else{
                    albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());}}
            catch(Exception e){if(albumimg != null){albumimg.setBackgroundDrawable(new MusicUtils.DummyDrawable());}}
    }

    /**
     * Splits on dashes only when there are at most two parts, e.g. "A - B" gives "A\nB". "A-B-C"
     * and text without a dash come back unchanged.
     */
    private String formatSong(String raw){
        if (raw!=null&&raw.contains("-")) {
            String[] a = raw.split("-");
            if (a.length <= 2) {
                String b = "";
                for (int n = 0; n < a.length; n++) {
                    if (n != (a.length - 1)) b += a[n].trim() + "\n";
                    else b += a[n].trim();
                }
                raw = b;
            }
        }
        return raw;
    }

    /**
     * The header is rebound, which reloads the large art, only when the album id changes; formerId
     * is updated either way.
     */
    private void updatealbumart(int id){
        if(player.isPrepared()){
            try {
                if(id < 0)id = player.getAlbumId();
                if(formerId !=id){
                    notifyItemChanged(0);
                }
                    formerId=id;
            } catch (Exception e) {e.printStackTrace();}
        }
    }
}

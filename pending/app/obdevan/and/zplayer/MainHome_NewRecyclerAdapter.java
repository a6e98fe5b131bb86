/*
 * Feeds the home screen's "new" grid: a header cell at position 0, then one tile per album among
 * the 20 most recently added music rows in the device media store. The constructor runs the query
 * and sizes square tiles. onBindViewHolder maps position pos to cursor row pos-1 and hands the
 * album name and id to ImageLoader_Home. killMe closes the cursor and the loader.
 */
package app.obdevan.and.zplayer;

import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obdevan.customview.HomeImageTextView;

public class MainHome_NewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MainHome mainhome;
    private final int new_px;
    private Cursor cur;
    private ImageLoader_Home img;
    public MainHome_NewRecyclerAdapter(MainHome mainhome) {
        // The "DISTINCT " prefix on the first column makes the query SELECT DISTINCT over all
        // listed columns, so repeated rows for one album collapse into one.
        String[] cols = {
                "DISTINCT " + Media.ALBUM_ID, Media.ALBUM, Media.ALBUM_ID, Media.ALBUM_KEY
        };
        // LIMIT 20 rides on the sort clause, giving the newest 20 distinct rows; cur may be null,
        // which getItemCount handles.
        cur = mainhome.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, cols, "is_music=1", null, "date_added DESC LIMIT 20");
        int pd = mainhome.getResources().getDimensionPixelSize(R.dimen.home_tile_padding);
        // Two tiles share big_px minus one padding, e.g. big_px 500 and padding 20 give 240 px
        // tiles.
        new_px = (mainhome.big_px - pd)/2;
        img = new ImageLoader_Home(mainhome, new_px, new_px);
        this.mainhome = mainhome;
    }

    public static final int GRIDTILE_HEAD = 0, GRIDTILE = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        RecyclerView.ViewHolder vi;
        View view;
        // getItemViewType only returns the two types below, so the null default is never used.
        switch(i){
            case GRIDTILE_HEAD:
                view = mainhome.getLayoutInflater().inflate(R.layout.gridview_home_tile_head,vg,false);
                vi = new VHTH(view);
                break;
            case GRIDTILE:
                view = mainhome.getLayoutInflater().inflate(R.layout.gridview_home_tile,vg,false);
                vi = new VHT(view);
                break;
            default:
                vi = null;
                break;
        }
        return vi;
    }
    @Override
    public int getItemViewType(int pos){
        return pos==0?GRIDTILE_HEAD:GRIDTILE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vi, int pos) {
        VHTH vh0;
        if(pos==0){
            vh0 = (VHTH)vi;
            vh0.head.setText(R.string.new_);
            vh0.head.setTextColor(CLR.BLKTHM?Color.WHITE:Color.DKGRAY);
        } else {
            VHT vh;
            // Forces every tile square at new_px each time it is bound.
            GridLayoutManager.LayoutParams llp = (GridLayoutManager.LayoutParams)vi.itemView.getLayoutParams();
            llp.width = new_px;
            llp.height = new_px;
            vh = (VHT)vi;
            // position 0 is the header, so cursor rows are shifted by one
            cur.moveToPosition(pos-1);
            // Stores the cursor row and album key on the tile, where the home screen's click
            // handlers can read them.
            vh.tile0.key = pos-1;
            vh.tile0.album_key = cur.getString(3);
            // Column 1 is the album name and column 0 the album id selected by the DISTINCT
            // column.
            img.loadSmall(vh.tile0, cur.getString(1), cur.getInt(0));
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; with no cursor only the header is shown.
        return cur!=null?cur.getCount()+1:1;
    }
    public class VHTH extends RecyclerView.ViewHolder{
        TextView head;
        public VHTH(View vi) {
            super(vi);
            head = (TextView) vi.findViewById(R.id.TextView_head);
            head.setTypeface(WPF.reg);
        }
    }
    public class VHT extends RecyclerView.ViewHolder{
        HomeImageTextView tile0;
        public VHT(View v) {
            super(v);
            tile0 = (HomeImageTextView) v.findViewById(R.id.tile0);
            tile0.setTypeface(WPF.bld);
            tile0.setOnTouchListener(feedback);
            tile0.setOnClickListener(MainHome_NewRecyclerAdapter.this.mainhome.tileonclick);
            tile0.setOnLongClickListener(MainHome_NewRecyclerAdapter.this.mainhome.tilelongclick);
        }
    }
    /**
     * Shrinks a tile to 97% on any touch event other than up or cancel, and animates it back over
     * 110 ms; returning false lets the click and long-click listeners still fire.
     */
    private View.OnTouchListener feedback = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int act = event.getAction();
            switch (act) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(110);
                    break;
                default:
                    v.setScaleX(.97f);
                    v.setScaleY(.97f);
            }
            return false;
        }
    };
    /**
     * Call when the adapter is discarded; after this the cursor can no longer be read.
     */
    void killMe() {
        if (cur != null) cur.close();
        if (img!=null) img.killMe();
    }
}

/*
 * Shows the playback queue as a list of title and artist rows. The constructor reads the queued
 * media ids and the current position from the service, queries MediaStore for those ids, and
 * caches each cursor row's _ID. Binding maps an adapter position to its queued id, then to a
 * cursor row, and hides any row whose id cannot be found. The current row is drawn fully opaque
 * and the others are dimmed, and tapping a row asks the service to jump to that queue position.
 * killMe releases the cursor and the service reference.
 */
package app.obdevan.and.zplayer;

import android.database.Cursor;
import android.graphics.Color;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obdevan.customview.DragHandleView;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class PlayerActivityPlaylistAdapter extends
        RecyclerView.Adapter<PlayerActivityPlaylistAdapter.VH> {

    private boolean updatedone = false;
    private int playerPosition = 0;
    /**
     * The _ID of each cursor row, in cursor order, used to map a queued media id back to its
     * cursor row.
     */
    private int[] mCursorIdxs;
    private PlaybackService player;
    private Cursor plcrs;
    /**
     * Queued media ids in play order; a list position equals the adapter position, and an id may
     * appear more than once.
     */
    private List<Integer> mNowPlaying;

    public PlayerActivityPlaylistAdapter(PlaybackService player) {
        this.player = player;

        playerPosition = player.getQueuePosition();
        mNowPlaying = player.getRawQueue();
        int mSize = mNowPlaying.size();
        // Builds "_id IN (a,b,...)" with no comma after the last id; a queue of 5, 9, 5 yields
        // "_id IN (5,9,5)", and the cursor returns each matching row once.
        final StringBuilder where = new StringBuilder();
        where.append(BaseColumns._ID + " IN (");

        for (int i = 0; i < mSize; i++) {
            where.append(mNowPlaying.get(i));
            if (i < (mSize - 1)) {
                where.append(',');
            }
        }
        where.append(')');
        final String[] proj = new String[] { BaseColumns._ID,
                MediaColumns.TITLE, AudioColumns.ARTIST, AudioColumns.ALBUM_ID,
                AudioColumns.DURATION
        };

        // No sort order is passed, so cursor order need not match queue order; that is why rows
        // are looked up by id rather than by position.
        plcrs = MusicUtils
                .query(player, Media.EXTERNAL_CONTENT_URI, proj,
                        where.toString(), null,
                        null);

        if (plcrs != null) {

            int size = plcrs.getCount();
            mCursorIdxs = new int[size];
            for (int i = 0; i < size; i++) {
                plcrs.moveToPosition(i);
                mCursorIdxs[i] = plcrs.getInt(0);
            }
            // Stable ids stay disabled, since a track queued twice would give two rows one id.
            setHasStableIds(false);
        }

    }

    /**
     * After this call, binding hides rows through the catch in onBindViewHolder, and clicks are
     * ignored by the null checks in playme.
     */
    void killMe() {
        player = null;
        if (plcrs != null) {
            plcrs.close();
        }
        plcrs = null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(player.getApplicationContext())
                .inflate(app.obdevan.and.zplayer.R.layout.row_track_drag,
                        parent, false);

        return new VH(v);
    }

    public List getCheeseList() {
        return mNowPlaying;
    }

    public int[] getCheeseListArray() {
        // Unboxes the queue into a new int array.
        return ArrayUtils.toPrimitive(mNowPlaying
                .toArray(new Integer[mNowPlaying.size()]));
    }

    public boolean updatedone() {
        return updatedone;
    }

    /**
     * This is a linear scan that returns -1 for an id not in the cursor. moveToPosition(-1)
     * returns false, so such a row is hidden.
     */
    private int getCursorPosition(long rowid) {
        int d = -1;
        for (int i = 0; i < mCursorIdxs.length; i++) {
            if (rowid == mCursorIdxs[i]) {
                return i;
            }
        }
        return d;
    }

    @Override
    public void onBindViewHolder(final VH vh, final int pos) {

        try {
            // getItemId gives the queued media id at pos, and getCursorPosition turns it into a
            // cursor row; a duplicated id in the queue binds the same cursor row twice.
            if (plcrs.moveToPosition(getCursorPosition(getItemId(pos)))) {
                vh.mContainer.setVisibility(View.VISIBLE);
                // The tag carries the adapter position, which playme reads back as the queue
                // position to play.
                vh.mContainer.setTag(Integer.valueOf(pos));
                vh.title.setAlpha(playerPosition == pos ? 1.0f : 0.5f);
                vh.title.setText(plcrs.getString(1));
                vh.artist.setText(plcrs.getString(2));
            } else {
                vh.mContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            vh.mContainer.setVisibility(View.GONE);
        }
    }
    View.OnClickListener playme =  new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            final int position = (Integer) view.getTag();
           // The call is skipped when the service is gone, when the cursor was closed by killMe,
           // or when the tapped position is the one the service already reports.
           if (player !=null && plcrs!=null &&  player.getCursorPosition() != position)
            {
                   player.setQueuePosition(position);
            }
			
		}
	};
	

    @Override
	public int getItemCount() {
		return (mNowPlaying != null) ? mNowPlaying.size() : 0;
	}

    /**
     * Change the currently playing song's index
     * 
     * @param newPlayerPosition The now playing position.
     */
    public synchronized void setPlayerPosition(final int newPlayerPosition) {
        // Update the old position
    	notifyItemChanged(playerPosition);
        // Both rows are notified, so the old one dims and the new one becomes opaque.
        playerPosition = newPlayerPosition;
       notifyItemChanged(playerPosition);
    }
    
    @Override
	public long getItemId(int position) {
		// Returns the media id rather than the position; here it feeds the cursor lookup during
		// binding.
		return  mNowPlaying.get(position).intValue();
	}
    
    @Override
	public int getItemViewType(int position) {
		return 0;
	}
    

    public class VH extends RecyclerView.ViewHolder {
        public TextView title, artist;

        public View img;
        public DragHandleView drag;
        public ViewGroup mContainer;

        public VH(View vi) {
            super(vi);
            mContainer = (ViewGroup) vi.findViewById(R.id.container);
            mContainer.setOnClickListener(playme);
            title = (TextView) vi.findViewById(app.obdevan.and.zplayer.R.id.row1);
            title.setTypeface(WPF.hair);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            title.setTextColor(CLR.BLKTHM ? Color.WHITE : Color.DKGRAY);
            title.getPaint().setFakeBoldText(true);
            artist = (TextView) vi.findViewById(app.obdevan.and.zplayer.R.id.row2);
            artist.setTypeface(WPF.reg);
            artist.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
            artist.setTextColor(CLR.trans);
            img = vi.findViewById(app.obdevan.and.zplayer.R.id.img);
            // The image is INVISIBLE and keeps its space, while the drag handle is GONE and takes
            // none.
            img.setVisibility(View.INVISIBLE);
            drag = (DragHandleView) vi.findViewById(app.obdevan.and.zplayer.R.id.drag);
            drag.setVisibility(View.GONE);

        }
    }

    public interface DismissParentListener {
        public void dissmiss();
    }
}

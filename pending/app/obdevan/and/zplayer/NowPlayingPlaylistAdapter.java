/*
 * Presents the playback queue as an expandable list of three fixed groups: earlier or history
 * items, the single current item, and the items still to come. Rows come from the
 * PlaybackService's playlist and queue lists, and a MediaStore cursor over all external audio
 * supplies each track's title, artist, duration and album id. Group and child indices are turned
 * into playlist indices by resolvePosition, whose arithmetic depends on the shuffle mode read once
 * at construction. Moves take an item out of the service, insert it at its new index, save the
 * queue and broadcast a change. Call releaseResources when the adapter is no longer shown so that
 * the cursor is closed.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obdevan.queue.QueueItem;
import app.obdevan.queue.StreamItem;
import app.obdevan.queue.TrackItem;
import app.obdevan.customview.PlaylistMenu;
import app.obdevan.customview.ThumbnailCache;

import com.h6ah4i.android.widget.advrecyclerview.d.a.a_2;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.d_2;
import com.h6ah4i.android.widget.advrecyclerview.expandable.i;
import com.h6ah4i.android.widget.advrecyclerview.f.b_2;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Expandable adapter for the playing queue, grouped into history, now playing and up next.
 */

public final class NowPlayingPlaylistAdapter
        extends b_2
        implements d_2,
        i
{
    /**
     * Group indices double as stable group ids in c(int), and the background binder also has a
     * branch for the index after GROUP_NEXT.
     */
    private static final int GROUP_HISTORY = 0;
    private static final int GROUP_CURRENT = 1;
    private static final int GROUP_NEXT = 2;

    /**
     * Column order matters: reloadCursor reads column 0 as the id, and child binding reads 1 as
     * title, 2 as artist, 3 as album id and 4 as duration.
     */
    private final String[] projection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM
    };


    PlaybackService playbackService;
    final Activity activity;
    /**
     * Needs at least two entries: the constructor hides entries 0 and 1, and releaseResources
     * clears both.
     */
    private final View[] headerViews;
    /**
     * Read once from the service, so a later change of shuffle mode is not reflected until a new
     * adapter is built.
     */
    private final boolean shuffled;
    private final TextView counterView;
    final ThumbnailCache thumbnailCache;
    final int thumbSize;
    private final int headerBackground;
    private final int footerBackground;
    private MyCustomLayoutManager layoutManager;

    final int headerPosition;
    Cursor cursor;
    final List playlist;
    final List queue;
    final RecyclerViewExpandableItemManager expandManager;
    RecyclerView recyclerView;
    PlaylistMenu popupMenu;
    AdapterListener listener;
    com.taltelio.android.wp7ui.widget.ag dialog;
    /**
     * Maps each cursor row index to that row's audio _ID; it is rebuilt on every reloadCursor and
     * searched linearly by findCursorPosition.
     */
    int[] queueIds;
    /**
     * Set by a successful move and exposed through isQueueChanged.
     */
    boolean queueChanged;
    /**
     * When true the first group lists the whole queue list; when false it lists the playlist items
     * before the current position.
     */
    boolean showHistory = true;


    final int textColor = (Theme.DARK_MODE ? Color.WHITE : Color.BLACK);
    final int headerTextColor = Theme.DARK_MODE ? Color.rgb(10, 10,  10) : Color.rgb(164, 164, 164);
    final int groupTextColor = (Theme.DARK_MODE ? Theme.DARK_GROUP_TEXT : Theme.LIGHT_TEXT);
    final int childTextColor = (Theme.DARK_MODE ? Theme.DARK_CHILD_TEXT : Theme.LIGHT_TEXT);
    final int dividerColor = (Theme.DARK_MODE ? Theme.DARK_DIVIDER : Theme.LIGHT_DIVIDER);
    final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy \u2022 hh:mm a", Locale.getDefault());
    /**
     * One Date object is reset with setTime for every stream row instead of being allocated per
     * bind.
     */
    final Date date = new Date(0);

    final View.OnClickListener onTrackClick = new TrackClickListener(this);
    final View.OnClickListener onMoreClick = new MoreClickListener(this);
    final View.OnClickListener onDragClick = new DragClickListener(this);
    final View.OnClickListener onRemoveClick = new RemoveClickListener(this);
    private final View.OnClickListener onShuffleClick = new ShuffleClickListener(this);
    private final View.OnClickListener onHistoryClick = new HistoryClickListener(this);
    private final View.OnClickListener onNowPlayingClick = new NowPlayingClickListener(this);

    /**
     * The order of assignments matters: playlist and queue must be set before reloadCursor, which
     * walks queue, and shuffled and counterView must be set before updateCounter.
     */
    public NowPlayingPlaylistAdapter(Activity activity,
                                     PlaybackService playbackService,
                                     TextView counterView,
                                     View[] headerViews,
                                     RecyclerViewExpandableItemManager expandManager,
                                     int headerPosition) {
        super();

        this.playbackService = playbackService;
        this.counterView = counterView;
        this.activity = activity;
        this.headerViews = headerViews;
        this.thumbSize = activity.getResources().getDimensionPixelSize(R.dimen.min_tinyimagesize);
        this.thumbnailCache = new ThumbnailCache(thumbSize);
        this.expandManager = expandManager;
        this.headerPosition = headerPosition;
        this.playlist = this.playbackService.getPlaylist();
        this.queue = this.playbackService.getQueue();
        this.shuffled = this.playbackService.getShuffleMode() != 0;
        this.headerBackground = (Theme.DARK_MODE ? Color.rgb(20, 0, 0) : Color.DKGRAY);
        this.footerBackground = (Theme.DARK_MODE ? Color.rgb(20, 20, 20) : Color.DKGRAY);

        ArtworkLoader.init(activity.getApplicationContext());
        reloadCursor();
        updateCounter();
        // Stable ids are supplied by a(int, int), which returns each item's own id.
        setHasStableIds(true);

        for (int index = 0; index < 2; index++) {
            headerViews[index].setVisibility(View.GONE);
        }
    }

    /**
     * Only rows of the up-next group can have a swipe zone. Translations are rounded with +0.5f
     * before the int cast, so 3.6 becomes 4, while -3.6 becomes -3 because the cast truncates
     * toward zero. The touch x is made relative to the translated content view and is then
     * compared with the translated left and right edges of the action view, both ends inclusive.
     */
    private static boolean isInSwipeZone(ChildViewHolder vh, int groupPosition, int x) {
        if (groupPosition == GROUP_HISTORY || groupPosition == GROUP_CURRENT) return false;

        final View container = vh.contentView;
        final View actionBackground = vh.actionView;
        final int offsetX = container.getLeft() + (int) (ViewCompat.getTranslationX(container) + 0.5f);
        final int offsetY = container.getTop() + (int) (ViewCompat.getTranslationY(container) + 0.5f);
        final int relativeX = x - offsetX;
        final int actionOffsetX = (int) (ViewCompat.getTranslationX(actionBackground) + 0.5f);
        final int actionZoneBeginX = actionBackground.getLeft() + actionOffsetX;
        final int actionZoneEndX = actionBackground.getRight() + actionOffsetX;

        return (relativeX >= actionZoneBeginX && relativeX <= actionZoneEndX);
    }

    /**
     * Maps a group and child to a playlist index. Unshuffled, with the current position at 4,
     * child 2 of the next group gives 4 + 2 + 1 = 7. Shuffled, the next group spans the whole
     * playlist, so the child index is used as is. Unknown groups give 0.
     */
    private int resolvePosition(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case GROUP_HISTORY:
                return childPosition;

            case GROUP_CURRENT:
                return playbackService.getCurrentPosition();

            case GROUP_NEXT:
                return shuffled
                        ? childPosition
                        : playbackService.getCurrentPosition() + childPosition + 1;

            default:
                return 0;
        }
    }

    /**
     * The new cursor is queried before the old one is closed. If the query returns null, queueIds
     * keeps its previous contents and neither the queue refresh nor the counter update runs.
     */
    private void reloadCursor() {
        Cursor old = cursor;
        cursor = MediaQuery.query(
                activity.getApplicationContext(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null
        );
        if (old != null) old.close();
        if (cursor != null) {
            int count = cursor.getCount();
            queueIds = new int[count];
            for (int index = 0; index < count; index++) {
                cursor.moveToPosition(index);
                queueIds[index] = cursor.getInt(0);
            }
            refreshQueueItems();
            updateCounter();
        }
    }

    /**
     * Blocks the calling thread until every submitted load task has finished. A fresh pool sized
     * to the processor count is created on each call and shut down at the end.
     */
    final void refreshQueueItems() {
        final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        final List<Future<?>> futures = new ArrayList<>(playlist.size());
        final List<QueueItem> pending = Collections.synchronizedList(new ArrayList<QueueItem>());

        for (QueueItem item : (List<QueueItem>)queue) {
            // Only items with a loadState of zero or less whose type is not 1 are loaded.
            if (item.loadState <= 0 && item.type != 1) {
                // Tasks may add to pending from several threads at once, which is why it is a
                // synchronized list.
                futures.add(executor.submit(new LoadItemTask(this, item, pending)));
            }
        }

        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting for the remaining futures; the
                // pending removal and the pool shutdown still run.
                Thread.currentThread().interrupt();
                break;
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        // Items the tasks put into pending are removed from the queue list only after all waiting
        // is done.
        if (pending.size() > 0) queue.removeAll(pending);

        executor.shutdown();
    }

    /**
     * Shows the one-based position over the playlist size, for example current position 4 with 10
     * items gives "5/10". In shuffle mode the text is left unchanged.
     */
    final void updateCounter() {
        if (playbackService != null && !shuffled) {
            counterView.setText(
                    (playbackService.getCurrentPosition() + 1) + "/" + playlist.size()
            );
        }
    }

    /**
     * Returns -2 when the id is absent; Cursor.moveToPosition(-2) returns false, so the child
     * binder then hides the row.
     */
    final int findCursorPosition(int trackId) {
        for (int index = 0; index < queueIds.length; index++) {
            if (trackId == queueIds[index]) return index;
        }
        return -2;
    }

    // Reaction flags for the item manager: history and current rows, and touches in the action zone, get none.
    @Override
    public final int a(RecyclerView.ViewHolder vh, int groupPosition, int childPosition, int x) {
        final ChildViewHolder holder = (ChildViewHolder) vh;

        if (groupPosition == GROUP_HISTORY || groupPosition == GROUP_CURRENT) {
            return 0;
        }

        final boolean inSwipeZone = isInSwipeZone(holder, groupPosition, x);


        if (inSwipeZone) {
            return 0;
        } else {
            // In shuffle mode the next group is the whole playlist, so the row at the current
            // position is handled on its own: it returns 0 for type 1 items and 8192 for others,
            // while every other row returns 2 or 8194.
            if (shuffled) {
                if (resolvePosition(groupPosition, childPosition) == playbackService.getCurrentPosition()) {
                    final QueueItem item = (QueueItem)playlist.get(resolvePosition(groupPosition, childPosition));
                    return (item.type == 1)
                            ? 0
                            : 8192;
                } else {
                    final QueueItem item = (QueueItem)playlist.get(resolvePosition(groupPosition, childPosition));
                    return (item.type == 1)
                            ? 2
                            : 8194;
                }
            } else {
                final QueueItem item = (QueueItem)playlist.get(resolvePosition(groupPosition, childPosition));
                return (item.type == 1)
                        ? 2
                        : 8194;
            }
        }
    }

    @Override
    public final long a(int groupPosition, int childPosition) {
        // With showHistory on, history ids come from the queue list by child index; every other
        // row's id comes from the playlist entry chosen by resolvePosition.
        return (groupPosition == GROUP_HISTORY && showHistory)
                ? ((QueueItem)queue.get(childPosition)).id
                : ((QueueItem)playlist.get(resolvePosition(groupPosition, childPosition))).id;
    }

    @Override
    public final RecyclerView.ViewHolder a(ViewGroup parent) {
        return new ChildViewHolder(this, activity.getLayoutInflater().inflate(
                R.layout.playing_queue_child,
                parent,
                false
        ));
    }


    @Override
    public final a_2 a(int groupPosition, int childPosition, int result) {
        // A result of 2 picks the action by the item's pinned flag, a result of 4 always builds a
        // pinned action with true, and any other result gives the default action.
        switch (result) {
            case 2:
                QueueItem item = (QueueItem)playlist.get(resolvePosition(groupPosition, childPosition));
                return item.pinned
                        ? new PinnedSwipeAction(this, groupPosition, childPosition, false)
                        : new SwipeAction(this, groupPosition, childPosition);

            case 4:
                return new PinnedSwipeAction(this, groupPosition, childPosition, true);

            default:
                return new DefaultSwipeAction(this);
        }
    }



    /**
     * Clears the header references, closes and drops the cursor, and dismisses any popup or dialog
     * still open.
     */
    public final void releaseResources() {
        if (headerViews != null) {
            headerViews[0] = null;
            headerViews[1] = null;
        }
        if (cursor != null) cursor.close();
        cursor = null;
        if (popupMenu != null) popupMenu.dismiss();
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public final void a(int from_groupPosition, int from_childPosition, int to_groupPosition, int to_childPosition) {
        // Offsets convert child indices to playlist indices. Unshuffled, with the current position
        // at 4, moving child 0 to child 2 takes playlist item 5 and inserts it at index 7.
        if (from_childPosition != to_childPosition) {
            int offset = shuffled ? 0 : playbackService.getCurrentPosition() + 1;
            int fromPosition = from_childPosition + offset;
            int toPosition = to_childPosition + offset;

            // The item is taken out before it is inserted, so toPosition is applied to the list as
            // it stands after the removal.
            QueueItem item = playbackService.takeQueueItem(fromPosition);
            expandManager.c(from_groupPosition, from_childPosition);
            expandManager.a(from_groupPosition);
            playbackService.insertQueueItem(toPosition, item);
            expandManager.b(to_groupPosition, to_childPosition);
            expandManager.a(to_groupPosition);
            // The queue is saved before the flag is set and the change broadcast, so anything that
            // reacts to the broadcast sees the persisted order.
            playbackService.saveQueue();
            queueChanged = true;
            playbackService.broadcast("zplayer.metachanged");
            updateCounter();
        }
    }

    @Override
    public final void a(RecyclerView.ViewHolder vh, int groupPosition) {
        final GroupViewHolder holder = (GroupViewHolder)vh;

        // Both the row and its badge carry the group index as their tag.
        holder.itemView.setTag(groupPosition);
        holder.badgeView.setTag(groupPosition);

        if (groupPosition == GROUP_HISTORY) {
            final int itemCount = holder.adapter.b(groupPosition);
            holder.titleView.setText(holder.adapter.activity.getString(
                    holder.adapter.showHistory
                            ? R.string.history
                            : R.string.playlist
            ).toUpperCase());
            holder.countView.setText("");
            // The badge shows only when the group has children as counted by b(int); the history
            // header row itself stays visible even when empty.
            holder.badgeView.setVisibility((itemCount > 0) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setVisibility(View.VISIBLE);

        } else if (groupPosition == GROUP_CURRENT) {
            holder.titleView.setText(holder.adapter.activity.getString(R.string.playing).toUpperCase());
            // The count slot of the now-playing header holds the current title, not a number.
            holder.countView.setText(PlaybackService.getNowPlayingTitle());
            holder.badgeView.setVisibility(View.INVISIBLE);
            holder.itemView.setVisibility(View.VISIBLE);

        } else {
            final int itemCount = holder.adapter.b(groupPosition);
            holder.titleView.setText(holder.adapter.activity.getString(
                    holder.adapter.shuffled
                            ? R.string.shuffle_all
                            : R.string.up_next
            ).toUpperCase());
            holder.countView.setText((itemCount > 0) ? Integer.toString(itemCount) : "");
            holder.badgeView.setVisibility((itemCount > 0) ? View.VISIBLE : View.INVISIBLE);
            // The up-next header collapses (GONE) when the group has no children, unlike the other
            // two headers.
            holder.itemView.setVisibility((itemCount > 0) ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    public final void a(RecyclerView.ViewHolder vh, int groupPosition, int childPosition) {
        final ChildViewHolder holder = (ChildViewHolder)vh;

        // Any exception while binding is logged and the row is hidden instead of failing the
        // layout pass.
        try {
            final int position = resolvePosition(groupPosition, childPosition);
            final QueueItem item;

            // The history group reads from the queue list only while showHistory is set; otherwise
            // it reads the playlist at the resolved index.
            if (groupPosition == GROUP_HISTORY && showHistory) {
                item = (QueueItem) queue.get(childPosition);
            } else {
                item = (QueueItem) playlist.get(position);
            }

            // Child indices are stored as tags on the drag handle, content, remove and history
            // views, and the group index on the row.
            if (groupPosition != GROUP_CURRENT) holder.dragHandle.setTag(childPosition);
            holder.itemView.setTag(groupPosition);

            if (groupPosition == GROUP_HISTORY) {
                holder.actionView.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.GONE);
                holder.historyButton.setVisibility(View.VISIBLE);
                holder.historyButton.setTag(childPosition);
                holder.contentView.setOnClickListener(holder.adapter.onHistoryClick);

            } else if (groupPosition == GROUP_CURRENT) {
                holder.actionView.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.GONE);
                holder.historyButton.setVisibility(View.GONE);
                holder.contentView.setOnClickListener(holder.adapter.onNowPlayingClick);

            } else {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.durationView.setVisibility(View.VISIBLE);
                holder.historyButton.setVisibility(View.GONE);
                // Rows in the up-next group get the shuffle click listener on their content view.
                holder.contentView.setOnClickListener(holder.adapter.onShuffleClick);
            }

            // Type 0 items are treated as tracks found through the cursor; every other type is
            // cast to StreamItem.
            if (item.type == 0) {
                final int cursorPosition = findCursorPosition(((TrackItem)item).trackId);
                if (cursor.moveToPosition(cursorPosition)) {
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.contentView.setTag(childPosition);
                    holder.removeButton.setTag(childPosition);
                    // The position label is the one-based playlist index, so history child 2 shows
                    // "3".
                    holder.positionView.setText(Integer.toString(position + 1));
                    holder.titleView.setText(cursor.getString(1));
                    holder.subtitleView.setText(cursor.getString(2));
                    // Duration is shown only for up-next rows, even though the earlier branch
                    // already set its visibility.
                    holder.durationView.setVisibility(
                            groupPosition == GROUP_NEXT
                                    ? View.VISIBLE
                                    : View.GONE);
                    holder.durationView.setText(Utils.formatDuration(cursor.getInt(4)));
                    ArtworkLoader.loadAlbumArt(cursor.getInt(3), thumbSize, holder.artworkView, thumbnailCache);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }

            } else {
                final StreamItem si = (StreamItem) item;
                holder.itemView.setVisibility(View.VISIBLE);
                holder.contentView.setTag(childPosition);
                holder.titleView.setText(Utils.sanitize(si.title));
                // Streams with an error show a fixed message in place of the artist and timestamp
                // line.
                if (si.hasError) {
                    holder.subtitleView.setText(R.string.error_loading_url);
                } else {
                    date.setTime(si.timestamp);
                    holder.subtitleView.setText(Utils.sanitize(si.artist) + " \u2013 " + dateFormat.format(date));
                }
                ArtworkLoader.loadArtwork(si.artworkUrl,  thumbSize, holder.artworkView, thumbnailCache);
                holder.durationView.setVisibility(View.GONE);
            }

            // Pinned items in the up-next group are dimmed by 0.47; all other rows are reset to 0,
            // which a recycled holder needs.
            float dimAmount = ((groupPosition == GROUP_NEXT) && item.pinned) ? 0.47f : 0.00f;
            holder.setDimAmount(dimAmount);

        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }




    public final void setListener(AdapterListener listener) {
        this.listener = listener;
    }


    /**
     * Unshuffled, with 10 items and the current position at 4, the next group has 10 - 4 - 1 = 5
     * children. The history group has 4 children unless showHistory is set, in which case it has
     * the size of the queue list.
     */
    @Override
    public final int b(int groupPosition) {
        switch (groupPosition) {
            case GROUP_HISTORY:
                return showHistory ? queue.size() : playbackService.getCurrentPosition();
            case GROUP_CURRENT:
                return 1;
            default:
                return shuffled ? playlist.size() : playlist.size() - playbackService.getCurrentPosition() - 1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder b(ViewGroup parent) {
        return new GroupViewHolder(
                this,
                activity.getLayoutInflater().inflate(
                        R.layout.playing_queue_group,
                        parent,
                        false
                )
        );
    }

    @Override
    public final void b(RecyclerView.ViewHolder holder, int groupPosition) {
        // Color 0 is fully transparent. The next group keeps whatever divider visibility the
        // recycled holder already had.
        final int color;
        final ChildViewHolder vh = (ChildViewHolder)holder;

        switch (groupPosition) {
            case GROUP_HISTORY:
                color = 0;
                vh.dividerView.setVisibility(View.GONE);
                break;

            case GROUP_CURRENT:
                color = headerBackground;
                vh.dividerView.setVisibility(View.GONE);
                break;

            // Index 3, one past GROUP_NEXT, uses the footer color and shows the divider.
            case GROUP_NEXT + 1:
                color = footerBackground;
                vh.dividerView.setVisibility(View.VISIBLE);
                break;

            case GROUP_NEXT:
            default:
                color = 0;
                break;
        }

        vh.itemView.setBackgroundColor(color);
    }


    public final void scrollToNowPlaying(RecyclerView recyclerView) {
        // Calls the manager's b() only when its c() returns true, then scrolls to adapter position
        // 1, the value of GROUP_CURRENT.
        if (expandManager.c()) {
            expandManager.b();
        }

        recyclerView.scrollToPosition(GROUP_CURRENT);
    }

    @Override
    public final boolean b(RecyclerView.ViewHolder vh, int groupPosition, int x) {
        return isInSwipeZone((ChildViewHolder)vh, groupPosition, x);
    }




    /**
     * Collects track ids in playlist order and skips non-track items, so an empty playlist or one
     * made only of streams gives an empty array.
     */
    public final int[] getTrackIds() {
        final List<Integer> tracks = new ArrayList<>();

        for (QueueItem item : (List<QueueItem>)playlist) {
            if (item instanceof TrackItem) {
                tracks.add(((TrackItem)item).trackId);
            }
        }

        return ArrayUtils.toPrimitive(tracks.toArray(new Integer[tracks.size()]));
    }

    /**
     * Group ids equal group indices, which stay stable because the three groups are fixed.
     */
    @Override
    public final long c(int groupPosition) {
        return groupPosition;
    }


    public final boolean isQueueChanged() {
        return queueChanged;
    }


    /**
     * Synchronized so that concurrent callers do not run the rebind and counter update at the same
     * time.
     */
    public final synchronized void refresh() {
        notifyDataSetChanged();
        updateCounter();
        Utils.log("setupHeaderView");
    }

    @Override
    public final boolean d(int groupPosition) {
        // Returns false only for the now-playing group.
        return groupPosition != GROUP_CURRENT;
    }

    public final MyCustomLayoutManager createLayoutManager() {
        return layoutManager = new MyCustomLayoutManager(this, activity);

    }

    @Override
    public final com.h6ah4i.android.widget.advrecyclerview.c.j e(int groupPosition) {
        return new com.h6ah4i.android.widget.advrecyclerview.expandable.j(groupPosition, groupPosition);
    }


    @Override
    public final com.h6ah4i.android.widget.advrecyclerview.c.j f(int groupPosition) {
        // The range runs from 0 to the group's child count, for example (0, 5) for an up-next
        // group with five children.
        final int nChildren = b(groupPosition);
        return new com.h6ah4i.android.widget.advrecyclerview.expandable.j(0, nChildren);
    }

    /**
     * Remembered in layoutManager by createLayoutManager, and holds the adapter so that it can
     * read thumbSize.
     */
    public static class MyCustomLayoutManager extends LinearLayoutManager {
        final NowPlayingPlaylistAdapter adapter;

        public MyCustomLayoutManager(NowPlayingPlaylistAdapter adapter, Context context) {
            super(context);
            this.adapter = adapter;
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            // Lays out two thumbnail heights beyond the visible area, for example 96 pixels when
            // thumbSize is 48.
            return adapter.thumbSize * 2;
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return true;
        }
    }

}

/*
 * Holds the playback service's now-playing queue of Playables, a current index into it, a capped
 * history of played items, and the repeat and shuffle settings. saveState writes the queue and
 * history as JSON rows in the database, and writes the index, modes and shuffle history indices to
 * preferences. reloadQueue reads them back and posts the reopening of the track to the service
 * handler. insert and remove shift the index so it keeps naming the same item. The enqueue methods
 * turn media ids into Playables, place them, open a track where needed and return a toast. A
 * storage broadcast receiver and a debouncing MediaStore observer are registered at construction
 * and undone by release.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import app.database.MediaMetadataEntity;
import app.database.PlaybackHistoryDao;
import app.database.PlaybackHistoryEntity;
import app.database.RatingDao;
import app.database.TrackRatingEntity;
import app.library.MutableTrack;
import app.library.Playable;
import app.obdevan.and.zplayer.PlaybackService;
import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.db.AppDatabase;

import dialogs.InflatedToast;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QueueManager {

    public static final Companion Companion = new Companion();

    private final PlaybackService service;

    /**
     * While false, saveState returns at once; the receiver clears this on media eject and sets it
     * again on mount.
     */
    private boolean enabled;
    private final List<Playable> queue;
    /**
     * Played items in first-play order, trimmed from the front to maxHistory entries by
     * addToHistory.
     */
    private final List<Playable> history;
    /**
     * Queue positions kept for shuffle; they are stored in the "history" preference only while
     * shuffle is on.
     */
    private final List<Integer> historyIndices;
    private ShuffleMode shuffleMode;
    private final Context appContext;
    /**
     * Source for nextId; it starts at 1, so the first id handed out is 2.
     */
    private long idCounter;
    private final Type playableType;
    private BroadcastReceiver receiver;
    private int delay;
    private final Runnable refreshTask;
    private MediaObserver mediaObserver;
    /**
     * Changed only by the receiver, raised on mount and lowered on eject.
     */
    private int count;
    /**
     * Position of the current item in queue, or -1 when there is none.
     */
    private int index;
    /**
     * Holds 0, 1 or 2; reloadQueue maps any other saved value to 0.
     */
    private int repeatMode;
    private final int maxHistory;
    private final char[] hexDigits;
    private final GsonBuilder gson;
    private final String[] projection;
    /**
     * Media id of the last recorded play, so recordPlay skips immediate repeats; it is -1 before
     * any play.
     */
    private long lastQueuedId;

    public QueueManager(PlaybackService playbackService) {
        maxHistory = 30;
        hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        gson = new GsonBuilder();

        enabled = true;
        index = -1;
        queue = new ArrayList<>();
        history = new ArrayList<>(50);
        historyIndices = new ArrayList<>(100);
        shuffleMode = ShuffleMode.SHUFFLE_NONE;

        service = playbackService;
        appContext = playbackService.getApplicationContext();
        idCounter = 1;
        this.playableType = new PlaylistTypeToken().getType();
        // Handler task that MediaObserver posts and removes; its equals treats any Runnable with
        // the same hash code as equal.
        this.refreshTask = new Runnable() {

            private final int hash = -981495202;

            @Override
            public boolean equals(Object obj) {
                if (obj instanceof Runnable) {
                    return obj.hashCode() == hashCode();
                }
                return false;
            }

            @Override
            public int hashCode() {
                return hash;
            }

            public void run() {
                QueueManager.this.requery();
            }
        };
        this.projection = new String[]{MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID};
        this.lastQueuedId = -1;
        // Both registrations happen here, so release is what undoes them.
        registerReceiver();
        registerObserver();
    }

    private final String getResourceString(int resId) {
        return service.getString(resId);
    }

    /**
     * Reads the JSON row stored under key and parses it into a list; any exception while reading
     * or parsing yields an empty list.
     */
    private final List<Playable> loadQueue(String key) {
        List<Playable> items;
        try {
            MediaMetadataEntity entity = AppDatabase.getDatabase(appContext).getMediaMetadataDao().getMetadata(key);
            items = (List) gson.create().fromJson(entity.getMetadata(), playableType);
        } catch (Exception ex) {
            items = Collections.emptyList();
        }
        return items;
    }

    /**
     * Watches the external audio collection and its descendants; registration errors are
     * swallowed, so the manager then runs without change notifications.
     */
    private final void registerObserver() {
        try {
            mediaObserver = new MediaObserver(service.getHandler());
            service.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        } catch (Exception ex) {
        }
    }

    private final void registerReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                        // Disabling first keeps saveState from writing while storage is gone; the
                        // service stops itself once its client count is 0.
                        QueueManager.this.setEnabled(false);
                        QueueManager.setCount(QueueManager.this, QueueManager.getCount(QueueManager.this) - 1);
                        if (QueueManager.getService(QueueManager.this).getClientCount() == 0) {
                            QueueManager.getService(QueueManager.this).stopSelf();
                        }
                    } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                        QueueManager.setCount(QueueManager.this, QueueManager.getCount(QueueManager.this) + 1);
                        // The saved queue is reloaded before saving is allowed again, then
                        // listeners are told the queue changed.
                        QueueManager.this.reloadQueue();
                        QueueManager.this.setEnabled(true);
                        QueueManager.getService(QueueManager.this).notifyChange("app.obdevan.and.zplayer.queuechanged");
                    }
                }
            };
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount and eject broadcasts carry a file URI, and a filter with no data scheme
            // matches only intents without data.
            intentFilter.addDataScheme("file");
            service.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Posted to the handler from reloadQueue so the track opens only after the reload has
     * finished.
     */
    private static final void restoreState(QueueManager queueManager, int repeatMode, long position) {
        queueManager.repeatMode = repeatMode;
        queueManager.service.updateRepeatMode(repeatMode);
        queueManager.service.openTrack(queueManager.index, position, false);
    }

    /**
     * Only writes a debug log line; this is what refreshTask runs after observed media changes.
     */
    private final void requery() {
        Log.d("ZPLYR", "requeryandnotifychanges()");
    }

    private final void unregisterObserver() {
        try {
            MediaObserver mediaObserver = this.mediaObserver;
            if (mediaObserver != null) {
                service.getContentResolver().unregisterContentObserver(mediaObserver);
                // Also drops any pending refresh, so none runs after release.
                mediaObserver.cancelPending();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * These static accessors let the receiver and observer inner classes reach private state.
     */
    public static final int getCount(QueueManager queueManager) {
        return queueManager.count;
    }

    public static final PlaybackService getService(QueueManager queueManager) {
        return queueManager.service;
    }

    public static final Runnable getRefreshTask(QueueManager queueManager) {
        return queueManager.refreshTask;
    }

    public static final void setCount(QueueManager queueManager, int count) {
        queueManager.count = count;
    }

    /**
     * Looks up the row by album and media id, or creates one with a play count of 0, then adds one
     * play, stamps the current time and writes it back. Errors are printed, not thrown.
     */
    private static final void updatePlayStats(QueueManager queueManager, Playable playable) {
        try {
            PlaybackHistoryDao historyDao = AppDatabase.getDatabase(queueManager.appContext).getPlaybackHistoryDao();
            PlaybackHistoryEntity history = historyDao.getHistory(playable.getAlbumId(), playable.getMediaId());
            if (history == null) {
                history = new PlaybackHistoryEntity();
                history.setTrackId(playable.getMediaId());
                history.setMediaType("MUSIC");
                history.setAlbumId(playable.getAlbumId());
                history.setPlaycount(0L);
            }
            history.setPlaycount(history.getPlaycount() + 1L);
            history.setPlaytime(System.currentTimeMillis());
            historyDao.insertHistory(history);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final void saveQueue(List<? extends Playable> list, String key) {
        try {
            // Serialises the whole list to JSON under key; errors are printed, not thrown.
            final MediaMetadataEntity entity = new MediaMetadataEntity(key, gson.create().toJson(list));
            AppDatabase.getDatabase(appContext)
                    .getMediaMetadataDao().insertMetadata(entity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the live list, so changes made through it skip the index adjustment done in insert
     * and remove.
     */
    public final List<Playable> getQueue() {
        return queue;
    }

    /**
     * Mutates the queued items in place: each gets a fresh id, and pinned and cursorIndex are reset.
     */
    public final List<Playable> prepareQueue() {
        for (Playable playable : queue) {
            playable.setId(nextId());
            playable.setPinned(false);
            playable.setCursorIndex(-1);
        }
        return queue;
    }

    public final int getRepeatMode() {
        return repeatMode;
    }

    public final ShuffleMode getShuffleMode() {
        return shuffleMode;
    }

    /**
     * Pre-increments, so ids run 2, 3 and so on; once the counter exceeds 134217727 it is set to
     * 0, and that call returns 1.
     */
    public final long nextId() {
        if (idCounter > 134217727) {
            idCounter = 0L;
        }
        return idCounter += 1L;
    }

    /**
     * An item already present by equals is not added again, but a kind 0 item still has its play
     * recorded.
     */
    public final void addToHistory(final Playable playable) {
        try {
            if (playable != null) {
                if (!history.contains(playable)) {
                    history.add(playable);
                    if (history.size() > maxHistory) {
                        // With 31 entries against a cap of 30, one entry is cleared from the
                        // front, the oldest.
                        int size = history.size() - maxHistory;
                        history.subList(0, size).clear();
                    }
                }
                if (playable.getKind() == 0) {
                    recordPlay(playable);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Returns null instead of throwing for an out-of-range position.
     */
    public final Playable getItem(int i) {
        Playable playable = null;
        if (i >= 0 && i < queue.size()) {
            playable = queue.get(i);
        }
        return playable;
    }

    /**
     * Gives the two items after index, with null where the queue ends, and never wraps. For
     * example, with index -1 and one item the result is that item and null.
     */
    public final Playable[] peekNext() {
        final Playable[] next = new Playable[2];
        final int currentIndex = index;
        final int size = queue.size();
        next[0] = currentIndex < size - 1 ? queue.get(currentIndex + 1) : null;
        next[1] = currentIndex < size - 2 ? queue.get(currentIndex + 2) : null;
        return next;
    }

    /**
     * Queue and history are replaced even when the saved position is invalid. Index, repeat mode,
     * shuffle and history indices are restored only when curpos falls inside the loaded queue.
     */
    public final void reloadQueue() {
        final long startTime = System.currentTimeMillis();
        // Replaces whatever is already held with the saved queue and history.
        clear();
        history.clear();
        getQueue().addAll(loadQueue("q_nowplaying"));
        history.addAll(loadQueue("q_nowplaying_history"));
        final AppPreferences preferences = service.getPreferences();
        final int position = preferences.getIntPref("curpos", 0);
        if (position >= 0 && position < getQueue().size()) {
            setIndex(position);
            setDelay(20);
            // The resume point is read now, so the posted restore opens the track at the saved
            // position.
            final long resumePosition = getQueue().get(getIndex()).getListenPosition();
            final int savedRepeatMode = preferences.getIntPref("repeatmode", 0);
            // Saved repeat values other than 1 and 2 become 0.
            final int mode = savedRepeatMode != 2 && savedRepeatMode != 1 ? 0 : savedRepeatMode;
            service.getHandler().post(() -> restoreState(this, mode, resumePosition));
            ShuffleMode savedShuffle = ShuffleMode.Companion.fromValue(preferences.getIntPref("shufflemode", 0));
            // Only SHUFFLE_NORMAL survives; any other stored mode becomes SHUFFLE_NONE.
            if (savedShuffle != ShuffleMode.SHUFFLE_NORMAL) {
                savedShuffle = ShuffleMode.SHUFFLE_NONE;
            }
            if (savedShuffle != ShuffleMode.SHUFFLE_NONE) {
                String saved = "";
                final String stored = preferences.getStringPref("history", "");
                if (stored != null) {
                    saved = stored;
                }
                final int length = saved.length();
                // A string of one character or less leaves the current history indices as they
                // are.
                if (length > 1) {
                    // Indices are stored as hex digits, least significant first, each ended by ';'
                    getHistoryIndices().clear();
                    int pos = 0;
                    int value = 0;
                    int shift = 0;
                    while (pos < length) {
                        final char ch = saved.charAt(pos++);
                        if (ch == ';') {
                            // A ';' closes a value. A value at or past the queue size fails this
                            // check and falls through to the clear below.
                            if (value < getQueue().size()) {
                                getHistoryIndices().add(value);
                                value = 0;
                                shift = 0;
                                continue;
                            }
                        } else if (ch >= '0' && ch <= '9') {
                            // Each digit adds its value shifted 4 bits further than the one
                            // before: "a1;" gives 10 + (1 << 4) = 26.
                            value += (ch - '0') << shift;
                            shift += 4;
                            continue;
                        } else if (ch >= 'a' && ch <= 'f') {
                            value += (ch + 10 - 'a') << shift;
                            shift += 4;
                            continue;
                        }
                        // Any other character, or an out-of-range index, drops every index read so
                        // far and stops parsing.
                        getHistoryIndices().clear();
                        break;
                    }
                }
            }
            shuffleMode = savedShuffle;
            final long elapsed = System.currentTimeMillis() - startTime;
            Log.d("ZPLYR", String.format("reloadQueue() %d ms", elapsed));
        }
    }

    /**
     * Adjusts index before removing, so it still names the same item: with index 3, removing
     * position 1 leaves index 2. Removing the current item moves index to the item before it.
     */
    public final Playable remove(int i) {
        if (i <= index) {
            index--;
        }
        return queue.remove(i);
    }

    public final void removeHistory(int i) {
        history.remove(i);
    }

    public final void saveState() {
        // Saving is skipped while disabled, so the state stored before an eject stays until the
        // next mount.
        if (!enabled) {
            return;
        }
        if (service.getPlayer() != null && service.isPrepared()) {
            try {
                final long[] positionAndDuration = service.getPositionAndDuration();
                // Within 1000 ms of the end, the saved position resets to 0, so the track resumes
                // from the start: 179500 of 180000 ms saves 0.
                if (positionAndDuration[0] >= positionAndDuration[1] - 1000) {
                    queue.get(index).setListenPosition(0L);
                } else {
                    queue.get(index).setListenPosition(positionAndDuration[0]);
                }
            } catch (Exception ex) {
            }
        }
        saveQueue(queue, "q_nowplaying");
        int endIndex = history.size();
        // Only the first maxHistory entries are written.
        saveQueue( endIndex > maxHistory ? (history.subList(0, maxHistory)) : history,
                "q_nowplaying_history");
        SharedPreferences.Editor editor = service.getPreferences().edit();
        // When shuffle is off, the stored "history" string is not rewritten and keeps its old
        // value.
        if (shuffleMode != ShuffleMode.SHUFFLE_NONE) {
            int historySize = historyIndices.size();
            final StringBuilder buf = new StringBuilder();
            int a = 0;
            while (a < historySize) {
                a++;
                int i = historyIndices.get(a - 1);

                // Zero needs its own branch, because the digit loop writes nothing for it.
                if (i == 0) {
                    buf.append("0;");
                } else {
                    // Writes hex digits lowest first to match the parser in reloadQueue: 300
                    // becomes "c21;".
                    while (i != 0) {
                        int digit = i & 0b1111;
                        i >>>= 4;
                        buf.append(hexDigits[digit]);
                    }
                    buf.append(';');
                }
            }
            editor.putString("history", buf.toString());
        }
        // An index of -1 is saved as 0.
        editor.putInt("curpos", Math.max(index, 0));
        editor.putInt("repeatmode", repeatMode);
        editor.putInt("shufflemode", shuffleMode.getValue());
        // apply writes the preferences asynchronously.
        editor.apply();
    }

    public final void setDelay(int i) {
        delay = i;
    }

    public final void setIndex(int i) {
        index = i;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setShuffleMode(ShuffleMode shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    public final int size() {
        return queue.size();
    }

    /**
     * Saves first, so the state is written before the lists are emptied.
     */
    public final void release() {
        saveState();
        unregisterObserver();
        if (receiver != null) {
            service.unregisterReceiver(receiver);
            receiver = null;
        }
        historyIndices.clear();
        queue.clear();
        history.clear();
    }

    /**
     * Toggles the stored rating of a kind 0 item: a rating above 0 becomes 0, and anything else
     * becomes 5. The database work runs on the calling thread.
     */
    public final void updateMetadata(Playable playable) {
        if (playable != null && playable.getKind() == 0) {
            final long trackId = playable.getMediaId();
            final RatingDao ratings = AppDatabase.getDatabase(appContext).getTrackRatingsDao();
            ratings.insert(new TrackRatingEntity(trackId, ratings.getRatingForTrack(trackId) > 0 ? 0 : 5));
            service.notifyChange("app.obdevan.and.zplayer.metachanged");
        }
    }

    /**
     * Turning shuffle on moves repeat mode 1 to 2. cycleRepeatMode turns shuffle off when it picks
     * 1, so these two methods never set both together. Other shuffle modes stay unchanged, but
     * listeners are still notified.
     */
    public final void toggleShuffle() {
        final ShuffleMode shuffleNone = ShuffleMode.SHUFFLE_NONE;
        if (shuffleMode == shuffleNone) {
            shuffleMode = ShuffleMode.SHUFFLE_NORMAL;
            if (repeatMode == 1) {
                repeatMode = 2;
            }
        } else if (shuffleMode == ShuffleMode.SHUFFLE_NORMAL) {
            shuffleMode = shuffleNone;
        }
        service.notifyChange("app.obdevan.and.zplayer.queuechanged");
        service.notifyChange("app.obdevan.and.zplayer.metachanged");
    }

    /**
     * Inserting at or before the current position shifts index up: with index 2, inserting at 2
     * makes index 3.
     */
    public final void insert(int position, Playable playable) {
        if (position <= index) {
            index++;
        }
        queue.add(position, playable);
    }

    public final void add(Playable playable) {
        queue.add(playable);
    }

    /**
     * Leaves index unchanged; the default enqueue relies on this, because the new items land at
     * index and become current.
     */
    public final void addAll(int pos, List<? extends Playable> list) {
        queue.addAll(pos, list);
    }

    /**
     * Consecutive plays of the same mediaId are counted once. The database write runs on a new
     * thread.
     */
    public final void recordPlay(Playable playable) {
        if (lastQueuedId != playable.getMediaId()) {
            lastQueuedId = playable.getMediaId();
            Thread thread = new Thread(() -> {
                updatePlayStats(this, playable);
            });
            thread.start();
        }
    }

    public final void replaceQueue(List<? extends Playable> list, int position, boolean clearFirst) {
        // A negative position, or clearFirst set, clears the queue, resets the index to -1 and
        // inserts at 0.
        if (position < 0 || clearFirst) {
            clear();
            position = 0;
        }
        addAll(position, list);
        // If nothing is queued after the insert, the service is told nothing is playing.
        if (size() == 0) {
            service.setNowPlaying(null);
        }
        service.notifyChange("app.obdevan.and.zplayer.queuechanged");
    }

    /**
     * For a kind 0 item, fills artist, album, title and album id from MediaStore, matching the row
     * by media id. Other kinds, and items with no matching row, come back unchanged.
     */
    public final Playable loadMetadata(Playable playable) {
        if (playable == null) {
            return null;
        } else {
            if (playable.getKind() == 0) {
                // Columns are read by position, so these indices must change together with the
                // projection order. Columns 3 and 4 are not read.
                try (Cursor cursor = appContext.getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                                "_id=" + playable.getMediaId(), null, null)) {
                    // try-with-resources skips close for a null cursor, and this check then leaves
                    // the item as it was.
                    if (cursor != null && cursor.moveToFirst()) {
                        playable.setArtist(cursor.getString(0));
                        playable.setAlbum(cursor.getString(1));
                        playable.setTitle(cursor.getString(2));
                        playable.setAlbumId(cursor.getLong(5));
                    }
                }
            }
            return playable;
        }
    }

    /**
     * Both return false on an empty queue; hasNext with index -1 and one item is true.
     */
    public final boolean hasPrevious() {
        return !isEmpty() && index > 0;
    }

    public final boolean hasNext() {
        return !isEmpty() && index < queue.size()-1;
    }

    /**
     * Resets index along with the queue, but history and history indices are kept.
     */
    public final void clear() {
        index = -1;
        queue.clear();
    }

    /**
     * Steps 0 to 2, 2 to 1, and 1 or any other value to 0; choosing 1 also turns shuffle off.
     */
    public final void cycleRepeatMode() {
        if (repeatMode != 0) {
            if (repeatMode != 2) {
                repeatMode = 0;
            } else {
                repeatMode = 1;
                shuffleMode = ShuffleMode.SHUFFLE_NONE;
            }
        } else {
            repeatMode = 2;
        }
        service.updateRepeatMode(repeatMode);
        service.notifyChange("app.obdevan.and.zplayer.metachanged");
    }

    /**
     * Wraps each media id in a new track-backed Playable, places the batch according to action,
     * and returns a toast. The toast's secondary text gives the current position over the queue
     * size, such as "4/12" for index 3 of 12 items.
     */
    public final InflatedToast enqueueAndMessage(List<Long> newList, QueueMode action) {
        // Emptiness is captured before inserting, because LAST and NEXT start playback only when
        // the queue was empty.
        final boolean isEmpty = size() == 0;
        final List<Playable> mappedList = new ArrayList<>(newList.size());
        for (Long id : newList) {
            mappedList.add(Playable.FACTORY.fromTrack(new MutableTrack(id)));
        }
        final InflatedToast toast;
        switch (action) {
            case LAST:
                // LAST appends after the existing items.
                replaceQueue(mappedList, queue.size(), false);
                if (isEmpty) {
                    service.openTrack(index,  0L, true);
                }
                // One id uses the singular track string, and more than one uses the plural.
                toast = InflatedToast.factory.makeText(
                        service,
                        mappedList.size() + " " + ((mappedList.size() > 1) ? getResourceString(R.string.tracks) : getResourceString(R.string.track)) + ' ' + getResourceString(R.string.added_to_now_playing),
                        0
                );
                break;
            case NEXT:
                // NEXT inserts right after the current item; index is not shifted, so playback
                // stays on that item.
                replaceQueue(mappedList, index + 1, false);
                if (isEmpty) {
                    service.openTrack(index, 0L, true);
                }
                toast = InflatedToast.factory.makeText(
                        service,
                        mappedList.size() + " " + ((mappedList.size() > 1)
                                ? getResourceString(R.string.tracks) : getResourceString(R.string.track)) + ' '
                                + getResourceString(R.string.added_to_now_playing),
                        0
                );
                break;
            default:
                // Any other mode inserts at index without shifting it, so index now names the
                // first new item, which is then opened.
                replaceQueue(mappedList, index, false);
                service.openTrack(index, 0L, true);
                toast = InflatedToast.factory.makeText(
                        service,
                        mappedList.size() + " " + ((mappedList.size() > 1)
                                ? getResourceString(R.string.tracks) : getResourceString(R.string.track)) + ' ' +
                                getResourceString(R.string.added_to_now_playing),
                        0
                );
                break;
        }
        final InflatedToast result = toast.setSecondaryText((index + 1) + "/" + queue.size());
        service.onQueueUpdated();
        return result;
    }

    /**
     * Boxes the ids and delegates to enqueueAndMessage.
     */
    public final InflatedToast enqueueIds(QueueMode action, long[] mediaIds) {
        final List<Long> ids = new ArrayList<>(mediaIds.length);
        for (long id : mediaIds) {
            ids.add(id);
        }
        return enqueueAndMessage(ids, action);
    }

    /**
     * Returns null when index is -1 or past the end, because the list's exception is swallowed.
     */
    public final Playable getCurrent() {
        Playable playable = null;
        try {
            playable = queue.get(index);
        } catch (Exception ex) {
        }
        return playable;
    }

    /**
     * Stores the index without a range check; an invalid value makes the returned item null.
     */
    public final Playable setCurrentIndex(int i) {
        index = i;
        return getCurrent();
    }

    /**
     * Turns bursts of MediaStore changes into one refresh, run 8 seconds after the last change.
     */
    private final class MediaObserver extends ContentObserver {

        public MediaObserver(Handler handler) {
            super(handler);
        }

        private PlaybackHandler handler = getService(QueueManager.this).getHandler();

        public final void cancelPending() {
            handler.removeCallbacks(getRefreshTask(QueueManager.this));
        }

        /**
         * Changes caused by this observer itself are not delivered.
         */
        public boolean deliverSelfNotifications() {
            return false;
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Removing the task before posting it restarts the 8000 ms wait on each change.
            handler.removeCallbacks(getRefreshTask(QueueManager.this));
            handler.postDelayed(getRefreshTask(QueueManager.this), 8000);
        }
    }

    public static final class Companion {

        private Companion() {
        }
    }

    public final List<Integer> getHistoryIndices() {
        return historyIndices;
    }
    public final int getIndex() {
        return index;
    }

    /**
     * Like prepareQueue, renumbers and resets every history entry on each call, then returns the
     * live list.
     */
    public final List<Playable> getHistory() {
        for (Playable playable : history) {
            playable.setId(nextId());
            playable.setPinned(false);
            playable.setCursorIndex(-1);
        }
        return history;
    }
}

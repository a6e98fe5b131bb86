/*
 * Stores user playlists as JSON in the metadata table through the DAO, and resolves their tracks
 * against MediaStore. The record "plylst" holds every Playlist2. A record named "plylst" plus the
 * playlist id holds that playlist's PlaylistEntry list. Each track change loads the entry list,
 * edits it in memory and writes it back, returning false when the playlist has no entry record.
 * Track and album lookups turn the entries into an "_id IN (...)" selection over external audio.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.LifecycleOwner;

import app.database.MediaMetadataDao;
import app.database.MediaMetadataEntity;
import app.library.Playlist2;
import app.library.MutableTrack;
import app.obdevan.and.zplayer.db.AppDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;




/**
 * Playlists are stored as JSON in media metadata records: the list of all playlists under "plylst",
 * and each playlist's tracks under "plylst" followed by the playlist id.
 */
public final class PlaylistStore {

    public static final Companion Companion = new Companion(null);

    /**
     * One slot in a playlist: the MediaStore audio id plus a per-slot id, so the same track can
     * appear twice and each copy stays distinct.
     */
    public static final class PlaylistEntry {
        private final long mediaId;
        private final long entryId;

        public PlaylistEntry(long mediaId, long entryId) {
            this.mediaId = mediaId;
            this.entryId = entryId;
        }

        public long getMediaId() {
            return mediaId;
        }

        public long getEntryId() {
            return entryId;
        }

        /**
         * Equal only when both ids match, so two slots holding the same track are not equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PlaylistEntry)) return false;
            PlaylistEntry that = (PlaylistEntry) o;
            return mediaId == that.mediaId && entryId == that.entryId;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(mediaId) * 31 + Long.hashCode(entryId);
        }

        @Override
        public String toString() {
            return "P(i=" + mediaId + ", u=" + entryId + ')';
        }
    }

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final ContentResolver resolver;
    /**
     * This is a builder, not a Gson instance; each read or write calls create() to get a fresh
     * Gson.
     */
    private final GsonBuilder gson;
    private final MediaMetadataDao dao;

    /**
     * Gson needs these captured generic types to deserialize typed lists of entries and playlists.
     */
    private final Type listType = new TypeToken<List<? extends PlaylistEntry>>() {
    }.getType();
    private final Type playlistType = new TypeToken<ArrayList<Playlist2>>() {
    }.getType();

    public PlaylistStore(Context context) {
        resolver = context.getContentResolver();
        gson = new GsonBuilder();
        dao = AppDatabase.getDatabase(context).getMediaMetadataDao();
    }

    private void saveRecord(String type, String json) {
        dao.insertMetadata(new MediaMetadataEntity(type, json));
    }

    public boolean addTrack(long pid, long mediaId) {
        // Position -1 makes addTrackAt append.
        return addTrackAt(pid, mediaId, -1);
    }

    public boolean addTracks(long pid, List<Long> mediaIds) {
        List<PlaylistEntry> list = loadEntries(pid);
        if (list == null) return false;
        // Each added track gets its own entry id, so adding the same media id twice yields two
        // slots.
        for (long id : mediaIds) list.add(new PlaylistEntry(id, makeUniqueId(id)));
        return saveEntries(pid, list);
    }

    private boolean addTrackAt(long pid, long mediaId, int position) {
        List<PlaylistEntry> list = loadEntries(pid);
        if (list == null) return false;
        // A negative position appends. Otherwise List.add inserts at that position and throws
        // IndexOutOfBoundsException when the position exceeds the size.
        if (position < 0) list.add(new PlaylistEntry(mediaId, makeUniqueId(mediaId)));
        else list.add(position, new PlaylistEntry(mediaId, makeUniqueId(mediaId)));
        return saveEntries(pid, list);
    }

    public boolean addPlaylist(Playlist2 pl) {
        // An empty track list still writes the entry record, which later track edits need in order
        // to succeed.
        return createPlaylist(pl, new ArrayList<>());
    }

    public void removePlaylist(long playlistId) {
        String json = "plylst";
        MediaMetadataEntity entity = dao.getMetadata(json);
        if (entity != null) {
            List<Playlist2> playlist = gson.create().fromJson(entity.getMetadata(), playlistType);
            // The list record is rewritten only when some playlist had this id.
            boolean removed = playlist.removeIf(it -> it.getPlaylistId() == playlistId);
            if (removed) {
                String str2 = gson.create().toJson(playlist);
                saveRecord("plylst", str2);
            }
        }
    }

    public boolean removeTrack(long pid, int mediaId) {
        List<PlaylistEntry> list = loadEntries(pid);
        if (list == null) return false;
        // List.remove(int) removes by position, not by value: an argument of 2 drops the third
        // entry.
        list.remove(mediaId);
        return saveEntries(pid, list);
    }

    public void renamePlaylist(long pid, String name) {
        String json = "plylst";
        MediaMetadataEntity entity = dao.getMetadata(json);
        if (entity != null) {
            List<Playlist2> playlist = gson.create().fromJson(entity.getMetadata(), playlistType);
            Playlist2 found = null;
            for (Playlist2 it : playlist) {
                if (it.getPlaylistId() == pid) {
                    found = it;
                    break;
                }
            }
            // If no playlist matches, nothing is written.
            if (found == null) return;
            found.setTitle(name);
            String str2 = gson.create().toJson(playlist);
            saveRecord("plylst", str2);
        }
    }

    public Collection<Playlist2> getPlaylists() {
        String json = "plylst";
        MediaMetadataEntity entity = dao.getMetadata(json);
        if (entity != null) {
            List<Playlist2> playlist = gson.create().fromJson(entity.getMetadata(), playlistType);
            return playlist;
        }
        // No "plylst" record yet means there are no playlists.
        return Collections.emptyList();
    }

    public void observePlaylists(LifecycleOwner owner, Consumer<List<Playlist2>> consumer) {
        PlaylistStore this2 = this;
        // Runs for each emission of the record. A missing record is delivered as an empty list
        // rather than skipped.
        dao.observeMetadata("plylst").observe(owner, in -> {
            List<Playlist2> list = new ArrayList<>();
            if (in != null) {
                List<Playlist2> res = this2.gson.create().fromJson(in.getMetadata(), this2.playlistType);
                list.addAll(res);
            }
            consumer.accept(list);
        });
    }

    public List<MutableTrack> getTracks(long pid) {
        List<MutableTrack> tsm = new ArrayList<>();
        List<PlaylistEntry> list = loadEntries(pid);
        if (list != null) {
            // Example: entries for media ids 5 and 9 give "_id IN (5,9)". A limit of -1 means the
            // joined text is never truncated.
            final String selection = CollectionsKt.joinToString(list, ",", "_id IN (", ")", -1, "...", ItemIdMapper.INSTANCE);
            List<MutableTrack> path = new ArrayList<>();
            String[] tracksColumns = {
                    MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID
            };
            // The column order fixes the indexes read below: 0 track number, 1 title, 2 artist, 3
            // id, 4 album id.
            try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tracksColumns, selection, null, null)) {
                if (c != null) {
                    while (c.moveToNext()) {
                        MutableTrack t = new MutableTrack();
                        t.position = c.getInt(0);
                        t.setTitle(c.getString(1));
                        t.artist = c.getString(2);
                        t.id = c.getLong(3);
                        t.albumId = c.getLong(4);
                        path.add(t);
                    }
                }
            }
            // Rows come back in the provider's order, so entries are walked in stored order and
            // matched by media id. Entries whose audio no longer exists are left out.
            for (PlaylistEntry p : list) {
                MutableTrack trk = null;
                for (MutableTrack t : path) {
                    if (t.id == p.getMediaId()) {
                        trk = t;
                        break;
                    }
                }
                if (trk != null) {
                    trk.entryId = p.getEntryId();
                    tsm.add(trk);
                }
            }
        }
        return tsm;
    }

    public Set<Long> getAlbumIds(long pid) {
        final String json = "plylst" + pid;
        MediaMetadataEntity m = dao.getMetadata(json);
        // Stays null when the playlist has no record. A null selection matches every row, so the
        // album ids of all external audio are returned.
        String whereClause = null;
        if (m != null) {
            List<PlaylistEntry> path = gson.create().fromJson(m.getMetadata(), listType);
            whereClause = CollectionsKt.joinToString(path, ",", "_id IN (", ")", -1, "...", MediaIdMapper.INSTANCE);
        }
        return queryAlbumIds(whereClause);
    }

    public Set<Long> queryAlbumIds(String whereClause) {
        // A set, so an album shared by several tracks appears once.
        Set<Long> out = new HashSet<>();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media.ALBUM_ID}, whereClause, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) out.add(cursor.getLong(0));
            }
        }
        return out;
    }

    public int countTracks(long pid) {
        List<PlaylistEntry> o = loadEntries(pid);
        return o == null ? 0 : o.size();
    }

    private boolean createPlaylist(Playlist2 playlist, List<Long> mediaIds) {
        // An id of 0 means unassigned; the hash of a random UUID string gives an id in int range.
        if (playlist.getPlaylistId() == 0)
            playlist.setPlaylistId(UUID.randomUUID().toString().hashCode());

        // plus builds a new list rather than editing the one getPlaylists returned.
        List<Playlist2> list = CollectionsKt.plus(getPlaylists(), playlist);

        String data = gson.create().toJson(list);
        saveRecord("plylst", data);
        // The list record is written before the entry record, and the result is always true.
        return savePlaylistTracks(playlist.getPlaylistId(), mediaIds);
    }

    private boolean savePlaylistTracks(long pid, List<Long> mediaIds) {
        List<PlaylistEntry> data = new ArrayList<>();
        for (Object o : mediaIds) {
            // Each element is read through Number, so any boxed numeric type is accepted.
            long mediaId = ((Number) o).longValue();
            data.add(new PlaylistEntry(mediaId, makeUniqueId(mediaId)));
        }
        String type = "plylst" + pid;
        String json = gson.create().toJson(data);
        saveRecord(type, json);
        return true;
    }

    private boolean saveEntries(long pid, List<PlaylistEntry> list) {
        String type = "plylst" + pid;
        MediaMetadataEntity entity = dao.getMetadata(type);
        // Refuses to create the record here, so track edits only work on a playlist made by
        // createPlaylist.
        if (entity == null) return false;
        String str2 = gson.create().toJson(list);
        saveRecord(type, str2);
        return true;
    }

    private List<PlaylistEntry> loadEntries(long pid) {
        String type = "plylst" + pid;
        MediaMetadataEntity entity = dao.getMetadata(type);
        if (entity != null) {
            List<PlaylistEntry> list = gson.create().fromJson(entity.getMetadata(), listType);
            return list;
        }
        // Returns null rather than an empty list to signal a missing record; callers turn it into
        // false or 0.
        return null;
    }

    private long makeUniqueId(long mediaId) {
        // Adds a random int hash to the media id: for media id 42 and a hash of -7, the entry id
        // is 35. The result is not checked against existing ids.
        return mediaId + UUID.randomUUID().hashCode();
    }

    /**
     * Turns an entry into the text of its media id for joinToString.
     */
    static final class MediaIdMapper extends Lambda<CharSequence> implements Function1<PlaylistEntry, CharSequence> {
        public static final MediaIdMapper INSTANCE = new MediaIdMapper();

        MediaIdMapper() {
            super(1);
        }

        @Override
        public final CharSequence invoke(PlaylistEntry it) {
            return String.valueOf(it.getMediaId());
        }
    }
    /**
     * Gives the same output as MediaIdMapper; getTracks uses it to build its selection.
     */
    static final class ItemIdMapper extends Lambda<CharSequence> implements Function1<PlaylistEntry, CharSequence> {
        public static final ItemIdMapper INSTANCE = new ItemIdMapper();

        ItemIdMapper() {
            super(1);
        }

        @Override
        public final CharSequence invoke(PlaylistEntry it) {
            return String.valueOf(it.getMediaId());
        }
    }
}

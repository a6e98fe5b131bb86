/*
 * Stands in for the device's media library: the system MediaStore provider (authority "media"),
 * for runs under Robolectric. It answers Audio.Media, Albums, Artists, Genres and their Members,
 * Playlists and their Members, Video.Media and album art (content://media/<volume>/audio/albumart/<id>)
 * from a small in-memory SQLite database that a run fills with addSong/addAudio, addVideo,
 * addPlaylist and setAlbumArt. As on a device, an insert into audio/albumart (album_id, _data)
 * gives that album its art file and a delete of audio/albumart/<id> takes it away. Tables and
 * views carry MediaStore's column names and the names of a device's own tables (audio_meta,
 * album_info, audio_genres, audio_genres_map, ...), since some selections name them. A run
 * registers it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
package app.obdevan.stubs.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 0, ALBUMS = 1, ARTISTS = 2, GENRES = 3, GENRE_MEMBERS = 4,
            PLAYLISTS = 5, PLAYLIST_MEMBERS = 6, VIDEO = 7, ALBUM_ART = 8;
    /** Per route: the relation read, the table written (null: read only), the column the number in the URI names. */
    private static final String[][] ROUTES = {
            {"audio", "audio_meta", "_id"},
            {"album_info", null, "_id"},
            {"artist_info", null, "_id"},
            {"audio_genres", "audio_genres", "_id"},
            {"audio_genres_members", null, "genre_id"},
            {"audio_playlists", "audio_playlists", "_id"},
            {"audio_playlists_members", "audio_playlists_map", "playlist_id"},
            {"video", "video", "_id"},
    };
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String[] paths = {"audio/media", "audio/albums", "audio/artists", "audio/genres", "audio/genres/#/members",
                "audio/playlists", "audio/playlists/#/members", "video/media"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + paths[i], i);
            if (!paths[i].endsWith("members")) MATCHER.addURI(MediaStore.AUTHORITY, "*/" + paths[i] + "/#", i);
        }
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart", ALBUM_ART);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUM_ART);
    }
    /** The audio columns that playlist members carry besides their own _id. */
    private static final String AUDIO_COLUMNS = "_data,title,artist,album,album_id,artist_id,track,year,duration,"
            + "_size,mime_type,date_added,date_modified,is_music,is_podcast,title_key,artist_key,album_key";
    /** An album is one album name in one folder; rtrim(p, replace(p, '/', '')) is p's folder. */
    private static final String LINK = " BEGIN"
            + " INSERT OR IGNORE INTO albums(album, folder) VALUES (new.album, rtrim(new._data, replace(new._data, '/', '')));"
            + " INSERT OR IGNORE INTO artists(artist) VALUES (new.artist);"
            + " UPDATE audio_meta SET album_id = (SELECT _id FROM albums WHERE album IS new.album"
            + " AND folder IS rtrim(new._data, replace(new._data, '/', ''))),"
            + " artist_id = (SELECT _id FROM artists WHERE artist IS new.artist) WHERE _id = new._id; END";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String[] schema = {
                "CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE NOT NULL, title TEXT,"
                        + " artist TEXT, album TEXT, album_id INTEGER, artist_id INTEGER, track INTEGER, year INTEGER,"
                        + " duration INTEGER, _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                        + " is_music INTEGER DEFAULT 1, is_podcast INTEGER DEFAULT 0)",
                "CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, folder TEXT, album_art TEXT, UNIQUE (album, folder))",
                "CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)",
                "CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY, name TEXT)",
                "CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY, audio_id INTEGER, genre_id INTEGER, UNIQUE (audio_id, genre_id))",
                "CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                        + " date_added INTEGER, date_modified INTEGER)",
                "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)",
                "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE NOT NULL, title TEXT,"
                        + " duration INTEGER, _size INTEGER, width INTEGER, height INTEGER, resolution TEXT, mime_type TEXT,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER)",
                "CREATE TRIGGER audio_meta_added AFTER INSERT ON audio_meta" + LINK,
                "CREATE TRIGGER audio_meta_moved AFTER UPDATE OF _data, album, artist ON audio_meta" + LINK,
                "CREATE TRIGGER audio_meta_gone AFTER DELETE ON audio_meta BEGIN"
                        + " DELETE FROM audio_genres_map WHERE audio_id = old._id;"
                        + " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
                "CREATE TRIGGER audio_genres_gone AFTER DELETE ON audio_genres BEGIN"
                        + " DELETE FROM audio_genres_map WHERE genre_id = old._id; END",
                "CREATE TRIGGER audio_playlists_gone AFTER DELETE ON audio_playlists BEGIN"
                        + " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END",
                "CREATE VIEW audio AS SELECT *, " + key("title") + " AS title_key, " + key("artist") + " AS artist_key, "
                        + key("album") + " AS album_key FROM audio_meta",
                "CREATE VIEW album_info AS SELECT album_id AS _id, album_id, album, album_key, MIN(artist) AS artist,"
                        + " MIN(year) AS minyear, MAX(year) AS maxyear, COUNT(*) AS numsongs,"
                        + " (SELECT album_art FROM albums WHERE albums._id = audio.album_id) AS album_art"
                        + " FROM audio WHERE is_music = 1 GROUP BY album_id",
                "CREATE VIEW artist_info AS SELECT artist_id AS _id, artist, artist_key,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio WHERE is_music = 1 GROUP BY artist_id",
                "CREATE VIEW audio_genres_members AS SELECT audio.*, audio._id AS audio_id, genre_id"
                        + " FROM audio JOIN audio_genres_map ON audio._id = audio_genres_map.audio_id",
                "CREATE VIEW audio_playlists_members AS SELECT m._id AS _id, m.audio_id, m.playlist_id, m.play_order, "
                        + AUDIO_COLUMNS.replaceAll("(\\w+)", "a.$1") + " FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id",
        };
        for (String sql : schema) db.execSQL(sql);
        return true;
    }

    /** A device's sort key: lower case, leading "the", "an" or "a" dropped, so "The Doors" sorts under d. */
    private static String key(String column) {
        String l = "lower(trim(" + column + "))";
        return "CASE WHEN " + l + " LIKE 'the %' THEN ltrim(substr(" + l + ", 5)) WHEN " + l + " LIKE 'an %' THEN ltrim(substr("
                + l + ", 4)) WHEN " + l + " LIKE 'a %' THEN ltrim(substr(" + l + ", 3)) ELSE " + l + " END";
    }

    private static int route(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    /** The number in the URI (item id or parent id of members), or null for a whole collection. */
    private static String number(Uri uri) {
        return uri.getPathSegments().size() > 3 ? uri.getPathSegments().get(3) : null;
    }

    private static String where(int code, Uri uri, String selection) {
        String own = number(uri) == null ? null : ROUTES[code][2] + " = ?";
        if (own == null) return selection;
        return selection == null || selection.isEmpty() ? own : own + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        String n = number(uri);
        if (n == null) return selectionArgs;
        String[] all = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        all[0] = n;
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, (String) null);
    }

    /** The Bundle form, as from R on: selection, sort columns and direction, limit and offset. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Bundle a = queryArgs == null ? Bundle.EMPTY : queryArgs;
        String sort = a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String[] columns = a.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        if (sort == null && columns != null) {
            boolean desc = a.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION)
                    == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
            sort = String.join(desc ? " DESC, " : ", ", columns) + (desc ? " DESC" : "");
        }
        String limit = a.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                ? a.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + a.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
        return query(uri, projection, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort, limit);
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        int code = route(uri);
        if (code == ALBUM_ART) throw new IllegalArgumentException("Album art is read with openFileDescriptor: " + uri);
        // The sort order goes in as given, so a trailing "LIMIT n" works as it did on older devices.
        String sql = SQLiteQueryBuilder.buildQueryString(false, ROUTES[code][0], projection,
                where(code, uri, selection), null, null, sortOrder, limit);
        Cursor c = db.rawQuery(sql, args(uri, selectionArgs));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = route(uri);
        if (code == ALBUM_ART && number(uri) == null) {
            String album = values.getAsString("album_id");
            return setArt(album, values.getAsString(MediaStore.MediaColumns.DATA)) > 0 ? Uri.withAppendedPath(uri, album) : null;
        }
        String table = code == ALBUM_ART ? null : ROUTES[code][1];
        if (table == null || number(uri) != null && code != PLAYLIST_MEMBERS) {
            throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        ContentValues v = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        if (code == PLAYLISTS) {
            if (!v.containsKey(MediaStore.Audio.Playlists.DATE_ADDED)) v.put(MediaStore.Audio.Playlists.DATE_ADDED, now);
            if (!v.containsKey(MediaStore.Audio.Playlists.DATE_MODIFIED)) v.put(MediaStore.Audio.Playlists.DATE_MODIFIED, now);
        } else if (code == PLAYLIST_MEMBERS) {
            v.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, number(uri));
            if (!v.containsKey(MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
                v.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, DatabaseUtils.longForQuery(db,
                        "SELECT IFNULL(MAX(play_order), 0) + 1 FROM audio_playlists_map WHERE playlist_id = ?",
                        new String[]{number(uri)}));
            }
        }
        long id = db.insertOrThrow(table, null, v);
        notifyChange(code);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = writable(uri);
        int n = db.update(ROUTES[code][1], values, rowsOf(code, uri, selection), args(uri, selectionArgs));
        if (n > 0) notifyChange(code);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (route(uri) == ALBUM_ART && number(uri) != null) return setArt(number(uri), null);
        int code = writable(uri);
        int n = db.delete(ROUTES[code][1], rowsOf(code, uri, selection), args(uri, selectionArgs));
        if (n > 0) notifyChange(code);
        return n;
    }

    /** Gives album id the art file at path, or with null takes its art away; returns the albums changed. */
    private int setArt(String id, String path) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Albums.ALBUM_ART, path);
        int n = db.update("albums", v, "_id = ?" + (path == null ? " AND album_art IS NOT NULL" : ""), new String[]{id});
        if (n > 0) notifyChange(ALBUMS);
        return n;
    }

    private static int writable(Uri uri) {
        int code = route(uri);
        if (code == ALBUM_ART || ROUTES[code][1] == null) throw new UnsupportedOperationException("Read only: " + uri);
        return code;
    }

    /** The written table's rows that the selection picks in the relation read, which may name its keys. */
    private static String rowsOf(int code, Uri uri, String selection) {
        String w = where(code, uri, selection);
        return "_id IN (SELECT _id FROM " + ROUTES[code][0] + (w == null || w.isEmpty() ? "" : " WHERE " + w) + ")";
    }

    /** Albums, artists, genres and playlist members all follow the audio rows, so any audio-side write notifies them all. */
    private void notifyChange(int code) {
        ContentResolver r = getContext().getContentResolver();
        if (code == VIDEO) {
            r.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
            return;
        }
        for (Uri u : new Uri[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI}) {
            r.notifyChange(u, null);
        }
    }

    /**
     * Album art: the image file that setAlbumArt gave the album; a song or a video: its own file
     * (_data). None is FileNotFoundException, as on a device.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int code = route(uri);
        boolean item = (code == AUDIO || code == VIDEO) && number(uri) != null;
        if (code != ALBUM_ART && !item) throw new FileNotFoundException("No file for " + uri);
        String path;
        try (Cursor c = db.rawQuery(item ? "SELECT _data FROM " + ROUTES[code][1] + " WHERE _id = ?"
                : "SELECT album_art FROM albums WHERE _id = ?", new String[]{number(uri)})) {
            path = c.moveToFirst() ? c.getString(0) : null;
        }
        if (path == null) throw new FileNotFoundException("No album art for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        int code = route(uri);
        if (code == ALBUM_ART) return "image/*";
        String[] kinds = {"audio", "album", "artist", "genre", "audio", "playlist", "audio", "video"};
        boolean item = number(uri) != null && code != GENRE_MEMBERS && code != PLAYLIST_MEMBERS;
        return (item ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE) + "/" + kinds[code];
    }

    // ---- Filling the library, as a device's media scan would ----

    /** Adds one music track and returns its audio id. A null album or artist becomes "<unknown>", as on a device. */
    public long addSong(String title, String artist, String album, String genre, long durationMs, String path) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        v.put(MediaStore.Audio.Media.DATA, path);
        return addAudio(v, genre);
    }

    /**
     * Adds one audio row from MediaStore columns (_data required; track, year, date_added, is_music,
     * is_podcast and the others optional), with the genre named, if any. Title defaults to the file
     * name, date_added to now, mime type and size to what the file gives.
     */
    public long addAudio(ContentValues values, String genre) {
        ContentValues v = new ContentValues(values);
        File file = new File(v.getAsString(MediaStore.Audio.Media.DATA));
        String name = file.getName();
        if (v.get(MediaStore.Audio.Media.TITLE) == null) {
            v.put(MediaStore.Audio.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        if (v.get(MediaStore.Audio.Media.ARTIST) == null) v.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
        if (v.get(MediaStore.Audio.Media.ALBUM) == null) v.put(MediaStore.Audio.Media.ALBUM, MediaStore.UNKNOWN_STRING);
        if (!v.containsKey(MediaStore.Audio.Media.IS_PODCAST)) v.put(MediaStore.Audio.Media.IS_PODCAST, 0);
        if (!v.containsKey(MediaStore.Audio.Media.IS_MUSIC)) {
            v.put(MediaStore.Audio.Media.IS_MUSIC, v.getAsInteger(MediaStore.Audio.Media.IS_PODCAST) == 1 ? 0 : 1);
        }
        putFileDefaults(v, file);
        long id = ContentUris.parseId(insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
        if (genre != null) {
            long genreId;
            try (Cursor c = db.rawQuery("SELECT _id FROM audio_genres WHERE name = ?", new String[]{genre})) {
                genreId = c.moveToFirst() ? c.getLong(0) : -1;
            }
            if (genreId < 0) {
                ContentValues g = new ContentValues();
                g.put(MediaStore.Audio.Genres.NAME, genre);
                genreId = db.insertOrThrow("audio_genres", null, g);
            }
            ContentValues m = new ContentValues();
            m.put(MediaStore.Audio.Genres.Members.AUDIO_ID, id);
            m.put(MediaStore.Audio.Genres.Members.GENRE_ID, genreId);
            db.insertOrThrow("audio_genres_map", null, m);
        }
        return id;
    }

    /** Adds one video and returns its id; the resolution reads "widthxheight". */
    public long addVideo(String title, String path, long durationMs, int width, int height) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.TITLE, title);
        v.put(MediaStore.Video.Media.DATA, path);
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        v.put(MediaStore.Video.Media.WIDTH, width);
        v.put(MediaStore.Video.Media.HEIGHT, height);
        v.put(MediaStore.Video.Media.RESOLUTION, width + "x" + height);
        putFileDefaults(v, new File(path));
        v.put(MediaStore.Video.Media.DATE_TAKEN, v.getAsLong(MediaStore.Video.Media.DATE_ADDED) * 1000);
        return ContentUris.parseId(insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v));
    }

    private static void putFileDefaults(ContentValues v, File file) {
        long now = System.currentTimeMillis() / 1000;
        if (!v.containsKey(MediaStore.MediaColumns.DATE_ADDED)) v.put(MediaStore.MediaColumns.DATE_ADDED, now);
        if (!v.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.exists() ? file.lastModified() / 1000 : now);
        }
        if (!v.containsKey(MediaStore.MediaColumns.SIZE)) v.put(MediaStore.MediaColumns.SIZE, file.length());
        if (!v.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
            v.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        }
    }

    /** Adds a playlist holding the given audio ids in that order, and returns its id. */
    public long addPlaylist(String name, long... audioIds) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Playlists.NAME, name);
        long id = ContentUris.parseId(insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v));
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri(MediaStore.VOLUME_EXTERNAL, id);
        for (long audioId : audioIds) {
            ContentValues m = new ContentValues();
            m.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
            insert(members, m);
        }
        return id;
    }

    /** Gives every album of this name the image file at imagePath as its art. */
    public void setAlbumArt(String album, String imagePath) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Albums.ALBUM_ART, imagePath);
        db.update("albums", v, "album = ?", new String[]{album});
        notifyChange(ALBUMS);
    }
}

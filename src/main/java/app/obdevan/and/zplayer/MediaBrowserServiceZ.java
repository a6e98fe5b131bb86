/*
 * Exposes the music library to media browser clients, such as watch and car apps, and passes
 * playback to PlaybackService's session. onCreate starts and binds PlaybackService, and on
 * connection that service's session token becomes this browser's token. onGetRoot gives each
 * client a numeric root. onLoadChildren answers a root with a fixed menu, and the playlist,
 * artist, genre and album ids with an EntryLoader that queries MediaStore on its own thread, sorts
 * the rows by sort key and sends them as playable items. A car status broadcast updates
 * carConnected.
 */
package app.obdevan.and.zplayer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import androidx.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.media.MediaUtils;
import app.seekbar.AlbumArtUris;
import app.obdevan.data.MediaEntry;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaBrowserServiceZ extends MediaBrowserServiceCompat {
    private BroadcastReceiver statusReceiver;
    private ServiceConnection serviceConnection;
    PlaybackService playbackService;
    /**
     * playbackBound is true between connect and disconnect; carConnected follows the status
     * broadcast.
     */
    boolean playbackBound, carConnected;
    /**
     * Browsable ids go through Integer.parseInt in onLoadChildren, so they must stay numeric.
     */
    private final String gearheadRootId = "1", wearRootId = "0";
    private int minImageSize;
    /**
     * Five root entries: ids 10 and 20 are playable, while 90, 100 and 70 are browsable and lead
     * onLoadChildren to the playlist, genre and album loaders.
     */
    private List buildRootItems() {
        final List<MediaBrowserCompat.MediaItem> mediaItems
                = new ArrayList<MediaBrowserCompat.MediaItem>();
        mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.mb_shuffleall))
                .setMediaId("10")
                .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.mb_playfavorites))
                .setMediaId("20")
                .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.mb_playlists))
                .setMediaId("90")
                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.mb_genres))
                .setMediaId("100")
                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(getString(R.string.mb_albums))
                .setMediaId("70")
                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        return mediaItems;
    }

    // Reads the first five columns of every row into a list of entries
    static List readEntries(Cursor cursor) {
        List entries;
        // A null cursor gives an empty list instead of failing.
        if (cursor != null) {
            final int count = cursor.getCount();
            entries = new ArrayList<>(count);
            for (int position = 0; position < count; position++) {
                // A row the cursor cannot reach is skipped, and position keeps the cursor index,
                // not the list index.
                if (cursor.moveToPosition(position)) {
                    final MediaEntry entry = new MediaEntry();
                    entry.position = position;
                    // Columns are read by index, so each loader's projection must list id, title,
                    // subtitle, description and icon in that order.
                    entry.id = cursor.getString(0);
                    entry.title = cursor.getString(1);
                    entry.subtitle = cursor.getString(2);
                    entry.description = cursor.getString(3);
                    entry.iconUri = cursor.getString(4);
                    entries.add(entry);
                }
            }
        } else {
            entries = new ArrayList<>();
        }
        return entries;
    }

    void sortEntries(List entries) {
        Collections.sort(entries, new EntryComparator(this));
    }

    static String sanitizeTitle(final String title) {
        String ret = "#";
        try {
            // If building the sort key throws, "#" is used, so such titles sort together.
            ret = MediaUtils.INSTANCE.getSortKey(title);
        } catch (Exception ignored) {}
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MediaUtils.INSTANCE.logDebug("MediaBrowserService Started");
        final Intent playbackIntent = new Intent(getApplicationContext(), PlaybackService.class);
        serviceConnection = new BrowserServiceConnection(this);
        MediaBrowserServiceZ.this.startService(playbackIntent);
        // Flags 0 do not create the service on binding, so startService runs first.
        bindService(playbackIntent, serviceConnection, 0);
        minImageSize = getResources().getDimensionPixelSize(R.dimen.min_tinyimagesize);

        final IntentFilter statusFilter = new IntentFilter("com.google.android.gms.car.media.STATUS");
        statusReceiver = new StatusReceiver(this);
        // Exported, because the status broadcast comes from another app.
        ContextCompat.registerReceiver(this, statusReceiver, statusFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        MediaUtils.INSTANCE.logDebug("MediaBrowserService Stopped");
        if (statusReceiver != null) unregisterReceiver(statusReceiver);
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
    // Two known packages get their own root ids, and every other client gets the wear root "0";
    // both roots list the same menu.
    return (clientPackageName.equalsIgnoreCase("com.google.android.wearable.app"))
    ? new BrowserRoot(wearRootId, null)
            : (clientPackageName.equalsIgnoreCase("com.google.android.projection.gearhead"))
    ? new BrowserRoot(gearheadRootId, null)
            : new BrowserRoot(wearRootId, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        MediaUtils.INSTANCE.logDebug("onLoadChildren: " + parentId);
        switch (Integer.parseInt(parentId)) {
            case 90:
                // detach lets this call return before the items are ready; the loader thread sends
                // the result later. Roots 0 and 1 are answered at once.
                result.detach();
                final PlaylistsLoader playlistsLoaderSync = new PlaylistsLoader(this, parentId, result);
                new Thread(playlistsLoaderSync).start();
                break;
            case 80:
                result.detach();
                final ArtistsLoader artistsLoaderSync = new ArtistsLoader(this, parentId, result);
                new Thread(artistsLoaderSync).start();
                break;
            case 100:
                result.detach();
                final GenresLoader genresLoaderSync = new GenresLoader(this, parentId, result);
                new Thread(genresLoaderSync).start();
                break;
            case 70:
                result.detach();
                final AlbumsLoader albumsLoaderSync = new AlbumsLoader(this, parentId, result);
                new Thread(albumsLoaderSync).start();
                break;
            case 1:
            case 0:
                result.sendResult(buildRootItems());
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadItem(String itemId, Result<MediaBrowserCompat.MediaItem> result) {
        MediaUtils.INSTANCE.logDebug("onLoadItem: " + itemId);
        super.onLoadItem(itemId, result);
    }

    /** Binds the browse tree to PlaybackService's media session, so clients control playback there. */
    static final class BrowserServiceConnection implements ServiceConnection {
        private final MediaBrowserServiceZ owner;

        BrowserServiceConnection(MediaBrowserServiceZ owner) {
            this.owner = owner;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            owner.playbackService = ((PlaybackService.LocalBinder) binder).getService();
            owner.playbackBound = true;
            // A session token can be set only once, so a later rebind keeps the first one.
            if (owner.getSessionToken() == null) {
                owner.setSessionToken(owner.playbackService.getSessionToken());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            owner.playbackBound = false;
            owner.playbackService = null;
        }
    }

    /** Follows the car's media connection ("media_connected" or "media_disconnected"). */
    static final class StatusReceiver extends BroadcastReceiver {
        private final MediaBrowserServiceZ owner;

        StatusReceiver(MediaBrowserServiceZ owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact value "media_connected" sets the flag; any other value, or no extra,
            // clears it.
            owner.carConnected = "media_connected".equals(intent.getStringExtra("media_connection_status"));
        }
    }

    /** Orders entries by title without leading articles and punctuation, ignoring case. */
    static final class EntryComparator implements Comparator<MediaEntry> {
        EntryComparator(MediaBrowserServiceZ owner) {
        }

        @Override
        public int compare(MediaEntry a, MediaEntry b) {
            // Sort keys are recomputed on every comparison; titles whose key fails all compare as
            // "#".
            return sanitizeTitle(a.title).compareToIgnoreCase(sanitizeTitle(b.title));
        }
    }

    /**
     * Reads one MediaStore list off the main thread and sends it, sorted by title, as playable
     * items whose ids are the list's letter (a album, g genre, p playlist, r artist) and the row's
     * id, as PlaybackService reads them back.
     */
    abstract static class EntryLoader implements Runnable {
        final MediaBrowserServiceZ owner;
        private final Result<List<MediaBrowserCompat.MediaItem>> result;
        private final String list;
        private final Uri uri;
        private final String[] projection;

        EntryLoader(MediaBrowserServiceZ owner, Result<List<MediaBrowserCompat.MediaItem>> result, String list, Uri uri, String... projection) {
            this.owner = owner;
            this.result = result;
            this.list = list;
            this.uri = uri;
            this.projection = projection;
        }

        /** Adds what the row tells besides its id and title. */
        void describe(MediaEntry entry, MediaDescriptionCompat.Builder builder) {
        }

        @Override
        public void run() {
            List<MediaEntry> entries;
            // try-with-resources closes the cursor even if reading fails, and skips closing when
            // query returned null.
            try (Cursor cursor = owner.getContentResolver().query(uri, projection, null, null, null)) {
                entries = readEntries(cursor);
            }
            // Sorting happens after the cursor is closed, still on the loader thread.
            owner.sortEntries(entries);
            List<MediaBrowserCompat.MediaItem> items = new ArrayList<>(entries.size());
            for (MediaEntry entry : entries) {
                MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
                        .setMediaId(list + entry.id).setTitle(entry.title);
                describe(entry, builder);
                items.add(new MediaBrowserCompat.MediaItem(builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
            // The detached result is answered exactly once, from this thread.
            result.sendResult(items);
        }
    }

    static final class PlaylistsLoader extends EntryLoader {
        PlaylistsLoader(MediaBrowserServiceZ owner, String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
            // NAME is repeated to fill the five columns readEntries reads; only id and title are
            // used, since this loader adds nothing in describe.
            super(owner, result, "p", MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID,
                    MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.NAME,
                    MediaStore.Audio.Playlists.NAME);
        }
    }

    static final class GenresLoader extends EntryLoader {
        GenresLoader(MediaBrowserServiceZ owner, String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
            super(owner, result, "g", MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres._ID,
                    MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres.NAME,
                    MediaStore.Audio.Genres.NAME);
        }
    }

    /** Albums show their artist and their cover. */
    static final class AlbumsLoader extends EntryLoader {
        AlbumsLoader(MediaBrowserServiceZ owner, String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
            // Column order: id, album as title, artist as subtitle, song count as description, art
            // path as icon.
            super(owner, result, "a", MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                    MediaStore.Audio.Albums.ALBUM_ART);
        }

        @Override
        void describe(MediaEntry entry, MediaDescriptionCompat.Builder builder) {
            // The icon is built from the album art base URI plus the album id, not from the art
            // column; Long.parseLong relies on _ID being numeric.
            builder.setSubtitle(entry.subtitle).setIconUri(ContentUris.withAppendedId(
                    AlbumArtUris.instance.getAlbumArtUri(), Long.parseLong(entry.id)));
        }
    }

    static final class ArtistsLoader extends EntryLoader {
        ArtistsLoader(MediaBrowserServiceZ owner, String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
            // Album count, track count and artist key fill the remaining three columns, but with
            // no describe override only id and title reach the item.
            super(owner, result, "r", MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists.NUMBER_OF_TRACKS, MediaStore.Audio.Artists.ARTIST_KEY);
        }

    }
}

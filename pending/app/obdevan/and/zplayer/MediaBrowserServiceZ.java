package app.obdevan.and.zplayer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.obdevan.data.MediaEntry;

/**
 * Browse tree for media clients. Both root ids lead to the same top-level items.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaBrowserServiceZ extends MediaBrowserServiceCompat {
    private BroadcastReceiver statusReceiver;
    private ServiceConnection serviceConnection;
    PlaybackService playbackService;
    boolean playbackBound, carConnected;
    /**
     * Media ids go through Integer.parseInt in onLoadChildren, so every id must stay numeric.
     */
    private final String gearheadRootId = "1", wearRootId = "0";
    private int minImageSize;
    /**
     * Ids 10 and 20 are playable. 90, 100 and 70 are browsable and match cases in onLoadChildren.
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
        if (cursor != null) {
            final int count = cursor.getCount();
            entries = new ArrayList<>(count);
            for (int position = 0; position < count; position++) {
                if (cursor.moveToPosition(position)) {
                    final MediaEntry entry = new MediaEntry();
                    entry.position = position;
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

    /**
     * Returns "#" when matching throws, e.g. for a null title.
     */
    static String sanitizeTitle(final String title) {
        String ret = "#";
        try {
            ret = AppUtils.stripPattern.matcher(title).replaceAll("").trim();
        } catch (Exception ignored) {}
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.log("MediaBrowserService Started");
        final Intent playbackIntent = new Intent(getApplicationContext(), PlaybackService.class);
        serviceConnection = new BrowserServiceConnection(this);
        MediaBrowserServiceZ.this.startService(playbackIntent);
        bindService(playbackIntent, serviceConnection, 0);
        minImageSize = getResources().getDimensionPixelSize(R.dimen.min_tinyimagesize);

        final IntentFilter statusFilter = new IntentFilter("com.google.android.gms.car.media.STATUS");
        statusReceiver = new StatusReceiver(this);
        registerReceiver(statusReceiver, statusFilter);
    }

    @Override
    public void onDestroy() {
        AppUtils.log("MediaBrowserService Stopped");
        // The null check covers a failure in onCreate before the receiver was assigned.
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
    return (clientPackageName.equalsIgnoreCase("com.google.android.wearable.app"))
    ? new BrowserRoot(wearRootId, null)
            : (clientPackageName.equalsIgnoreCase("com.google.android.projection.gearhead"))
    ? new BrowserRoot(gearheadRootId, null)
            : new BrowserRoot(wearRootId, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        AppUtils.log("onLoadChildren: " + parentId);
        // A non-numeric id throws NumberFormatException.
        switch (Integer.parseInt(parentId)) {
            case 90:
                // Detaching before returning lets the loader thread send the result later.
                result.detach();
                final PlaylistsLoader songsLoaderSync = new PlaylistsLoader(this, parentId, result);
                new Thread(songsLoaderSync).start();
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
        AppUtils.log("onLoadItem: " + itemId);
        super.onLoadItem(itemId, result);
    }
}

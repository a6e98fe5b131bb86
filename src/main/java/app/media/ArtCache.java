/*
 * Caches album artwork bitmaps and the theme colors picked from them. fetchBitmap either returns a
 * cached bitmap at once, or returns null and starts an asynchronous Glide load. When that load
 * finishes, the bitmap goes to the optional callback and into the bitmap cache, and a background
 * thread picks its colors. Kind 0 playables are keyed by album id and loaded through AlbumModel.
 * Kind 1 playables are keyed by the hash of their description, which is also the Glide model.
 * getPalette derives the same key to read the color cache.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import albumart.AlbumModel;

import app.library.Playable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

/**
 * Bounded artwork cache: decoded bitmaps per playable and the theme colors picked from them.
 * Missing artwork is loaded through Glide, and its colors are picked on a background thread.
 */
public final class ArtCache {

    private final Context context;
    private final int targetSize;

    /**
     * Because sizeOf is not overridden, cacheSize counts entries, not bytes.
     */
    private final LruCache<Playable, Bitmap> bitmaps;

    /**
     * Holds at most 20 color sets. Keys are album ids for kind 0 playables and description hashes
     * for kind 1.
     */
    private final LruCache<Long, ThemeColors2> palettes;
    private final ThemeColors2 defaultPalette;

    public ArtCache(Context context, int cacheSize, int targetSize) {
        this.context = context;
        this.targetSize = targetSize;
        bitmaps = new LruCache<>(cacheSize);
        palettes = new LruCache<>(20);
        // Built once, from the three current colors of ThemeColors.instance: background, selection
        // and scrim light.
        defaultPalette = new ThemeColors2(ThemeColors.instance.getBackgroundColor(), ThemeColors.instance.getSelectionColor(), ThemeColors.instance.getScrimLightColor());
    }

    private void loadBitmap(final Playable playable, final PlayerNotificationManager.BitmapCallback callback) {
        Glide.with(context)
                .asBitmap()
                .load(new AlbumModel(playable.getAlbumId()))
                .centerCrop()
                .into(new CustomTarget<Bitmap>(targetSize, targetSize) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The callback receives the bitmap before it is cached. A null callback only fills
                // the cache.
                if (callback != null) callback.onBitmap(bitmap);
                bitmaps.put(playable, bitmap);
                // The default colors stand in until the picked ones are ready.
                if (palettes.get(playable.getAlbumId()) == null) {
                    // Writing the default first makes get return non-null, so a later load of the
                    // same album starts no second picker thread.
                    palettes.put(playable.getAlbumId(), defaultPalette);
                    new Thread(() -> computePalette(bitmap, ArtCache.this, playable)).start();
                }
            }

            // Runs off the main thread. A null result or an exception leaves the default colors in
            // place.
            private void computePalette(Bitmap bitmap, ArtCache artCache, Playable playable) {
                try {
                    ArtworkColorPicker artworkColorPicker = new ArtworkColorPicker(bitmap);
                    ThemeColors2 themeColors = artworkColorPicker.getThemeColors();
                    if (themeColors != null)
                        artCache.palettes.put(playable.getAlbumId(), themeColors);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public Bitmap fetchBitmap(Playable playable, PlayerNotificationManager.BitmapCallback callback) {
        if (playable == null) return null;

        Bitmap out = bitmaps.get(playable);
        // A recycled bitmap cannot be drawn, so it is treated like a miss: it is dropped from the
        // cache and loaded again.
        if (out == null || out.isRecycled()) {
            out = null;
            synchronized (bitmaps) {
                bitmaps.remove(playable);
            }
            // The load is asynchronous, so this call still returns null and the bitmap arrives
            // later through the callback.
            load(playable, callback);
        }

        return out;
    }
    /**
     * Bit value 2 in mask drops the callback. For example, mask 2 fetches without notifying anyone.
     */
    public static Bitmap fetchBitmapDefaults(app.media.ArtCache artCache, Playable playable, PlayerNotificationManager.BitmapCallback callback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            callback = null;
        }
        return artCache.fetchBitmap(playable, callback);
    }
    /**
     * Kinds other than 0 and 1 load nothing, so fetchBitmap keeps returning null for them.
     */
    private void load(Playable playable, PlayerNotificationManager.BitmapCallback callback) {
        switch (playable.getKind()) {
            case 0:
                loadBitmap(playable, callback);
                break;
            case 1:
                loadWithTimeout(playable, callback);
                break;
        }
    }

    private void loadWithTimeout(Playable playable, PlayerNotificationManager.BitmapCallback callback) {
        RequestBuilder<Bitmap> req = Glide.with(context)
                .asBitmap()
                .load(playable.getDescription())
                .centerCrop()
                .timeout(5000);

        req.into(new CustomTarget<Bitmap>(targetSize, targetSize) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (callback != null) callback.onBitmap(bitmap);
                bitmaps.put(playable, bitmap);
                String desc = playable.getDescription();
                // Uses the same key derivation as getPalette. A null description maps to key 0, so
                // every such playable shares one color set.
                long descHash = desc != null ? desc.hashCode() : 0;
                if (palettes.get(descHash) == null) {
                    palettes.put(descHash, defaultPalette);
                    new Thread(() -> computePalette(bitmap, ArtCache.this, descHash)).start();
                }
            }

            private void computePalette(Bitmap bitmap, ArtCache artCache, long descHash) {
                try {
                    ArtworkColorPicker artworkColorPicker = new ArtworkColorPicker(bitmap);
                    ThemeColors2 themeColors = artworkColorPicker.getThemeColors();
                    if (themeColors != null)
                        artCache.palettes.put(descHash, themeColors);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Returns null until a load for the same key has stored at least the default colors, and
     * always returns null for unknown kinds.
     */
    public ThemeColors2 getPalette(Playable playable) {
        ThemeColors2 out = null;
        if (playable == null) return null;
        switch (playable.getKind()) {
            case 0:
                out = palettes.get(playable.getAlbumId());
                break;
            case 1:
                String desc = playable.getDescription();
                long descHash = desc != null ? desc.hashCode() : 0;
                out = palettes.get(descHash);
                break;
        }
        return out;
    }

    /**
     * Only bitmaps are evicted; picked colors stay cached.
     */
    public void clear() {
        bitmaps.evictAll();
    }
}

/*
 * Holds one shared instance that returns a fixed album-art content URI, parsed once when the class
 * loads.
 */
package app.seekbar;

import android.net.Uri;

public final class AlbumArtUris {
    public static final AlbumArtUris instance = new AlbumArtUris();

    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    private AlbumArtUris() {
    }

    public final Uri getAlbumArtUri() {
        return albumArtUri;
    }
}

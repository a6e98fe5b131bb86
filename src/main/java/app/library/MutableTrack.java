package app.library;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A song of the device library as the lists build it from MediaStore rows. The header, shuffle
 * and hidden flags mark rows that lists insert between the songs.
 */
public class MutableTrack {

    /** MediaStore audio _ID; header rows use it as their stable item id. */
    public long id;

    public String artist;

    public String album;

    public long albumId;

    /** Position on its disc, from the TRACK column. */
    public int position;

    /** Sort key within an album: discs first, then position. */
    public long key;

    public long duration;

    /** Entry id of the playlist row this track came from. */
    public long entryId;

    public float rating;

    public String subtitle;

    public int sectionPosition;

    public int sortIndex;

    public boolean isHeader;

    public boolean isShuffle;

    public boolean isShuffleRow;

    public boolean isHidden;

    private String title;

    private int trackNumber;

    private int discNumber;

    public MutableTrack() {
    }

    public MutableTrack(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(int discNumber) {
        this.discNumber = discNumber;
    }

    /** The content uri of the audio file. */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}

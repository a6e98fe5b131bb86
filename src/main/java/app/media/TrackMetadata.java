/*
 * Holds one track's descriptive fields, each with a getter and a setter; nothing is validated or
 * derived, so values read back exactly as they were set.
 */
package app.media;

/**
 * Fields stay null, 0 or false until set. With only the default constructor and no equals or
 * hashCode, instances compare by identity, and with no synchronization, threads sharing one need
 * their own ordering.
 */
public final class TrackMetadata {
    private String album;
    private String artUrl;
    private String artist;
    private String composer;
    private String coverId;
    private String genre;
    /**
     * favorite is the only boolean field, and it is read through isFavorite rather than a get
     * method.
     */
    private boolean favorite;
    private String lyrics;
    private String lyricsUrl;
    private String mimeType;
    private String path;
    private String sourceUrl;
    private String subtitle;
    private String title;
    /**
     * dateAdded and duration are plain longs with no unit conversion here, and an unset value
     * reads as 0.
     */
    private long dateAdded;
    private long duration;

    /**
     * Setters store the argument as given, null included, with no copying or trimming.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public final void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Getters return the stored value with no default substituted, so a caller must handle null
     * for any String field.
     */
    public final String getAlbum() {
        return this.album;
    }

    public final String getGenre() {
        return this.genre;
    }


    public final String getSourceUrl() {
        return this.sourceUrl;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getCoverId() {
        return this.coverId;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getLyrics() {
        return this.lyrics;
    }

    public final boolean isFavorite() {
        return this.favorite;
    }

    public final String getComposer() {
        return this.composer;
    }

    public final String getTitle() {
        return this.title;
    }

    public final long getDateAdded() {
        return this.dateAdded;
    }

    public final String getLyricsUrl() {
        return this.lyricsUrl;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getArtUrl() {
        return this.artUrl;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final void setAlbum(String album) {
        this.album = album;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public final void setComposer(String composer) {
        this.composer = composer;
    }
}

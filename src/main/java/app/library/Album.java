/*
 * Holds one album's metadata as mutable fields with plain getters and setters. No method validates
 * or derives anything, so callers must keep related values consistent: the track list with the
 * track count, and the release date text with the numeric year. A new instance has null strings,
 * zero numbers and false until a setter runs.
 */
package app.library;

import java.util.List;

public final class Album {

    private String title;
    private String artist;
    private String label;
    private String releaseDate;
    private String genre;
    private String coverUrl;
    private String sourceUrl;
    /**
     * Stored by reference. setTracks keeps the caller's list and getTracks returns that same list,
     * so changes made through either side show in both. Nothing here creates a list, so it stays
     * null until set.
     */
    private List<String> tracks;

    /**
     * Set on its own: neither setter updates the other, so this count can differ from the size of
     * tracks.
     */
    private int trackCount;
    private int duration;
    private int playCount;
    private int year;
    private boolean explicit;
    /**
     * Plain long values with no unit applied here; the getters return exactly what the setters
     * stored.
     */
    private long addedAt;
    private long lastPlayed;

    public final int getPlayCount() {
        return playCount;
    }

    public final void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public final int getTrackCount() {
        return trackCount;
    }

    public final void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public final String getGenre() {
        return genre;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final List<String> getTracks() {
        return this.tracks;
    }

    public final void setTracks(List<String> tracks) {
        this.tracks = tracks;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getArtist() {
        return artist;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getReleaseDate() {
        return releaseDate;
    }

    public final void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public final boolean isExplicit() {
        return explicit;
    }

    public final void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public final int getYear() {
        return year;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    public final long getLastPlayed() {
        return this.lastPlayed;
    }

    public final void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public final long getAddedAt() {
        return this.addedAt;
    }

    public final void setAddedAt(long addedAt) {
        this.addedAt = addedAt;
    }
}

/*
 * Mutable track record whose companion can build one from a PodcastEntity. The constructors take
 * values in title-first order, which differs from field declaration order, and the masked
 * constructor fills defaults by parameter position. fromPodcastEntity builds an all-default track
 * and then stores podcast data in track fields through the setters.
 */
package app.library;

import app.database.PodcastEntity;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Track {
  public static final TrackCompanion companion = new TrackCompanion(null);
  private String path;
  private String url;
  private int trackNumber;
  private String genre;
  private String title;
  private String artist;
  private String album;
  private long id;
  private long durationMs;
  private boolean favorite;
  private int rating;

  public Track() {
    // Mask 2047 sets all eleven bits, giving null strings, zero numbers and favorite false.
    this(null, null, null, null, null, null, 0, 0, 0, false, 0, 2047, null);
  }

  public static final class TrackCompanion {
    private TrackCompanion() {
    }

    public /* synthetic */ TrackCompanion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Each podcast value lands in a track field by the mapping below, not by matching names: the
     * feed url goes to path, the image url to genre, the collection id to url, the publish date to
     * durationMs, the genre to album and the owner to artist.
     */
    public final Track fromPodcastEntity(final PodcastEntity podcast) {
      // Starts from the all-default track, so trackNumber, favorite and rating stay 0, false and
      // 0.
      Track track = new Track(null, null, null, null, null, null, 0, 0, 0, false, 0, 2047, null);
      track.setTitle(podcast.getName());
      track.setPath(podcast.getFeedUrl());
      track.setGenre(podcast.getFeedImageUrl());
      track.setUrl(podcast.getCollectionId());
      track.setDurationMs(podcast.getPublishDate());
      track.setAlbum(podcast.getGenre());
      track.setArtist(podcast.getOwner());
      // The id is derived from the feed url. Widened from int, so the id can be negative.
      // Podcasts with the same feed url always get the same id.
      track.setId(podcast.getFeedUrl().hashCode());
      return track;
    }
  }

  public Track(String title, String artist, String album, String genre, String path, String url, int trackNumber, long id, long durationMs, boolean favorite, int rating) {
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.genre = genre;
    this.path = path;
    this.url = url;
    this.trackNumber = trackNumber;
    this.id = id;
    this.durationMs = durationMs;
    this.favorite = favorite;
    this.rating = rating;
  }

  // Fills in the defaults for the arguments flagged in mask.
  public /* synthetic */ Track(String title, String artist, String album, String genre, String path,
               String url, int trackNumber, long id, long durationMs, boolean favorite, int rating,
               int mask, DefaultConstructorMarker marker)
  {
    // Bits follow the parameter order: 1 title, 2 artist, 4 album, 8 genre, 16 path, 32 url, 64
    // trackNumber, 128 id, 256 durationMs, 512 favorite, 1024 rating.
    this(
            (mask & 1) != 0 ? null : title,
            (mask & 2) != 0 ? null : artist,
            (mask & 4) != 0 ? null : album,
            (mask & 8) != 0 ? null : genre,
            (mask & 16) != 0 ? null : path,
            (mask & 32) != 0 ? null : url,
            (mask & 64) != 0 ? 0 : trackNumber,
            (mask & 128) != 0 ? 0L : id,
            (mask & 256) != 0 ? 0L : durationMs,
            (mask & 512) != 0 ? false : favorite,
            (mask & 1024) != 0 ? 0 : rating);
  }

  public final String getUrl() {
    return this.url;
  }

  public final String getGenre() {
    return this.genre;
  }

  public final String getPath() {
    return this.path;
  }

  public final String getAlbum() {
    return this.album;
  }

  public final boolean isFavorite() {
    return this.favorite;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getArtist() {
    return this.artist;
  }

  public final long getDurationMs() {
    return this.durationMs;
  }

  public final long getId() {
    return this.id;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final void setGenre(String genre) {
    this.genre = genre;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void setAlbum(String album) {
    this.album = album;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setArtist(String artist) {
    this.artist = artist;
  }

  public final void setDurationMs(long durationMs) {
    this.durationMs = durationMs;
  }

  /**
   * Nothing here keeps ids unique; callers such as fromPodcastEntity choose them.
   */
  public final void setId(long id) {
    this.id = id;
  }

}

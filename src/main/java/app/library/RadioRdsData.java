/*
 * Mutable holder for a radio stream's status and now-playing metadata: thirteen nullable strings,
 * from listener count and bitrate through show details to title, artist and album. equals,
 * hashCode and toString each cover all thirteen fields in declaration order. Changing a field
 * through a setter while the object is a hash key therefore makes it unfindable.
 */
package app.library;

import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RadioRdsData {
  private String currentListeners;
  private String serverStatus;
  private String bitrate;
  private String songTitle;
  private String streamGenre;
  private String streamTitle;
  private String streamUrl;
  private String showName;
  private String showGenre;
  private String showHost;
  private String title;

  private String artist;

  private String album;

  /**
   * Mask 8191 has all thirteen low bits set, so every field starts null whatever arguments are
   * passed.
   */
  public RadioRdsData() {
    this(null, null, null, null, null, null, null, null, null, null, null, null, null, 8191, null);
  }

  /**
   * Arguments are stored as given, with no parsing; listener count and bitrate stay strings.
   */
  public RadioRdsData(String currentListeners, String serverStatus, String bitrate, String songTitle, String streamGenre, String streamTitle, String streamUrl, String showName, String showGenre, String showHost, String title, String artist, String album) {
    this.currentListeners = currentListeners;
    this.serverStatus = serverStatus;
    this.bitrate = bitrate;
    this.songTitle = songTitle;
    this.streamGenre = streamGenre;
    this.streamTitle = streamTitle;
    this.streamUrl = streamUrl;
    this.showName = showName;
    this.showGenre = showGenre;
    this.showHost = showHost;
    this.title = title;
    this.artist = artist;
    this.album = album;
  }

  // Fills in the defaults for the arguments flagged in mask.
  public /* synthetic */ RadioRdsData(String currentListeners, String serverStatus, String bitrate,
                      String songTitle, String streamGenre, String streamTitle,
                      String streamUrl, String showName, String showGenre, String showHost,
                      String title, String artist, String album,
                      int mask, DefaultConstructorMarker marker)
  {
    // Bit 1 maps to currentListeners, and each later parameter doubles the bit, up to 4096 for
    // album. Every default is null, so a set bit only makes a difference when a non-null value was
    // passed.
    this(
            (mask & 1) != 0 ? null : currentListeners,
            (mask & 2) != 0 ? null : serverStatus,
            (mask & 4) != 0 ? null : bitrate,
            (mask & 8) != 0 ? null : songTitle,
            (mask & 16) != 0 ? null : streamGenre,
            (mask & 32) != 0 ? null : streamTitle,
            (mask & 64) != 0 ? null : streamUrl,
            (mask & 128) != 0 ? null : showName,
            (mask & 256) != 0 ? null : showGenre,
            (mask & 512) != 0 ? null : showHost,
            (mask & 1024) != 0 ? null : title,
            (mask & 2048) != 0 ? null : artist,
            (mask & 4096) != 0 ? null : album);
  }

  public final String getShowHost() {
    return this.showHost;
  }

  public final String getShowName() {
    return this.showName;
  }

  public final String getSongTitle() {
    return this.songTitle;
  }

  public final String getStreamGenre() {
    return this.streamGenre;
  }

  public final String getStreamTitle() {
    return this.streamTitle;
  }

  public final String getStreamUrl() {
    return this.streamUrl;
  }

  public final String getAlbum() {
    return this.album;
  }

  public final String getArtist() {
    return this.artist;
  }

  public final String getTitle() {
    return this.title;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof RadioRdsData)) {
      return false;
    } else if (!Intrinsics.areEqual(this.currentListeners, ((RadioRdsData) other).currentListeners)) {
      return false;
    } else if (!Intrinsics.areEqual(this.serverStatus, ((RadioRdsData) other).serverStatus)) {
      return false;
    } else if (!Intrinsics.areEqual(this.bitrate, ((RadioRdsData) other).bitrate)) {
      return false;
    } else if (!Intrinsics.areEqual(this.songTitle, ((RadioRdsData) other).songTitle)) {
      return false;
    } else if (!Intrinsics.areEqual(this.streamGenre, ((RadioRdsData) other).streamGenre)) {
      return false;
    } else if (!Intrinsics.areEqual(this.streamTitle, ((RadioRdsData) other).streamTitle)) {
      return false;
    } else if (!Intrinsics.areEqual(this.streamUrl, ((RadioRdsData) other).streamUrl)) {
      return false;
    } else if (!Intrinsics.areEqual(this.showName, ((RadioRdsData) other).showName)) {
      return false;
    } else if (!Intrinsics.areEqual(this.showGenre, ((RadioRdsData) other).showGenre)) {
      return false;
    } else if (!Intrinsics.areEqual(this.showHost, ((RadioRdsData) other).showHost)) {
      return false;
    } else if (!Intrinsics.areEqual(this.title, ((RadioRdsData) other).title)) {
      return false;
    } else if (!Intrinsics.areEqual(this.artist, ((RadioRdsData) other).artist)) {
      return false;
    } else if (!Intrinsics.areEqual(this.album, ((RadioRdsData) other).album)) {
      return false;
    } else {
      return true;
    }
  }

  public final void setBitrate(String bitrate) {
    this.bitrate = bitrate;
  }

  public final void setCurrentListeners(String currentListeners) {
    this.currentListeners = currentListeners;
  }

  public final void setShowGenre(String showGenre) {
    this.showGenre = showGenre;
  }

  public final void setShowHost(String showHost) {
    this.showHost = showHost;
  }

  public final void setShowName(String showName) {
    this.showName = showName;
  }

  public final void setSongTitle(String songTitle) {
    this.songTitle = songTitle;
  }

  public final void setStreamGenre(String streamGenre) {
    this.streamGenre = streamGenre;
  }

  public final void setStreamTitle(String streamTitle) {
    this.streamTitle = streamTitle;
  }

  public final void setStreamUrl(String streamUrl) {
    this.streamUrl = streamUrl;
  }

  public final void setAlbum(String album) {
    this.album = album;
  }

  public final void setArtist(String artist) {
    this.artist = artist;
  }

  @Override
  public int hashCode() {
    // Follows the same field order as equals, adding each string's hash and multiplying by 31 with
    // wrapping int arithmetic. A null field contributes 0, so the no-arg instance hashes to 0 at
    // every step.
    int result = Objects.hashCode(this.currentListeners) * 31;
    result = (result + Objects.hashCode(this.serverStatus)) * 31;
    result = (result + Objects.hashCode(this.bitrate)) * 31;
    result = (result + Objects.hashCode(this.songTitle)) * 31;
    result = (result + Objects.hashCode(this.streamGenre)) * 31;
    result = (result + Objects.hashCode(this.streamTitle)) * 31;
    result = (result + Objects.hashCode(this.streamUrl)) * 31;
    result = (result + Objects.hashCode(this.showName)) * 31;
    result = (result + Objects.hashCode(this.showGenre)) * 31;
    result = (result + Objects.hashCode(this.showHost)) * 31;
    result = (result + Objects.hashCode(this.title)) * 31;
    result = (result + Objects.hashCode(this.artist)) * 31;
    // Album is added last without a further multiply, so a change to album alone shifts the result
    // by exactly the difference between the two album hashes.
    return result + Objects.hashCode(this.album);
  }

  @Override
  public String toString() {
    // Labels are lowercase, and title, artist and album carry a leading underscore; each value
    // sits in single quotes, and nulls show as 'null'.
    return "RadioRDSData{currentlisteners='" + this.currentListeners + "', serverstatus='" + this.serverStatus + "', bitrate='" + this.bitrate + "', songtitle='" + this.songTitle + "', streamgenre='" + this.streamGenre + "', streamtitle='" + this.streamTitle + "', streamurl='" + this.streamUrl + "', showname='" + this.showName + "', showgenre='" + this.showGenre + "', showhost='" + this.showHost + "', _title='" + this.title + "', _artist='" + this.artist + "', _album='" + this.album + "'" + '}';
  }

  /**
   * Setting the title changes both the equals and hashCode results, so it must not happen while
   * the object is a key in a hash map or set.
   */
  public final void setTitle(String title) {
    this.title = title;
  }

}

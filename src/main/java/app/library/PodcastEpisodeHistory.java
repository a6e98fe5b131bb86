/*
 * Mutable record of one podcast episode and a user's listening progress: feed and media strings,
 * listen position and duration, an audio flag, a last-listen value and a fixed uniqueId. Every
 * field except uniqueId has a setter. equals, hashCode and toString all cover the same eleven
 * fields in declaration order. Because equality includes the progress fields, one episode at two
 * listen positions compares unequal.
 */
package app.library;

import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PodcastEpisodeHistory {
  private String title;
  private String publishDate;
  private String explicit;
  private String feedImageUrl;
  private String mediaUrl;
  private String feedUrl;
  private long userListenPosition;
  private long userListenDuration;
  private Boolean audio;
  private Long userLastDate;
  /**
   * uniqueId is final and has no setter, so it stays whatever the constructor was given.
   */
  private final Long uniqueId;

  /**
   * Mask 2047 sets all eleven default bits, so the nulls passed here for audio, userLastDate and
   * uniqueId are replaced by FALSE, 0 and 0; only the six strings stay null.
   */
  public PodcastEpisodeHistory() {
    this(null, null, null, null, null, null, 0L, 0L, null, null, null, 2047, null);
  }

  public PodcastEpisodeHistory(String title, String publishDate, String explicit, String feedImageUrl,
                               String mediaUrl, String feedUrl, long userListenPosition, long userListenDuration,
                               Boolean audio, Long userLastDate, Long uniqueId)
  {
    this.title = title;
    this.publishDate = publishDate;
    this.explicit = explicit;
    this.feedImageUrl = feedImageUrl;
    this.mediaUrl = mediaUrl;
    this.feedUrl = feedUrl;
    this.userListenPosition = userListenPosition;
    this.userListenDuration = userListenDuration;
    this.audio = audio;
    this.userLastDate = userLastDate;
    this.uniqueId = uniqueId;
  }

  // Fills in the defaults for the arguments flagged in mask.
  public /* synthetic */ PodcastEpisodeHistory(String title, String publishDate, String explicit, String feedImageUrl, String mediaUrl,
                               String feedUrl, long userListenPosition, long userListenDuration, Boolean audio,
                               Long userLastDate, Long uniqueId, int mask, DefaultConstructorMarker marker)
  {
    // Bits follow parameter order, from 1 for title up to 1024 for uniqueId; a set bit swaps the
    // passed value for the default, and an unset bit keeps the passed value even when it is null.
    this((mask & 1) != 0 ? null : title,
            (mask & 2) != 0 ? null : publishDate,
            (mask & 4) != 0 ? null : explicit,
            (mask & 8) != 0 ? null : feedImageUrl,
            (mask & 16) != 0 ? null : mediaUrl,
            (mask & 32) != 0 ? null : feedUrl,
            (mask & 64) != 0 ? 0L : userListenPosition,
            (mask & 128) != 0 ? 0L : userListenDuration,
            (mask & 256) != 0 ? Boolean.FALSE : audio,
            (mask & 512) != 0 ? Long.valueOf(0L) : userLastDate,
            (mask & 1024) != 0 ? Long.valueOf(0L) : uniqueId);
  }

  public final Boolean getAudio() {
    return this.audio;
  }

  public final String getExplicit() {
    return this.explicit;
  }

  public final String getFeedImageUrl() {
    return this.feedImageUrl;
  }

  public final String getFeedUrl() {
    return this.feedUrl;
  }

  public final String getMediaUrl() {
    return this.mediaUrl;
  }

  public final String getPublishDate() {
    return this.publishDate;
  }

  public final String getTitle() {
    return this.title;
  }

  /**
   * Returns the media url's int hash widened to a long, or 0 when there is no media url, so a
   * missing url and a url that hashes to 0 give the same result.
   */
  public final long getMediaUrlHash() {
    String url = this.mediaUrl;
    if (url != null) {
      return url.hashCode();
    } else {
      return 0;
    }
  }

  public final long getUserListenDuration() {
    return this.userListenDuration;
  }

  public final long getUserListenPosition() {
    return this.userListenPosition;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof PodcastEpisodeHistory)) {
      return false;
    } else if (!Intrinsics.areEqual(this.title, ((PodcastEpisodeHistory) other).title)) {
      return false;
    } else if (!Intrinsics.areEqual(this.publishDate, ((PodcastEpisodeHistory) other).publishDate)) {
      return false;
    } else if (!Intrinsics.areEqual(this.explicit, ((PodcastEpisodeHistory) other).explicit)) {
      return false;
    } else if (!Intrinsics.areEqual(this.feedImageUrl, ((PodcastEpisodeHistory) other).feedImageUrl)) {
      return false;
    } else if (!Intrinsics.areEqual(this.mediaUrl, ((PodcastEpisodeHistory) other).mediaUrl)) {
      return false;
    } else if (!Intrinsics.areEqual(this.feedUrl, ((PodcastEpisodeHistory) other).feedUrl)) {
      return false;
    } else if (!(this.userListenPosition == ((PodcastEpisodeHistory) other).userListenPosition)) {
      return false;
    } else if (!(this.userListenDuration == ((PodcastEpisodeHistory) other).userListenDuration)) {
      return false;
    } else if (!Intrinsics.areEqual(this.audio, ((PodcastEpisodeHistory) other).audio)) {
      return false;
    } else if (!Intrinsics.areEqual(this.userLastDate, ((PodcastEpisodeHistory) other).userLastDate)) {
      return false;
    } else if (!Intrinsics.areEqual(this.uniqueId, ((PodcastEpisodeHistory) other).uniqueId)) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Each step adds a field's hash and multiplies by 31, and int overflow wraps silently. For the
    // no-arg instance every term is 0 except audio, whose Boolean.FALSE hashes to 1237: (0 + 1237)
    // * 31 = 38347, then 38347 * 31 = 1188757, plus 0 for uniqueId.
    int result = Objects.hashCode(this.title) * 31;
    result = (result + Objects.hashCode(this.publishDate)) * 31;
    result = (result + Objects.hashCode(this.explicit)) * 31;
    result = (result + Objects.hashCode(this.feedImageUrl)) * 31;
    result = (result + Objects.hashCode(this.mediaUrl)) * 31;
    result = (result + Objects.hashCode(this.feedUrl)) * 31;
    // Long.hashCode folds the high and low 32 bits of the position together with xor.
    result = (result + Long.hashCode(this.userListenPosition)) * 31;
    result = (result + Long.hashCode(this.userListenDuration)) * 31;
    result = (result + Objects.hashCode(this.audio)) * 31;
    result = (result + Objects.hashCode(this.userLastDate)) * 31;
    return result + Objects.hashCode(this.uniqueId);
  }

  @Override
  public String toString() {
    // Labels are snake_case forms of the field names, and null fields print as the word null.
    return "PodcastEpisodeHistory(title=" + this.title + ", publish_date=" + this.publishDate + ", explicit=" + this.explicit + ", feed_image_url=" + this.feedImageUrl + ", media_url=" + this.mediaUrl + ", feed_url=" + this.feedUrl + ", user_listen_position=" + this.userListenPosition + ", user_listen_duration=" + this.userListenDuration + ", audio=" + this.audio + ", user_last_date=" + this.userLastDate + ", uniqueId=" + this.uniqueId + ")";
  }

  public final void setAudio(Boolean audio) {
    this.audio = audio;
  }

  public final void setExplicit(String explicit) {
    this.explicit = explicit;
  }

  public final void setFeedImageUrl(String feedImageUrl) {
    this.feedImageUrl = feedImageUrl;
  }

  public final void setFeedUrl(String feedUrl) {
    this.feedUrl = feedUrl;
  }

  public final void setMediaUrl(String mediaUrl) {
    this.mediaUrl = mediaUrl;
  }

  public final void setPublishDate(String publishDate) {
    this.publishDate = publishDate;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setUserLastDate(Long userLastDate) {
    this.userLastDate = userLastDate;
  }

  public final void setUserListenDuration(long userListenDuration) {
    this.userListenDuration = userListenDuration;
  }

  /**
   * The position is stored as given, with no check against userListenDuration.
   */
  public final void setUserListenPosition(long userListenPosition) {
    this.userListenPosition = userListenPosition;
  }
}

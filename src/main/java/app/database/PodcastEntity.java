package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mutable entity whose equals and hashCode cover all 26 fields, so changing any field through a
 * setter changes its hash. Do not mutate an instance while it is a key in a hash-based map or set.
 * nameCensored, artistId, primaryGenre and explicit have no setter and change only by building a
 * new instance.
 */
public final class PodcastEntity {

  private String feedUrl;

  private long podcastId;

  private String name;

  private String nameCensored;

  private String subtitle;

  private String collectionId;

  private String artistId;

  private String keyWords;

  private String feedImageUrl;

  private String owner;

  private String ownerId;

  private String primaryGenre;

  private String genre;

  private String explicit;

  private String description;

  private String copyright;

  private String website;

  private String contactInfo;

  private String language;

  private boolean autoDownload;

  private boolean alwaysRefresh;

  private boolean hidePlayed;

  private boolean deletePlayed;

  private long episodesToKeep;

  private long publishDate;

  private boolean subscribed;

  public PodcastEntity(
    String feedUrl,
    long podcastId,
    String name,
    String nameCensored,
    String subtitle,
    String collectionId,
    String artistId,
    String keyWords,
    String feedImageUrl,
    String owner,
    String ownerId,
    String primaryGenre,
    String genre,
    String explicit,
    String description,
    String copyright,
    String website,
    String contactInfo,
    String language,
    boolean autoDownload,
    boolean alwaysRefresh,
    boolean hidePlayed,
    boolean deletePlayed,
    long episodesToKeep,
    long publishDate,
    boolean subscribed
  ) {
    Intrinsics.checkNotNullParameter(feedUrl, "feed_url");
    // feedUrl must be non-null, because hashCode and toString dereference it without a check.
    this.feedUrl = feedUrl;
    this.podcastId = podcastId;
    this.name = name;
    this.nameCensored = nameCensored;
    this.subtitle = subtitle;
    this.collectionId = collectionId;
    this.artistId = artistId;
    this.keyWords = keyWords;
    this.feedImageUrl = feedImageUrl;
    this.owner = owner;
    this.ownerId = ownerId;
    this.primaryGenre = primaryGenre;
    this.genre = genre;
    this.explicit = explicit;
    this.description = description;
    this.copyright = copyright;
    this.website = website;
    this.contactInfo = contactInfo;
    this.language = language;
    this.autoDownload = autoDownload;
    this.alwaysRefresh = alwaysRefresh;
    this.hidePlayed = hidePlayed;
    this.deletePlayed = deletePlayed;
    this.episodesToKeep = episodesToKeep;
    this.publishDate = publishDate;
    this.subscribed = subscribed;
  }

  // Default-arguments constructor: each set bit in mask selects the default value for that parameter.
  public PodcastEntity(
    String feedUrl,
    long podcastId,
    String name,
    String nameCensored,
    String subtitle,
    String collectionId,
    String artistId,
    String keyWords,
    String feedImageUrl,
    String owner,
    String ownerId,
    String primaryGenre,
    String genre,
    String explicit,
    String description,
    String copyright,
    String website,
    String contactInfo,
    String language,
    boolean autoDownload,
    boolean alwaysRefresh,
    boolean hidePlayed,
    boolean deletePlayed,
    long episodesToKeep,
    long publishDate,
    boolean subscribed,
    int mask,
    DefaultConstructorMarker marker
  ) {
    // Bit value 1 is never tested, so feedUrl is always passed through. Bits 2 through 33554432
    // (2^25) map to the other 25 parameters in declaration order. The defaults are 0 for longs,
    // null for Strings and false for booleans. For example, mask 6 (2 | 4) resets podcastId to 0
    // and name to null and keeps everything else.
    this(
      feedUrl,
      (mask & 2) != 0 ? 0l : podcastId,
      (mask & 4) != 0 ? null : name,
      (mask & 8) != 0 ? null : nameCensored,
      (mask & 16) != 0 ? null : subtitle,
      (mask & 32) != 0 ? null : collectionId,
      (mask & 64) != 0 ? null : artistId,
      (mask & 128) != 0 ? null : keyWords,
      (mask & 256) != 0 ? null : feedImageUrl,
      (512 & mask) != 0 ? null : owner,
      (mask & 1024) != 0 ? null : ownerId,
      (mask & 2048) != 0 ? null : primaryGenre,
      (mask & 4096) != 0 ? null : genre,
      (mask & 8192) != 0 ? null : explicit,
      (mask & 16384) != 0 ? null : description,
      (32768 & mask) != 0 ? null : copyright,
      (65536 & mask) != 0 ? null : website,
      (131072 & mask) != 0 ? null : contactInfo,
      (mask & 262144) != 0 ? null : language,
      (mask & 524288) != 0 ? false : autoDownload,
      (1048576 & mask) != 0 ? false : alwaysRefresh,
      (2097152 & mask) != 0 ? false : hidePlayed,
      (mask & 4194304) != 0 ? false : deletePlayed,
      (8388608 & mask) != 0 ? 0l : episodesToKeep,
      (16777216 & mask) != 0 ? 0l : publishDate,
      (mask & 33554432) != 0 ? false : subscribed
    );
  }

  public final void setAlwaysRefresh(boolean alwaysRefresh) {
    this.alwaysRefresh = alwaysRefresh;
  }

  public final void setAutoDownload(boolean autoDownload) {
    this.autoDownload = autoDownload;
  }

  public final void setCollectionId(String collectionId) {
    this.collectionId = collectionId;
  }

  public final void setContactInfo(String contactInfo) {
    this.contactInfo = contactInfo;
  }

  public final void setCopyright(String copyright) {
    this.copyright = copyright;
  }

  public final void setDeletePlayed(boolean deletePlayed) {
    this.deletePlayed = deletePlayed;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void setEpisodesToKeep(long episodesToKeep) {
    this.episodesToKeep = episodesToKeep;
  }

  public final void setFeedImageUrl(String feedImageUrl) {
    this.feedImageUrl = feedImageUrl;
  }

  public final void setFeedUrl(String feedUrl) {
    // The same non-null rule for feedUrl applies here as in the constructor.
    Intrinsics.checkNotNullParameter(feedUrl, "<set-?>");
    this.feedUrl = feedUrl;
  }

  public final void setGenre(String genre) {
    this.genre = genre;
  }

  public final void setHidePlayed(boolean hidePlayed) {
    this.hidePlayed = hidePlayed;
  }

  public final void setKeyWords(String keyWords) {
    this.keyWords = keyWords;
  }

  public final void setLanguage(String language) {
    this.language = language;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setOwner(String owner) {
    this.owner = owner;
  }

  public final void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public final void setPublishDate(long publishDate) {
    this.publishDate = publishDate;
  }

  public final void setPodcastId(long podcastId) {
    this.podcastId = podcastId;
  }

  public final void setSubscribed(boolean subscribed) {
    this.subscribed = subscribed;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public final void setWebsite(String website) {
    this.website = website;
  }

  public final boolean isAlwaysRefresh() {
    return this.alwaysRefresh;
  }

  public final String getArtistId() {
    return this.artistId;
  }

  public final boolean isAutoDownload() {
    return this.autoDownload;
  }

  public final String getCollectionId() {
    return this.collectionId;
  }

  public final String getContactInfo() {
    return this.contactInfo;
  }

  public final String getCopyright() {
    return this.copyright;
  }

  public final boolean isDeletePlayed() {
    return this.deletePlayed;
  }

  public final String getDescription() {
    return this.description;
  }

  public final long getEpisodesToKeep() {
    return this.episodesToKeep;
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

  public final String getGenre() {
    return this.genre;
  }

  public final boolean isHidePlayed() {
    return this.hidePlayed;
  }

  public final String getKeyWords() {
    return this.keyWords;
  }

  public final String getLanguage() {
    return this.language;
  }

  public final String getName() {
    return this.name;
  }

  public final String getNameCensored() {
    return this.nameCensored;
  }

  public final String getOwner() {
    return this.owner;
  }

  public final String getOwnerId() {
    return this.ownerId;
  }

  public final String getPrimaryGenre() {
    return this.primaryGenre;
  }

  public final long getPublishDate() {
    return this.publishDate;
  }

  public final long getPodcastId() {
    return this.podcastId;
  }

  public final boolean isSubscribed() {
    return this.subscribed;
  }

  public final String getSubtitle() {
    return this.subtitle;
  }

  public final String getWebsite() {
    return this.website;
  }

  /**
   * Compares exactly the fields that hashCode folds. A field added to one of the two methods must
   * be added to the other, or equal instances could hash differently.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof PodcastEntity)) {
      return false;
    }
    PodcastEntity other = (PodcastEntity) obj;
    if (!Intrinsics.areEqual(this.feedUrl, other.feedUrl)) {
      return false;
    }
    if (this.podcastId != other.podcastId) {
      return false;
    }
    if (!Intrinsics.areEqual(this.name, other.name)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.nameCensored, other.nameCensored)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.subtitle, other.subtitle)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.collectionId, other.collectionId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.artistId, other.artistId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.keyWords, other.keyWords)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.feedImageUrl, other.feedImageUrl)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.owner, other.owner)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.ownerId, other.ownerId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.primaryGenre, other.primaryGenre)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.genre, other.genre)) {
      return false;
    }
    if (
      !Intrinsics.areEqual(this.explicit, other.explicit)
    ) {
      return false;
    }
    if (
      !Intrinsics.areEqual(this.description, other.description)
    ) {
      return false;
    }
    if (
      !Intrinsics.areEqual(this.copyright, other.copyright)
    ) {
      return false;
    }
    if (
      !Intrinsics.areEqual(this.website, other.website)
    ) {
      return false;
    }
    if (
      !Intrinsics.areEqual(this.contactInfo, other.contactInfo)
    ) {
      return false;
    }
    if (
      !Intrinsics.areEqual(this.language, other.language)
    ) {
      return false;
    }
    if (this.autoDownload != other.autoDownload) {
      return false;
    }
    if (this.alwaysRefresh != other.alwaysRefresh) {
      return false;
    }
    if (this.hidePlayed != other.hidePlayed) {
      return false;
    }
    if (this.deletePlayed != other.deletePlayed) {
      return false;
    }
    if (this.episodesToKeep != other.episodesToKeep) {
      return false;
    }
    if (this.publishDate != other.publishDate) {
      return false;
    }
    return this.subscribed == other.subscribed;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order with multiplier 31, and int overflow simply wraps.
    // Null Strings add 0, booleans add 1 or 0, and longs go through Long.hashCode: podcastId 5
    // adds 5, and -1 adds 0. This throws NullPointerException if feedUrl is null.
    int result = ((this.feedUrl.hashCode() * 31) + Long.hashCode(this.podcastId)) * 31;
    result = (result + (this.name == null ? 0 : this.name.hashCode())) * 31;
    result = (result + (this.nameCensored == null ? 0 : this.nameCensored.hashCode())) * 31;
    result = (result + (this.subtitle == null ? 0 : this.subtitle.hashCode())) * 31;
    result = (result + (this.collectionId == null ? 0 : this.collectionId.hashCode())) * 31;
    result = (result + (this.artistId == null ? 0 : this.artistId.hashCode())) * 31;
    result = (result + (this.keyWords == null ? 0 : this.keyWords.hashCode())) * 31;
    result = (result + (this.feedImageUrl == null ? 0 : this.feedImageUrl.hashCode())) * 31;
    result = (result + (this.owner == null ? 0 : this.owner.hashCode())) * 31;
    result = (result + (this.ownerId == null ? 0 : this.ownerId.hashCode())) * 31;
    result = (result + (this.primaryGenre == null ? 0 : this.primaryGenre.hashCode())) * 31;
    result = (result + (this.genre == null ? 0 : this.genre.hashCode())) * 31;
    result = (result + (this.explicit == null ? 0 : this.explicit.hashCode())) * 31;
    result = (result + (this.description == null ? 0 : this.description.hashCode())) * 31;
    result = (result + (this.copyright == null ? 0 : this.copyright.hashCode())) * 31;
    result = (result + (this.website == null ? 0 : this.website.hashCode())) * 31;
    result = (result + (this.contactInfo == null ? 0 : this.contactInfo.hashCode())) * 31;
    result = (result + (this.language != null ? this.language.hashCode() : 0)) * 31;
    result = (result + (this.autoDownload ? 1 : 0)) * 31;
    result = (result + (this.alwaysRefresh ? 1 : 0)) * 31;
    result = (result + (this.hidePlayed ? 1 : 0)) * 31;
    // Three steps are merged into one expression here, but each field still gets its own multiply
    // by 31.
    result = (((result + (this.deletePlayed ? 1 : 0)) * 31 + Long.hashCode(this.episodesToKeep)) * 31 + Long.hashCode(this.publishDate)) * 31;
    return result + (this.subscribed ? 1 : 0);
  }

  @Override
  public String toString() {
    // concat throws if feedUrl is null, while every other null field prints as the text null.
    // podcastId is printed under the label qd and the other labels are snake_case, so the output
    // does not match the field names.
    return (("PodcastEntity{feed_url='").concat(this.feedUrl) + "', qd=" + this.podcastId + ", name='" + this.name + "', name_censored='" + this.nameCensored + "', subtitle='" + this.subtitle + "', collection_id='" + this.collectionId + "', artist_id='" + this.artistId + "', key_words='" + this.keyWords + "', feed_image_url='" + this.feedImageUrl + "', owner='" + this.owner + "', owner_id='" + this.ownerId + "', primary_genre='" + this.primaryGenre + "', genre='" + this.genre + "', explicit='" + this.explicit + "', description='" + this.description + "', copyright='" + this.copyright + "', website='" + this.website + "', contact_info='" + this.contactInfo + "', language='" + this.language + "', auto_download=" + this.autoDownload + ", always_refresh=" + this.alwaysRefresh + ", hide_played=" + this.hidePlayed + ", delete_played=" + this.deletePlayed + ", episodes_to_keep=" + this.episodesToKeep + ", publish_date=" + this.publishDate + ", subscribed=" + this.subscribed + '}');
  }
}

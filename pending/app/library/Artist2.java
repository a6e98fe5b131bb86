package app.library;

import c8.h_2;
import c8.m_2;

/**
 * Immutable artist values read once at construction.
 */
public final class Artist2 {
  private final String name;
  private final String artistId;
  private final String uri;
  private final String onTourUntil;
  private final String mbid;

  public Artist2(h_2 e) {
    String value = e.e("displayName");
    this.name = value;
    value = e.e("id");
    this.artistId = value;
    value = e.e("uri");
    this.uri = value;
    value = e.e("onTourUntil");
    this.onTourUntil = value;
    m_2 identifier = e.F0("identifier").e();
    // When the identifier lookup yields null, mbid stays null instead of throwing.
    this.mbid = identifier == null ? null : identifier.e("mbid");
  }

  public final String getName() {
    return this.name;
  }

  public final String getArtistId() {
    return this.artistId;
  }

  public final String getOnTourUntil() {
    return this.onTourUntil;
  }
}

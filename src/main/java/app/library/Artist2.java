package app.library;

import org.jsoup.nodes.Element;

/**
 * Immutable artist values read once at construction.
 */
public final class Artist2 {
  private final String name;
  private final String artistId;
  private final String uri;
  private final String onTourUntil;
  private final String mbid;

  public Artist2(Element e) {
    String value = e.attr("displayName");
    this.name = value;
    value = e.attr("id");
    this.artistId = value;
    value = e.attr("uri");
    this.uri = value;
    value = e.attr("onTourUntil");
    this.onTourUntil = value;
    Element identifier = e.select("identifier").first();
    // When the identifier lookup yields null, mbid stays null instead of throwing.
    this.mbid = identifier == null ? null : identifier.attr("mbid");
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

/*
 * Builds an immutable artist record from a jsoup element: four attributes are copied as they are,
 * and an mbid is read from an optional nested identifier element.
 */
package app.library;

import org.jsoup.nodes.Element;

public final class Artist2 {
  private final String name;
  private final String artistId;
  private final String uri;
  private final String onTourUntil;
  private final String mbid;

  public Artist2(Element e) {
    this.name = e.attr("displayName");
    this.artistId = e.attr("id");
    this.uri = e.attr("uri");
    this.onTourUntil = e.attr("onTourUntil");
    Element identifier = e.select("identifier").first();
    // mbid is null when no identifier element matches; otherwise it takes the first match's mbid
    // attribute.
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

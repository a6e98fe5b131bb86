package app.library;

import org.jsoup.nodes.Element;

/**
 * A Songkick venue element: its attributes (displayName, lat, lng), its place (the event's
 * location: city, lat, lng) and, in event details, its street, zip and website children. A
 * missing attribute or child gives an empty string.
 */
public final class Venue {
  private final String displayName;
  private final String lat;
  private final Location location;
  private final String street;
  private final String zip;
  private final String website;

  public Venue(Element v) {
    this.displayName = v == null ? "" : v.attr("displayName");
    this.lat = v == null ? "" : v.attr("lat");
    // A venue element carries no city; its place is the enclosing event's location element.
    Element event = v == null ? null : v.parent();
    this.location = new Location(event == null ? null : event.selectFirst("location"));
    this.street = child(v, "street");
    this.zip = child(v, "zip");
    this.website = child(v, "website");
  }

  private static String child(Element v, String tag) {
    Element e = v == null ? null : v.selectFirst(tag);
    return e == null ? "" : e.text();
  }

  public final String getDisplayName() {
    return this.displayName;
  }

  public final String getLat() {
    return this.lat;
  }

  public final Location getLocation() {
    return this.location;
  }

  public final String getStreet() {
    return this.street;
  }

  public final String getZip() {
    return this.zip;
  }

  public final String getWebsite() {
    return this.website;
  }
}

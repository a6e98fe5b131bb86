/*
 * Holds the city and coordinates of a jsoup element as strings; a null element gives all three
 * fields the empty string.
 */
package app.library;

import org.jsoup.nodes.Element;

public final class Location {
  private final String city;
  private final String lat;
  private final String lng;

  public Location(Element l) {
    String value = l == null ? null : l.attr("city");
    // jsoup's attr returns an empty string for absent attributes, so this null branch only fires
    // when the element itself is null.
    if (value == null) {
      value = "";
    }

    this.city = value;
    value = l == null ? null : l.attr("lat");
    if (value == null) {
      value = "";
    }

    this.lat = value;
    value = l == null ? null : l.attr("lng");
    if (value == null) {
      value = "";
    }

    this.lng = value;
  }

  public final String getCity() {
    return this.city;
  }

  public final String getLat() {
    return this.lat;
  }

  public final String getLng() {
    return this.lng;
  }
}

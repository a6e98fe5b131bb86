package app.library;

import c8.h_2;

public final class Location {
  private final String city;
  private final String lat;
  private final String lng;

  /**
   * A null element or a missing attribute yields an empty string. The getters therefore never
   * return null.
   */
  public Location(h_2 l) {
    String value = l == null ? null : l.e("city");
    if (value == null) {
      value = "";
    }

    this.city = value;
    value = l == null ? null : l.e("lat");
    if (value == null) {
      value = "";
    }

    this.lat = value;
    value = l == null ? null : l.e("lng");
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

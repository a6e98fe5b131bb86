/*
 * Turns a jsoup event element into an immutable event value. The constructor copies the element's
 * attributes, wraps the first location and venue descendants in Location and Venue, and builds one
 * Performance per performance descendant. It then parses the start and end dates, which are the
 * only fields that can stay null. The performances getter returns the stored list itself.
 */
package app.library;

import app.media.StringUtils;
import org.jsoup.nodes.Element;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Event {
  private final String eventId;
  private final String ageRestriction;
  private final String status;
  private final Location location;
  private final List<Performance> performances;
  private final String type;
  private final String displayName;
  private final Venue venue;
  private final String uri;
  private final String popularity;

  private Date startDate;

  private Date endDate;

  public Event(Element event) {
    this.eventId = event.attr("id");
    this.ageRestriction = event.attr("ageRestriction");
    this.status = event.attr("status");
    // first() yields null when there is no location element, and Location turns that into empty
    // strings.
    Element locationElement = event.select("location").first();
    this.location = new Location(locationElement);
    this.performances = new ArrayList<>();
    this.type = event.attr("type");
    this.displayName = event.attr("displayName");
    Element venueElement = event.select("venue").first();
    this.venue = new Venue(venueElement);
    this.uri = event.attr("uri");
    this.popularity = event.attr("popularity");

    // A performance whose id attribute is not a number makes Performance throw, and that exception
    // leaves this constructor because it is outside the date try blocks.
    for (Element perf : event.select("performance")) {
      this.performances.add(new Performance(perf));
    }

    // Missing or malformed dates leave the field unset.
    try {
      Element start = event.select("start").first();
      String value = start == null ? null : start.attr("datetime");
      // A non-empty datetime attribute wins and is parsed as a full timestamp with a numeric zone.
      // The plain date attribute is read only when datetime is missing or empty, so a malformed
      // datetime goes straight to the catch without trying date.
      if (StringUtils.isNotNullOrEmpty(value)) {
        startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(value);
      } else {
        String stringDate = start == null ? null : start.attr("date");
        if (StringUtils.isNotNullOrEmpty(stringDate)) {
          // Date-only values are parsed as midnight in the JVM's default time zone.
          startDate = new SimpleDateFormat("yyyy-MM-dd").parse(stringDate);
        }
      }
    } catch (Exception ex) {}

    // End is parsed in its own try, so a bad start value does not stop the end date from being
    // set.
    try {
      Element end = event.select("end").first();
      String value = end == null ? null : end.attr("datetime");
      if (StringUtils.isNotNullOrEmpty(value)) {
        endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(value);
      } else {
        String dateValue = end == null ? null : end.attr("date");
        if (StringUtils.isNotNullOrEmpty(dateValue)) {
          endDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateValue);
        }
      }
    } catch (Exception ex) {}
  }

  public final String getDisplayName() {
    return this.displayName;
  }

  public final Date getEndDate() {
    return this.endDate;
  }

  public final String getEventId() {
    return this.eventId;
  }

  public final Location getLocation() {
    return this.location;
  }

  public final List<Performance> getPerformances() {
    return this.performances;
  }

  public final Date getStartDate() {
    return this.startDate;
  }

  public final Venue getVenue() {
    return this.venue;
  }
}

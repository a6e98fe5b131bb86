package app.library;

import app.media.StringUtils;
import c8.h_2;
import c8.m_2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All fields are final except the two dates, which stay null unless parsed.
 */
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

  public Event(h_2 event) {
    String attribute = event.e("id");
    this.eventId = attribute;
    attribute = event.e("ageRestriction");
    this.ageRestriction = attribute;
    attribute = event.e("status");
    this.status = attribute;
    h_2 locationElement = event.F0("location").e();
    this.location = new Location(locationElement);
    // The list must exist before the performance loop below fills it.
    this.performances = new ArrayList<>();
    attribute = event.e("type");
    this.type = attribute;
    attribute = event.e("displayName");
    this.displayName = attribute;
    h_2 venueElement = event.F0("venue").e();
    this.venue = new Venue(venueElement);
    attribute = event.e("uri");
    this.uri = attribute;
    attribute = event.e("popularity");
    this.popularity = attribute;

    // Adds one Performance per element in iteration order. A Performance whose id fails to parse
    // throws out of this constructor.
    for (h_2 perf : event.F0("performance")) {
      this.performances.add(new Performance(perf));
    }

    // Missing or malformed dates leave the field unset.
    try {
      // The full datetime is preferred. The plain date is tried only when datetime is null or
      // empty, and then parses to midnight in the default time zone.
      m_2 start = event.F0("start").e();
      String value = start == null ? null : start.e("datetime");
      StringUtils utils = StringUtils.INSTANCE;
      if (utils.isNotNullOrEmpty(value)) {
        // The Z pattern expects an RFC 822 offset such as +0100. Any parse failure is swallowed
        // and startDate stays null.
        startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(value);
      } else {
        String stringDate = start == null ? null : start.e("date");
        if (utils.isNotNullOrEmpty(stringDate)) {
          startDate = new SimpleDateFormat("yyyy-MM-dd").parse(stringDate);
        }
      }
    } catch (Exception ex) {}

    // Separate try, so a bad start value does not prevent parsing the end.
    try {
      m_2 end = event.F0("end").e();
      String value = end == null ? null : end.e("datetime");
      StringUtils utils = StringUtils.INSTANCE;
      if (utils.isNotNullOrEmpty(value)) {
        endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(value);
      } else {
        String dateValue = end == null ? null : end.e("date");
        if (utils.isNotNullOrEmpty(dateValue)) {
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

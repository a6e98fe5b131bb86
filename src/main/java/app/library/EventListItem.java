/*
 * A plain mutable holder: every field is written through its setter and read through its getter,
 * with no checks or derived values, so a field that is never set keeps the Java default of 0,
 * false or null.
 */
package app.library;

import java.util.List;

/**
 * One row of the metro-area events list: a concert, or a month or day header above them. Every
 * row carries the list position of its section's header.
 */
public final class EventListItem {
    private long id;
    private long eventId;
    private boolean header;
    /**
     * A list index, so it must be set again whenever rows are inserted or removed above this row's
     * section header.
     */
    private int sectionFirstPosition;
    private String title;
    private String venue;
    /**
     * Coordinates are kept as strings, exactly as given, with no parsing or range check here.
     */
    private String lat;
    private String lng;
    private String city;
    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show through this row.
     */
    private List<String> artists;
    /**
     * The date is held both as names and as numbers, and nothing here keeps the two forms in
     * agreement.
     */
    private String monthName;
    private String dayName;
    private int dayOfMonth;
    private int month;
    private int year;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getEventId() { return eventId; }

    public void setEventId(long eventId) { this.eventId = eventId; }

    public boolean isHeader() { return header; }

    public void setHeader(boolean header) { this.header = header; }

    public int getSectionFirstPosition() { return sectionFirstPosition; }

    public void setSectionFirstPosition(int position) { this.sectionFirstPosition = position; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getVenue() { return venue; }

    public void setVenue(String venue) { this.venue = venue; }

    public String getLat() { return lat; }

    public void setLat(String lat) { this.lat = lat; }

    public String getLng() { return lng; }

    public void setLng(String lng) { this.lng = lng; }

    public void setCity(String city) { this.city = city; }

    public List<String> getArtists() { return artists; }

    public void setArtists(List<String> artists) { this.artists = artists; }

    public String getMonthName() { return monthName; }

    public void setMonthName(String monthName) { this.monthName = monthName; }

    public String getDayName() { return dayName; }

    public void setDayName(String dayName) { this.dayName = dayName; }

    public int getDayOfMonth() { return dayOfMonth; }

    public void setDayOfMonth(int dayOfMonth) { this.dayOfMonth = dayOfMonth; }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }
}

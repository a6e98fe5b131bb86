/*
 * Wraps the Songkick web API with Jsoup. Each method builds a request URL containing the API key,
 * fetches the response and narrows it to the results element. artistCalendar, eventDetails and
 * searchLocations let IO errors propagate, while metroCalendar and searchArtist catch every
 * exception and return null. Only searchArtist builds a library object, picking the first artist
 * whose display name matches the query case-insensitively.
 */
package app.media;

import android.graphics.Color;

import app.library.Artist2;

import kotlin.jvm.internal.Intrinsics;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.Iterator;

public final class SongkickApi {

    private final String apiKey = "YOUR_SONGKICK_API_KEY";

    /**
     * Every method narrows its response to elements with this tag.
     */
    private final String resultsTag = "results";

    private final int accentColor = Color.parseColor("#F80046");

    public final Elements artistCalendar(String artistID) throws IOException {
        Intrinsics.checkNotNullParameter(artistID, "artistID");
        // artistID goes into the path as given, without URL encoding, so callers must pass an id
        // that needs no escaping.
        Elements resultsElements = Jsoup.connect("http://api.songkick.com/api/3.0/artists/" + artistID + "/calendar.xml?apikey=" + this.apiKey).get().select(this.resultsTag);
        Intrinsics.checkNotNullExpressionValue(resultsElements, "connect(query).get().select(RESULTS)");
        return resultsElements;
    }

    public final Elements eventDetails(String eventID) throws IOException {
        Intrinsics.checkNotNullParameter(eventID, "eventID");
        Elements resultsElements = Jsoup.connect("http://api.songkick.com/api/3.0/events/" + eventID + ".xml?apikey=" + this.apiKey).get().select(this.resultsTag);
        Intrinsics.checkNotNullExpressionValue(resultsElements, "connect(query).get().select(RESULTS)");
        return resultsElements;
    }

    public final CalendarPage metroCalendar(String areaID, int pageNumber) {
        Intrinsics.checkNotNullParameter(areaID, "areaID");
        try {
            // Page size is fixed at 50 and the area id is URL-encoded; with a totalEntries of 120,
            // three pages (50, 50, 20) hold every event.
            String url = "http://api.songkick.com/api/3.0/metro_areas/" + MediaUtils.urlEncode(areaID) + "/calendar.xml?apikey=" + this.apiKey + "&per_page=50&page=" + pageNumber;
            Element doc = Jsoup.connect(url).get();
            Elements elements = doc.select(this.resultsTag);
            Intrinsics.checkNotNullExpressionValue(elements, "d.select(RESULTS)");
            // The total is read as an attribute of the resultsPage element and kept as a string,
            // not parsed.
            String totalEntries = doc.select("resultsPage").attr("totalEntries");
            Intrinsics.checkNotNullExpressionValue(totalEntries, "d.select(resultsPage).attr(totalEntries)");
            return new CalendarPage(elements, totalEntries);
        } catch (Exception unused) {
            return null;
        }
    }

    public final Artist2 searchArtist(String an) {
        Intrinsics.checkNotNullParameter(an, "an");
        try {
            // The query is URL-encoded, and the results are narrowed further to artist elements.
            Elements ele = Jsoup.connect("http://api.songkick.com/api/3.0/search/artists.xml?query=" + MediaUtils.urlEncode(an) + "&apikey=" + this.apiKey).get().select(this.resultsTag).select("artist");
            Intrinsics.checkNotNullExpressionValue(ele, "ele");
            Iterator<Element> it = ele.iterator();
            while (true) {
                if (it.hasNext()) {
                    Element next = it.next();
                    // The first artist whose displayName matches ignoring case wins, so the query
                    // "the cure" matches "The Cure"; if none match, the result is null.
                    if (StringUtils.equalsIgnoreCase(next.attr("displayName"), an)) {
                        Element match = next;
                        return match == null ? null : new Artist2(match);
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public final Elements searchLocations(String query) throws IOException {
        Elements resultsElements = Jsoup.connect("http://api.songkick.com/api/3.0/search/locations.xml?query=" + MediaUtils.urlEncode(query) + "&apikey=" + this.apiKey).get().select(this.resultsTag);
        Intrinsics.checkNotNullExpressionValue(resultsElements, "connect(query).get().select(RESULTS)");
        return resultsElements;
    }

    /**
     * Pairs one page of calendar results with the total entry count the API reported across all
     * pages.
     */
    public static final class CalendarPage {
        private final Elements elements;

        private final String totalEntries;

        public CalendarPage(Elements elements, String totalEntries) {
            Intrinsics.checkNotNullParameter(elements, "elements");
            Intrinsics.checkNotNullParameter(totalEntries, "totalEntries");
            this.elements = elements;
            this.totalEntries = totalEntries;
        }

        public final Elements getElements() {
            return this.elements;
        }

        public final String getTotalEntries() {
            return this.totalEntries;
        }
    }
}

package app.media;

import android.graphics.Color;

import app.library.SongkickArtist;

import b7.g_2;

import c8.Element;

import f8.Elements;

import java.util.Iterator;

public final class SongkickApi {

    private final String apiKey = "YOUR_SONGKICK_API_KEY";

    private final String resultsTag = "results";

    private final int accentColor = Color.parseColor("#F80046");

    public final Elements artistCalendar(String artistID) {
        t6.Intrinsics.d(artistID, "artistID");
        Elements resultsElements = z7.Jsoup.c("http://api.songkick.com/api/3.0/artists/" + artistID + "/calendar.xml?apikey=" + this.apiKey).get().F0(this.resultsTag);
        t6.Intrinsics.c(resultsElements, "connect(query).get().select(RESULTS)");
        return resultsElements;
    }

    public final Elements eventDetails(String eventID) {
        t6.Intrinsics.d(eventID, "eventID");
        Elements resultsElements = z7.Jsoup.c("http://api.songkick.com/api/3.0/events/" + eventID + ".xml?apikey=" + this.apiKey).get().F0(this.resultsTag);
        t6.Intrinsics.c(resultsElements, "connect(query).get().select(RESULTS)");
        return resultsElements;
    }

    public final CalendarPage metroCalendar(String areaID, int pageNumber) {
        t6.Intrinsics.d(areaID, "areaID");
        try {
            String url = "http://api.songkick.com/api/3.0/metro_areas/" + MediaUtils.urlEncode(areaID) + "/calendar.xml?apikey=" + this.apiKey + "&per_page=50&page=" + pageNumber;
            Element doc = z7.Jsoup.c(url).get();
            Elements elements = doc.F0(this.resultsTag);
            t6.Intrinsics.c(elements, "d.select(RESULTS)");
            String totalEntries = doc.F0("resultsPage").b("totalEntries");
            t6.Intrinsics.c(totalEntries, "d.select(resultsPage).attr(totalEntries)");
            return new CalendarPage(elements, totalEntries);
        } catch (Exception unused) {
            return null;
        }
    }

    public final SongkickArtist searchArtist(String an) {
        t6.Intrinsics.d(an, "an");
        try {
            Elements ele = z7.Jsoup.c("http://api.songkick.com/api/3.0/search/artists.xml?query=" + MediaUtils.urlEncode(an) + "&apikey=" + this.apiKey).get().F0(this.resultsTag).j("artist");
            t6.Intrinsics.c(ele, "ele");
            Iterator<Element> it = ele.iterator();
            while (true) {
                if (it.hasNext()) {
                    Element next = it.next();
                    if (g_2.p(next.e("displayName"), an, true)) {
                        Element match = next;
                        return match == null ? null : new SongkickArtist(match);
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public final Elements searchLocations(String query) {
        Elements resultsElements = z7.Jsoup.c("http://api.songkick.com/api/3.0/search/locations.xml?query=" + MediaUtils.urlEncode(query) + "&apikey=" + this.apiKey).get().F0(this.resultsTag);
        t6.Intrinsics.c(resultsElements, "connect(query).get().select(RESULTS)");
        return resultsElements;
    }

    public static final class CalendarPage {
        private final Elements elements;

        private final String totalEntries;

        public CalendarPage(Elements elements, String totalEntries) {
            t6.Intrinsics.d(elements, "elements");
            t6.Intrinsics.d(totalEntries, "totalEntries");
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

package app.stubs.web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the featured podcast lists on podcasts.example (the *_featured.txt lists in the
 * iTunes result JSON, and multi_featured.xml whose entries name an iTunes search each) and for the
 * podcasts' own RSS feeds, episode audio and cover art, over {@link Catalog}'s podcasts. Episodes
 * come out weekly, the newest today.
 */
public final class PodcastsStandIn implements StandInWeb.Handler {
    static final int EPISODES = 4;
    private static final String BASE = "https://podcasts.example/zplayer";
    private static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);

    static String feedUrl(Catalog.Podcast p) {
        return BASE + "/feed/" + p.id() + ".rss";
    }

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) throws Exception {
        String path = r.uri.getPath();
        List<String> seg = Serve.segments(r);
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        if (last.endsWith(".txt") && seg.size() == 2) {
            // featuredother.txt lists every podcast; LIST_featured.txt, those on that list.
            String list = last.equals("featuredother.txt") ? "other" : last.replace("_featured.txt", "");
            JSONArray results = new JSONArray();
            for (Catalog.Podcast p : Catalog.PODCASTS)
                if (list.equals("other") || p.list().equals(list)) results.put(ItunesStandIn.podcast(p));
            return results.length() == 0 ? Serve.notFound()
                    : Serve.json(new JSONObject().put("resultCount", results.length()).put("results", results));
        }
        if (path.equals("/zplayer/data/podcast/multi_featured.xml")) {
            StringBuilder xml = new StringBuilder("<feed>");
            for (String genre : new String[]{"Technology", "Music", "History"})
                xml.append("<entry><title>").append(genre).append("</title><query>").append(Serve.esc(ItunesStandIn.BASE
                        + "/search?term=" + genre + "&entity=podcast&media=podcast&limit=10")).append("</query></entry>");
            return Serve.xml(xml.append("</feed>").toString());
        }
        int id = Serve.intOr(last.replaceAll("\\..*|-.*", ""), 0);
        Catalog.Podcast p = Catalog.podcast(id);
        if (p == null) return Serve.notFound();
        if (seg.get(1).equals("feed")) return Serve.xml(feed(p));
        // Every episode's audio is the same four-second 8 kHz tone, keyed only by the file name.
        // Its 64044-byte size (44 + 8000 × 2 × 4) is what the feed's enclosure length states.
        if (seg.get(1).equals("episode")) return Serve.wav(last, 4);
        if (seg.get(1).equals("art")) return Serve.png("podcast" + id, 600, 600);
        return Serve.notFound();
    }

    private static String feed(Catalog.Podcast p) {
        StringBuilder x = new StringBuilder("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>")
                .append("<title>").append(Serve.esc(p.name())).append("</title><link>").append(BASE).append("/show/").append(p.id())
                .append("</link><language>en-us</language><copyright>").append(Serve.esc(p.author())).append("</copyright>")
                .append("<itunes:author>").append(Serve.esc(p.author())).append("</itunes:author><itunes:owner><itunes:name>")
                .append(Serve.esc(p.author())).append("</itunes:name><itunes:email>host@podcasts.example</itunes:email></itunes:owner>")
                .append("<itunes:summary>").append(Serve.esc(p.summary())).append("</itunes:summary><description>")
                .append(Serve.esc(p.summary())).append("</description><itunes:category text=\"").append(p.genre())
                .append("\"/><itunes:image href=\"").append(BASE).append("/art/").append(p.id()).append(".png\"/>");
        // Episode dates are computed from the current UTC day at 06:00 on every request, so the
        // pubDates move forward a day each day. A published feed's items keep the dates they were
        // released with.
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).withHour(6).withMinute(0).withSecond(0).withNano(0);
        for (int n = EPISODES; n >= 1; n--) {
            String title = p.name() + " #" + n + ": " + new String[]{"Getting started", "Looking back", "Questions from listeners", "The long view"}[n % 4];
            int seconds = 600 + 97 * n;
            x.append("<item><title>").append(Serve.esc(title)).append("</title><pubDate>")
                    .append(RFC822.format(today.minusWeeks(EPISODES - n))).append("</pubDate><itunes:author>").append(Serve.esc(p.author()))
                    .append("</itunes:author><itunes:duration>").append(seconds).append("</itunes:duration><itunes:explicit>no</itunes:explicit>")
                    .append("<itunes:subtitle>Episode ").append(n).append("</itunes:subtitle><itunes:summary>").append(Serve.esc(p.author()))
                    .append(" talks about ").append(Serve.esc(title.toLowerCase(Locale.ROOT))).append(" in episode ").append(n)
                    .append(" of ").append(Serve.esc(p.name())).append(".</itunes:summary><description>Episode ").append(n)
                    .append("</description><enclosure url=\"").append(BASE).append("/episode/").append(p.id()).append("-").append(n)
                    .append(".wav\" length=\"").append(44 + 8000 * 2 * 4).append("\" type=\"audio/wav\"/></item>");
        }
        return x.append("</channel></rss>").toString();
    }
}

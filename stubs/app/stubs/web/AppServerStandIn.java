/*
 * Answers each request by switching on its host plus path, where anything after shdir/pls_id/,
 * art/ or images/ is cut off so that one case serves every file under them. handle is
 * synchronized, so requests take turns on the shared lists and maps: logstreamasync feeds the
 * albumwall, getauthkey hands out the auth ids that registerbasicuser checks, and
 * registerbasicuser and postmessage grow the users and messages that getmessagestream lists with
 * the latest added first.
 */
package app.stubs.web;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's own server, kept in memory for one run: on player.example the play log
 * (zplayer/api/logstreamasync, JSON track/artist/album), album art addresses
 * (zplayer/api/getalbumart?artist=&album=, answered as plain text) and the Shoutcast playlist
 * mirror (zplayer/shdir/pls_id/ID.txt, whose text is the station's PLS address); on
 * albums.example the album wall (zplayer/api/albumwall?limit=N: one img per distinct album, the
 * last played first, then {@link Catalog}'s) and its art; on api.example the chat (getauthkey,
 * registerbasicuser, getmessagestream, postmessage) and its images.
 */
public final class AppServerStandIn implements StandInWeb.Handler {
    private final List<String[]> played = new ArrayList<>();
    private final Map<String, Integer> authIds = new HashMap<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private final List<String[]> messages = new ArrayList<>();

    public AppServerStandIn() {
        long now = System.currentTimeMillis();
        userIds.put("harbourfan", 1);
        userIds.put("lanternlight", 2);
        messages.add(new String[]{"1", "harbourfan", "Still Water on repeat all morning", "happy", stamp(now - 3_600_000)});
        messages.add(new String[]{"2", "lanternlight", "Anyone going to the Stone Road show?", "excited", stamp(now - 600_000)});
    }

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    @Override
    public synchronized StandInWeb.Response handle(StandInWeb.Request r) throws Exception {
        String path = r.uri.getPath();
        List<String> seg = Serve.segments(r);
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        switch (r.uri.getHost() + path.replaceAll("(shdir/pls_id|art|images)/.*", "$1")) {
            case "player.example/zplayer/api/logstreamasync" -> {
                JSONObject log = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
                played.add(new String[]{log.optString("artist"), log.optString("album")});
                return Serve.text("OK");
            }
            case "player.example/zplayer/api/getalbumart" -> {
                Catalog.Album a = Catalog.album(r.param("artist"), r.param("album"));
                return a == null ? Serve.notFound() : Serve.text(artUrl("album" + a.id()));
            }
            case "player.example/zplayer/shdir/pls_id" -> {
                String pls = RadioStandIn.plsUrl(Serve.intOr(last.replaceAll("\\D", ""), 0));
                return pls == null ? Serve.notFound() : Serve.text(pls);
            }
            case "albums.example/zplayer/api/albumwall" -> {
                Set<String> keys = new LinkedHashSet<>();
                for (int i = played.size() - 1; i >= 0; i--) {
                    Catalog.Album a = Catalog.album(played.get(i)[0], played.get(i)[1]);
                    keys.add(a != null ? "album" + a.id() : "played" + Math.abs((played.get(i)[0] + "/" + played.get(i)[1]).hashCode()));
                }
                for (Catalog.Album a : Catalog.ALBUMS) keys.add("album" + a.id());
                int limit = Serve.intOr(String.valueOf(r.param("limit")), 12);
                StringBuilder html = new StringBuilder();
                for (String key : keys.stream().limit(limit).toList()) html.append("<img src=\"").append(artUrl(key)).append("\">");
                return Serve.html(html.toString());
            }
            case "albums.example/zplayer/art", "api.example/zplayer/api/images" -> {
                return Serve.png(last, 300, 300);
            }
            case "api.example/zplayer/api/getauthkey" -> {
                String passkey = String.valueOf(Serve.field(r, "passkey"));
                if (authIds.containsKey(passkey)) return Serve.text("EXISTS");
                authIds.put(passkey, 100 + authIds.size());
                // The ID element comes as text of the page, as the app reads it: the page's text parsed again.
                return Serve.html("&lt;ID&gt;" + authIds.get(passkey) + "&lt;/ID&gt;");
            }
            case "api.example/zplayer/api/registerbasicuser" -> {
                String user = String.valueOf(Serve.field(r, "username"));
                if (userIds.containsKey(user) || !authIds.containsValue(Serve.intOr(String.valueOf(Serve.field(r, "_authid")), -1)))
                    return Serve.text("EXISTS");
                userIds.put(user, userIds.size() + 1);
                return Serve.html("&lt;ID&gt;" + userIds.get(user) + "&lt;/ID&gt;");
            }
            case "api.example/zplayer/api/getmessagestream" -> {
                StringBuilder x = new StringBuilder("<entries>");
                for (int i = messages.size() - 1; i >= 0; i--) {
                    String[] m = messages.get(i);
                    x.append("<entry><MESSAGE_ID>").append(i + 1).append("</MESSAGE_ID><USERID>").append(m[0]).append("</USERID><USERNAME>")
                            .append(Serve.esc(m[1])).append("</USERNAME><MESSAGE_TEXT>").append(Serve.esc(m[2])).append("</MESSAGE_TEXT><MOOD>")
                            .append(Serve.esc(m[3])).append("</MOOD><AVATAR>https://api.example/zplayer/api/images/avatar_").append(m[0])
                            .append(".png</AVATAR><TIMESTAMP>").append(m[4]).append("</TIMESTAMP></entry>");
                }
                return Serve.xml(x.append("</entries>").toString());
            }
            case "api.example/zplayer/api/postmessage" -> {
                String userId = String.valueOf(Serve.field(r, "userid"));
                String name = null;
                for (Map.Entry<String, Integer> u : userIds.entrySet()) if (String.valueOf(u.getValue()).equals(userId)) name = u.getKey();
                if (name == null || Serve.field(r, "message") == null) return Serve.text("ERROR");
                messages.add(new String[]{userId, name, Serve.field(r, "message"), String.valueOf(Serve.field(r, "mood")), stamp(System.currentTimeMillis())});
                return Serve.text("OK");
            }
            default -> {
                return Serve.notFound();
            }
        }
    }

    private static String artUrl(String key) {
        return "https://albums.example/zplayer/art/" + key + ".png";
    }
}

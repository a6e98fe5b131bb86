package app.obdevan.and.zplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import app.media.MediaUtils;

/**
 * The SoundCloud web API answers that one screen has loaded, kept by request, so a list page that
 * is asked for again is not fetched again.
 */
final class SoundCloudCache {
    private final Map<String, JSONArray> answers = new HashMap<>();

    /**
     * Up to limit items of a list resource ("tracks", "groups", "groups/ID/members") from offset on;
     * null when the answer can't be had.
     */
    JSONArray page(String resource, int offset, int limit) {
        final String url = "https://api.soundcloud.com/" + resource + ".json?client_id=YOUR_SOUNDCLOUD_CLIENT_ID&limit="
                + limit + "&offset=" + offset;
        synchronized (answers) {
            if (answers.containsKey(url)) return answers.get(url);
        }
        try {
            final JSONArray page = new JSONArray(MediaUtils.INSTANCE.downloadText(url));
            synchronized (answers) {
                answers.put(url, page);
            }
            return page;
        } catch (Exception e) {
            return null;
        }
    }
}

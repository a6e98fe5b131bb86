/*
 * Sends Last.fm love, unlove, now-playing and scrobble requests from intents, handled one at a
 * time on the IntentService worker thread. Scrobbles that fail are kept in pendingScrobbles and
 * retried as one batch before the next scrobble. The queue is written to a file in the cache
 * directory in onDestroy and read back in onCreate, so it outlives each run of the service. The
 * session is made on first use, from a stored session key or else from the stored user name and
 * password, and preferences decide whether each kind of request is sent.
 */
package app.obdevan.and.zplayer;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.media.MediaUtils;
import de.umass.lastfm.Authenticator;
import de.umass.lastfm.Session;
import de.umass.lastfm.Track;
import de.umass.lastfm.scrobble.ScrobbleData;
import de.umass.lastfm.scrobble.ScrobbleResult;
import de.umass.util.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ScrobblingService extends IntentService {

        private final String TAG = "ScrobblingService";
        /**
         * Raw list of ScrobbleData waiting for a retry: filled from the file and by failed
         * scrobbles, and emptied of entries a batch reports as accepted.
         */
        private final List pendingScrobbles = new ArrayList();
        private SharedPreferences preferences;
        /**
         * Null until initSession succeeds; each request calls initSession again while it stays
         * null.
         */
        private Session session = null;

        public ScrobblingService() {
            super("ScrobblingService");
        }

        private ArrayList loadUnscrobbledCache() {
            ObjectInputStream grabber = null;
            FileInputStream input = null;
            ArrayList contents = new ArrayList();
            try {
                // The same file onDestroy writes; with no file the list comes back empty.
                File file = new File(getApplicationContext().getCacheDir(), "unscrobbledCache.fil");
                if (file.exists()) {
                    input = new FileInputStream(file);
                    grabber = new ObjectInputStream(input);
                    // ScrobbleData is not Serializable: each entry is kept as {artist, track, album, timestamp}
                    List ret = (List) grabber.readObject();
                    for (Object entry : ret) {
                        Object[] fields = (Object[]) entry;
                        // The indices must match the array built in onDestroy.
                        ScrobbleData data = new ScrobbleData((String) fields[0], (String) fields[1], (Integer) fields[3]);
                        data.setAlbum((String) fields[2]);
                        contents.add(data);
                    }
                }
            } catch (Exception e) {
                // A read or cast error is logged and the entries converted so far are returned.
                MediaUtils.INSTANCE.logDebug(TAG + ": " + "error");
                e.printStackTrace();
            } finally {
                // closeQuietly accepts null, so streams that were never opened are skipped.
                IOUtils.closeQuietly(grabber);
                IOUtils.closeQuietly(input);
            }
            return contents;
        }

        private void scrobbleTrack(String title, String artist, String album) {
            try
            {
                if (session == null)
                    initSession();

                // Nothing is sent or queued here unless a session exists and the scrobble_check
                // preference is on.
                if (session != null && preferences.getBoolean("scrobble_check", false)) {
                    // Seconds since the epoch, passed to the library as an int.
                    long timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                    if (pendingScrobbles.size() > 0) {
                        MediaUtils.INSTANCE.logDebug(TAG + ": " + "BEFORE Multiscrobble Size:" + pendingScrobbles.size());
                        for (Object result : pendingScrobbles) {
                            MediaUtils.INSTANCE.logDebug(TAG + ": " + "data: " + ((ScrobbleData) result).toString());
                        }
                        // Queued entries go first, as one batch, before the current track is sent.
                        List results = Track.scrobble(pendingScrobbles, session);

                        List successResults = new ArrayList();
                        for (Object result : results) {
                            if (((ScrobbleResult) result).isSuccessful()) {
                                // A successful result is matched back to queued entries by
                                // timestamp, and every entry with that timestamp is removed;
                                // entries whose result failed stay for the next try.
                                long scrobbledAt = ((ScrobbleResult) result).getTimestamp();
                                for (Object scrobbles : pendingScrobbles) {
                                    if (((ScrobbleData) scrobbles).getTimestamp() == scrobbledAt)
                                        successResults.add(scrobbles);
                                }
                            } else {
                                MediaUtils.INSTANCE.logDebug(TAG + ": " + "ERROR: " + ((ScrobbleResult) result).getErrorMessage());
                            }
                        }
                        pendingScrobbles.removeAll(successResults);
                        MediaUtils.INSTANCE.logDebug(TAG + ": " + "AFTER Multiscrobble Size:" + pendingScrobbles.size());
                    }

                    boolean scrobbled = false;
                    // Without an album the simple call is used, otherwise a ScrobbleData carries
                    // the album; either way a title or an artist is needed, or nothing is sent.
                    if (StringUtils.isEmpty(album)) {
                        if (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(artist)) {
                            scrobbled = Track.scrobble(artist, title, (int) timestamp, session).isSuccessful();
                        }
                    } else if (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(artist)) {
                        ScrobbleData data = new ScrobbleData(artist, title, (int) timestamp);
                        data.setAlbum(album);
                        scrobbled = Track.scrobble(data, session).isSuccessful();
                    }

                    // A rejected scrobble is queued for the next batch; a track with empty title
                    // and empty artist is not queued.
                    if (!scrobbled && (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(artist))) {
                        enqueuePending(artist, title, album);
                        MediaUtils.INSTANCE.logDebug(TAG + ": " + "Scrobble Cache Size:" + pendingScrobbles.size());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception in the batch or the single scrobble queues the current track when
                // scrobbling is on; an exception thrown by the batch call leaves the queued
                // entries as they were.
                if (preferences.getBoolean("scrobble_check", false)
                        && (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(artist))) {
                    enqueuePending(artist, title, album);
                }
            }
        }

        /* drop the oldest and enqueue the latest */
        private void enqueuePending(String artist, String title, String album) {
            // Once the queue has more than 50 entries the oldest is removed before the new one is
            // added, e.g. 51 entries become 50 and then 51 again.
            long timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
            if (pendingScrobbles.size() > 50)
                pendingScrobbles.remove(0);
            // The entry is stamped with the time it is queued, in seconds.
            ScrobbleData pending = new ScrobbleData(artist, title, (int) timestamp);
            pending.setAlbum(album);
            pendingScrobbles.add(pending);
        }

        private void initSession() {
            // A stored session key is tried first, so the password is only needed while no session
            // key has been saved.
            String key = preferences.getString("session_key", null);
            if (key != null)
                session = Session.createSession("YOUR_LASTFM_API_KEY",
                        "YOUR_LASTFM_API_SECRET", key);
            // without a stored session key the user's name and password log in once
            if (session == null) {
                String username = preferences.getString("LASTFM_USER_KEY", null);
                String password = preferences.getString("LASTFM_USER_PASS", null);
                if (username != null && password != null) {
                    // The password is sent as its MD5 hash.
                    session = Authenticator.getMobileSession(username, StringUtilities.md5(password),
                            "YOUR_LASTFM_API_KEY", "YOUR_LASTFM_API_SECRET");
                    if (session == null) {
                        MediaUtils.INSTANCE.logDebug(TAG + ": " + "Scrobbling Service is Down");
                    } else {
                        MediaUtils.INSTANCE.logDebug(TAG + ": " + "Scrobbling Service is Up");
                        key = session.getKey();
                        // Saving the key lets later runs create the session from it without
                        // logging in again.
                        preferences.edit().putString("session_key", key).apply();
                    }
                }
            }
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Preferences are loaded before any intent is handled, since every request path reads
            // them.
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pendingScrobbles.addAll(loadUnscrobbledCache());
            if (pendingScrobbles.size() > 0) {
                MediaUtils.INSTANCE.logDebug(TAG + ": " + "unscrobbled tracks: " + pendingScrobbles.size());
            }
        }

        @Override
        public void onDestroy() {
            MediaUtils.INSTANCE.logDebug(TAG + ": " + "saving unscrobbled tracks: " + pendingScrobbles.size());
            ObjectOutputStream storer = null;
            try {
                File file = new File(getApplicationContext().getCacheDir(), "unscrobbledCache.fil");
                // The whole queue overwrites the file each time, so an empty queue saves an empty
                // list.
                storer = new ObjectOutputStream(new FileOutputStream(file));
                ArrayList<Object[]> entries = new ArrayList<>();
                for (Object pending : pendingScrobbles) {
                    ScrobbleData data = (ScrobbleData) pending;
                    // The array order must match the indices loadUnscrobbledCache reads.
                    entries.add(new Object[]{data.getArtist(), data.getTrack(), data.getAlbum(), data.getTimestamp()});
                }
                storer.writeObject(entries);
            } catch (Exception e) {
                MediaUtils.INSTANCE.logDebug(TAG + ": " + "error");
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(storer);
            }

            super.onDestroy();
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                // An intent without an action matches no branch and does nothing.
                MediaUtils.INSTANCE.logDebug(TAG + ": " + "onHandleIntent " + action);
                if ("zplayer.lovetrack".equals(action)) {
                    String title = intent.getStringExtra("title");
                    String artist = intent.getStringExtra("artist");
                    // Love, unlove and now-playing need both title and artist, while scrobbling
                    // needs only one of them.
                    if (StringUtils.isEmpty(title) || StringUtils.isEmpty(artist)) return;
                    try {
                        if (session == null)
                            initSession();
                        // submit_likes gates both love and unlove; their errors are dropped and
                        // not retried.
                        if (session != null && preferences.getBoolean("submit_likes", false))
                            Track.love(artist, title, session);
                    } catch (Exception e) {
                    }
                } else if ("zplayer.unlovetrack".equals(action)) {
                    String title = intent.getStringExtra("title");
                    String artist = intent.getStringExtra("artist");
                    if (StringUtils.isEmpty(title) || StringUtils.isEmpty(artist)) return;
                    try {
                        if (session == null)
                            initSession();
                        if (session != null && preferences.getBoolean("submit_likes", false))
                            Track.unlove(artist, title, session);
                    } catch (Exception e) {
                    }
                } else if ("zplayer.scrobbletrack".equals(action)) {
                    String title = intent.getStringExtra("title");
                    String artist = intent.getStringExtra("artist");
                    String album = intent.getStringExtra("album");
                    scrobbleTrack(title, artist, album);
                } else if ("zplayer.nowplaying".equals(action)) {
                    String title = intent.getStringExtra("title");
                    String artist = intent.getStringExtra("artist");
                    if (StringUtils.isEmpty(title) || StringUtils.isEmpty(artist)) return;
                    try {
                        if (session == null)
                            initSession();
                        // nowplaying_check gates the update, which is not queued when it fails.
                        if (session != null && preferences.getBoolean("nowplaying_check", false))
                            Track.updateNowPlaying(artist, title, session);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

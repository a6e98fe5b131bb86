package app.obdevan.and.zplayer;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.lastfm.Authenticator;
import app.lastfm.ScrobbleData;
import app.lastfm.ScrobbleResult;
import app.lastfm.Session;
import app.lastfm.StringUtilities;
import app.lastfm.Track;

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
        private final List pendingScrobbles = new ArrayList();
        private SharedPreferences preferences;
        private Session session = null;

        public ScrobblingService() {
            super("ScrobblingService");
        }

        private ArrayList loadUnscrobbledCache() {
            ObjectInputStream grabber = null;
            ArrayList contents = new ArrayList();
            try {
                File file = new File(getApplicationContext().getCacheDir(), "unscrobbledCache.fil");
                if (file.exists()) {
                    grabber = new ObjectInputStream(new FileInputStream(file));
                    List ret = (List) grabber.readObject();
                    if (ret.size() > 0) {
                        contents.addAll(ret);
                    }
                }
            } catch (Exception e) {
                AppUtils.log(TAG, "error");
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(grabber);
            }
            return contents;
        }

        private void scrobbleTrack(String title, String artist, String album) {
            try
            {
                if (session == null)
                    initSession();

                if (session != null && preferences.getBoolean("scrobble_check", false)) {
                    long timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                    if (pendingScrobbles.size() > 0) {
                        AppUtils.log(TAG, "BEFORE Multiscrobble Size:" + pendingScrobbles.size());
                        for (Object result : pendingScrobbles) {
                            AppUtils.log(TAG, "data: " + ((ScrobbleData) result).toString());
                        }
                        List results = Track.scrobble(pendingScrobbles, session);

                        List successResults = new ArrayList();
                        for (Object result : results) {
                            if (((ScrobbleResult) result).isSuccessful()) {
                                long now = ((ScrobbleResult) result).getTimestamp();
                                for (Object scrobbles : pendingScrobbles) {
                                    if (((ScrobbleData) scrobbles).getTimestamp() == now)
                                        successResults.add(scrobbles);
                                }
                            } else {
                                AppUtils.log(TAG, "ERROR: " + ((ScrobbleResult) result).getErrorMessage());
                            }
                        }
                        pendingScrobbles.removeAll(successResults);
                        AppUtils.log(TAG, "AFTER Multiscrobble Size:" + pendingScrobbles.size());
                    }

                    boolean scrobbled = false;
                    if (StringUtils.isEmpty(album)) {
                        if (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(artist)) {
                            scrobbled = Track.scrobble(artist, title, (int) timestamp, session).isSuccessful();
                        }
                    } else if (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(artist)) {
                        scrobbled = Track.scrobble(artist, title, album, (int) timestamp, session).isSuccessful();
                    }

                    if (!scrobbled) {
                        long timestamp2 = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                         /* drop the oldest and enqueue the latest */
                        if (pendingScrobbles.size() > 50)
                            pendingScrobbles.remove(0);
                        pendingScrobbles.add(new ScrobbleData(artist, title, (int) timestamp2));
                        AppUtils.log(TAG, "Scrobble Cache Size:" + pendingScrobbles.size());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initSession() {
            String key = preferences.getString("session_key", null);
            if (key != null) {
                session = Session.createSession("YOUR_LASTFM_API_KEY",
                        "YOUR_LASTFM_API_SECRET", key);
                if (session == null) {
                    String username = preferences.getString("LASTFM_USER_KEY", null);
                    String password = preferences.getString("LASTFM_USER_PASS", null);
                    session = Authenticator.getMobileSession(username, StringUtilities.md5(password),
                            "YOUR_LASTFM_API_KEY", "YOUR_LASTFM_API_SECRET");
                    if (session == null) {
                        AppUtils.log(TAG, "Scrobbling Service is Down");
                    } else {
                        AppUtils.log(TAG, "Scrobbling Service is Up");
                        key = session.getKey();
                        preferences.edit().putString("session_key", key).apply();
                    }
                }
            }
        }

        @Override
        public void onCreate() {
            super.onCreate();
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pendingScrobbles.addAll(loadUnscrobbledCache());
            if (pendingScrobbles.size() > 0) {
                AppUtils.log(TAG, "unscrobbled tracks: " + pendingScrobbles.size());
            }
        }

        @Override
        public void onDestroy() {
            AppUtils.log(TAG, "saving unscrobbled tracks: " + pendingScrobbles.size());
            ObjectOutputStream storer = null;
            try {
                File file = new File(getApplicationContext().getCacheDir(), "unscrobbledCache.fil");
                storer = new ObjectOutputStream(new FileOutputStream(file));
                storer.writeObject(pendingScrobbles);
            } catch (Exception e) {
                AppUtils.log(TAG, "error");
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
                AppUtils.log(TAG, "onHandleIntent " + action);
                if ("zplayer.lovetrack".equals(action)) {
                    String title = intent.getStringExtra("title");
                    String artist = intent.getStringExtra("artist");
                    if (StringUtils.isEmpty(title) || StringUtils.isEmpty(artist)) return;
                    try {
                        if (session == null)
                            initSession();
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
                        if (session != null && preferences.getBoolean("nowplaying_check", false))
                            Track.updateNowPlaying(artist, title, session);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

package app.obdevan.and.zplayer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Surface;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AuxEffectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.library.MutableTrack;
import app.library.Playable;
import app.library.RadioStation;
import app.media.AppPreferences;
import app.media.ArtCache;
import app.media.EqPreset;
import app.media.MediaUtils;
import app.media.NameValue;
import app.media.PlaybackHandler;
import app.media.PlaybackNotification;
import app.media.QueueManager;
import app.media.QueueMode;
import app.media.ShoutcastInfo;
import app.media.ShuffleMode;
import app.media.ThemeColors2;
import app.media.WidgetUpdater;
import app.obdevan.and.zplayer.db.AppDatabase;
import dialogs.InflatedToast;

/**
 * The app's one player. It plays the current item of the QueueManager queue (local tracks, kind 0,
 * and podcast episodes, kind 1) or a radio station (kind 2) through ExoPlayer, one item at a time,
 * and moves through the queue itself by the repeat and shuffle modes. Screens bind it through
 * LocalBinder and follow it through local broadcasts; widgets, the notification, wearables and the
 * media session drive it through start actions.
 */
public class PlaybackService extends Service {

    private static final String PREFIX = "app.obdevan.and.zplayer.";
    private static final String MEDIA_CHANGE = PREFIX + "mediachange";
    private static final String PLAYSTATE_CHANGED = PREFIX + "playstatechanged";
    private static final String META_CHANGED = PREFIX + "metachanged";
    private static final String NO_MEDIA_LOADED = PREFIX + "nomedialoaded";
    private static final String BUFFERING = "zplayer.playerisbuffering";
    private static final String ITEMS_MISSING = "PlaylistItemsMissing";

    /** 0 local music, 1 podcast, 2 radio: the kind of the item loaded last. */
    private static int playingMode;

    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    private PlaybackHandler handler;
    private AppPreferences preferences;
    private SharedPreferences settings;
    private ExoPlayer player;
    private MediaSessionCompat session;
    private QueueManager queue;
    private ArtCache artCache;
    private PlaybackNotification notification;
    private LocalBroadcastManager broadcasts;
    private BroadcastReceiver commandReceiver;
    private RadioStation station;
    private int clientCount;
    private int failedInRow;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;

    public final class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    public static int getPlayingMode() {
        return playingMode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(rdsReceiver, new IntentFilter("zplayer.radiords"));
        handler = new PlaybackHandler(this);
        preferences = new AppPreferences(this);
        settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        player = new ExoPlayer.Builder(this)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(), true)
                .setHandleAudioBecomingNoisy(true)
                .build();
        player.addListener(new PlayerEvents());
        session = new MediaSessionCompat(this, "zplayer");
        session.setCallback(new SessionCallback());
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            session.setSessionActivity(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        session.setActive(true);
        artCache = new ArtCache(this, 8, getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
        widgetUpdater = new WidgetUpdater(this);
        queue = new QueueManager(this);
        queue.reloadQueue();
        notification = new PlaybackNotification(this);
        initAudioEffects();
        registerCommandReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            switch (action) {
                case "zplayer.play": play(); break;
                case "zplayer.pause": pause(); break;
                case "zplayer.togglepause": togglePlayPause(); break;
                case "zplayer.stop": stop(); break;
                case "zplayer.next": playNext(true); break;
                case "zplayer.previous": playPrevious(); break;
                case "zplayer.togglelove": toggleLove(); break;
                case "zplayer.cyclerepeat": cycleRepeatMode(); break;
                case "zplayer.toggleshuffle": toggleShuffle(); break;
                case "zplayer.wearablestarted": refreshState(true, true); break;
                default: break;
            }
            // The widgets' starts are foreground starts, which the playback notification answers;
            // with nothing to play the service answers them itself and stops.
            if (!hasMedia() && queue.isEmpty()) {
                startForeground(150, new NotificationCompat.Builder(this, "app.obdevan.and.zplayer.1")
                        .setSmallIcon(R.drawable.zpp).setContentTitle(getString(R.string.app_name)).build());
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        clientCount++;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        clientCount++;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        clientCount--;
        return true;
    }

    @Override
    public void onDestroy() {
        // The number-coded widgets switch their buttons to ones that start the app again.
        widgetUpdater.notifyServiceDead();
        saveEpisodeProgress(false);
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(commandReceiver);
        broadcasts.unregisterReceiver(rdsReceiver);
        queue.release();
        notification.detachPlayer();
        releaseAudioEffects();
        session.release();
        player.release();
        super.onDestroy();
    }

    public int getClientCount() {
        return clientCount;
    }

    // Widgets ask for the state with "zplayer.servcmd" (or the full-prefix form) and send their
    // buttons as implicit broadcasts; both reach only receivers registered at run time.
    private void registerCommandReceiver() {
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;
                switch (action) {
                    case "zplayer.servcmd":
                    case PREFIX + "servcmd": {
                        Object says = intent.getExtras() == null ? null : intent.getExtras().get("zplayer.widgetsays");
                        if (says == null) says = intent.getStringExtra("widgetsays");
                        // A widget that names itself gets the state under its own name, the
                        // others in the update-all broadcast.
                        sendWidgetState(says instanceof String ? (String) says : PREFIX + "widgetupdateall");
                        break;
                    }
                    case PREFIX + "togglepause": togglePlayPause(); break;
                    case PREFIX + "next": playNext(true); break;
                    case PREFIX + "previous": playPrevious(); break;
                    case PREFIX + "cyclerepeat": cycleRepeatMode(); break;
                    case PREFIX + "toggleshuffle": toggleShuffle(); break;
                    case PREFIX + "playposition": playAt(intent.getIntExtra("pos", -1)); break;
                    default: break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("zplayer.servcmd");
        for (String action : new String[]{"servcmd", "togglepause", "next", "previous", "cyclerepeat", "toggleshuffle", "playposition"}) {
            filter.addAction(PREFIX + action);
        }
        ContextCompat.registerReceiver(this, commandReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // The number-coded widgets are redrawn here; the widgets that listen for the broadcast get
    // the same state as its extras.
    private void sendWidgetState(String action) {
        Intent state = new Intent(action).setPackage(getPackageName())
                .putExtras(widgetUpdater.broadcastState(action));
        putTrackExtras(state);
        sendBroadcast(state);
    }

    // ---- broadcasts ----

    public Intent getMediaChangeIntent() {
        Intent intent = new Intent(MEDIA_CHANGE);
        Playable item = getCurrentTrack();
        if (item != null) {
            putTrackExtras(intent);
            intent.putExtra("mediaid", item.getKind() == 0 ? item.getMediaId() : -1L);
            intent.putExtra("streamImg", item instanceof RadioStation ? ((RadioStation) item).getLogoUrl() : item.getDescription());
        }
        return intent;
    }

    private void putTrackExtras(Intent intent) {
        Playable item = getCurrentTrack();
        if (item == null) return;
        intent.putExtra("title", item.getTitle())
                .putExtra("artist", item.getArtist())
                .putExtra("album", item.getAlbum())
                .putExtra("album_ID", item.getAlbumId());
    }

    public Intent getPlayStateIntent() {
        return new Intent(PLAYSTATE_CHANGED)
                .putExtra("isplaying", isPlaying())
                .putExtra("pd", getPositionAndDuration());
    }

    private Intent getMetaIntent() {
        Playable item = getCurrentTrack();
        return new Intent(META_CHANGED)
                .putExtra("lovedmode", item != null && item.getKind() == 0 && isLoved(item.getMediaId()))
                .putExtra("repeatmode", getRepeatMode())
                .putExtra("shufflemode", getShuffleMode());
    }

    /**
     * Sends one of the playback broadcasts with the extras its listeners read.
     */
    public void notifyChange(String what) {
        Intent intent;
        if (MEDIA_CHANGE.equals(what)) {
            intent = getMediaChangeIntent();
            updateSessionMetadata();
        } else if (PLAYSTATE_CHANGED.equals(what)) {
            intent = getPlayStateIntent();
            updateSessionState();
        } else if (META_CHANGED.equals(what)) {
            intent = getMetaIntent();
        } else {
            intent = new Intent(what);
        }
        broadcasts.sendBroadcast(intent);
        if (MEDIA_CHANGE.equals(what) || META_CHANGED.equals(what) || PLAYSTATE_CHANGED.equals(what)) {
            sendWidgetState(PREFIX + "widgetupdateall");
        } else if ((PREFIX + "queuechanged").equals(what)) {
            // Widget44ext reloads its queue list.
            sendBroadcast(new Intent(this, Widget44ext.class).setAction("REFRESH"));
        }
    }

    /**
     * Called by PlaybackHandler (message 0) on the main thread: sends the play state, and the media
     * and meta broadcasts when asked.
     */
    public void refreshState(boolean mediaChanged, boolean metaChanged) {
        if (mediaChanged) notifyChange(MEDIA_CHANGE);
        if (metaChanged) notifyChange(META_CHANGED);
        notifyChange(PLAYSTATE_CHANGED);
        notification.refreshNotification();
    }

    private void updateSessionMetadata() {
        Playable item = getCurrentTrack();
        if (item == null) return;
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, item.getAlbum())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getPositionAndDuration()[1])
                .build());
    }

    private void updateSessionState() {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(isPlaying() ? PlaybackStateCompat.STATE_PLAYING : hasMedia() ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_STOPPED,
                        player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .build());
    }

    // ---- loading ----

    /**
     * Opens queue item index at position ms and starts it when play is set. An index before the
     * first item opens the first item.
     */
    public void openTrack(int index, long position, boolean play) {
        if (queue.isEmpty()) {
            setNowPlaying(null);
            return;
        }
        Playable item = queue.setCurrentIndex(Math.max(index, 0));
        if (item == null) return;
        station = null;
        load(queue.loadMetadata(item), position, play);
    }

    /**
     * Loads item into the player outside the queue walk; null stops and unloads.
     */
    public void setNowPlaying(Playable item) {
        if (item == null) {
            player.stop();
            player.clearMediaItems();
            notifyChange(NO_MEDIA_LOADED);
            notifyChange(PLAYSTATE_CHANGED);
            return;
        }
        load(item, 0L, true);
    }

    private void load(Playable item, long position, boolean play) {
        saveEpisodeProgress(false);
        playingMode = item.getKind();
        player.setMediaItem(new MediaItem.Builder()
                .setUri(uriOf(item))
                .setTag(item)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(item.getTitle()).setArtist(item.getArtist()).setAlbumTitle(item.getAlbum()).build())
                .build(), position);
        player.prepare();
        player.setPlayWhenReady(play);
        if (item.getKind() != 2) {
            queue.addToHistory(item);
        }
        sendScrobble("zplayer.nowplaying", item);
        if (play) MediaUtils.INSTANCE.logPlayingTrack(item);
        notifyChange(MEDIA_CHANGE);
        notifyChange(META_CHANGED);
        notifyChange(PLAYSTATE_CHANGED);
    }

    /**
     * A local track plays from its file path when it has one, else from its MediaStore row; an
     * episode from its download, else from its mediaUrl; a station from its
     * stream.
     */
    private static Uri uriOf(Playable item) {
        switch (item.getKind()) {
            case 0:
                return item.getFilePath() != null ? Uri.parse(item.getFilePath())
                        : ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.getMediaId());
            case 1:
                return Uri.parse(item.isDownloaded() ? item.getLocalPath() : item.getMediaUrl());
            default:
                String stream = item instanceof RadioStation ? ((RadioStation) item).getStationStreamUrl() : null;
                return Uri.parse(stream != null ? stream : item.getStreamUrl());
        }
    }

    // An episode resumes at its listenPosition.
    private void startAt(int index) {
        queue.getHistoryIndices().clear();
        queue.getHistoryIndices().add(Math.max(index, 0));
        Playable item = queue.getQueue().get(Math.max(index, 0));
        openTrack(index, item.getKind() == 1 ? item.getListenPosition() : 0L, true);
        queue.saveState();
    }

    /**
     * Replaces the queue with tracks and plays from index, or from a random track with shuffle
     * on. Returns false for an empty list.
     */
    public boolean playTracks(List<? extends MutableTrack> tracks, int index, boolean shuffle) {
        if (tracks == null || tracks.isEmpty()) return false;
        List<Playable> items = new ArrayList<>(tracks.size());
        for (MutableTrack track : tracks) {
            items.add(Playable.FACTORY.fromTrack(track));
        }
        queue.replaceQueue(items, -1, true);
        if (shuffle) {
            queue.setShuffleMode(ShuffleMode.SHUFFLE_NORMAL);
            index = random.nextInt(items.size());
        }
        startAt(Math.min(index, items.size() - 1));
        return true;
    }

    private boolean playIds(long[] ids, int index) {
        return playIds(ids, index, false);
    }

    private boolean playIds(long[] ids, int index, boolean shuffle) {
        List<MutableTrack> tracks = new ArrayList<>(ids.length);
        for (long id : ids) {
            tracks.add(new MutableTrack(id));
        }
        return playTracks(tracks, index, shuffle);
    }

    private long[] queryIds(Uri uri, String idColumn, String selection, String[] args, String order, int limit) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{idColumn}, selection, args, order)) {
            if (cursor == null) return new long[0];
            long[] ids = new long[Math.min(cursor.getCount(), limit)];
            for (int i = 0; i < ids.length && cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
            return ids;
        }
    }

    /** Plays the tracks of an album in track order. */
    public boolean playAlbum(long albumId, int index) {
        return playIds(queryIds(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TRACK, Integer.MAX_VALUE), index);
    }

    /** Plays the tracks of a genre. */
    public boolean playGenre(long genreId, int index) {
        return playIds(queryIds(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), MediaStore.Audio.Genres.Members.AUDIO_ID,
                null, null, MediaStore.Audio.Genres.Members.TITLE, Integer.MAX_VALUE), index);
    }

    /** Plays the 50 tracks added last, newest first. */
    public boolean playRecentlyAdded(int index) {
        return playIds(queryIds(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC", 50), index);
    }

    /** Plays the rated (loved) tracks. */
    public boolean playFavorites(int index) {
        List<Long> ids = AppDatabase.getDatabase(this).getTrackRatingsDao().getRatedTrackIds();
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) array[i] = ids.get(i);
        return playIds(array, index);
    }

    /** Plays the 50 most played tracks. */
    public boolean playMostPlayed(int index) {
        return playIds(AppDatabase.getDatabase(this).getPlaybackHistoryDao().getRecentIds(50), index);
    }

    /** Replaces the queue with ready items (podcast episodes) and plays items[index]. */
    public boolean playList(List<? extends Playable> items, int index) {
        if (items == null || items.isEmpty()) return false;
        queue.replaceQueue(items, -1, true);
        startAt(index);
        return true;
    }

    /**
     * Plays a radio station. The queue is kept for when music plays again. A station without a
     * display title shows its name.
     */
    public void playStation(RadioStation radioStation) {
        if (radioStation.getTitle() == null) radioStation.setTitle(radioStation.getStationName());
        station = radioStation;
        load(radioStation, 0L, true);
        if (!radioStation.isDarStation()) {
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(RadioMetadataWorker.class)
                    .setInputData(new Data.Builder().putLong("stationid", radioStation.getStationId()).build()).build());
        }
    }

    /** The playing station's current track, from RadioMetadataWorker: the screens show it as the station's media. */
    private final BroadcastReceiver rdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String metadata = intent.getStringExtra("metadata");
            if (station == null || metadata == null || getCurrentTrack() != station
                    || station.getStationId() != intent.getLongExtra("stationid", -1L)) return;
            ShoutcastInfo.Companion.fillStationFromJson(station, metadata);
            notifyChange(MEDIA_CHANGE);
        }
    };

    /** Queues MediaStore tracks now, next or last, and returns the message to show. */
    public InflatedToast enqueue(QueueMode mode, long... ids) {
        return queue.enqueueIds(mode, ids);
    }

    /** Queues one ready item (a podcast episode) now, next or last. */
    public void enqueue(QueueMode mode, Playable item) {
        boolean wasEmpty = queue.isEmpty();
        int index = queue.getIndex();
        int position = mode == QueueMode.LAST ? queue.size() : mode == QueueMode.NEXT ? index + 1 : Math.max(index, 0);
        queue.insert(position, item);
        notifyChange(PREFIX + "queuechanged");
        if (wasEmpty || mode == QueueMode.NOW) {
            startAt(position);
        } else {
            queue.saveState();
        }
    }

    /** Called by QueueManager after it queued tracks: keeps the saved queue in step. */
    public void onQueueUpdated() {
        queue.saveState();
    }

    public List<Playable> getQueue() {
        return queue.getQueue();
    }

    public int getCurrentIndex() {
        return queue.getIndex();
    }

    public void playAt(int index) {
        if (index >= 0 && index < queue.size()) startAt(index);
    }

    /** Display titles of the next two items, null past the end of the queue. */
    public String[] getUpcomingTracks() {
        Playable[] next = queue.peekNext();
        String[] titles = new String[next.length];
        for (int i = 0; i < next.length; i++) {
            Playable item = queue.loadMetadata(next[i]);
            titles[i] = item == null ? null : item.getTitle();
        }
        return titles;
    }

    public void insertTrack(int index, Playable item) {
        queue.insert(index, item);
        notifyChange(PREFIX + "queuechanged");
    }

    public Playable removeFromQueue(int index) {
        Playable removed = queue.remove(index);
        notifyChange(PREFIX + "queuechanged");
        return removed;
    }

    public void removeFromHistory(int index) {
        queue.removeHistory(index);
    }

    public void saveQueue() {
        queue.saveState();
    }

    public boolean isQueued(Playable item) {
        return queue.getQueue().contains(item);
    }

    // ---- transport ----

    public void play() {
        if (!hasMedia()) {
            if (!queue.isEmpty()) {
                Playable item = queue.getCurrent();
                openTrack(queue.getIndex(), item == null ? 0L : item.getListenPosition(), true);
            }
            return;
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) player.prepare();
        if (player.getPlaybackState() == Player.STATE_ENDED) player.seekTo(0L);
        player.play();
    }

    public void pause() {
        player.pause();
        saveEpisodeProgress(false);
    }

    /** Keeps the loaded episode's listening position for the podcast screens' history; played marks it done. */
    private void saveEpisodeProgress(boolean played) {
        MediaItem loaded = player.getCurrentMediaItem();
        Playable item = loaded == null ? null : (Playable) loaded.localConfiguration.tag;
        if (item == null || item.getKind() != 1) return;
        MediaUtils.INSTANCE.updateEpisodeProgress(this, played, uriOf(item).toString(), player.getCurrentPosition(), item.getFeedUrl(), item.getMediaUrl());
    }

    public void togglePlayPause() {
        if (isPlaying()) pause(); else play();
    }

    public void stop() {
        saveEpisodeProgress(false);
        queue.saveState();
        player.stop();
        notifyChange(PLAYSTATE_CHANGED);
    }

    public void restartPlayback() {
        player.seekTo(0L);
        player.play();
    }

    /**
     * Moves on in the queue at the user's asking (the player screen passes false, the
     * notification true: both are a skip). Radio has no next item.
     */
    public void playNext(boolean fromUser) {
        moveOn(true);
    }

    // userSkip is clear when the item ended by itself (then repeat-one replays it).
    private void moveOn(boolean userSkip) {
        if (playingMode == 2 && station != null) return;
        int next = nextIndex(userSkip);
        if (next < 0) {
            player.pause();
            player.seekTo(0L);
            notifyChange(PLAYSTATE_CHANGED);
            return;
        }
        openTrack(next, 0L, true);
        queue.saveState();
    }

    /**
     * Repeat modes: 0 off, 1 the current item, 2 the whole queue. With shuffle on, the queue's
     * history indices hold the items played this round, so each plays once per round.
     */
    private int nextIndex(boolean userSkip) {
        int size = queue.size();
        int current = queue.getIndex();
        int repeat = queue.getRepeatMode();
        if (size == 0) return -1;
        if (repeat == 1 && !userSkip) return Math.max(current, 0);
        if (queue.getShuffleMode() == ShuffleMode.SHUFFLE_NORMAL) {
            List<Integer> played = queue.getHistoryIndices();
            if (current >= 0 && !played.contains(current)) played.add(current);
            List<Integer> left = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (!played.contains(i)) left.add(i);
            }
            if (left.isEmpty()) {
                if (repeat == 0) return -1;
                played.clear();
                for (int i = 0; i < size; i++) {
                    if (i != current || size == 1) left.add(i);
                }
            }
            int next = left.get(random.nextInt(left.size()));
            played.add(next);
            return next;
        }
        if (current + 1 < size) return current + 1;
        return repeat != 0 ? 0 : -1;
    }

    /**
     * Goes back one item; past the first 3 s of an item, or with nothing before it, it restarts
     * the item instead.
     */
    public void playPrevious() {
        if (playingMode == 2 && station != null) return;
        int previous = -1;
        if (player.getCurrentPosition() <= 3000L) {
            int current = queue.getIndex();
            if (queue.getShuffleMode() == ShuffleMode.SHUFFLE_NORMAL) {
                List<Integer> played = queue.getHistoryIndices();
                if (!played.isEmpty() && played.get(played.size() - 1) == current) played.remove(played.size() - 1);
                if (!played.isEmpty()) previous = played.get(played.size() - 1);
            } else if (current > 0) {
                previous = current - 1;
            } else if (queue.getRepeatMode() == 2) {
                previous = queue.size() - 1;
            }
        }
        if (previous < 0) {
            player.seekTo(0L);
            return;
        }
        openTrack(previous, 0L, true);
        queue.saveState();
    }

    public void seekTo(long position) {
        player.seekTo(position);
        notifyChange(PLAYSTATE_CHANGED);
    }

    public long getPosition() {
        return player.getCurrentPosition();
    }

    /** {position, duration} in ms; duration is 0 while unknown. */
    public long[] getPositionAndDuration() {
        long duration = player.getDuration();
        return new long[]{player.getCurrentPosition(), duration == C.TIME_UNSET ? 0L : duration};
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    /** True while playback runs or is about to (play asked, item neither ended nor unloaded). */
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    public boolean isPrepared() {
        return player.getPlaybackState() == Player.STATE_READY;
    }

    public boolean hasMedia() {
        return player.getCurrentMediaItem() != null;
    }

    public boolean isVideo() {
        return player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_VIDEO);
    }

    public void setVideoSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public MediaSessionCompat.Token getSessionToken() {
        return session.getSessionToken();
    }

    public PlaybackHandler getHandler() {
        return handler;
    }

    public Format getCurrentFormat() {
        return player.getAudioFormat();
    }

    // ---- modes ----

    public int getRepeatMode() {
        return queue.getRepeatMode();
    }

    public void cycleRepeatMode() {
        queue.cycleRepeatMode();
        queue.saveState();
    }

    /** Called by QueueManager when its repeat mode changed. */
    public void updateRepeatMode(int mode) {
        preferences.edit().putInt("repeatmode", mode).apply();
        session.setRepeatMode(mode == 1 ? PlaybackStateCompat.REPEAT_MODE_ONE : mode == 2 ? PlaybackStateCompat.REPEAT_MODE_ALL : PlaybackStateCompat.REPEAT_MODE_NONE);
    }

    public int getShuffleMode() {
        return queue.getShuffleMode().getValue();
    }

    /** Turning shuffle on starts a new round from the current item. */
    public void toggleShuffle() {
        queue.toggleShuffle();
        queue.getHistoryIndices().clear();
        if (queue.getIndex() >= 0) queue.getHistoryIndices().add(queue.getIndex());
        queue.saveState();
    }

    /** Loves or unloves the current local track (rating 5 or 0). */
    public void toggleLove() {
        queue.updateMetadata(getCurrentTrack());
        sendScrobble(isLoved(getCurrentTrackId()) ? "zplayer.lovetrack" : "zplayer.unlovetrack", getCurrentTrack());
    }

    public boolean isLoved(long trackId) {
        return AppDatabase.getDatabase(this).getTrackRatingsDao().getRatingForTrack(trackId) > 0;
    }

    public void notifyRatingChanged() {
        notifyChange(META_CHANGED);
    }

    // ---- current item ----

    public Playable getCurrentTrack() {
        return playingMode == 2 && station != null ? station : queue.getCurrent();
    }

    /** MediaStore id of the current local track, -1 for other kinds or none. */
    public long getCurrentTrackId() {
        Playable item = getCurrentTrack();
        return item != null && item.getKind() == 0 ? item.getMediaId() : -1L;
    }

    public boolean isPlayingFeed(String feedUrl) {
        Playable item = getCurrentTrack();
        // Episodes keep their feed URL in summary.
        return item != null && item.getKind() == 1 && feedUrl != null && feedUrl.equals(item.getFeedUrl());
    }

    public ArtCache getArtCache() {
        return artCache;
    }

    public SharedPreferences getSettings() {
        return settings;
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    /** Colours picked from the current item's artwork, null until they are known. */
    public ThemeColors2 getDialogTheme() {
        return artCache.getPalette(getCurrentTrack());
    }

    // ---- volume ----

    public String adjustVolume(boolean up) {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        return getVolumeText();
    }

    /** The music volume as a percentage of its maximum, e.g. "40%". */
    public String getVolumeText() {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        return Math.round(100f * audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max) + "%";
    }

    // ---- audio effects ----

    // Each effect is made on the player's audio session; a device without it leaves it null. The
    // saved settings ("Equalizer", "BassBoost", "Virtualizer", "PresetReverb") and switches
    // (eq_check, bassboost_check, virtualizer_check) are applied again.
    private void initAudioEffects() {
        int sessionId = player.getAudioSessionId();
        try {
            equalizer = new Equalizer(0, sessionId);
            if (preferences.getEqualizerPreset() != null) equalizer.setProperties(new Equalizer.Settings(preferences.getEqualizerPreset()));
            equalizer.setEnabled(settings.getBoolean("eq_check", false));
        } catch (RuntimeException e) {
            equalizer = null;
        }
        try {
            bassBoost = new BassBoost(0, sessionId);
            if (preferences.getBassBoostPreset() != null) bassBoost.setProperties(new BassBoost.Settings(preferences.getBassBoostPreset()));
            bassBoost.setEnabled(settings.getBoolean("bassboost_check", false));
        } catch (RuntimeException e) {
            bassBoost = null;
        }
        try {
            virtualizer = new Virtualizer(0, sessionId);
            if (preferences.getVirtualizerPreset() != null) virtualizer.setProperties(new Virtualizer.Settings(preferences.getVirtualizerPreset()));
            virtualizer.setEnabled(settings.getBoolean("virtualizer_check", false));
        } catch (RuntimeException e) {
            virtualizer = null;
        }
        try {
            // A preset reverb is an auxiliary effect of the output mix (session 0).
            reverb = new PresetReverb(0, 0);
            if (preferences.getReverbPreset() != null) reverb.setProperties(new PresetReverb.Settings(preferences.getReverbPreset()));
            reverb.setEnabled(true);
            player.setAuxEffectInfo(new AuxEffectInfo(reverb.getId(), 1f));
        } catch (RuntimeException e) {
            reverb = null;
        }
    }

    private void releaseAudioEffects() {
        if (equalizer != null) equalizer.release();
        if (bassBoost != null) bassBoost.release();
        if (virtualizer != null) virtualizer.release();
        if (reverb != null) reverb.release();
    }

    public boolean hasEqualizer() {
        return equalizer != null;
    }

    public void setEqualizerEnabled(boolean enabled) {
        if (equalizer != null) equalizer.setEnabled(enabled);
    }

    public short getNumberOfBands() {
        return equalizer == null ? 0 : equalizer.getNumberOfBands();
    }

    public short[] getBandLevelRange() {
        return equalizer == null ? new short[2] : equalizer.getBandLevelRange();
    }

    public short[] getBandLevels() {
        short[] levels = new short[getNumberOfBands()];
        for (short band = 0; band < levels.length; band++) {
            levels[band] = equalizer.getBandLevel(band);
        }
        return levels;
    }

    public short getBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    public void setBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
        preferences.setEqualizerPreset(equalizer.getProperties().toString());
    }

    /** Centre frequency of band in milliHertz. */
    public int getCenterFreq(short band) {
        return equalizer.getCenterFreq(band);
    }

    /** Selects one of the device's own equalizer presets. */
    public void usePreset(short preset) {
        equalizer.usePreset(preset);
        preferences.setEqualizerPreset(equalizer.getProperties().toString());
    }

    /** Applies a saved preset's band levels, or selects a device preset (not editable) by its number. */
    public void applyEqPreset(EqPreset preset) {
        if (equalizer == null || preset == null) return;
        if (!Boolean.TRUE.equals(preset.getCanEdit())) {
            usePreset((short) preset.getPresetId());
            return;
        }
        short[] bands = preset.getBandsToApply();
        for (short band = 0; band < Math.min(bands.length, getNumberOfBands()); band++) {
            equalizer.setBandLevel(band, bands[band]);
        }
        preferences.setEqualizerPreset(equalizer.getProperties().toString());
    }

    /** The device's own presets, which cannot be edited. */
    public List<EqPreset> getEqualizerPresets() {
        List<EqPreset> presets = new ArrayList<>();
        if (equalizer == null) return presets;
        short[] range = equalizer.getBandLevelRange();
        for (short p = 0; p < equalizer.getNumberOfPresets(); p++) {
            presets.add(new EqPreset(p, equalizer.getPresetName(p), false, new short[getNumberOfBands()], new short[getNumberOfBands()], range));
        }
        return presets;
    }

    public boolean isBassBoostSupported() {
        return bassBoost != null && bassBoost.getStrengthSupported();
    }

    public void setBassBoostEnabled(boolean enabled) {
        bassBoost.setEnabled(enabled);
    }

    public short getBassBoostStrength() {
        return bassBoost.getRoundedStrength();
    }

    public void setBassBoostStrength(short strength) {
        bassBoost.setStrength(strength);
        preferences.setBassBoostPreset(bassBoost.getProperties().toString());
    }

    public boolean isVirtualizerSupported() {
        return virtualizer != null && virtualizer.getStrengthSupported();
    }

    public void setVirtualizerEnabled(boolean enabled) {
        virtualizer.setEnabled(enabled);
    }

    public short getVirtualizerStrength() {
        return virtualizer.getRoundedStrength();
    }

    public void setVirtualizerStrength(short strength) {
        virtualizer.setStrength(strength);
        preferences.setVirtualizerPreset(virtualizer.getProperties().toString());
    }

    /** PresetReverb's presets, PRESET_NONE (0) to PRESET_PLATE (6), by name. */
    public List<NameValue> getReverbPresets() {
        String[] names = getResources().getStringArray(R.array.reverb_preset_names);
        List<NameValue> presets = new ArrayList<>(names.length);
        for (short i = 0; i < names.length; i++) {
            presets.add(new NameValue(names[i], i));
        }
        return presets;
    }

    public short getCurrentReverb() {
        return reverb == null ? PresetReverb.PRESET_NONE : reverb.getPreset();
    }

    public void setReverb(NameValue preset) {
        if (reverb == null || preset == null) return;
        reverb.setPreset(preset.getValue());
        preferences.setReverbPreset(reverb.getProperties().toString());
    }

    public float getPlaybackSpeed() {
        return player.getPlaybackParameters().speed;
    }

    public void setPlaybackSpeed(float speed) {
        player.setPlaybackParameters(new PlaybackParameters(speed, getPlaybackPitch()));
    }

    public float getPlaybackPitch() {
        return player.getPlaybackParameters().pitch;
    }

    /** The pitch bar's left end sends 0, which ExoPlayer refuses: the lowest pitch is its next step, 0.1. */
    public void setPlaybackPitch(float pitch) {
        player.setPlaybackParameters(new PlaybackParameters(getPlaybackSpeed(), Math.max(pitch, 0.1f)));
    }

    // ---- player and session events ----

    private final class PlayerEvents implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int state) {
            boolean buffering = state == Player.STATE_BUFFERING;
            broadcasts.sendBroadcast(new Intent(BUFFERING).putExtra("isbuffering", buffering));
            if (state == Player.STATE_READY) {
                failedInRow = 0;
                notifyChange(MEDIA_CHANGE);
            } else if (state == Player.STATE_ENDED) {
                sendScrobble("zplayer.scrobbletrack", getCurrentTrack());
                saveEpisodeProgress(true);
                moveOn(false);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            notifyChange(PLAYSTATE_CHANGED);
        }

        // An item that cannot be opened (gone from storage, dead stream) is reported and skipped,
        // until every queued item has failed in a row.
        @Override
        public void onPlayerError(PlaybackException error) {
            broadcasts.sendBroadcast(new Intent(ITEMS_MISSING));
            if (playingMode != 2 && ++failedInRow < queue.size()) {
                playNext(true);
            } else {
                failedInRow = 0;
                notifyChange(PLAYSTATE_CHANGED);
            }
        }
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            play();
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onSkipToNext() {
            playNext(true);
        }

        @Override
        public void onSkipToPrevious() {
            playPrevious();
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onSeekTo(long pos) {
            seekTo(pos);
        }

        // The car's playable ids (MediaBrowserServiceZ): "10" shuffles all, "20" plays the
        // favourites, and a list's item is the list's letter and its row id.
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            if ("10".equals(mediaId)) {
                playIds(queryIds(media, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, null, Integer.MAX_VALUE), 0, true);
                return;
            }
            if ("20".equals(mediaId)) {
                playFavorites(0);
                return;
            }
            long id = Long.parseLong(mediaId.substring(1));
            switch (mediaId.charAt(0)) {
                case 'a': playAlbum(id, 0); break;
                case 'g': playGenre(id, 0); break;
                case 'p': playIds(queryIds(MediaStore.Audio.Playlists.Members.getContentUri("external", id), MediaStore.Audio.Playlists.Members.AUDIO_ID,
                        null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.MAX_VALUE), 0); break;
                case 'r': playIds(queryIds(media, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{String.valueOf(id)},
                        MediaStore.Audio.Media.ALBUM + "," + MediaStore.Audio.Media.TRACK, Integer.MAX_VALUE), 0); break;
                default: break;
            }
        }
    }

    // ---- queue screen (NowPPLA) ----

    /**
     * The live queue for the queue screen: each item gets a fresh id (the list's stable ids), is
     * unpinned (local false) and has its cursor row unresolved (bitrate -1).
     */
    public List<Playable> prepareQueue() {
        return queue.prepareQueue();
    }

    /** The live history list, prepared the same way as prepareQueue. */
    public List<Playable> getHistory() {
        return queue.getHistory();
    }

    /** A fresh id for an item the queue screen inserts. */
    public long nextId() {
        return queue.nextId();
    }

    /** Moves the current index without loading anything (the queue screen reorders the list). */
    public void setCurrentIndex(int index) {
        queue.setIndex(index);
    }

    /** Draws the home-screen widgets from the player state (widgets section). */
    private WidgetUpdater widgetUpdater;

    /**
     * Tells ScrobblingService (Last.fm) about a local track: action "zplayer.nowplaying" when it
     * starts, "zplayer.scrobbletrack" when it played to its end, "zplayer.lovetrack" or
     * "zplayer.unlovetrack" when it is loved or unloved; each only while its setting is on.
     */
    private void sendScrobble(String action, Playable item) {
        if (item == null || item.getKind() != 0) return;
        String pref = action.equals("zplayer.nowplaying") ? "nowplaying_check"
                : action.equals("zplayer.scrobbletrack") ? "scrobble_check" : "submit_likes";
        if (!settings.getBoolean(pref, false)) return;
        try {
            startService(new Intent(this, ScrobblingService.class).setAction(action)
                    .putExtra("title", item.getTitle()).putExtra("artist", item.getArtist())
                    .putExtra("album", item.getAlbum()));
        } catch (IllegalStateException e) {
            // not allowed to start a service from the background: this one is not sent
        }
    }
}

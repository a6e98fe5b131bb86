/*
 * Backs the app's SQLite database through Room. It creates ten tables and one view, checks an
 * opened file against that exact schema, and hands out one lazily built DAO per interface. Room
 * calls createOpenHelper to get a helper whose RoomOpenHelper callback creates a fresh file with
 * createAllTables, migrates older files, checks them with onValidateSchema, and on open stores the
 * handle and starts the tracker built by createInvalidationTracker. Each table definition appears
 * in the CREATE statements, the validation objects, and the tracker and clearAllTables lists, so a
 * change to one must be mirrored in the others. All DAO getters share one lock, this object.
 */
package app.obdevan.and.zplayer.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.EpisodeDao;
import app.database.EpisodeDaoImpl;
import app.database.EqualizerPresetDao;
import app.database.EqualizerPresetDaoImpl;
import app.database.RadioStationDao;
import app.database.EventDaoImpl;
import app.database.MediaMetadataDao;
import app.database.MediaMetadataDaoImpl;
import app.database.PlaybackHistoryDao;
import app.database.PlaybackHistoryDaoImpl;
import app.database.PodcastDao;
import app.database.PodcastDaoImpl;
import app.database.RadioFavoriteDao;
import app.database.RadioFavoriteDaoImpl;
import app.database.RadioTagDao;
import app.database.RadioTagDaoImpl;
import app.database.RatingDao;
import app.database.RatingDaoImpl;
import app.database.VideoMakerDao;
import app.database.VideoMakerDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class. AppDatabase declares the DAO getters, and this class supplies them
 * along with the open helper, invalidation tracker, migration list and table wipe that Room asks a
 * database for.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instance, null until its getter first runs. It is volatile so that a thread reading
  // a non-null value outside the lock also sees the fully constructed object.
  private volatile PodcastDao _podcastDao;

  private volatile PlaybackHistoryDao _playbackHistoryDao;

  private volatile EpisodeDao _podcastEpisodeDao;

  private volatile RatingDao _trackRatingsDao;

  private volatile EqualizerPresetDao _audioEqualizerDao;

  private volatile MediaMetadataDao _mediaMetadataDao;

  private volatile RadioTagDao _radioTagDao;

  // Typed as RadioStationDao but filled with an EventDaoImpl by getSongKickEventDao, the same
  // pairing that is registered in getRequiredTypeConverters.
  private volatile RadioStationDao _songKickEventDao;

  private volatile RadioFavoriteDao _radioFavoriteDao;

  private volatile VideoMakerDao _videoMakerDao;

  // Wraps the schema delegate below in a RoomOpenHelper and asks the configured factory for the
  // concrete SupportSQLiteOpenHelper. The returned helper is what getOpenHelper() later yields,
  // which clearAllTables uses to reach the writable database.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 19 is the schema version this code targets. RoomOpenHelper compares it with the file's
    // stored version to choose between creating, migrating or simply opening. The first string
    // passed after the delegate is the identity hash and must stay equal to the value written into
    // room_master_table in createAllTables; the second is the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(19) {
      // Runs for a file with no schema yet. The column lists here must match onValidateSchema
      // column for column, including NOT NULL flags, primary-key order and defaults, or validation
      // fails right after creation.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Episode rows are keyed by the pair (feed_url, media_url), so one media URL can appear
        // once per feed. A second row with both values equal conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PODCAST_E` (`qd` INTEGER NOT NULL, `collection_id` TEXT, `title` TEXT, `feed_url` TEXT NOT NULL, `media_url` TEXT NOT NULL, `publish_date` TEXT, `description` TEXT, `subtitle` TEXT, `summary` TEXT, `explicit` TEXT, `media_size` INTEGER NOT NULL, `media_type` TEXT, `media_duration` TEXT, `media_rating` TEXT, `author` TEXT, `audio` INTEGER NOT NULL, `download_location` TEXT, `user_downloaded` INTEGER NOT NULL, `user_listen_position` INTEGER NOT NULL, `user_listen_duration` INTEGER NOT NULL, `user_listen_completed` INTEGER NOT NULL, `user_last_date` INTEGER NOT NULL, `published_date` INTEGER NOT NULL, `owner` TEXT, `listened` INTEGER NOT NULL, `image_url` TEXT, PRIMARY KEY(`feed_url`, `media_url`))");
        // One row per feed_url. episodes_to_keep is the only column with a DEFAULT, so a row
        // inserted without it gets 0, and onValidateSchema expects that same default text "0".
        db.execSQL("CREATE TABLE IF NOT EXISTS `PODCAST` (`feed_url` TEXT NOT NULL, `qd` INTEGER NOT NULL, `name` TEXT, `name_censored` TEXT, `subtitle` TEXT, `collection_id` TEXT, `artist_id` TEXT, `key_words` TEXT, `feed_image_url` TEXT, `owner` TEXT, `owner_id` TEXT, `primary_genre` TEXT, `genre` TEXT, `explicit` TEXT, `description` TEXT, `copyright` TEXT, `website` TEXT, `contact_info` TEXT, `language` TEXT, `auto_download` INTEGER NOT NULL, `always_refresh` INTEGER NOT NULL, `hide_played` INTEGER NOT NULL, `delete_played` INTEGER NOT NULL, `episodes_to_keep` INTEGER NOT NULL DEFAULT 0, `publish_date` INTEGER NOT NULL, `subscribed` INTEGER NOT NULL, PRIMARY KEY(`feed_url`))");
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PLAYBACKHISTORY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaType` TEXT, `trackId` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `channelName` TEXT, `url` TEXT, `playtime` INTEGER NOT NULL, `playcount` INTEGER NOT NULL)");
        // At most one rating row exists per trackId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `media_rating` (`trackId` INTEGER NOT NULL, `rating` INTEGER NOT NULL, PRIMARY KEY(`trackId`))");
        // Presets are identified by name, so saving a second preset with the same presetName
        // conflicts with the existing one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_equalizer_preset` (`presetName` TEXT NOT NULL, `bandlevels` TEXT, `createdTS` INTEGER NOT NULL, PRIMARY KEY(`presetName`))");
        // Keyed by the text column k; metadata may be NULL, while createdDate may not.
        db.execSQL("CREATE TABLE IF NOT EXISTS `media_metadata` (`k` TEXT NOT NULL, `metadata` TEXT, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`k`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RadioTag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `artist` TEXT, `album` TEXT, `track` TEXT, `timestamp` INTEGER NOT NULL)");
        // Apart from stationId, localStation, darStation and timestamp, every column here may be
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RadioFavorite` (`stationId` INTEGER NOT NULL, `language` TEXT, `genre` TEXT, `radioBand` TEXT, `radioDial` TEXT, `callSign` TEXT, `slogan` TEXT, `description` TEXT, `contactEmail` TEXT, `contactPhone` TEXT, `localStation` INTEGER NOT NULL, `stationName` TEXT, `streamURL` TEXT, `imageURL` TEXT, `websiteURL` TEXT, `darStation` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `encoding` TEXT, PRIMARY KEY(`stationId`))");
        // eventId is the key; QD, eventEnded and venueId are the other NOT NULL columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SongKickEventMetroArea` (`eventId` INTEGER NOT NULL, `QD` INTEGER NOT NULL, `metroAreaId` TEXT, `eventDisplayName` TEXT, `eventStartDate` TEXT, `eventStartTime` TEXT, `eventPopularity` TEXT, `eventAgeRestriction` TEXT, `eventType` TEXT, `eventUri` TEXT, `eventEnded` INTEGER NOT NULL, `locationLatitude` TEXT, `locationLongitude` TEXT, `locationCity` TEXT, `locationImageURL` TEXT, `venueDisplayName` TEXT, `venueId` INTEGER NOT NULL, `venueFormatted` TEXT, `status` TEXT, `performer1` TEXT, `performer2` TEXT, `performer3` TEXT, `performer4` TEXT, PRIMARY KEY(`eventId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `VideoMaker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Joins each episode to its podcast row, and because this is an INNER JOIN, an episode
        // whose feed_url has no PODCAST row is left out. IFNULL falls back to the feed image:
        // E.image_url NULL with P.feed_image_url 'a.png' gives 'a.png'. downloaded is
        // length(download_location)>0, so '' gives 0, 'x.mp3' gives 1, and NULL gives NULL. MODE
        // is the constant text '1' on every row.
        db.execSQL("CREATE VIEW `PodcastEpisode` AS SELECT '1' as MODE, E.title,E.summary,E.explicit,E.publish_date,E.media_url,IFNULL(E.image_url,P.feed_image_url) image_url,E.feed_url,E.audio,E.listened,E.published_date,E.download_location,E.media_size,E.user_listen_position progress,E.user_listen_duration duration,e.user_listen_completed,(length(e.download_location)>0) downloaded,P.owner,P.name FROM PODCAST_E E INNER JOIN PODCAST P ON P.feed_url=E.feed_url");
        // Room reads the identity hash stored in this table on each open to detect a file whose
        // schema differs from this code. The inserted string must equal the identity hash passed
        // to RoomOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '207766e999f77af40996cfca73690a1a')");
      }

      // RoomOpenHelper calls this when it falls back to recreating the database destructively.
      // Every table and the view are dropped first.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `PODCAST_E`");
        db.execSQL("DROP TABLE IF EXISTS `PODCAST`");
        db.execSQL("DROP TABLE IF EXISTS `PLAYBACKHISTORY`");
        db.execSQL("DROP TABLE IF EXISTS `media_rating`");
        db.execSQL("DROP TABLE IF EXISTS `audio_equalizer_preset`");
        db.execSQL("DROP TABLE IF EXISTS `media_metadata`");
        db.execSQL("DROP TABLE IF EXISTS `RadioTag`");
        db.execSQL("DROP TABLE IF EXISTS `RadioFavorite`");
        db.execSQL("DROP TABLE IF EXISTS `SongKickEventMetroArea`");
        db.execSQL("DROP TABLE IF EXISTS `VideoMaker`");
        db.execSQL("DROP VIEW IF EXISTS `PodcastEpisode`");
        // mCallbacks is null when no callbacks were registered. Otherwise each callback gets
        // onDestructiveMigration in list order, after all drops, so it sees the emptied database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs for a newly created file after the tables exist. It only forwards to the registered
      // callbacks, in list order, and does nothing when mCallbacks is null.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // The open handle is stored first, and the invalidation tracker is set up on it before any
      // callback runs. That way the tracker is ready before a callback touches the database.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // No work is needed before migrations run.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // After migrations, DBUtil.dropFtsSyncTriggers removes Room's FTS content-sync triggers, if
      // any exist in the file.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks each table, then the view, in the same order as createAllTables. It returns at the
      // first mismatch with a message giving the expected and found definitions, and returns a
      // valid result only when all ten tables and the view match. RoomOpenHelper throws on an
      // invalid result, so the file on disk must match these definitions after creation or
      // migration.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity of 26 equals the column count. The Column arguments are name, declared
        // type, NOT NULL flag, primary-key position (0 means not part of the key), default value
        // text, and the source of the definition.
        final HashMap<String, TableInfo.Column> _columnsPODCASTE = new HashMap<String, TableInfo.Column>(26);
        _columnsPODCASTE.put("qd", new TableInfo.Column("qd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // feed_url is key position 1 and media_url position 2, matching PRIMARY KEY(feed_url,
        // media_url). Swapping the order in either place makes the comparison fail.
        _columnsPODCASTE.put("feed_url", new TableInfo.Column("feed_url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("media_url", new TableInfo.Column("media_url", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("publish_date", new TableInfo.Column("publish_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("explicit", new TableInfo.Column("explicit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("media_size", new TableInfo.Column("media_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("media_type", new TableInfo.Column("media_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("media_duration", new TableInfo.Column("media_duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("media_rating", new TableInfo.Column("media_rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("audio", new TableInfo.Column("audio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("download_location", new TableInfo.Column("download_location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("user_downloaded", new TableInfo.Column("user_downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("user_listen_position", new TableInfo.Column("user_listen_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("user_listen_duration", new TableInfo.Column("user_listen_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("user_listen_completed", new TableInfo.Column("user_listen_completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("user_last_date", new TableInfo.Column("user_last_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("published_date", new TableInfo.Column("published_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("listened", new TableInfo.Column("listened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCASTE.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets, because the expected table has no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPODCASTE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPODCASTE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPODCASTE = new TableInfo("PODCAST_E", _columnsPODCASTE, _foreignKeysPODCASTE, _indicesPODCASTE);
        // TableInfo.read inspects the live table's columns, keys and indices in db. A missing
        // table reads back with no columns and so fails the comparison.
        final TableInfo _existingPODCASTE = TableInfo.read(db, "PODCAST_E");
        if (!_infoPODCASTE.equals(_existingPODCASTE)) {
          // The message names the table and the entity class it maps to, then prints both
          // definitions, so a failure log shows which column differs.
          return new RoomOpenHelper.ValidationResult(false, "PODCAST_E(app.obdevan.and.zplayer.db.PodcastEpisodeEntity).\n"
                  + " Expected:\n" + _infoPODCASTE + "\n"
                  + " Found:\n" + _existingPODCASTE);
        }
        // Same pattern for PODCAST, whose only key column is feed_url at position 1.
        final HashMap<String, TableInfo.Column> _columnsPODCAST = new HashMap<String, TableInfo.Column>(26);
        _columnsPODCAST.put("feed_url", new TableInfo.Column("feed_url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("qd", new TableInfo.Column("qd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("name_censored", new TableInfo.Column("name_censored", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("artist_id", new TableInfo.Column("artist_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("key_words", new TableInfo.Column("key_words", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("feed_image_url", new TableInfo.Column("feed_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("owner_id", new TableInfo.Column("owner_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("primary_genre", new TableInfo.Column("primary_genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("explicit", new TableInfo.Column("explicit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("copyright", new TableInfo.Column("copyright", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("contact_info", new TableInfo.Column("contact_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("auto_download", new TableInfo.Column("auto_download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("always_refresh", new TableInfo.Column("always_refresh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("hide_played", new TableInfo.Column("hide_played", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("delete_played", new TableInfo.Column("delete_played", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only column with a default. "0" here must agree with DEFAULT 0 in the CREATE
        // statement.
        _columnsPODCAST.put("episodes_to_keep", new TableInfo.Column("episodes_to_keep", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("publish_date", new TableInfo.Column("publish_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPODCAST.put("subscribed", new TableInfo.Column("subscribed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPODCAST = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPODCAST = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPODCAST = new TableInfo("PODCAST", _columnsPODCAST, _foreignKeysPODCAST, _indicesPODCAST);
        final TableInfo _existingPODCAST = TableInfo.read(db, "PODCAST");
        if (!_infoPODCAST.equals(_existingPODCAST)) {
          return new RoomOpenHelper.ValidationResult(false, "PODCAST(app.obdevan.and.zplayer.db.PodcastEntity).\n"
                  + " Expected:\n" + _infoPODCAST + "\n"
                  + " Found:\n" + _existingPODCAST);
        }
        // The AUTOINCREMENT id is NOT NULL and is the sole primary-key column.
        final HashMap<String, TableInfo.Column> _columnsPLAYBACKHISTORY = new HashMap<String, TableInfo.Column>(8);
        _columnsPLAYBACKHISTORY.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPLAYBACKHISTORY.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPLAYBACKHISTORY.put("trackId", new TableInfo.Column("trackId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPLAYBACKHISTORY.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPLAYBACKHISTORY.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPLAYBACKHISTORY.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPLAYBACKHISTORY.put("playtime", new TableInfo.Column("playtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPLAYBACKHISTORY.put("playcount", new TableInfo.Column("playcount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPLAYBACKHISTORY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPLAYBACKHISTORY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPLAYBACKHISTORY = new TableInfo("PLAYBACKHISTORY", _columnsPLAYBACKHISTORY, _foreignKeysPLAYBACKHISTORY, _indicesPLAYBACKHISTORY);
        final TableInfo _existingPLAYBACKHISTORY = TableInfo.read(db, "PLAYBACKHISTORY");
        if (!_infoPLAYBACKHISTORY.equals(_existingPLAYBACKHISTORY)) {
          return new RoomOpenHelper.ValidationResult(false, "PLAYBACKHISTORY(app.obdevan.and.zplayer.db.PlaybackHistory).\n"
                  + " Expected:\n" + _infoPLAYBACKHISTORY + "\n"
                  + " Found:\n" + _existingPLAYBACKHISTORY);
        }
        // trackId alone forms the key, matching PRIMARY KEY(`trackId`).
        final HashMap<String, TableInfo.Column> _columnsMediaRating = new HashMap<String, TableInfo.Column>(2);
        _columnsMediaRating.put("trackId", new TableInfo.Column("trackId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaRating.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaRating = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaRating = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaRating = new TableInfo("media_rating", _columnsMediaRating, _foreignKeysMediaRating, _indicesMediaRating);
        final TableInfo _existingMediaRating = TableInfo.read(db, "media_rating");
        if (!_infoMediaRating.equals(_existingMediaRating)) {
          return new RoomOpenHelper.ValidationResult(false, "media_rating(app.obdevan.and.zplayer.db.TrackRatingsEntity).\n"
                  + " Expected:\n" + _infoMediaRating + "\n"
                  + " Found:\n" + _existingMediaRating);
        }
        // presetName is both NOT NULL and the key; bandlevels is nullable text.
        final HashMap<String, TableInfo.Column> _columnsAudioEqualizerPreset = new HashMap<String, TableInfo.Column>(3);
        _columnsAudioEqualizerPreset.put("presetName", new TableInfo.Column("presetName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioEqualizerPreset.put("bandlevels", new TableInfo.Column("bandlevels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioEqualizerPreset.put("createdTS", new TableInfo.Column("createdTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioEqualizerPreset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioEqualizerPreset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioEqualizerPreset = new TableInfo("audio_equalizer_preset", _columnsAudioEqualizerPreset, _foreignKeysAudioEqualizerPreset, _indicesAudioEqualizerPreset);
        final TableInfo _existingAudioEqualizerPreset = TableInfo.read(db, "audio_equalizer_preset");
        if (!_infoAudioEqualizerPreset.equals(_existingAudioEqualizerPreset)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_equalizer_preset(app.obdevan.and.zplayer.db.AudioEQualizerPresetEntity).\n"
                  + " Expected:\n" + _infoAudioEqualizerPreset + "\n"
                  + " Found:\n" + _existingAudioEqualizerPreset);
        }
        // The key column k is the only primary-key column.
        final HashMap<String, TableInfo.Column> _columnsMediaMetadata = new HashMap<String, TableInfo.Column>(3);
        _columnsMediaMetadata.put("k", new TableInfo.Column("k", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMetadata.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaMetadata.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaMetadata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaMetadata = new TableInfo("media_metadata", _columnsMediaMetadata, _foreignKeysMediaMetadata, _indicesMediaMetadata);
        final TableInfo _existingMediaMetadata = TableInfo.read(db, "media_metadata");
        if (!_infoMediaMetadata.equals(_existingMediaMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "media_metadata(app.obdevan.and.zplayer.db.MediaMetadataEntity).\n"
                  + " Expected:\n" + _infoMediaMetadata + "\n"
                  + " Found:\n" + _existingMediaMetadata);
        }
        final HashMap<String, TableInfo.Column> _columnsRadioTag = new HashMap<String, TableInfo.Column>(5);
        _columnsRadioTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioTag.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioTag.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioTag.put("track", new TableInfo.Column("track", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioTag.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRadioTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRadioTag = new TableInfo("RadioTag", _columnsRadioTag, _foreignKeysRadioTag, _indicesRadioTag);
        final TableInfo _existingRadioTag = TableInfo.read(db, "RadioTag");
        if (!_infoRadioTag.equals(_existingRadioTag)) {
          return new RoomOpenHelper.ValidationResult(false, "RadioTag(app.obdevan.and.zplayer.db.RadioTag).\n"
                  + " Expected:\n" + _infoRadioTag + "\n"
                  + " Found:\n" + _existingRadioTag);
        }
        // 18 columns, with stationId as the key at position 1.
        final HashMap<String, TableInfo.Column> _columnsRadioFavorite = new HashMap<String, TableInfo.Column>(18);
        _columnsRadioFavorite.put("stationId", new TableInfo.Column("stationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("radioBand", new TableInfo.Column("radioBand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("radioDial", new TableInfo.Column("radioDial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("callSign", new TableInfo.Column("callSign", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("slogan", new TableInfo.Column("slogan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("contactEmail", new TableInfo.Column("contactEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("contactPhone", new TableInfo.Column("contactPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("localStation", new TableInfo.Column("localStation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("streamURL", new TableInfo.Column("streamURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("imageURL", new TableInfo.Column("imageURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("websiteURL", new TableInfo.Column("websiteURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("darStation", new TableInfo.Column("darStation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFavorite.put("encoding", new TableInfo.Column("encoding", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRadioFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRadioFavorite = new TableInfo("RadioFavorite", _columnsRadioFavorite, _foreignKeysRadioFavorite, _indicesRadioFavorite);
        final TableInfo _existingRadioFavorite = TableInfo.read(db, "RadioFavorite");
        if (!_infoRadioFavorite.equals(_existingRadioFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "RadioFavorite(app.obdevan.and.zplayer.db.RadioFavorite).\n"
                  + " Expected:\n" + _infoRadioFavorite + "\n"
                  + " Found:\n" + _existingRadioFavorite);
        }
        // 23 columns; eventId is the key, and the four performer columns are all nullable text.
        final HashMap<String, TableInfo.Column> _columnsSongKickEventMetroArea = new HashMap<String, TableInfo.Column>(23);
        _columnsSongKickEventMetroArea.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("QD", new TableInfo.Column("QD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("metroAreaId", new TableInfo.Column("metroAreaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventDisplayName", new TableInfo.Column("eventDisplayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventStartDate", new TableInfo.Column("eventStartDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventStartTime", new TableInfo.Column("eventStartTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventPopularity", new TableInfo.Column("eventPopularity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventAgeRestriction", new TableInfo.Column("eventAgeRestriction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventUri", new TableInfo.Column("eventUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("eventEnded", new TableInfo.Column("eventEnded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("locationLatitude", new TableInfo.Column("locationLatitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("locationLongitude", new TableInfo.Column("locationLongitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("locationCity", new TableInfo.Column("locationCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("locationImageURL", new TableInfo.Column("locationImageURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("venueDisplayName", new TableInfo.Column("venueDisplayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("venueId", new TableInfo.Column("venueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("venueFormatted", new TableInfo.Column("venueFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("performer1", new TableInfo.Column("performer1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("performer2", new TableInfo.Column("performer2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("performer3", new TableInfo.Column("performer3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongKickEventMetroArea.put("performer4", new TableInfo.Column("performer4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongKickEventMetroArea = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongKickEventMetroArea = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongKickEventMetroArea = new TableInfo("SongKickEventMetroArea", _columnsSongKickEventMetroArea, _foreignKeysSongKickEventMetroArea, _indicesSongKickEventMetroArea);
        final TableInfo _existingSongKickEventMetroArea = TableInfo.read(db, "SongKickEventMetroArea");
        if (!_infoSongKickEventMetroArea.equals(_existingSongKickEventMetroArea)) {
          return new RoomOpenHelper.ValidationResult(false, "SongKickEventMetroArea(app.obdevan.and.zplayer.db.SongKickEventMetroArea).\n"
                  + " Expected:\n" + _infoSongKickEventMetroArea + "\n"
                  + " Found:\n" + _existingSongKickEventMetroArea);
        }
        // Two columns, with the AUTOINCREMENT id as the key.
        final HashMap<String, TableInfo.Column> _columnsVideoMaker = new HashMap<String, TableInfo.Column>(2);
        _columnsVideoMaker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoMaker.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoMaker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoMaker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoMaker = new TableInfo("VideoMaker", _columnsVideoMaker, _foreignKeysVideoMaker, _indicesVideoMaker);
        final TableInfo _existingVideoMaker = TableInfo.read(db, "VideoMaker");
        if (!_infoVideoMaker.equals(_existingVideoMaker)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoMaker(app.obdevan.and.zplayer.db.VideoMaker).\n"
                  + " Expected:\n" + _infoVideoMaker + "\n"
                  + " Found:\n" + _existingVideoMaker);
        }
        // ViewInfo compares the view name and its stored SQL text. This string must therefore be
        // identical to the CREATE VIEW in createAllTables, down to spacing and the mix of E and e
        // aliases.
        final ViewInfo _infoPodcastEpisode = new ViewInfo("PodcastEpisode", "CREATE VIEW `PodcastEpisode` AS SELECT '1' as MODE, E.title,E.summary,E.explicit,E.publish_date,E.media_url,IFNULL(E.image_url,P.feed_image_url) image_url,E.feed_url,E.audio,E.listened,E.published_date,E.download_location,E.media_size,E.user_listen_position progress,E.user_listen_duration duration,e.user_listen_completed,(length(e.download_location)>0) downloaded,P.owner,P.name FROM PODCAST_E E INNER JOIN PODCAST P ON P.feed_url=E.feed_url");
        // ViewInfo.read fetches the view's SQL as stored by SQLite, which is the text that was
        // executed at creation.
        final ViewInfo _existingPodcastEpisode = ViewInfo.read(db, "PodcastEpisode");
        if (!_infoPodcastEpisode.equals(_existingPodcastEpisode)) {
          // The class named in the message is the type the view's rows map to.
          return new RoomOpenHelper.ValidationResult(false, "PodcastEpisode(app.obdevan.objects.Playable).\n"
                  + " Expected:\n" + _infoPodcastEpisode + "\n"
                  + " Found:\n" + _existingPodcastEpisode);
        }
        // Reached only when every table and the view matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "207766e999f77af40996cfca73690a1a", "3a7eb53e42c8d5729d81398bdab59510");
    // The helper opens the file named in config and routes its create, upgrade and open events to
    // the RoomOpenHelper callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // config.sqliteOpenHelperFactory picks the concrete helper implementation; the callback stays
    // the same whichever factory is used.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells the tracker which tables to watch for writes, so that observers learn of changes made
  // through any DAO. The view key is lower case because the tracker looks names up in lower case.
  // The view entry lets an observer of PodcastEpisode be notified when either underlying table
  // changes. The shadow-table map is empty.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    // The PodcastEpisode view reads from both podcast tables
    final HashSet<String> _childrenPodcastEpisode = new HashSet<String>(2);
    _childrenPodcastEpisode.add("PODCAST_E");
    _childrenPodcastEpisode.add("PODCAST");
    _viewTables.put("podcastepisode", _childrenPodcastEpisode);
    // These ten names must match the tables in createAllTables, because writes to a table left off
    // this list would not notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PODCAST_E","PODCAST","PLAYBACKHISTORY","media_rating","audio_equalizer_preset","media_metadata","RadioTag","RadioFavorite","SongKickEventMetroArea","VideoMaker");
  }

  // Deletes every row from all ten tables but keeps the schema, the view and room_master_table.
  // assertNotMainThread throws when called on the main thread unless main-thread queries were
  // allowed on the builder.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // getWritableDatabase opens the file if needed, so creation or migration may run before the
    // deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls them all back. No foreign keys are declared, so the
      // delete order does not matter to constraints.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PODCAST_E`");
      _db.execSQL("DELETE FROM `PODCAST`");
      _db.execSQL("DELETE FROM `PLAYBACKHISTORY`");
      _db.execSQL("DELETE FROM `media_rating`");
      _db.execSQL("DELETE FROM `audio_equalizer_preset`");
      _db.execSQL("DELETE FROM `media_metadata`");
      _db.execSQL("DELETE FROM `RadioTag`");
      _db.execSQL("DELETE FROM `RadioFavorite`");
      _db.execSQL("DELETE FROM `SongKickEventMetroArea`");
      _db.execSQL("DELETE FROM `VideoMaker`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs whether or not the deletes succeeded. The full WAL checkpoint then
      // moves logged pages into the main file, and its cursor is closed at once because only the
      // side effect is needed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call runs within a
      // caller's outer transaction. Otherwise it rebuilds the file, releasing the space freed by
      // the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Supplies four migration objects, named for the steps from 15 up to 19; their actual version
  // ranges come from their own classes. Room adds them to the migration paths it searches when an
  // older file is opened.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[]{
        new app.obdevan.and.zplayer.db.Migration15To16(),
        new app.obdevan.and.zplayer.db.Migration16To17(),
        new app.obdevan.and.zplayer.db.Migration17To18(),
        new app.obdevan.and.zplayer.db.Migration18To19()});
  }

  // No auto-migration here needs a spec object, so the set is empty and Room requires none from
  // the builder.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation reports needing. Room
  // checks this map against the converters supplied to the builder.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EpisodeDao.class, EpisodeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PodcastDao.class, PodcastDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaybackHistoryDao.class, PlaybackHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RatingDao.class, RatingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EqualizerPresetDao.class, EqualizerPresetDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MediaMetadataDao.class, MediaMetadataDaoImpl.getRequiredConverters());
    // RadioStationDao pairs with EventDaoImpl, the same class that getSongKickEventDao
    // instantiates.
    _typeConvertersMap.put(RadioStationDao.class, EventDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RadioTagDao.class, RadioTagDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RadioFavoriteDao.class, RadioFavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoMakerDao.class, VideoMakerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation. The unlocked read serves the cached DAO. Otherwise the null
  // check is repeated inside synchronized(this), so two threads racing here still build only one
  // PodcastDaoImpl, and every later call returns that same instance.
  @Override
  public PodcastDao getPodcastDao() {
    if (_podcastDao != null) {
      return _podcastDao;
    } else {
      synchronized(this) {
        if(_podcastDao == null) {
          _podcastDao = new PodcastDaoImpl(this);
        }
        return _podcastDao;
      }
    }
  }

  // Same double-checked pattern, sharing the lock on this with the other getters, so at most one
  // PlaybackHistoryDaoImpl exists per database.
  @Override
  public PlaybackHistoryDao getPlaybackHistoryDao() {
    if (_playbackHistoryDao != null) {
      return _playbackHistoryDao;
    } else {
      synchronized(this) {
        if(_playbackHistoryDao == null) {
          _playbackHistoryDao = new PlaybackHistoryDaoImpl(this);
        }
        return _playbackHistoryDao;
      }
    }
  }

  // Lazily builds the single EpisodeDaoImpl. The second null check under the lock stops a racing
  // thread from replacing an instance that another thread has already returned.
  @Override
  public EpisodeDao getPodcastEpisodeDao() {
    if (_podcastEpisodeDao != null) {
      return _podcastEpisodeDao;
    } else {
      synchronized(this) {
        if(_podcastEpisodeDao == null) {
          _podcastEpisodeDao = new EpisodeDaoImpl(this);
        }
        return _podcastEpisodeDao;
      }
    }
  }

  // Returns the one RatingDaoImpl for this database, creating it on first use under the shared
  // lock.
  @Override
  public RatingDao getTrackRatingsDao() {
    if (_trackRatingsDao != null) {
      return _trackRatingsDao;
    } else {
      synchronized(this) {
        if(_trackRatingsDao == null) {
          _trackRatingsDao = new RatingDaoImpl(this);
        }
        return _trackRatingsDao;
      }
    }
  }

  // Returns the one EqualizerPresetDaoImpl, built on the first call; later calls skip the lock
  // once the volatile field is set.
  @Override
  public EqualizerPresetDao getAudioEqualizerDao() {
    if (_audioEqualizerDao != null) {
      return _audioEqualizerDao;
    } else {
      synchronized(this) {
        if(_audioEqualizerDao == null) {
          _audioEqualizerDao = new EqualizerPresetDaoImpl(this);
        }
        return _audioEqualizerDao;
      }
    }
  }

  // Lazily creates and caches the single MediaMetadataDaoImpl using the same double-checked
  // locking.
  @Override
  public MediaMetadataDao getMediaMetadataDao() {
    if (_mediaMetadataDao != null) {
      return _mediaMetadataDao;
    } else {
      synchronized(this) {
        if(_mediaMetadataDao == null) {
          _mediaMetadataDao = new MediaMetadataDaoImpl(this);
        }
        return _mediaMetadataDao;
      }
    }
  }

  // Lazily creates and caches the single RadioTagDaoImpl; creation happens at most once per
  // database instance.
  @Override
  public RadioTagDao getRadioTagDao() {
    if (_radioTagDao != null) {
      return _radioTagDao;
    } else {
      synchronized(this) {
        if(_radioTagDao == null) {
          _radioTagDao = new RadioTagDaoImpl(this);
        }
        return _radioTagDao;
      }
    }
  }

  // Returns the RadioStationDao, which is backed by an EventDaoImpl, built once under the shared
  // lock.
  @Override
  public RadioStationDao getSongKickEventDao() {
    if (_songKickEventDao != null) {
      return _songKickEventDao;
    } else {
      synchronized(this) {
        if(_songKickEventDao == null) {
          _songKickEventDao = new EventDaoImpl(this);
        }
        return _songKickEventDao;
      }
    }
  }

  // Lazily creates and caches the single RadioFavoriteDaoImpl with the same double-checked
  // locking.
  @Override
  public RadioFavoriteDao getRadioFavoriteDao() {
    if (_radioFavoriteDao != null) {
      return _radioFavoriteDao;
    } else {
      synchronized(this) {
        if(_radioFavoriteDao == null) {
          _radioFavoriteDao = new RadioFavoriteDaoImpl(this);
        }
        return _radioFavoriteDao;
      }
    }
  }

  // Returns the one VideoMakerDaoImpl. Like every getter here it locks only until the field is
  // set, after which reads go through the volatile field alone.
  @Override
  public VideoMakerDao getVideoMakerDao() {
    if (_videoMakerDao != null) {
      return _videoMakerDao;
    } else {
      synchronized(this) {
        if(_videoMakerDao == null) {
          _videoMakerDao = new VideoMakerDaoImpl(this);
        }
        return _videoMakerDao;
      }
    }
  }
}

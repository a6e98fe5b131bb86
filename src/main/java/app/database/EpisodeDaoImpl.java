/*
 * Stores and reads podcast episodes through Room. Reads fill a RoomSQLiteQuery's placeholders and
 * walk the cursor into PodcastEpisodeEntity, PodcastEntity, Playable, SearchItem or
 * PodcastEpisodeHistory objects, then close the cursor and release the query in finally. Writes
 * acquire one of the shared statements the constructor builds, bind it, execute it inside a
 * transaction and release it, so the constructor must finish before any of them runs. The two
 * observe methods return LiveData whose callable reruns the bound query after the named tables
 * change. Every method except those two asserts that it is not running inside a suspending
 * transaction.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.library.Playable;
import app.library.PodcastEpisodeHistory;
import app.library.SearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Episode DAO over the PODCAST_E table, with some reads joined to PODCAST or taken from
 * PodcastEpisode. Per-episode statements key on the feed_url and media_url pair, and per-feed
 * statements key on feed_url alone and touch every episode of that feed. In SQL, `= NULL` matches
 * no row, so a null URL passed to any of these methods reads or changes nothing.
 */
public final class EpisodeDaoImpl implements EpisodeDao {
    /**
     * Used by every method for queries and transactions. The LiveData callables also reach it
     * through EpisodeDaoImpl.this when they run later, on refresh.
     */
    private final RoomDatabase database;
    /**
     * Both insert adapters write the same 26 columns in the same order and differ only in the
     * conflict clause, so a column change has to be made to both.
     */
    private final EntityInsertionAdapter<PodcastEpisodeEntity> insertOrAbortAdapter;
    private final EntityInsertionAdapter<PodcastEpisodeEntity> insertOrIgnoreAdapter;
    /**
     * Deletion keyed on an entity's two URLs. Its bind reads no other field, so any other values
     * in the entity passed in have no effect on which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<PodcastEpisodeEntity> deleteAdapter;
    /**
     * Each statement below holds one fixed SQL string. Methods fill its (?) placeholders by
     * position, so the numbers used in a method must follow the order in which the placeholders
     * appear in that string.
     */
    private final SharedSQLiteStatement deleteEpisodeStatement;
    /**
     * Run by deleteEpisodesByFeed.
     */
    private final SharedSQLiteStatement deleteFeedStatement;
    /**
     * Run by markAsPlayed: it clears the download state of a whole feed.
     */
    private final SharedSQLiteStatement clearDownloadFeedStatement;
    /**
     * Run by updateLocalPath: it clears the download state of one episode.
     */
    private final SharedSQLiteStatement clearDownloadEpisodeStatement;
    /**
     * Run by updateQueuePosition.
     */
    private final SharedSQLiteStatement markCompletedStatement;
    /**
     * Run by updateDuration.
     */
    private final SharedSQLiteStatement markListenedStatement;
    /**
     * Run by updateFileSize.
     */
    private final SharedSQLiteStatement resetListenStatement;
    /**
     * Run by updateLastChecked.
     */
    private final SharedSQLiteStatement markFeedCompletedStatement;
    /**
     * Run by clearEpisodes.
     */
    private final SharedSQLiteStatement resetFeedListenStatement;
    /**
     * Run by updatePlaybackPosition.
     */
    private final SharedSQLiteStatement updateListenProgressStatement;
    /**
     * Run by updateProgress.
     */
    private final SharedSQLiteStatement updatePositionStatement;
    /**
     * Run by updatePlayed.
     */
    private final SharedSQLiteStatement markCompletedFromStartStatement;
    /**
     * Run by updateDownloadInfo.
     */
    private final SharedSQLiteStatement updateDownloadStatement;

    /**
     * Builds every adapter and statement once. Each one returns its SQL from createQuery(), and the
     * two insert adapters and the delete adapter fill the placeholders from an entity in bind().
     */
    public EpisodeDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Each insert through an adapter like this one runs bind with the entity and then executes
        // the INSERT that createQuery() returns.
        this.insertOrAbortAdapter = new EntityInsertionAdapter<PodcastEpisodeEntity>(roomDatabase) {

            @Override
            public String createQuery() {
                // INSERT OR ABORT: a row that breaks a uniqueness constraint makes the statement
                // fail, and the table is left as it was before the statement.
                return "INSERT OR ABORT INTO `PODCAST_E` (`qd`,`collection_id`,`title`,`feed_url`,`media_url`,`publish_date`,`description`,`subtitle`,`summary`,`explicit`,`media_size`,`media_type`,`media_duration`,`media_rating`,`author`,`audio`,`download_location`,`user_downloaded`,`user_listen_position`,`user_listen_duration`,`user_listen_completed`,`user_last_date`,`published_date`,`owner`,`listened`,`image_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PodcastEpisodeEntity podcastEpisodeEntity) {
                // Placeholder numbers 1 to 26 follow the column list in createQuery(). Adding or
                // reordering a column means renumbering every bind below it. A null string field
                // takes the first branch and is stored as SQL NULL.
                statement.bindLong(1, podcastEpisodeEntity.getId());
                // Each nullable string column is checked for null first, because
                // SupportSQLiteStatement.bindString takes a non-null value and SQL NULL has to go
                // through bindNull instead.
                if (podcastEpisodeEntity.getCollectionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, podcastEpisodeEntity.getCollectionId());
                }
                if (podcastEpisodeEntity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, podcastEpisodeEntity.getTitle());
                }
                // feed_url and media_url are the pair that the per-episode statements key on. A
                // null in either one stores a row that none of those statements can reach, because
                // NULL never equals a bound value.
                if (podcastEpisodeEntity.getFeedUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, podcastEpisodeEntity.getFeedUrl());
                }
                if (podcastEpisodeEntity.getMediaUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, podcastEpisodeEntity.getMediaUrl());
                }
                if (podcastEpisodeEntity.getPublishDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, podcastEpisodeEntity.getPublishDate());
                }
                if (podcastEpisodeEntity.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, podcastEpisodeEntity.getDescription());
                }
                if (podcastEpisodeEntity.getSubtitle() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, podcastEpisodeEntity.getSubtitle());
                }
                if (podcastEpisodeEntity.getSummary() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, podcastEpisodeEntity.getSummary());
                }
                if (podcastEpisodeEntity.getExplicit() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, podcastEpisodeEntity.getExplicit());
                }
                // media_size and the user_* counters are primitives with no null check, so they
                // are always written, including 0.
                statement.bindLong(11, podcastEpisodeEntity.getMediaSize());
                if (podcastEpisodeEntity.getMediaType() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, podcastEpisodeEntity.getMediaType());
                }
                if (podcastEpisodeEntity.getMediaDuration() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, podcastEpisodeEntity.getMediaDuration());
                }
                if (podcastEpisodeEntity.getMediaRating() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, podcastEpisodeEntity.getMediaRating());
                }
                if (podcastEpisodeEntity.getAuthor() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, podcastEpisodeEntity.getAuthor());
                }
                // Booleans are stored as 1 or 0, and the read paths turn any non-zero value back
                // into true.
                statement.bindLong(16, podcastEpisodeEntity.isAudio() ? 1 : 0);
                if (podcastEpisodeEntity.getDownloadLocation() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, podcastEpisodeEntity.getDownloadLocation());
                }
                statement.bindLong(18, podcastEpisodeEntity.isUserDownloaded() ? 1 : 0);
                statement.bindLong(19, podcastEpisodeEntity.getUserListenPosition());
                statement.bindLong(20, podcastEpisodeEntity.getUserListenDuration());
                statement.bindLong(21, podcastEpisodeEntity.isUserListenCompleted() ? 1 : 0);
                statement.bindLong(22, podcastEpisodeEntity.getUserLastDate());
                // published_date at 23 is a long taken from getPublishedDate(), while publish_date
                // at 6 is a separate string column. The two are bound independently, so the entity
                // has to carry both.
                statement.bindLong(23, podcastEpisodeEntity.getPublishedDate());
                if (podcastEpisodeEntity.getOwner() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, podcastEpisodeEntity.getOwner());
                }
                statement.bindLong(25, podcastEpisodeEntity.isListened() ? 1 : 0);
                if (podcastEpisodeEntity.getImageUrl() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, podcastEpisodeEntity.getImageUrl());
                }
            }
        };
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<PodcastEpisodeEntity>(roomDatabase) {

            @Override
            public String createQuery() {
                // INSERT OR IGNORE: a row that would break a uniqueness constraint is skipped
                // without an error. The stored row keeps all its values, including listen progress
                // and download state.
                return "INSERT OR IGNORE INTO `PODCAST_E` (`qd`,`collection_id`,`title`,`feed_url`,`media_url`,`publish_date`,`description`,`subtitle`,`summary`,`explicit`,`media_size`,`media_type`,`media_duration`,`media_rating`,`author`,`audio`,`download_location`,`user_downloaded`,`user_listen_position`,`user_listen_duration`,`user_listen_completed`,`user_last_date`,`published_date`,`owner`,`listened`,`image_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PodcastEpisodeEntity podcastEpisodeEntity) {
                // Same binding order as the insert-or-abort adapter, and the two must be changed
                // together.
                statement.bindLong(1, podcastEpisodeEntity.getId());
                if (podcastEpisodeEntity.getCollectionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, podcastEpisodeEntity.getCollectionId());
                }
                if (podcastEpisodeEntity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, podcastEpisodeEntity.getTitle());
                }
                if (podcastEpisodeEntity.getFeedUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, podcastEpisodeEntity.getFeedUrl());
                }
                if (podcastEpisodeEntity.getMediaUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, podcastEpisodeEntity.getMediaUrl());
                }
                if (podcastEpisodeEntity.getPublishDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, podcastEpisodeEntity.getPublishDate());
                }
                if (podcastEpisodeEntity.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, podcastEpisodeEntity.getDescription());
                }
                if (podcastEpisodeEntity.getSubtitle() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, podcastEpisodeEntity.getSubtitle());
                }
                if (podcastEpisodeEntity.getSummary() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, podcastEpisodeEntity.getSummary());
                }
                if (podcastEpisodeEntity.getExplicit() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, podcastEpisodeEntity.getExplicit());
                }
                statement.bindLong(11, podcastEpisodeEntity.getMediaSize());
                if (podcastEpisodeEntity.getMediaType() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, podcastEpisodeEntity.getMediaType());
                }
                if (podcastEpisodeEntity.getMediaDuration() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, podcastEpisodeEntity.getMediaDuration());
                }
                if (podcastEpisodeEntity.getMediaRating() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, podcastEpisodeEntity.getMediaRating());
                }
                if (podcastEpisodeEntity.getAuthor() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, podcastEpisodeEntity.getAuthor());
                }
                statement.bindLong(16, podcastEpisodeEntity.isAudio() ? 1 : 0);
                if (podcastEpisodeEntity.getDownloadLocation() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, podcastEpisodeEntity.getDownloadLocation());
                }
                statement.bindLong(18, podcastEpisodeEntity.isUserDownloaded() ? 1 : 0);
                statement.bindLong(19, podcastEpisodeEntity.getUserListenPosition());
                statement.bindLong(20, podcastEpisodeEntity.getUserListenDuration());
                statement.bindLong(21, podcastEpisodeEntity.isUserListenCompleted() ? 1 : 0);
                statement.bindLong(22, podcastEpisodeEntity.getUserLastDate());
                statement.bindLong(23, podcastEpisodeEntity.getPublishedDate());
                if (podcastEpisodeEntity.getOwner() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, podcastEpisodeEntity.getOwner());
                }
                // listened (25) and user_listen_completed (21) are separate flags, each written
                // from its own getter, so an entity can be stored as listened but not completed.
                statement.bindLong(25, podcastEpisodeEntity.isListened() ? 1 : 0);
                if (podcastEpisodeEntity.getImageUrl() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, podcastEpisodeEntity.getImageUrl());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PodcastEpisodeEntity>(roomDatabase) {

            @Override
            public String createQuery() {
                // Deletes by the feed_url and media_url pair, not by qd. An entity with a null URL
                // binds NULL, which matches no row, so nothing is deleted.
                return "DELETE FROM `PODCAST_E` WHERE `feed_url` = ? AND `media_url` = ?";
            }

            // Placeholder 1 is feed_url and 2 is media_url, which matches the order of the WHERE
            // clause.
            @Override
            public void bind(SupportSQLiteStatement statement, PodcastEpisodeEntity podcastEpisodeEntity) {
                if (podcastEpisodeEntity.getFeedUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, podcastEpisodeEntity.getFeedUrl());
                }
                if (podcastEpisodeEntity.getMediaUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, podcastEpisodeEntity.getMediaUrl());
                }
            }
        };
        this.deleteEpisodeStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Same effect as the delete adapter, but it takes the two URLs directly instead of
                // an entity.
                return "DELETE FROM PODCAST_E WHERE feed_url = (?) AND media_url = (?)";
            }
        };
        this.deleteFeedStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Removes every episode of the feed in one statement.
                return "DELETE FROM PODCAST_E WHERE feed_url = (?)";
            }
        };
        this.clearDownloadFeedStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Clears the stored download path and the downloaded flag for every episode of the
                // feed. The listen flags, position and duration are left as they were.
                return "UPDATE PODCAST_E SET download_location=NULL,user_downloaded=0 WHERE feed_url = (?)";
            }
        };
        this.clearDownloadEpisodeStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Per-episode form of the clear above, keyed on both URLs: placeholder 1 is
                // feed_url and 2 is media_url.
                return "UPDATE PODCAST_E SET download_location=NULL,user_downloaded=0 WHERE feed_url = (?) AND media_url = (?)";
            }
        };
        this.markCompletedStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Sets both listened and user_listen_completed and stamps user_last_date. Position
                // and duration are left as they were.
                return "UPDATE PODCAST_E SET listened=1,user_listen_completed=1,user_last_date=(?) WHERE feed_url = (?) AND media_url = (?)";
            }
        };
        this.markListenedStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Sets listened without user_listen_completed, so an episode can be listened to
                // but not completed.
                return "UPDATE PODCAST_E SET listened=1,user_last_date=(?) WHERE feed_url = (?) AND media_url = (?)";
            }
        };
        this.resetListenStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Full reset of one episode's listen state. user_last_date is still stamped with
                // the bound value rather than cleared.
                return "UPDATE PODCAST_E SET listened=0,user_listen_completed=0,user_listen_position=0,user_listen_duration=0,user_last_date=(?) WHERE feed_url = (?) AND media_url = (?)";
            }
        };
        this.markFeedCompletedStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Feed-wide form of the completed mark. The one bound timestamp is written to
                // every episode of the feed.
                return "UPDATE PODCAST_E SET listened=1,user_listen_completed=1,user_last_date=(?) WHERE feed_url = (?)";
            }
        };
        this.resetFeedListenStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Feed-wide reset. Unlike the per-episode reset it leaves user_last_date
                // untouched, so it has a single placeholder.
                return "UPDATE PODCAST_E SET listened=0,user_listen_completed=0,user_listen_position=0,user_listen_duration=0 WHERE feed_url = (?)";
            }
        };
        this.updateListenProgressStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Sets completed and listened along with the bound values. Placeholder order is
                // duration, position, date, feed, media.
                return "UPDATE PODCAST_E SET user_listen_completed=1,listened=1,user_listen_duration=(?),user_listen_position=(?),user_last_date=(?) WHERE feed_url = (?) AND media_url = (?)";
            }
        };
        this.updatePositionStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Placeholder order here is date, position, duration, which differs from the
                // statement above, and callers bind to this order. Sets listened but not
                // completed.
                return "UPDATE PODCAST_E SET listened=1,user_last_date=(?),user_listen_position=(?),user_listen_duration=(?) WHERE feed_url = (?) and media_url = (?)";
            }
        };
        this.markCompletedFromStartStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Marks the episode completed and moves the position back to 0, so the stored
                // position no longer holds where listening stopped.
                return "UPDATE PODCAST_E SET listened=1,user_listen_completed=1,user_listen_position=0,user_last_date=(?) WHERE feed_url = (?) AND media_url = (?)";
            }
        };
        this.updateDownloadStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // SharedSQLiteStatement
            public String createQuery() {
                // media_url comes before feed_url in this WHERE clause, the reverse of every other
                // statement here. updateDownloadInfo binds placeholders 3 and 4 to match.
                return "UPDATE PODCAST_E SET download_location=(?),user_downloaded=(?) WHERE media_url = (?) and feed_url = (?)";
            }
        };
    }

    /**
     * Returns the shared immutable empty list, so callers must not add to it.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }


    /**
     * Removes every episode stored under the feed URL. The finally block runs both cleanup calls
     * whether or not execution throws, so a failed write never skips them. The other write methods
     * below follow the same shape.
     */
    @Override
    public void deleteEpisodesByFeed(String feedUrl) {
        // This check runs before a statement is acquired, so a call from inside a suspending
        // transaction throws without holding any statement.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteFeedStatement.acquire();
        // A null feedUrl binds SQL NULL, which no row's feed_url equals, so nothing is deleted.
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        // The statement is bound before the transaction opens, so only the execution and the
        // commit happen inside it.
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            // Reached only when the delete did not throw. Without it, endTransaction rolls the
            // delete back instead of committing it.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends, so the shared statement is free for the next
            // caller again.
            this.deleteFeedStatement.release(acquire);
        }
    }

    @Override
    public List<SearchItem> searchEpisodes(String query) {
        // Joins each episode to its podcast by feed_url and keeps the rows whose title or owner
        // matches the query under SQL LIKE, so any % or _ wildcards must already be in the string.
        // For example, "%news%" matches a title of "Daily News", because SQLite's LIKE ignores
        // ASCII case by default. The 2 is the number of placeholders.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT A.title title,A.owner artist,B.feed_image_url podcastimg,A.feed_url podcastfeedurl,B.name podcasttitle,A.audio audio,B.genre,B.collection_id collectionId FROM PODCAST_E A, PODCAST B WHERE A.feed_url=B.feed_url and (A.title like (?) or A.owner like ?)", 2);
        // The same query string fills both LIKE placeholders. A null query binds NULL to both, and
        // a LIKE against NULL matches no row, so the list comes back empty.
        if (query == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, query);
        }
        if (query == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, query);
        }
        this.database.assertNotSuspendingTransaction();
        // The cursor and the acquired query are both given back in finally, including when reading
        // a row throws.
        Cursor query2 = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are read by position 0 to 7 in SELECT order, so changing the select list
            // means changing these indexes too.
            List<SearchItem> arrayList = new ArrayList<>(query2.getCount());
            while (query2.moveToNext()) {
                SearchItem searchItem = new SearchItem();
                // Only title goes through a setter, and the other fields are assigned directly.
                // Position 1, A.owner, becomes artist, and position 2, the podcast's
                // feed_image_url, becomes imageUrl.
                if (query2.isNull(0)) {
                    searchItem.setTitle(null);
                } else {
                    searchItem.setTitle(query2.getString(0));
                }
                if (query2.isNull(1)) {
                    searchItem.artist = null;
                } else {
                    searchItem.artist = query2.getString(1);
                }
                if (query2.isNull(2)) {
                    searchItem.imageUrl = null;
                } else {
                    searchItem.imageUrl = query2.getString(2);
                }
                if (query2.isNull(3)) {
                    searchItem.feedUrl = null;
                } else {
                    searchItem.feedUrl = query2.getString(3);
                }
                if (query2.isNull(4)) {
                    searchItem.podcastTitle = null;
                } else {
                    // podcastTitle is the PODCAST row's name, not the episode's title.
                    searchItem.podcastTitle = query2.getString(4);
                }
                // Position 5 is A.audio, and it fills hasArtwork, with any non-zero value giving
                // true.
                searchItem.hasArtwork = query2.getInt(5) != 0;
                if (query2.isNull(6)) {
                    searchItem.genre = null;
                } else {
                    searchItem.genre = query2.getString(6);
                }
                if (query2.isNull(7)) {
                    searchItem.collectionId = null;
                } else {
                    searchItem.collectionId = query2.getString(7);
                }
                arrayList.add(searchItem);
            }
            // Returns an empty list, not null, when nothing matches.
            return arrayList;
        } finally {
            query2.close();
            acquire.release();
        }
    }

    @Override
    public PodcastEpisodeEntity getEpisode(String feedUrl, String mediaUrl) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PODCAST_E WHERE feed_url = (?) AND media_url = (?)", 2);
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, mediaUrl);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Indexes are looked up by name, because SELECT * returns columns in table order. A
            // renamed or dropped column makes getColumnIndexOrThrow throw instead of reading the
            // wrong value.
            int _cursorIndexOfQd = CursorUtil.getColumnIndexOrThrow(query, "qd");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(query, "collection_id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(query, "title");
            int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(query, "feed_url");
            int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(query, "media_url");
            int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(query, "publish_date");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(query, "description");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
            int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(query, "summary");
            int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(query, "explicit");
            int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(query, "media_size");
            int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(query, "media_type");
            int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(query, "media_duration");
            int _cursorIndexOfMediaRating = CursorUtil.getColumnIndexOrThrow(query, "media_rating");
            int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(query, "author");
            int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(query, "audio");
            int _cursorIndexOfDownloadLocation = CursorUtil.getColumnIndexOrThrow(query, "download_location");
            int _cursorIndexOfUserDownloaded = CursorUtil.getColumnIndexOrThrow(query, "user_downloaded");
            int _cursorIndexOfUserListenPosition = CursorUtil.getColumnIndexOrThrow(query, "user_listen_position");
            int _cursorIndexOfUserListenDuration = CursorUtil.getColumnIndexOrThrow(query, "user_listen_duration");
            int _cursorIndexOfUserListenCompleted = CursorUtil.getColumnIndexOrThrow(query, "user_listen_completed");
            int _cursorIndexOfUserLastDate = CursorUtil.getColumnIndexOrThrow(query, "user_last_date");
            int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(query, "published_date");
            int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(query, "owner");
            int _cursorIndexOfListened = CursorUtil.getColumnIndexOrThrow(query, "listened");
            int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(query, "image_url");
            // Stays null when no row matches, and the caller gets that null as the result. Only
            // the first row is read, so if several rows share the URL pair, the rest are ignored.
            PodcastEpisodeEntity podcastEpisodeEntity = null;
            if (query.moveToFirst()) {
                // The 26 values are passed in the same order as the insert column list. String
                // columns keep SQL NULL as null, and the four boolean columns come from non-zero
                // tests.
                podcastEpisodeEntity = new PodcastEpisodeEntity(query.getLong(_cursorIndexOfQd), query.isNull(_cursorIndexOfCollectionId) ? null : query.getString(_cursorIndexOfCollectionId), query.isNull(_cursorIndexOfTitle) ? null : query.getString(_cursorIndexOfTitle), query.isNull(_cursorIndexOfFeedUrl) ? null : query.getString(_cursorIndexOfFeedUrl), query.isNull(_cursorIndexOfMediaUrl) ? null : query.getString(_cursorIndexOfMediaUrl), query.isNull(_cursorIndexOfPublishDate) ? null : query.getString(_cursorIndexOfPublishDate), query.isNull(_cursorIndexOfDescription) ? null : query.getString(_cursorIndexOfDescription), query.isNull(_cursorIndexOfSubtitle) ? null : query.getString(_cursorIndexOfSubtitle), query.isNull(_cursorIndexOfSummary) ? null : query.getString(_cursorIndexOfSummary), query.isNull(_cursorIndexOfExplicit) ? null : query.getString(_cursorIndexOfExplicit), query.getLong(_cursorIndexOfMediaSize), query.isNull(_cursorIndexOfMediaType) ? null : query.getString(_cursorIndexOfMediaType), query.isNull(_cursorIndexOfMediaDuration) ? null : query.getString(_cursorIndexOfMediaDuration), query.isNull(_cursorIndexOfMediaRating) ? null : query.getString(_cursorIndexOfMediaRating), query.isNull(_cursorIndexOfAuthor) ? null : query.getString(_cursorIndexOfAuthor), query.getInt(_cursorIndexOfAudio) != 0, query.isNull(_cursorIndexOfDownloadLocation) ? null : query.getString(_cursorIndexOfDownloadLocation), query.getInt(_cursorIndexOfUserDownloaded) != 0, query.getLong(_cursorIndexOfUserListenPosition), query.getLong(_cursorIndexOfUserListenDuration), query.getInt(_cursorIndexOfUserListenCompleted) != 0, query.getLong(_cursorIndexOfUserLastDate), query.getLong(_cursorIndexOfPublishedDate), query.isNull(_cursorIndexOfOwner) ? null : query.getString(_cursorIndexOfOwner), query.getInt(_cursorIndexOfListened) != 0, query.isNull(_cursorIndexOfImageUrl) ? null : query.getString(_cursorIndexOfImageUrl));
            }
            return podcastEpisodeEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteEpisode(String feedUrl, String mediaUrl) {
        this.database.assertNotSuspendingTransaction();
        // The URL-pair delete takes feed_url at 1 and media_url at 2, the same order as the
        // arguments.
        SupportSQLiteStatement acquire = this.deleteEpisodeStatement.acquire();
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, and that count is dropped
            // here, so the caller cannot tell whether anything was deleted.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteEpisodeStatement.release(acquire);
        }
    }

    @Override
    public long insertEpisode(PodcastEpisodeEntity podcastEpisodeEntity) {
        this.database.assertNotSuspendingTransaction();
        // The insert runs in a transaction of its own, so a throw from the adapter is rolled back
        // before the exception reaches the caller.
        this.database.beginTransaction();
        try {
            // Goes through the insert-or-ignore adapter. insertAndReturnId gives the new row id,
            // or -1 when no row was inserted, as when the same episode is inserted a second time.
            long rowId = this.insertOrIgnoreAdapter.insertAndReturnId(podcastEpisodeEntity);
            this.database.setTransactionSuccessful();
            // Returned from inside try. The finally still ends the transaction, and it commits
            // because the transaction was marked successful just before.
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<PodcastEpisodeEntity> getEpisodes(String feedUrl) {
        // No ORDER BY, so rows come in whatever order SQLite returns them, and a caller that needs
        // a sort must apply it.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PODCAST_E WHERE feed_url = (?)", 1);
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int _cursorIndexOfQd = CursorUtil.getColumnIndexOrThrow(query, "qd");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(query, "collection_id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(query, "title");
            int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(query, "feed_url");
            int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(query, "media_url");
            int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(query, "publish_date");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(query, "description");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
            int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(query, "summary");
            int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(query, "explicit");
            int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(query, "media_size");
            int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(query, "media_type");
            int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(query, "media_duration");
            int _cursorIndexOfMediaRating = CursorUtil.getColumnIndexOrThrow(query, "media_rating");
            int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(query, "author");
            int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(query, "audio");
            int _cursorIndexOfDownloadLocation = CursorUtil.getColumnIndexOrThrow(query, "download_location");
            int _cursorIndexOfUserDownloaded = CursorUtil.getColumnIndexOrThrow(query, "user_downloaded");
            int _cursorIndexOfUserListenPosition = CursorUtil.getColumnIndexOrThrow(query, "user_listen_position");
            int _cursorIndexOfUserListenDuration = CursorUtil.getColumnIndexOrThrow(query, "user_listen_duration");
            int _cursorIndexOfUserListenCompleted = CursorUtil.getColumnIndexOrThrow(query, "user_listen_completed");
            int _cursorIndexOfUserLastDate = CursorUtil.getColumnIndexOrThrow(query, "user_last_date");
            int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(query, "published_date");
            int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(query, "owner");
            int _cursorIndexOfListened = CursorUtil.getColumnIndexOrThrow(query, "listened");
            int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(query, "image_url");
            // Sized from the row count, so the list does not grow while it fills.
            List<PodcastEpisodeEntity> arrayList = new ArrayList<>(query.getCount());
            // Each row builds a new entity with the same 26-argument order as getEpisode, so a
            // change to the entity constructor has to be made in both places.
            while (query.moveToNext()) {
                arrayList.add(new PodcastEpisodeEntity(query.getLong(_cursorIndexOfQd), query.isNull(_cursorIndexOfCollectionId) ? null : query.getString(_cursorIndexOfCollectionId), query.isNull(_cursorIndexOfTitle) ? null : query.getString(_cursorIndexOfTitle), query.isNull(_cursorIndexOfFeedUrl) ? null : query.getString(_cursorIndexOfFeedUrl), query.isNull(_cursorIndexOfMediaUrl) ? null : query.getString(_cursorIndexOfMediaUrl), query.isNull(_cursorIndexOfPublishDate) ? null : query.getString(_cursorIndexOfPublishDate), query.isNull(_cursorIndexOfDescription) ? null : query.getString(_cursorIndexOfDescription), query.isNull(_cursorIndexOfSubtitle) ? null : query.getString(_cursorIndexOfSubtitle), query.isNull(_cursorIndexOfSummary) ? null : query.getString(_cursorIndexOfSummary), query.isNull(_cursorIndexOfExplicit) ? null : query.getString(_cursorIndexOfExplicit), query.getLong(_cursorIndexOfMediaSize), query.isNull(_cursorIndexOfMediaType) ? null : query.getString(_cursorIndexOfMediaType), query.isNull(_cursorIndexOfMediaDuration) ? null : query.getString(_cursorIndexOfMediaDuration), query.isNull(_cursorIndexOfMediaRating) ? null : query.getString(_cursorIndexOfMediaRating), query.isNull(_cursorIndexOfAuthor) ? null : query.getString(_cursorIndexOfAuthor), query.getInt(_cursorIndexOfAudio) != 0, query.isNull(_cursorIndexOfDownloadLocation) ? null : query.getString(_cursorIndexOfDownloadLocation), query.getInt(_cursorIndexOfUserDownloaded) != 0, query.getLong(_cursorIndexOfUserListenPosition), query.getLong(_cursorIndexOfUserListenDuration), query.getInt(_cursorIndexOfUserListenCompleted) != 0, query.getLong(_cursorIndexOfUserLastDate), query.getLong(_cursorIndexOfPublishedDate), query.isNull(_cursorIndexOfOwner) ? null : query.getString(_cursorIndexOfOwner), query.getInt(_cursorIndexOfListened) != 0, query.isNull(_cursorIndexOfImageUrl) ? null : query.getString(_cursorIndexOfImageUrl)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void updateProgress(String feedUrl, String mediaUrl, long userListenPosition, long userListenDuration, long userLastDate) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updatePositionStatement.acquire();
        // The arguments come in a different order from the placeholders. The statement wants date,
        // position, duration, so userLastDate goes to 1 even though it is the last argument. For
        // example, updateProgress(f, m, 30000, 600000, t) stores position 30000, duration 600000
        // and date t, and sets listened.
        acquire.bindLong(1, userLastDate);
        acquire.bindLong(2, userListenPosition);
        acquire.bindLong(3, userListenDuration);
        if (feedUrl == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            // When the URL pair matches no row, nothing changes, and the call still commits and
            // returns normally.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updatePositionStatement.release(acquire);
        }
    }

    @Override
    public Playable getEpisodeInfo(String feedUrl, String mediaUrl) {
        // Reads from PodcastEpisode instead of PODCAST_E. Its columns include MODE, progress,
        // duration, downloaded and name, which none of the PODCAST_E reads in this class select.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PodcastEpisode WHERE feed_url= (?) AND media_url = (?)", 2);
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, mediaUrl);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // observeEpisodes reads the same nineteen names, so renaming a column in
            // PodcastEpisode has to be done in both places.
            int _cursorIndexOfMODE = CursorUtil.getColumnIndexOrThrow(query, "MODE");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(query, "title");
            int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(query, "summary");
            int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(query, "explicit");
            int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(query, "publish_date");
            int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(query, "media_url");
            int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(query, "image_url");
            int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(query, "feed_url");
            int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(query, "audio");
            int _cursorIndexOfListened = CursorUtil.getColumnIndexOrThrow(query, "listened");
            int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(query, "published_date");
            int _cursorIndexOfDownloadLocation = CursorUtil.getColumnIndexOrThrow(query, "download_location");
            int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(query, "media_size");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(query, "progress");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int _cursorIndexOfUserListenCompleted = CursorUtil.getColumnIndexOrThrow(query, "user_listen_completed");
            int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(query, "downloaded");
            int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(query, "owner");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            Playable playable = null;
            // At most one Playable is built, and with no matching row the method returns null.
            if (query.moveToFirst()) {
                Playable playable2 = new Playable();
                // setKind takes the integer MODE column as it is, with no mapping in this code.
                playable2.setKind(query.getInt(_cursorIndexOfMODE));
                playable2.setTitle(query.isNull(_cursorIndexOfTitle) ? null : query.getString(_cursorIndexOfTitle));
                playable2.setSummary(query.isNull(_cursorIndexOfSummary) ? null : query.getString(_cursorIndexOfSummary));
                // Each setter takes the column named by its index variable: streamUrl comes from
                // explicit, filePath from publish_date, listenPosition from progress, and favorite
                // from downloaded tested for non-zero.
                playable2.setStreamUrl(query.isNull(_cursorIndexOfExplicit) ? null : query.getString(_cursorIndexOfExplicit));
                playable2.setFilePath(query.isNull(_cursorIndexOfPublishDate) ? null : query.getString(_cursorIndexOfPublishDate));
                playable2.setMediaUrl(query.isNull(_cursorIndexOfMediaUrl) ? null : query.getString(_cursorIndexOfMediaUrl));
                playable2.setImageUrl(query.isNull(_cursorIndexOfImageUrl) ? null : query.getString(_cursorIndexOfImageUrl));
                playable2.setFeedUrl(query.isNull(_cursorIndexOfFeedUrl) ? null : query.getString(_cursorIndexOfFeedUrl));
                playable2.setAudio(query.getInt(_cursorIndexOfAudio) != 0);
                playable2.setListened(query.getInt(_cursorIndexOfListened) != 0);
                playable2.setPublishedDate(query.getLong(_cursorIndexOfPublishedDate));
                playable2.setLocalPath(query.isNull(_cursorIndexOfDownloadLocation) ? null : query.getString(_cursorIndexOfDownloadLocation));
                playable2.setMediaSize(query.getLong(_cursorIndexOfMediaSize));
                playable2.setListenPosition(query.getLong(_cursorIndexOfProgress));
                playable2.setDuration(query.getLong(_cursorIndexOfDuration));
                playable2.setCompleted(query.getInt(_cursorIndexOfUserListenCompleted) != 0);
                playable2.setFavorite(query.getInt(_cursorIndexOfDownloaded) != 0);
                playable2.setOwner(query.isNull(_cursorIndexOfOwner) ? null : query.getString(_cursorIndexOfOwner));
                playable2.setPodcastName(query.isNull(_cursorIndexOfName) ? null : query.getString(_cursorIndexOfName));
                playable = playable2;
            }
            return playable;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void updatePlayed(String feedUrl, String mediaUrl, long userLastDate) {
        this.database.assertNotSuspendingTransaction();
        // userLastDate fills placeholder 1, followed by the two URLs. The fixed parts of the
        // statement set listened and completed to 1 and the position to 0, whatever that position
        // was before.
        SupportSQLiteStatement acquire = this.markCompletedFromStartStatement.acquire();
        acquire.bindLong(1, userLastDate);
        if (feedUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markCompletedFromStartStatement.release(acquire);
        }
    }

    @Override
    public void updateQueuePosition(String feedUrl, String mediaUrl, long userLastDate) {
        this.database.assertNotSuspendingTransaction();
        // userLastDate is the only value taken from the arguments. The other changes are the fixed
        // flags in the statement's SQL, so a repeat call changes only the date.
        SupportSQLiteStatement acquire = this.markCompletedStatement.acquire();
        acquire.bindLong(1, userLastDate);
        if (feedUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markCompletedStatement.release(acquire);
        }
    }


    @Override
    public void updatePlaybackPosition(String feedUrl, String mediaUrl, long userListenPosition, long userLastDate) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateListenProgressStatement.acquire();
        // Duration and position both take the same value, marking the episode as fully played.
        acquire.bindLong(1, userListenPosition);
        acquire.bindLong(2, userListenPosition);
        // Here the date is placeholder 3, after duration and position, while in updateProgress it
        // comes first. For example, updatePlaybackPosition(f, m, 90000, t) stores 90000 as both
        // duration and position, t as the date, and flags the episode completed.
        acquire.bindLong(3, userLastDate);
        if (feedUrl == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateListenProgressStatement.release(acquire);
        }
    }

    @Override
    public LiveData<List<PodcastEpisodeHistory>> observeAllEpisodes() {
        // Lists only episodes that have a download_location, newest published first, each joined
        // to its podcast for the feed image. The 0 means the query has no placeholders to bind.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT E.title,E.feed_url,E.publish_date,E.explicit,E.feed_url,P.feed_image_url,E.media_url,E.user_listen_position,E.user_listen_duration,E.audio,E.user_last_date FROM PODCAST P, PODCAST_E E WHERE P.feed_url=E.feed_url and E.download_location is not null ORDER BY E.published_date desc", 0);
        // The table list names both tables in the FROM clause and must change along with it.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"PODCAST", "PODCAST_E"}, false, new Callable<List<PodcastEpisodeHistory>>() {

            // Runs each time the tracker reports a change to PODCAST or PODCAST_E while the
            // LiveData is observed, and it rebuilds the whole list each time instead of updating
            // it.
            @Override // java.util.concurrent.Callable
            public List<PodcastEpisodeHistory> call() {
                // acquire is not touched in this finally, because call() may run again for the
                // same LiveData with the same query. Its cleanup is left to finalize().
                Cursor query = DBUtil.query(EpisodeDaoImpl.this.database, acquire, false, null);
                try {
                    // Values are read by position in SELECT order: 0 title, 1 feed_url, 2
                    // publish_date, 3 explicit, 5 feed_image_url, 6 media_url, then 7 to 10 for
                    // position, duration, audio and last date. Position 4, the second E.feed_url,
                    // is not read.
                    List<PodcastEpisodeHistory> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        PodcastEpisodeHistory podcastEpisodeHistory = new PodcastEpisodeHistory();
                        if (query.isNull(0)) {
                            podcastEpisodeHistory.setTitle(null);
                        } else {
                            podcastEpisodeHistory.setTitle(query.getString(0));
                        }
                        if (query.isNull(1)) {
                            podcastEpisodeHistory.setFeedUrl(null);
                        } else {
                            podcastEpisodeHistory.setFeedUrl(query.getString(1));
                        }
                        if (query.isNull(2)) {
                            podcastEpisodeHistory.setPublishDate(null);
                        } else {
                            podcastEpisodeHistory.setPublishDate(query.getString(2));
                        }
                        if (query.isNull(3)) {
                            podcastEpisodeHistory.setExplicit(null);
                        } else {
                            podcastEpisodeHistory.setExplicit(query.getString(3));
                        }
                        if (query.isNull(1)) {
                            podcastEpisodeHistory.setFeedUrl(null);
                        } else {
                            podcastEpisodeHistory.setFeedUrl(query.getString(1));
                        }
                        if (query.isNull(5)) {
                            podcastEpisodeHistory.setFeedImageUrl(null);
                        } else {
                            podcastEpisodeHistory.setFeedImageUrl(query.getString(5));
                        }
                        if (query.isNull(6)) {
                            podcastEpisodeHistory.setMediaUrl(null);
                        } else {
                            podcastEpisodeHistory.setMediaUrl(query.getString(6));
                        }
                        podcastEpisodeHistory.setUserListenPosition(query.getLong(7));
                        podcastEpisodeHistory.setUserListenDuration(query.getLong(8));
                        // audio goes through a nullable Integer, so a NULL column gives a null
                        // Boolean instead of false. Any non-zero value means true.
                        Integer valueOf = query.isNull(9) ? null : Integer.valueOf(query.getInt(9));
                        podcastEpisodeHistory.setAudio(valueOf == null ? null : Boolean.valueOf(valueOf.intValue() != 0));
                        // user_last_date keeps SQL NULL as null, while the two listen counters
                        // above are primitives and always get a value.
                        podcastEpisodeHistory.setUserLastDate(query.isNull(10) ? null : Long.valueOf(query.getLong(10)));
                        arrayList.add(podcastEpisodeHistory);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // Runs only when the callable is garbage-collected, and the JVM gives no fixed time
            // for that, or any promise that it happens at all.
            @Override // java.lang.Object
            protected void finalize() {
                acquire.release();
            }
        });
    }

    @Override
    public void markAsPlayed(String feedUrl) {
        this.database.assertNotSuspendingTransaction();
        // Every episode of feedUrl loses its download_location, and user_downloaded becomes 0. The
        // listened and completed flags are not changed.
        SupportSQLiteStatement acquire = this.clearDownloadFeedStatement.acquire();
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearDownloadFeedStatement.release(acquire);
        }
    }

    @Override
    public int countEpisodes(String feedUrl) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(*) FROM PODCAST_E WHERE feed_url = (?)", 1);
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int count = 0;
            // count(*) yields a single row, so a feed with no episodes, or a null feedUrl, gives
            // 0. The initial 0 also covers a cursor with no row.
            if (query.moveToFirst()) {
                count = query.getInt(0);
            }
            return count;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public PodcastEntity getPodcastEntity(String mediaUrl) {
        // Finds the podcast that owns an episode by joining on feed_url. If stored episodes under
        // different feeds share the media URL, only the first joined row is used.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT PODCAST.* from PODCAST, PODCAST_E WHERE PODCAST_E.media_url = (?) and PODCAST.feed_url=PODCAST_E.feed_url", 1);
        if (mediaUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, mediaUrl);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // SELECT PODCAST.* carries only the podcast's columns, so every index below is a
            // PODCAST column, and none of the episode's own columns can be read here.
            int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(query, "feed_url");
            int _cursorIndexOfQd = CursorUtil.getColumnIndexOrThrow(query, "qd");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            int _cursorIndexOfNameCensored = CursorUtil.getColumnIndexOrThrow(query, "name_censored");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(query, "collection_id");
            int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(query, "artist_id");
            int _cursorIndexOfKeyWords = CursorUtil.getColumnIndexOrThrow(query, "key_words");
            int _cursorIndexOfFeedImageUrl = CursorUtil.getColumnIndexOrThrow(query, "feed_image_url");
            int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(query, "owner");
            int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(query, "owner_id");
            int _cursorIndexOfPrimaryGenre = CursorUtil.getColumnIndexOrThrow(query, "primary_genre");
            int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(query, "genre");
            int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(query, "explicit");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(query, "description");
            int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(query, "copyright");
            int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(query, "website");
            int _cursorIndexOfContactInfo = CursorUtil.getColumnIndexOrThrow(query, "contact_info");
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(query, "language");
            int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(query, "auto_download");
            int _cursorIndexOfAlwaysRefresh = CursorUtil.getColumnIndexOrThrow(query, "always_refresh");
            int _cursorIndexOfHidePlayed = CursorUtil.getColumnIndexOrThrow(query, "hide_played");
            int _cursorIndexOfDeletePlayed = CursorUtil.getColumnIndexOrThrow(query, "delete_played");
            int _cursorIndexOfEpisodesToKeep = CursorUtil.getColumnIndexOrThrow(query, "episodes_to_keep");
            int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(query, "publish_date");
            int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(query, "subscribed");
            // Stays null when no episode has this media URL, or when the episode's feed has no
            // PODCAST row.
            PodcastEntity podcastEntity = null;
            if (query.moveToFirst()) {
                // The 26 values are passed in the entity's constructor order. qd, episodes_to_keep
                // and publish_date are read as longs, and the five flags come from non-zero tests.
                podcastEntity = new PodcastEntity(query.isNull(_cursorIndexOfFeedUrl) ? null : query.getString(_cursorIndexOfFeedUrl), query.getLong(_cursorIndexOfQd), query.isNull(_cursorIndexOfName) ? null : query.getString(_cursorIndexOfName), query.isNull(_cursorIndexOfNameCensored) ? null : query.getString(_cursorIndexOfNameCensored), query.isNull(_cursorIndexOfSubtitle) ? null : query.getString(_cursorIndexOfSubtitle), query.isNull(_cursorIndexOfCollectionId) ? null : query.getString(_cursorIndexOfCollectionId), query.isNull(_cursorIndexOfArtistId) ? null : query.getString(_cursorIndexOfArtistId), query.isNull(_cursorIndexOfKeyWords) ? null : query.getString(_cursorIndexOfKeyWords), query.isNull(_cursorIndexOfFeedImageUrl) ? null : query.getString(_cursorIndexOfFeedImageUrl), query.isNull(_cursorIndexOfOwner) ? null : query.getString(_cursorIndexOfOwner), query.isNull(_cursorIndexOfOwnerId) ? null : query.getString(_cursorIndexOfOwnerId), query.isNull(_cursorIndexOfPrimaryGenre) ? null : query.getString(_cursorIndexOfPrimaryGenre), query.isNull(_cursorIndexOfGenre) ? null : query.getString(_cursorIndexOfGenre), query.isNull(_cursorIndexOfExplicit) ? null : query.getString(_cursorIndexOfExplicit), query.isNull(_cursorIndexOfDescription) ? null : query.getString(_cursorIndexOfDescription), query.isNull(_cursorIndexOfCopyright) ? null : query.getString(_cursorIndexOfCopyright), query.isNull(_cursorIndexOfWebsite) ? null : query.getString(_cursorIndexOfWebsite), query.isNull(_cursorIndexOfContactInfo) ? null : query.getString(_cursorIndexOfContactInfo), query.isNull(_cursorIndexOfLanguage) ? null : query.getString(_cursorIndexOfLanguage), query.getInt(_cursorIndexOfAutoDownload) != 0, query.getInt(_cursorIndexOfAlwaysRefresh) != 0, query.getInt(_cursorIndexOfHidePlayed) != 0, query.getInt(_cursorIndexOfDeletePlayed) != 0, query.getLong(_cursorIndexOfEpisodesToKeep), query.getLong(_cursorIndexOfPublishDate), query.getInt(_cursorIndexOfSubscribed) != 0);
            }
            return podcastEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void updateLastChecked(String feedUrl, long userLastDate) {
        this.database.assertNotSuspendingTransaction();
        // Every episode of the feed gets listened and user_listen_completed set to 1, and the one
        // userLastDate value is written to all of them.
        SupportSQLiteStatement acquire = this.markFeedCompletedStatement.acquire();
        acquire.bindLong(1, userLastDate);
        if (feedUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, feedUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markFeedCompletedStatement.release(acquire);
        }
    }

    @Override
    public LiveData<List<Playable>> observeEpisodes(String feedUrl) {
        // feedUrl is bound once, when the LiveData is built, and every refresh reruns that same
        // bound query, so watching a different feed takes a new call.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PodcastEpisode WHERE feed_url= (?) order by published_date desc", 1);
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        // The list names only PodcastEpisode, the single source this query reads.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"PodcastEpisode"}, false, new Callable<List<Playable>>() {

            // Like the callable in observeAllEpisodes, it reruns the query in full after each
            // change the tracker reports for PodcastEpisode.
            @Override // java.util.concurrent.Callable
            public List<Playable> call() {
                Cursor query = DBUtil.query(EpisodeDaoImpl.this.database, acquire, false, null);
                try {
                    int _cursorIndexOfMODE = CursorUtil.getColumnIndexOrThrow(query, "MODE");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(query, "summary");
                    int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(query, "explicit");
                    int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(query, "publish_date");
                    int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(query, "media_url");
                    int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(query, "image_url");
                    int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(query, "feed_url");
                    int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(query, "audio");
                    int _cursorIndexOfListened = CursorUtil.getColumnIndexOrThrow(query, "listened");
                    int _cursorIndexOfPublishedDate = CursorUtil.getColumnIndexOrThrow(query, "published_date");
                    int _cursorIndexOfDownloadLocation = CursorUtil.getColumnIndexOrThrow(query, "download_location");
                    int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(query, "media_size");
                    int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(query, "progress");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(query, "duration");
                    int _cursorIndexOfUserListenCompleted = CursorUtil.getColumnIndexOrThrow(query, "user_listen_completed");
                    int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(query, "downloaded");
                    int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(query, "owner");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
                    // Rows arrive newest published first, and the list keeps that order.
                    List<Playable> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        Playable playable = new Playable();
                        playable.setKind(query.getInt(_cursorIndexOfMODE));
                        playable.setTitle(query.isNull(_cursorIndexOfTitle) ? null : query.getString(_cursorIndexOfTitle));
                        playable.setSummary(query.isNull(_cursorIndexOfSummary) ? null : query.getString(_cursorIndexOfSummary));
                        // Uses the same column-to-setter mapping as getEpisodeInfo, so a change to
                        // one has to be made in the other too.
                        playable.setStreamUrl(query.isNull(_cursorIndexOfExplicit) ? null : query.getString(_cursorIndexOfExplicit));
                        playable.setFilePath(query.isNull(_cursorIndexOfPublishDate) ? null : query.getString(_cursorIndexOfPublishDate));
                        playable.setMediaUrl(query.isNull(_cursorIndexOfMediaUrl) ? null : query.getString(_cursorIndexOfMediaUrl));
                        playable.setImageUrl(query.isNull(_cursorIndexOfImageUrl) ? null : query.getString(_cursorIndexOfImageUrl));
                        playable.setFeedUrl(query.isNull(_cursorIndexOfFeedUrl) ? null : query.getString(_cursorIndexOfFeedUrl));
                        playable.setAudio(query.getInt(_cursorIndexOfAudio) != 0);
                        playable.setListened(query.getInt(_cursorIndexOfListened) != 0);
                        playable.setPublishedDate(query.getLong(_cursorIndexOfPublishedDate));
                        playable.setLocalPath(query.isNull(_cursorIndexOfDownloadLocation) ? null : query.getString(_cursorIndexOfDownloadLocation));
                        playable.setMediaSize(query.getLong(_cursorIndexOfMediaSize));
                        playable.setListenPosition(query.getLong(_cursorIndexOfProgress));
                        playable.setDuration(query.getLong(_cursorIndexOfDuration));
                        playable.setCompleted(query.getInt(_cursorIndexOfUserListenCompleted) != 0);
                        playable.setFavorite(query.getInt(_cursorIndexOfDownloaded) != 0);
                        playable.setOwner(query.isNull(_cursorIndexOfOwner) ? null : query.getString(_cursorIndexOfOwner));
                        playable.setPodcastName(query.isNull(_cursorIndexOfName) ? null : query.getString(_cursorIndexOfName));
                        arrayList.add(playable);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // Same release rule as the callable in observeAllEpisodes.
            @Override // java.lang.Object
            protected void finalize() {
                acquire.release();
            }
        });
    }

    @Override
    public void updateDuration(String feedUrl, String mediaUrl, long userListenPosition) {
        this.database.assertNotSuspendingTransaction();
        // The mark-listened statement's only placeholder before the URLs is user_last_date, so
        // userListenPosition is the value written there. listened becomes 1, and completed is left
        // as it was. For example, updateDuration(f, m, 45000) stores 45000 in user_last_date.
        SupportSQLiteStatement acquire = this.markListenedStatement.acquire();
        acquire.bindLong(1, userListenPosition);
        if (feedUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markListenedStatement.release(acquire);
        }
    }

    @Override
    public void clearEpisodes(String feedUrl) {
        this.database.assertNotSuspendingTransaction();
        // Feed-wide listen reset: listened, completed, position and duration go to 0 for every
        // episode of feedUrl. Downloads and user_last_date are kept.
        SupportSQLiteStatement acquire = this.resetFeedListenStatement.acquire();
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetFeedListenStatement.release(acquire);
        }
    }

    @Override
    public void updateFileSize(String feedUrl, String mediaUrl, long mediaSize) {
        this.database.assertNotSuspendingTransaction();
        // Runs the per-episode listen reset, and mediaSize fills its placeholder 1,
        // user_last_date. media_size itself is not in that statement's SET list. For example,
        // updateFileSize(f, m, 2048) zeroes the listen fields and stores 2048 as user_last_date.
        SupportSQLiteStatement acquire = this.resetListenStatement.acquire();
        acquire.bindLong(1, mediaSize);
        if (feedUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetListenStatement.release(acquire);
        }
    }

    @Override
    public void updateLocalPath(String feedUrl, String mediaUrl) {
        this.database.assertNotSuspendingTransaction();
        // Clears the download of one episode: download_location becomes NULL and user_downloaded
        // becomes 0, and no path is written.
        SupportSQLiteStatement acquire = this.clearDownloadEpisodeStatement.acquire();
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, mediaUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearDownloadEpisodeStatement.release(acquire);
        }
    }

    @Override
    public void updateDownloadInfo(String feedUrl, String mediaUrl, String localLocation, boolean downloaded) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateDownloadStatement.acquire();
        // Placeholders 1 and 2 are the SET values, path then flag, and 3 and 4 are the WHERE
        // values.
        if (localLocation == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, localLocation);
        }
        // downloaded is stored as 1 or 0. A null localLocation binds NULL, so passing null with
        // true leaves user_downloaded at 1 with no path stored.
        acquire.bindLong(2, downloaded ? 1 : 0);
        if (mediaUrl == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, mediaUrl);
        }
        if (feedUrl == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, feedUrl);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateDownloadStatement.release(acquire);
        }
    }

    @Override
    public String getLocalPath(String feedUrl, String mediaUrl) {
        // Selects description, or summary when description is NULL, for the URL pair. No path
        // column is selected.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT IFNULL(description, summary) FROM PODCAST_E WHERE feed_url = (?) AND media_url = (?)", 2);
        if (feedUrl == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, feedUrl);
        }
        if (mediaUrl == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, mediaUrl);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            String localPath = null;
            // Returns null when no row matches, or when both description and summary are NULL.
            if (query.moveToFirst() && !query.isNull(0)) {
                localPath = query.getString(0);
            }
            return localPath;
        } finally {
            query.close();
            acquire.release();
        }
    }
}

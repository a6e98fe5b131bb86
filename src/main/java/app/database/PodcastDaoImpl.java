/*
 * Maps rows of the PODCAST table to and from PodcastEntity objects and serves the PodcastDao
 * operations on top of the RoomDatabase held in __db. Writes go through adapters and shared
 * statements that the constructor builds once, and each write runs in its own transaction. That
 * transaction commits only after setTransactionSuccessful and is always ended in a finally block.
 * Reads bind their arguments into a pooled RoomSQLiteQuery, walk a Cursor and build each result
 * field by field. feed_url is the key for every single-row lookup, update and delete. Three reads
 * return LiveData whose query reruns when the invalidation tracker reports a change to PODCAST (or
 * PODCAST_E for the episode summaries), and their pooled query is released only when the callable
 * is finalized.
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

import app.library.PodcastEpisodeHistory;
import app.library.SearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no per-call data in fields, only the database and the adapters and shared statements built
 * in the constructor, which every call reuses.
 */
public final class PodcastDaoImpl implements PodcastDao {
  /**
   * The database that every adapter, shared statement and query here runs against; it also
   * supplies the transactions and the invalidation tracker behind the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a full row with INSERT OR ABORT, so a row that breaks a constraint makes the statement
   * fail instead of being skipped; insertPodcast calls the _1 adapter instead of this one.
   */
  private final EntityInsertionAdapter<PodcastEntity> __insertionAdapterOfPodcastEntity;

  /**
   * Inserts a full row with INSERT OR IGNORE; insertPodcast calls this adapter, so a clashing row
   * leaves the stored one untouched.
   */
  private final EntityInsertionAdapter<PodcastEntity> __insertionAdapterOfPodcastEntity_1;

  /**
   * Deletes by feed_url alone; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<PodcastEntity> __deletionAdapterOfPodcastEntity;

  /**
   * Rewrites all 26 columns of the row whose feed_url equals the entity's feed_url.
   */
  private final EntityDeletionOrUpdateAdapter<PodcastEntity> __updateAdapterOfPodcastEntity;

  /**
   * Reusable DELETE by feed_url, acquired and released by deleteSearchHistory.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  /**
   * Reusable UPDATE of four per-podcast flags, acquired and released by updateSettings.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAutoSettings;

  /**
   * Reusable UPDATE of the subscribed flag, acquired and released by updateSubscribed.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscribed;

  /**
   * Builds the adapters and shared statements for the given database; here each one only supplies
   * its SQL text, and a SharedSQLiteStatement compiles its query when it is first acquired.
   */
  public PodcastDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter with the abort conflict rule; its createQuery and bind must agree on the
    // column order.
    this.__insertionAdapterOfPodcastEntity = new EntityInsertionAdapter<PodcastEntity>(__db) {
      @Override
      public String createQuery() {
        // The 26 column names and the 26 placeholders line up one to one with the bind positions
        // below, so adding a column means changing the list, the placeholder count and bind
        // together.
        return "INSERT OR ABORT INTO `PODCAST` (`feed_url`,`qd`,`name`,`name_censored`,`subtitle`,`collection_id`,`artist_id`,`key_words`,`feed_image_url`,`owner`,`owner_id`,`primary_genre`,`genre`,`explicit`,`description`,`copyright`,`website`,`contact_info`,`language`,`auto_download`,`always_refresh`,`hide_played`,`delete_played`,`episodes_to_keep`,`publish_date`,`subscribed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 26 placeholders from the entity's getters, position 1 being feed_url and
      // position 26 subscribed.
      @Override
      public void bind(SupportSQLiteStatement statement, PodcastEntity value) {
        // A missing text value is bound with bindNull rather than passing null to bindString, so
        // the column stores SQL NULL, which the readers below turn back into null.
        if (value.getFeedUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getFeedUrl());
        }
        // Position 2 is the qd column, filled from getPodcastId with no null branch.
        statement.bindLong(2, value.getPodcastId());
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getNameCensored() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getNameCensored());
        }
        if (value.getSubtitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSubtitle());
        }
        if (value.getCollectionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCollectionId());
        }
        if (value.getArtistId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getArtistId());
        }
        if (value.getKeyWords() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getKeyWords());
        }
        if (value.getFeedImageUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getFeedImageUrl());
        }
        if (value.getOwner() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getOwner());
        }
        if (value.getOwnerId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getOwnerId());
        }
        if (value.getPrimaryGenre() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPrimaryGenre());
        }
        if (value.getGenre() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getGenre());
        }
        if (value.getExplicit() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getExplicit());
        }
        if (value.getDescription() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDescription());
        }
        if (value.getCopyright() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCopyright());
        }
        if (value.getWebsite() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getWebsite());
        }
        if (value.getContactInfo() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getContactInfo());
        }
        if (value.getLanguage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getLanguage());
        }
        // SQLite has no boolean type, so each flag is stored as an integer, 1 for true and 0 for
        // false; autoDownload true, for example, binds 1 at position 20.
        final int _tmp;
        _tmp = value.isAutoDownload() ? 1 : 0;
        statement.bindLong(20, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAlwaysRefresh() ? 1 : 0;
        statement.bindLong(21, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isHidePlayed() ? 1 : 0;
        statement.bindLong(22, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDeletePlayed() ? 1 : 0;
        statement.bindLong(23, _tmp_3);
        // Both numbers go in unchanged as 64-bit integers; publish_date is the column
        // getAllPodcasts and getSubscribedPodcasts sort on, largest first.
        statement.bindLong(24, value.getEpisodesToKeep());
        statement.bindLong(25, value.getPublishDate());
        final int _tmp_4;
        // Position 26 must stay last to match the column list; subscribed=1 is the filter used by
        // the subscribed-podcast queries.
        _tmp_4 = value.isSubscribed() ? 1 : 0;
        statement.bindLong(26, _tmp_4);
      }
    };
    // Same column list and the same binding as the abort adapter; only the conflict clause
    // differs.
    this.__insertionAdapterOfPodcastEntity_1 = new EntityInsertionAdapter<PodcastEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE a conflicting row is skipped without an error, and insertAndReturnId then
        // reports -1 instead of a row id.
        return "INSERT OR IGNORE INTO `PODCAST` (`feed_url`,`qd`,`name`,`name_censored`,`subtitle`,`collection_id`,`artist_id`,`key_words`,`feed_image_url`,`owner`,`owner_id`,`primary_genre`,`genre`,`explicit`,`description`,`copyright`,`website`,`contact_info`,`language`,`auto_download`,`always_refresh`,`hide_played`,`delete_played`,`episodes_to_keep`,`publish_date`,`subscribed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PodcastEntity value) {
        // Positions 1 to 26 are bound exactly as in the abort adapter: text through bindString or
        // bindNull, longs directly and flags as 1 or 0.
        if (value.getFeedUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getFeedUrl());
        }
        // qd again goes to position 2 straight from getPodcastId.
        statement.bindLong(2, value.getPodcastId());
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getNameCensored() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getNameCensored());
        }
        if (value.getSubtitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSubtitle());
        }
        if (value.getCollectionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCollectionId());
        }
        if (value.getArtistId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getArtistId());
        }
        if (value.getKeyWords() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getKeyWords());
        }
        if (value.getFeedImageUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getFeedImageUrl());
        }
        if (value.getOwner() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getOwner());
        }
        if (value.getOwnerId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getOwnerId());
        }
        if (value.getPrimaryGenre() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPrimaryGenre());
        }
        if (value.getGenre() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getGenre());
        }
        if (value.getExplicit() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getExplicit());
        }
        if (value.getDescription() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDescription());
        }
        if (value.getCopyright() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCopyright());
        }
        if (value.getWebsite() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getWebsite());
        }
        if (value.getContactInfo() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getContactInfo());
        }
        if (value.getLanguage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getLanguage());
        }
        // Flags again become 1 for true and 0 for false, in the order auto_download,
        // always_refresh, hide_played, delete_played.
        final int _tmp;
        _tmp = value.isAutoDownload() ? 1 : 0;
        statement.bindLong(20, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAlwaysRefresh() ? 1 : 0;
        statement.bindLong(21, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isHidePlayed() ? 1 : 0;
        statement.bindLong(22, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDeletePlayed() ? 1 : 0;
        statement.bindLong(23, _tmp_3);
        // episodes_to_keep and publish_date at positions 24 and 25, then subscribed last.
        statement.bindLong(24, value.getEpisodesToKeep());
        statement.bindLong(25, value.getPublishDate());
        final int _tmp_4;
        _tmp_4 = value.isSubscribed() ? 1 : 0;
        statement.bindLong(26, _tmp_4);
      }
    };
    // Deletion needs only the key, so bind fills the single placeholder and reads nothing else
    // from the entity.
    this.__deletionAdapterOfPodcastEntity = new EntityDeletionOrUpdateAdapter<PodcastEntity>(__db) {
      @Override
      public String createQuery() {
        // handle on this adapter returns how many rows the DELETE removed.
        return "DELETE FROM `PODCAST` WHERE `feed_url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PodcastEntity value) {
        // With a null feed url the WHERE clause compares against NULL, which is never true in SQL,
        // so nothing is deleted and handle reports 0.
        if (value.getFeedUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getFeedUrl());
        }
      }
    };
    // Update adapter; handle returns the number of rows the UPDATE changed, and updatePodcast
    // passes that count back.
    this.__updateAdapterOfPodcastEntity = new EntityDeletionOrUpdateAdapter<PodcastEntity>(__db) {
      @Override
      public String createQuery() {
        // 27 placeholders: 26 for the SET list in column order, plus a final one for the WHERE
        // key; OR ABORT makes a constraint clash fail the statement.
        return "UPDATE OR ABORT `PODCAST` SET `feed_url` = ?,`qd` = ?,`name` = ?,`name_censored` = ?,`subtitle` = ?,`collection_id` = ?,`artist_id` = ?,`key_words` = ?,`feed_image_url` = ?,`owner` = ?,`owner_id` = ?,`primary_genre` = ?,`genre` = ?,`explicit` = ?,`description` = ?,`copyright` = ?,`website` = ?,`contact_info` = ?,`language` = ?,`auto_download` = ?,`always_refresh` = ?,`hide_played` = ?,`delete_played` = ?,`episodes_to_keep` = ?,`publish_date` = ?,`subscribed` = ? WHERE `feed_url` = ?";
      }

      // Binds the SET values at positions 1 to 26 in the same order as the insert adapters, then
      // the key at 27.
      @Override
      public void bind(SupportSQLiteStatement statement, PodcastEntity value) {
        // Position 1 sets feed_url and position 27 matches on it, and both come from getFeedUrl,
        // so this update can never change a row's feed_url; it only overwrites the other columns
        // of the row that already has it.
        if (value.getFeedUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getFeedUrl());
        }
        statement.bindLong(2, value.getPodcastId());
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getNameCensored() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getNameCensored());
        }
        if (value.getSubtitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSubtitle());
        }
        if (value.getCollectionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCollectionId());
        }
        if (value.getArtistId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getArtistId());
        }
        if (value.getKeyWords() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getKeyWords());
        }
        if (value.getFeedImageUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getFeedImageUrl());
        }
        if (value.getOwner() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getOwner());
        }
        if (value.getOwnerId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getOwnerId());
        }
        if (value.getPrimaryGenre() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPrimaryGenre());
        }
        if (value.getGenre() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getGenre());
        }
        if (value.getExplicit() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getExplicit());
        }
        if (value.getDescription() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDescription());
        }
        if (value.getCopyright() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCopyright());
        }
        if (value.getWebsite() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getWebsite());
        }
        if (value.getContactInfo() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getContactInfo());
        }
        if (value.getLanguage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getLanguage());
        }
        // Flags are bound as 1 or 0, just as in the insert adapters.
        final int _tmp;
        _tmp = value.isAutoDownload() ? 1 : 0;
        statement.bindLong(20, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAlwaysRefresh() ? 1 : 0;
        statement.bindLong(21, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isHidePlayed() ? 1 : 0;
        statement.bindLong(22, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDeletePlayed() ? 1 : 0;
        statement.bindLong(23, _tmp_3);
        // Positions 24 and 25 take plain longs.
        statement.bindLong(24, value.getEpisodesToKeep());
        statement.bindLong(25, value.getPublishDate());
        final int _tmp_4;
        _tmp_4 = value.isSubscribed() ? 1 : 0;
        statement.bindLong(26, _tmp_4);
        // Position 27 is the WHERE key; a null feed url matches no row, so the update changes
        // nothing and handle returns 0.
        if (value.getFeedUrl() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getFeedUrl());
        }
      }
    };
    // Shared DELETE for deleteSearchHistory; each acquire must be paired with a release so the
    // compiled statement can be handed out again.
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the feed url; the parentheses around it don't change the
        // comparison.
        final String _query = "DELETE FROM PODCAST WHERE feed_url = (?)";
        return _query;
      }
    };
    // Shared UPDATE for updateSettings, which binds five values in placeholder order.
    this.__preparedStmtOfUpdateAutoSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is delete_played, auto_download, always_refresh, hide_played, then the
        // key; updateSettings binds its parameters delete, autoDl, refresh, hide and feedUrl in
        // that same order.
        final String _query = "UPDATE PODCAST SET delete_played=(?),auto_download=(?),always_refresh=(?),hide_played=(?) WHERE feed_url = (?)";
        return _query;
      }
    };
    // Shared UPDATE for updateSubscribed.
    this.__preparedStmtOfUpdateSubscribed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the new subscribed flag and placeholder 2 the feed url to match.
        final String _query = "UPDATE PODCAST SET subscribed=(?) WHERE feed_url = (?)";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list: every column here maps directly to a String, a number or a boolean
   * stored as an integer, so no converter class is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts one podcast and returns its new row id, or -1 when the OR IGNORE insert skips it
   * because of a constraint conflict; the transaction commits in both cases, since a skipped row
   * is not an error.
   */
  @Override
  public long insertPodcast(final PodcastEntity podcast) {
    // Room's check against running this blocking call from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if insertAndReturnId throws,
    // setTransactionSuccessful is never reached and endTransaction rolls the work back.
    __db.beginTransaction();
    try {
      // Uses the INSERT OR IGNORE adapter
      final long _result = __insertionAdapterOfPodcastEntity_1.insertAndReturnId(podcast);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the entity's feed_url and returns the number of rows
   * changed, 0 when no row has that feed url.
   */
  @Override
  public int updatePodcast(final PodcastEntity podcast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The running total starts at 0; with the single entity passed here it ends equal to the
      // count from handle.
      int _total = 0;
      _total += __updateAdapterOfPodcastEntity.handle(podcast);
      // Marked successful only after handle returns, so a failed UPDATE OR ABORT leaves the
      // transaction to roll back in the finally block.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose feed_url equals the entity's and returns nothing; deleting a podcast
   * that isn't stored is not an error and simply changes no rows.
   */
  @Override
  public void deletePodcast(final PodcastEntity podcast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count returned by handle is discarded here.
      __deletionAdapterOfPodcastEntity.handle(podcast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the PODCAST row whose feed_url equals url through the shared DELETE statement; a null
   * url matches no row, so nothing is removed.
   */
  @Override
  public void deleteSearchHistory(final String url) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts, and the release in the
    // finally block hands it back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
    int _argIndex = 1;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which this method drops.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, on both the success path and the failure path.
      __preparedStmtOfDeleteByUrl.release(_stmt);
    }
  }

  /**
   * Sets four per-podcast flags of one row in a single UPDATE, binding the arguments to the
   * placeholders in parameter order. updateSettings(url, true, false, true, false) stores
   * delete_played=1, auto_download=0, always_refresh=1 and hide_played=0 for the row with feed_url
   * url. The row count is not returned.
   */
  @Override
  public void updateSettings(final String feedUrl, final boolean delete, final boolean autoDl,
      final boolean refresh, final boolean hide) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAutoSettings.acquire();
    // Each flag is turned into 1 or 0 before it is bound, and _argIndex steps through the
    // placeholder numbers 1 to 5.
    int _argIndex = 1;
    final int _tmp;
    _tmp = delete ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = autoDl ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 3;
    final int _tmp_2;
    _tmp_2 = refresh ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 4;
    final int _tmp_3;
    _tmp_3 = hide ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_3);
    _argIndex = 5;
    // Placeholder 5 is the key; a null feedUrl matches no row, so nothing changes.
    if (feedUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, feedUrl);
    }
    // As in the other shared-statement writes, the UPDATE commits only once it has run without
    // throwing, and the statement is released after the transaction ends either way.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAutoSettings.release(_stmt);
    }
  }

  /**
   * Sets or clears the subscribed flag of the row with the given feed url and returns how many
   * rows changed: 1 when that podcast is stored, 0 when it is not. Only rows with subscribed=1
   * appear in getAllPodcasts and getSubscribedPodcasts, so clearing the flag removes the podcast
   * from those lists without deleting it.
   */
  @Override
  public int updateSubscribed(final String url, final boolean subs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscribed.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, matching the subscribed=1 filter used by the list queries.
    _tmp = subs ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    __db.beginTransaction();
    try {
      // The count is returned from inside try; the finally block still ends the transaction and
      // releases the statement before the caller receives it.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubscribed.release(_stmt);
    }
  }

  /**
   * Loads the row with the given feed url as a PodcastEntity, or null when there is none; a null
   * url matches nothing and also yields null. It runs synchronously on the calling thread.
   */
  @Override
  public PodcastEntity getPodcast(final String url) {
    final String _sql = "SELECT * FROM PODCAST WHERE feed_url = (?)";
    // Takes a query object from Room's shared pool, sized for one argument; the finally block
    // releases it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is opened without first being copied into memory and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, and a missing column throws, so a
      // table lacking one of the 26 columns fails here instead of producing a half-filled entity.
      final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_url");
      final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "qd");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameCensored = CursorUtil.getColumnIndexOrThrow(_cursor, "name_censored");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfKeyWords = CursorUtil.getColumnIndexOrThrow(_cursor, "key_words");
      final int _cursorIndexOfFeedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_image_url");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfPrimaryGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_genre");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
      final int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "explicit");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfContactInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_info");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_download");
      final int _cursorIndexOfAlwaysRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "always_refresh");
      final int _cursorIndexOfHidePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_played");
      final int _cursorIndexOfDeletePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_played");
      final int _cursorIndexOfEpisodesToKeep = CursorUtil.getColumnIndexOrThrow(_cursor, "episodes_to_keep");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final PodcastEntity _result;
      // Only the first row is read; if several rows share the feed url the rest are ignored, and
      // an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpFeedUrl;
        // Each text column is checked for NULL first so that a stored NULL becomes Java null
        // instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
          _tmpFeedUrl = null;
        } else {
          _tmpFeedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
        }
        final long _tmpPodcastId;
        // qd is read directly as a long.
        _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameCensored;
        if (_cursor.isNull(_cursorIndexOfNameCensored)) {
          _tmpNameCensored = null;
        } else {
          _tmpNameCensored = _cursor.getString(_cursorIndexOfNameCensored);
        }
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getString(_cursorIndexOfArtistId);
        }
        final String _tmpKeyWords;
        if (_cursor.isNull(_cursorIndexOfKeyWords)) {
          _tmpKeyWords = null;
        } else {
          _tmpKeyWords = _cursor.getString(_cursorIndexOfKeyWords);
        }
        final String _tmpFeedImageUrl;
        if (_cursor.isNull(_cursorIndexOfFeedImageUrl)) {
          _tmpFeedImageUrl = null;
        } else {
          _tmpFeedImageUrl = _cursor.getString(_cursorIndexOfFeedImageUrl);
        }
        final String _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        }
        final String _tmpOwnerId;
        if (_cursor.isNull(_cursorIndexOfOwnerId)) {
          _tmpOwnerId = null;
        } else {
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        }
        final String _tmpPrimaryGenre;
        if (_cursor.isNull(_cursorIndexOfPrimaryGenre)) {
          _tmpPrimaryGenre = null;
        } else {
          _tmpPrimaryGenre = _cursor.getString(_cursorIndexOfPrimaryGenre);
        }
        final String _tmpGenre;
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _tmpGenre = null;
        } else {
          _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        }
        final String _tmpExplicit;
        if (_cursor.isNull(_cursorIndexOfExplicit)) {
          _tmpExplicit = null;
        } else {
          _tmpExplicit = _cursor.getString(_cursorIndexOfExplicit);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpCopyright;
        if (_cursor.isNull(_cursorIndexOfCopyright)) {
          _tmpCopyright = null;
        } else {
          _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        }
        final String _tmpWebsite;
        if (_cursor.isNull(_cursorIndexOfWebsite)) {
          _tmpWebsite = null;
        } else {
          _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        }
        final String _tmpContactInfo;
        if (_cursor.isNull(_cursorIndexOfContactInfo)) {
          _tmpContactInfo = null;
        } else {
          _tmpContactInfo = _cursor.getString(_cursorIndexOfContactInfo);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final boolean _tmpAutoDownload;
        // A flag reads as true for any nonzero value, so a stored 1, or even 2, gives true, and
        // only 0 gives false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp != 0;
        final boolean _tmpAlwaysRefresh;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAlwaysRefresh);
        _tmpAlwaysRefresh = _tmp_1 != 0;
        final boolean _tmpHidePlayed;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHidePlayed);
        _tmpHidePlayed = _tmp_2 != 0;
        final boolean _tmpDeletePlayed;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePlayed);
        _tmpDeletePlayed = _tmp_3 != 0;
        final long _tmpEpisodesToKeep;
        // episodes_to_keep and publish_date come back as longs, the same width they were bound
        // with.
        _tmpEpisodesToKeep = _cursor.getLong(_cursorIndexOfEpisodesToKeep);
        final long _tmpPublishDate;
        _tmpPublishDate = _cursor.getLong(_cursorIndexOfPublishDate);
        final boolean _tmpSubscribed;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSubscribed);
        _tmpSubscribed = _tmp_4 != 0;
        // Constructor arguments follow the table's column order; reordering them here or in
        // PodcastEntity would silently swap values between neighbouring fields of the same type.
        _result = new PodcastEntity(_tmpFeedUrl,_tmpPodcastId,_tmpName,_tmpNameCensored,_tmpSubtitle,_tmpCollectionId,_tmpArtistId,_tmpKeyWords,_tmpFeedImageUrl,_tmpOwner,_tmpOwnerId,_tmpPrimaryGenre,_tmpGenre,_tmpExplicit,_tmpDescription,_tmpCopyright,_tmpWebsite,_tmpContactInfo,_tmpLanguage,_tmpAutoDownload,_tmpAlwaysRefresh,_tmpHidePlayed,_tmpDeletePlayed,_tmpEpisodesToKeep,_tmpPublishDate,_tmpSubscribed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every exit, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The same single-row lookup as getPodcast, wrapped in LiveData: the query runs on Room's query
   * executor while the LiveData is observed and runs again each time the PODCAST table changes,
   * emitting null while no row matches.
   */
  @Override
  public LiveData<PodcastEntity> observePodcast(final String url) {
    final String _sql = "SELECT * FROM PODCAST WHERE feed_url = (?)";
    // The url is bound once here and stays in the statement for every later run of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    // Watching the whole PODCAST table means a write to any podcast reruns this query, not only a
    // change to this feed url; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PODCAST"}, false, new Callable<PodcastEntity>() {
      @Override
      public PodcastEntity call() throws Exception {
        // Each run opens and closes its own cursor but keeps the bound statement, since later
        // invalidations need it again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_url");
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "qd");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNameCensored = CursorUtil.getColumnIndexOrThrow(_cursor, "name_censored");
          final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
          final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
          final int _cursorIndexOfKeyWords = CursorUtil.getColumnIndexOrThrow(_cursor, "key_words");
          final int _cursorIndexOfFeedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_image_url");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
          final int _cursorIndexOfPrimaryGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_genre");
          // Columns are again looked up by name on each run, so a missing column throws from the
          // callable.
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "explicit");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfContactInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_info");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_download");
          final int _cursorIndexOfAlwaysRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "always_refresh");
          final int _cursorIndexOfHidePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_played");
          final int _cursorIndexOfDeletePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_played");
          final int _cursorIndexOfEpisodesToKeep = CursorUtil.getColumnIndexOrThrow(_cursor, "episodes_to_keep");
          final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final PodcastEntity _result;
          // As in getPodcast, only the first row counts, and no row gives null, which the LiveData
          // emits as its value.
          if(_cursor.moveToFirst()) {
            final String _tmpFeedUrl;
            if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
              _tmpFeedUrl = null;
            } else {
              _tmpFeedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
            }
            final long _tmpPodcastId;
            _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpNameCensored;
            if (_cursor.isNull(_cursorIndexOfNameCensored)) {
              _tmpNameCensored = null;
            } else {
              _tmpNameCensored = _cursor.getString(_cursorIndexOfNameCensored);
            }
            final String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
              _tmpSubtitle = null;
            } else {
              _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }
            final String _tmpCollectionId;
            if (_cursor.isNull(_cursorIndexOfCollectionId)) {
              _tmpCollectionId = null;
            } else {
              _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
            }
            final String _tmpArtistId;
            if (_cursor.isNull(_cursorIndexOfArtistId)) {
              _tmpArtistId = null;
            } else {
              _tmpArtistId = _cursor.getString(_cursorIndexOfArtistId);
            }
            final String _tmpKeyWords;
            if (_cursor.isNull(_cursorIndexOfKeyWords)) {
              _tmpKeyWords = null;
            } else {
              _tmpKeyWords = _cursor.getString(_cursorIndexOfKeyWords);
            }
            final String _tmpFeedImageUrl;
            if (_cursor.isNull(_cursorIndexOfFeedImageUrl)) {
              _tmpFeedImageUrl = null;
            } else {
              _tmpFeedImageUrl = _cursor.getString(_cursorIndexOfFeedImageUrl);
            }
            final String _tmpOwner;
            if (_cursor.isNull(_cursorIndexOfOwner)) {
              _tmpOwner = null;
            } else {
              _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            }
            final String _tmpOwnerId;
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null;
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
            }
            final String _tmpPrimaryGenre;
            if (_cursor.isNull(_cursorIndexOfPrimaryGenre)) {
              _tmpPrimaryGenre = null;
            } else {
              _tmpPrimaryGenre = _cursor.getString(_cursorIndexOfPrimaryGenre);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpExplicit;
            if (_cursor.isNull(_cursorIndexOfExplicit)) {
              _tmpExplicit = null;
            } else {
              _tmpExplicit = _cursor.getString(_cursorIndexOfExplicit);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpCopyright;
            if (_cursor.isNull(_cursorIndexOfCopyright)) {
              _tmpCopyright = null;
            } else {
              _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpContactInfo;
            if (_cursor.isNull(_cursorIndexOfContactInfo)) {
              _tmpContactInfo = null;
            } else {
              _tmpContactInfo = _cursor.getString(_cursorIndexOfContactInfo);
            }
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final boolean _tmpAutoDownload;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAutoDownload);
            // Flags decode as nonzero means true, exactly as in getPodcast.
            _tmpAutoDownload = _tmp != 0;
            final boolean _tmpAlwaysRefresh;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAlwaysRefresh);
            _tmpAlwaysRefresh = _tmp_1 != 0;
            final boolean _tmpHidePlayed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidePlayed);
            _tmpHidePlayed = _tmp_2 != 0;
            final boolean _tmpDeletePlayed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePlayed);
            _tmpDeletePlayed = _tmp_3 != 0;
            final long _tmpEpisodesToKeep;
            _tmpEpisodesToKeep = _cursor.getLong(_cursorIndexOfEpisodesToKeep);
            final long _tmpPublishDate;
            _tmpPublishDate = _cursor.getLong(_cursorIndexOfPublishDate);
            final boolean _tmpSubscribed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp_4 != 0;
            _result = new PodcastEntity(_tmpFeedUrl,_tmpPodcastId,_tmpName,_tmpNameCensored,_tmpSubtitle,_tmpCollectionId,_tmpArtistId,_tmpKeyWords,_tmpFeedImageUrl,_tmpOwner,_tmpOwnerId,_tmpPrimaryGenre,_tmpGenre,_tmpExplicit,_tmpDescription,_tmpCopyright,_tmpWebsite,_tmpContactInfo,_tmpLanguage,_tmpAutoDownload,_tmpAlwaysRefresh,_tmpHidePlayed,_tmpDeletePlayed,_tmpEpisodesToKeep,_tmpPublishDate,_tmpSubscribed);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement is released in finalize below.
          _cursor.close();
        }
      }

      // The pooled query lives as long as this callable and goes back to the pool only when the
      // callable is garbage collected, because the LiveData may rerun it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns LiveData holding every subscribed podcast, the largest publish_date first, queried
   * again whenever PODCAST changes; when nothing is subscribed the list is empty rather than null.
   */
  @Override
  public LiveData<List<PodcastEntity>> getAllPodcasts() {
    // subscribed=1 matches rows whose flag was bound as 1 by the adapters or by updateSubscribed;
    // publish_date desc puts a podcast with 200 before one with 100.
    final String _sql = "SELECT * FROM PODCAST where subscribed=1 order by publish_date desc";
    // The query takes no arguments, so it is acquired from the pool for zero bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"PODCAST"}, false, new Callable<List<PodcastEntity>>() {
      @Override
      public List<PodcastEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_url");
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "qd");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNameCensored = CursorUtil.getColumnIndexOrThrow(_cursor, "name_censored");
          final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
          final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
          final int _cursorIndexOfKeyWords = CursorUtil.getColumnIndexOrThrow(_cursor, "key_words");
          final int _cursorIndexOfFeedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_image_url");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
          final int _cursorIndexOfPrimaryGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_genre");
          final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
          final int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "explicit");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfContactInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_info");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_download");
          final int _cursorIndexOfAlwaysRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "always_refresh");
          final int _cursorIndexOfHidePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_played");
          final int _cursorIndexOfDeletePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_played");
          final int _cursorIndexOfEpisodesToKeep = CursorUtil.getColumnIndexOrThrow(_cursor, "episodes_to_keep");
          final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          // The list is sized to the cursor's row count up front, and rows are added in the order
          // the ORDER BY produced.
          final List<PodcastEntity> _result = new ArrayList<PodcastEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row, and none when
          // the cursor is empty.
          while(_cursor.moveToNext()) {
            final PodcastEntity _item;
            final String _tmpFeedUrl;
            if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
              _tmpFeedUrl = null;
            } else {
              _tmpFeedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
            }
            final long _tmpPodcastId;
            _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpNameCensored;
            if (_cursor.isNull(_cursorIndexOfNameCensored)) {
              _tmpNameCensored = null;
            } else {
              _tmpNameCensored = _cursor.getString(_cursorIndexOfNameCensored);
            }
            final String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
              _tmpSubtitle = null;
            } else {
              _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }
            final String _tmpCollectionId;
            if (_cursor.isNull(_cursorIndexOfCollectionId)) {
              _tmpCollectionId = null;
            } else {
              _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
            }
            final String _tmpArtistId;
            if (_cursor.isNull(_cursorIndexOfArtistId)) {
              _tmpArtistId = null;
            } else {
              _tmpArtistId = _cursor.getString(_cursorIndexOfArtistId);
            }
            final String _tmpKeyWords;
            if (_cursor.isNull(_cursorIndexOfKeyWords)) {
              _tmpKeyWords = null;
            } else {
              _tmpKeyWords = _cursor.getString(_cursorIndexOfKeyWords);
            }
            final String _tmpFeedImageUrl;
            if (_cursor.isNull(_cursorIndexOfFeedImageUrl)) {
              _tmpFeedImageUrl = null;
            } else {
              _tmpFeedImageUrl = _cursor.getString(_cursorIndexOfFeedImageUrl);
            }
            final String _tmpOwner;
            if (_cursor.isNull(_cursorIndexOfOwner)) {
              _tmpOwner = null;
            } else {
              _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            }
            final String _tmpOwnerId;
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null;
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
            }
            final String _tmpPrimaryGenre;
            if (_cursor.isNull(_cursorIndexOfPrimaryGenre)) {
              _tmpPrimaryGenre = null;
            } else {
              _tmpPrimaryGenre = _cursor.getString(_cursorIndexOfPrimaryGenre);
            }
            final String _tmpGenre;
            if (_cursor.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
            }
            final String _tmpExplicit;
            if (_cursor.isNull(_cursorIndexOfExplicit)) {
              _tmpExplicit = null;
            } else {
              _tmpExplicit = _cursor.getString(_cursorIndexOfExplicit);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpCopyright;
            if (_cursor.isNull(_cursorIndexOfCopyright)) {
              _tmpCopyright = null;
            } else {
              _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpContactInfo;
            if (_cursor.isNull(_cursorIndexOfContactInfo)) {
              _tmpContactInfo = null;
            } else {
              _tmpContactInfo = _cursor.getString(_cursorIndexOfContactInfo);
            }
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final boolean _tmpAutoDownload;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAutoDownload);
            // Same nonzero-is-true decoding for all four flags and for subscribed.
            _tmpAutoDownload = _tmp != 0;
            final boolean _tmpAlwaysRefresh;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAlwaysRefresh);
            _tmpAlwaysRefresh = _tmp_1 != 0;
            final boolean _tmpHidePlayed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidePlayed);
            _tmpHidePlayed = _tmp_2 != 0;
            final boolean _tmpDeletePlayed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePlayed);
            _tmpDeletePlayed = _tmp_3 != 0;
            final long _tmpEpisodesToKeep;
            _tmpEpisodesToKeep = _cursor.getLong(_cursorIndexOfEpisodesToKeep);
            final long _tmpPublishDate;
            _tmpPublishDate = _cursor.getLong(_cursorIndexOfPublishDate);
            final boolean _tmpSubscribed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp_4 != 0;
            // Each row becomes a new entity built in column order, exactly as in getPodcast.
            _item = new PodcastEntity(_tmpFeedUrl,_tmpPodcastId,_tmpName,_tmpNameCensored,_tmpSubtitle,_tmpCollectionId,_tmpArtistId,_tmpKeyWords,_tmpFeedImageUrl,_tmpOwner,_tmpOwnerId,_tmpPrimaryGenre,_tmpGenre,_tmpExplicit,_tmpDescription,_tmpCopyright,_tmpWebsite,_tmpContactInfo,_tmpLanguage,_tmpAutoDownload,_tmpAlwaysRefresh,_tmpHidePlayed,_tmpDeletePlayed,_tmpEpisodesToKeep,_tmpPublishDate,_tmpSubscribed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query stays for the next invalidation and is
          // released in finalize.
          _cursor.close();
        }
      }

      // The pooled query is returned once the callable is garbage collected, since the LiveData
      // may run it again until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking counterpart of getAllPodcasts: the same SQL and the same row mapping, run once on the
   * calling thread and returned as a plain list.
   */
  @Override
  public List<PodcastEntity> getSubscribedPodcasts() {
    final String _sql = "SELECT * FROM PODCAST where subscribed=1 order by publish_date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // One synchronous run; the cursor and the pooled query are both released in the finally block
    // at the end.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name just as in the LiveData readers, throwing if one is missing.
      final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_url");
      final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "qd");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameCensored = CursorUtil.getColumnIndexOrThrow(_cursor, "name_censored");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfKeyWords = CursorUtil.getColumnIndexOrThrow(_cursor, "key_words");
      final int _cursorIndexOfFeedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_image_url");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfPrimaryGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_genre");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
      final int _cursorIndexOfExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "explicit");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfContactInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_info");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_download");
      final int _cursorIndexOfAlwaysRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "always_refresh");
      final int _cursorIndexOfHidePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_played");
      final int _cursorIndexOfDeletePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_played");
      final int _cursorIndexOfEpisodesToKeep = CursorUtil.getColumnIndexOrThrow(_cursor, "episodes_to_keep");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      // The list starts sized to the row count; an empty result gives an empty list, never null.
      final List<PodcastEntity> _result = new ArrayList<PodcastEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PodcastEntity _item;
        final String _tmpFeedUrl;
        if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
          _tmpFeedUrl = null;
        } else {
          _tmpFeedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
        }
        final long _tmpPodcastId;
        _tmpPodcastId = _cursor.getLong(_cursorIndexOfPodcastId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameCensored;
        if (_cursor.isNull(_cursorIndexOfNameCensored)) {
          _tmpNameCensored = null;
        } else {
          _tmpNameCensored = _cursor.getString(_cursorIndexOfNameCensored);
        }
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getString(_cursorIndexOfArtistId);
        }
        final String _tmpKeyWords;
        if (_cursor.isNull(_cursorIndexOfKeyWords)) {
          _tmpKeyWords = null;
        } else {
          _tmpKeyWords = _cursor.getString(_cursorIndexOfKeyWords);
        }
        final String _tmpFeedImageUrl;
        if (_cursor.isNull(_cursorIndexOfFeedImageUrl)) {
          _tmpFeedImageUrl = null;
        } else {
          _tmpFeedImageUrl = _cursor.getString(_cursorIndexOfFeedImageUrl);
        }
        final String _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        }
        final String _tmpOwnerId;
        if (_cursor.isNull(_cursorIndexOfOwnerId)) {
          _tmpOwnerId = null;
        } else {
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        }
        final String _tmpPrimaryGenre;
        if (_cursor.isNull(_cursorIndexOfPrimaryGenre)) {
          _tmpPrimaryGenre = null;
        } else {
          _tmpPrimaryGenre = _cursor.getString(_cursorIndexOfPrimaryGenre);
        }
        final String _tmpGenre;
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _tmpGenre = null;
        } else {
          _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        }
        final String _tmpExplicit;
        if (_cursor.isNull(_cursorIndexOfExplicit)) {
          _tmpExplicit = null;
        } else {
          _tmpExplicit = _cursor.getString(_cursorIndexOfExplicit);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpCopyright;
        if (_cursor.isNull(_cursorIndexOfCopyright)) {
          _tmpCopyright = null;
        } else {
          _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        }
        final String _tmpWebsite;
        if (_cursor.isNull(_cursorIndexOfWebsite)) {
          _tmpWebsite = null;
        } else {
          _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        }
        final String _tmpContactInfo;
        if (_cursor.isNull(_cursorIndexOfContactInfo)) {
          _tmpContactInfo = null;
        } else {
          _tmpContactInfo = _cursor.getString(_cursorIndexOfContactInfo);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final boolean _tmpAutoDownload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp != 0;
        final boolean _tmpAlwaysRefresh;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAlwaysRefresh);
        _tmpAlwaysRefresh = _tmp_1 != 0;
        final boolean _tmpHidePlayed;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHidePlayed);
        _tmpHidePlayed = _tmp_2 != 0;
        final boolean _tmpDeletePlayed;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeletePlayed);
        _tmpDeletePlayed = _tmp_3 != 0;
        final long _tmpEpisodesToKeep;
        _tmpEpisodesToKeep = _cursor.getLong(_cursorIndexOfEpisodesToKeep);
        final long _tmpPublishDate;
        _tmpPublishDate = _cursor.getLong(_cursorIndexOfPublishDate);
        final boolean _tmpSubscribed;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSubscribed);
        _tmpSubscribed = _tmp_4 != 0;
        // Rows map to entities in the same column order as every other reader in this class.
        _item = new PodcastEntity(_tmpFeedUrl,_tmpPodcastId,_tmpName,_tmpNameCensored,_tmpSubtitle,_tmpCollectionId,_tmpArtistId,_tmpKeyWords,_tmpFeedImageUrl,_tmpOwner,_tmpOwnerId,_tmpPrimaryGenre,_tmpGenre,_tmpExplicit,_tmpDescription,_tmpCopyright,_tmpWebsite,_tmpContactInfo,_tmpLanguage,_tmpAutoDownload,_tmpAlwaysRefresh,_tmpHidePlayed,_tmpDeletePlayed,_tmpEpisodesToKeep,_tmpPublishDate,_tmpSubscribed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released right after its single run, unlike the LiveData readers, which keep
      // it until finalize.
      _statement.release();
    }
  }

  /**
   * Searches stored podcasts by name, owner or name_censored and returns SearchItem rows. key is
   * compared with LIKE, so any wildcards come from the caller: "%news%" matches any of the three
   * columns containing news, while "news" alone matches only exact values, ignoring case for ASCII
   * letters. A null key makes every comparison NULL and returns an empty list.
   */
  @Override
  public List<SearchItem> searchPodcasts(final String key) {
    // name is selected twice, as podcasttitle and as title, so both fields of each result carry
    // the podcast name, and the constant 0 fills the audio column for every row.
    final String _sql = "SELECT A.name podcasttitle,A.name title,A.owner artist,A.genre genre,A.feed_image_url podcastimg,A.feed_url podcastfeedurl,A.collection_id collectionId, 0 audio FROM PODCAST A WHERE name like (?) or owner like ? or name_censored like ?";
    // All three placeholders take the same key, bound one after another below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 3;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously; the finally block closes the cursor and releases the pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are fixed by the SELECT order, 0 to 7, instead of being looked up by
      // name, so reordering the select list means changing these numbers too.
      final int _cursorIndexOfPodcastTitle = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfArtist = 2;
      final int _cursorIndexOfGenre = 3;
      final int _cursorIndexOfPodcastImg = 4;
      final int _cursorIndexOfPodcastFeedUrl = 5;
      final int _cursorIndexOfCollectionId = 6;
      final int _cursorIndexOfAudio = 7;
      final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchItem _item;
        // Each SearchItem starts empty and is filled field by field, through public fields and
        // setTitle.
        _item = new SearchItem();
        if (_cursor.isNull(_cursorIndexOfPodcastTitle)) {
          _item.podcastTitle = null;
        } else {
          _item.podcastTitle = _cursor.getString(_cursorIndexOfPodcastTitle);
        }
        // title comes from the same name column as podcastTitle, so the two match unless name is
        // NULL, in which case both are null.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfArtist)) {
          _item.artist = null;
        } else {
          _item.artist = _cursor.getString(_cursorIndexOfArtist);
        }
        // Nullable columns such as genre, feed_image_url or collection_id may hold NULL and then
        // leave the field null.
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _item.genre = null;
        } else {
          _item.genre = _cursor.getString(_cursorIndexOfGenre);
        }
        if (_cursor.isNull(_cursorIndexOfPodcastImg)) {
          _item.imageUrl = null;
        } else {
          _item.imageUrl = _cursor.getString(_cursorIndexOfPodcastImg);
        }
        if (_cursor.isNull(_cursorIndexOfPodcastFeedUrl)) {
          _item.feedUrl = null;
        } else {
          _item.feedUrl = _cursor.getString(_cursorIndexOfPodcastFeedUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _item.collectionId = null;
        } else {
          _item.collectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        // audio is the constant 0 from the SELECT, so hasArtwork is false for every result of this
        // search.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAudio);
        _item.hasArtwork = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observes started but unfinished episodes joined with their podcast. An episode appears when
   * its user_listen_position is above 0 and its user_listen_completed is 0, and only if a PODCAST
   * row shares its feed_url. Results are ordered by user_last_date ascending; rows where it is
   * NULL come first, as SQLite sorts NULL before other values in ascending order.
   */
  @Override
  public LiveData<List<PodcastEpisodeHistory>> observePodcastSummaries() {
    // The join on P.feed_url=E.feed_url drops episodes whose podcast is not in PODCAST and takes
    // feed_image_url from the podcast row; E.feed_url is selected twice, at positions 1 and 4.
    final String _sql = "SELECT E.title,E.feed_url,E.publish_date,E.explicit,E.feed_url,P.feed_image_url,E.media_url,E.user_listen_position,E.user_listen_duration,E.audio,E.user_last_date FROM PODCAST P, PODCAST_E E WHERE P.feed_url=E.feed_url and E.user_listen_position > 0 and E.user_listen_completed = 0 ORDER BY E.user_last_date";
    // No arguments, so the pooled query is acquired for zero bindings and kept until finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched, so a write to PODCAST_E, such as a new listen position, or to
    // PODCAST reruns the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PODCAST","PODCAST_E"}, false, new Callable<List<PodcastEpisodeHistory>>() {
      @Override
      public List<PodcastEpisodeHistory> call() throws Exception {
        // Each run opens a fresh cursor over the join and closes it in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions follow the select list: position 4, the repeated feed_url, has no reader,
          // and feed_image_url sits at 5.
          final int _cursorIndexOfTitle = 0;
          final int _cursorIndexOfFeedUrl = 1;
          final int _cursorIndexOfPublishDate = 2;
          final int _cursorIndexOfExplicit = 3;
          final int _cursorIndexOfFeedImageUrl = 5;
          final int _cursorIndexOfMediaUrl = 6;
          final int _cursorIndexOfUserListenPosition = 7;
          final int _cursorIndexOfUserListenDuration = 8;
          final int _cursorIndexOfAudio = 9;
          final int _cursorIndexOfUserLastDate = 10;
          final List<PodcastEpisodeHistory> _result = new ArrayList<PodcastEpisodeHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PodcastEpisodeHistory _item;
            // Each history item starts empty and is filled through its setters.
            _item = new PodcastEpisodeHistory();
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpFeedUrl;
            if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
              _tmpFeedUrl = null;
            } else {
              _tmpFeedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
            }
            _item.setFeedUrl(_tmpFeedUrl);
            // publish_date is read as text here and handed to setPublishDate as a String.
            final String _tmpPublishDate;
            if (_cursor.isNull(_cursorIndexOfPublishDate)) {
              _tmpPublishDate = null;
            } else {
              _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
            }
            _item.setPublishDate(_tmpPublishDate);
            final String _tmpExplicit;
            if (_cursor.isNull(_cursorIndexOfExplicit)) {
              _tmpExplicit = null;
            } else {
              _tmpExplicit = _cursor.getString(_cursorIndexOfExplicit);
            }
            _item.setExplicit(_tmpExplicit);
            // The feed url is read from position 1 again and set a second time; the value is the
            // same, so the item ends up with the episode's feed url.
            final String _tmpFeedUrl1;
            if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
              _tmpFeedUrl1 = null;
            } else {
              _tmpFeedUrl1 = _cursor.getString(_cursorIndexOfFeedUrl);
            }
            _item.setFeedUrl(_tmpFeedUrl1);
            final String _tmpFeedImageUrl;
            if (_cursor.isNull(_cursorIndexOfFeedImageUrl)) {
              _tmpFeedImageUrl = null;
            } else {
              _tmpFeedImageUrl = _cursor.getString(_cursorIndexOfFeedImageUrl);
            }
            // feed_image_url comes from the podcast row, not the episode row.
            _item.setFeedImageUrl(_tmpFeedImageUrl);
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            _item.setMediaUrl(_tmpMediaUrl);
            // Position and duration are read as plain longs.
            final long _tmpUserListenPosition;
            _tmpUserListenPosition = _cursor.getLong(_cursorIndexOfUserListenPosition);
            _item.setUserListenPosition(_tmpUserListenPosition);
            final long _tmpUserListenDuration;
            _tmpUserListenDuration = _cursor.getLong(_cursorIndexOfUserListenDuration);
            _item.setUserListenDuration(_tmpUserListenDuration);
            // audio keeps three states: NULL stays null, 0 becomes false and any other value true.
            final Boolean _tmpAudio;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAudio)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAudio);
            }
            _tmpAudio = _tmp == null ? null : _tmp != 0;
            _item.setAudio(_tmpAudio);
            // user_last_date may be NULL and is then passed on as a null Long.
            final Long _tmpUserLastDate;
            if (_cursor.isNull(_cursorIndexOfUserLastDate)) {
              _tmpUserLastDate = null;
            } else {
              _tmpUserLastDate = _cursor.getLong(_cursorIndexOfUserLastDate);
            }
            _item.setUserLastDate(_tmpUserLastDate);
            // Items are added in the ORDER BY order, so index 0 holds the smallest user_last_date.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the pooled query is released in finalize below.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage collected, because the LiveData may
      // rerun it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

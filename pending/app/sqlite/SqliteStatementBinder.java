package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import x0.PodcastEpisodeDao_Impl;

/**
 * Keeps a typed reference to the same statement so the execute calls reach SQLiteStatement.
 */
class SqliteStatementBinder extends SqliteProgramBinder implements PodcastEpisodeDao_Impl {
  private final SQLiteStatement sQLiteStatement;

  SqliteStatementBinder(SQLiteStatement sQLiteStatement) {
    super(sQLiteStatement);
    this.sQLiteStatement = sQLiteStatement;
  }

  @Override
  public long executeInsert() {
    return sQLiteStatement.executeInsert();
  }

  @Override
  public int executeUpdateDelete() {
    return sQLiteStatement.executeUpdateDelete();
  }
}

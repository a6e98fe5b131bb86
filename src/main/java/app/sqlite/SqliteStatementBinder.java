package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Keeps a typed reference to the same statement so the execute calls reach SQLiteStatement.
 */
class SqliteStatementBinder extends SqliteProgramBinder implements SupportSQLiteStatement {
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

  @Override
  public void execute() {
    sQLiteStatement.execute();
  }

  @Override
  public long simpleQueryForLong() {
    return sQLiteStatement.simpleQueryForLong();
  }

  @Override
  public String simpleQueryForString() {
    return sQLiteStatement.simpleQueryForString();
  }
}

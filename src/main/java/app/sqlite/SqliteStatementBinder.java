/*
 * Extends the program adapter to SupportSQLiteStatement and forwards the execute and single-value
 * query calls to the same SQLiteStatement the parent binds on.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class SqliteStatementBinder extends SqliteProgramBinder implements SupportSQLiteStatement {
  /**
   * The same object the parent wraps, kept with its own type so the SQLiteStatement-only methods
   * can be called.
   */
  private final SQLiteStatement statement;

  SqliteStatementBinder(SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  @Override
  public long executeInsert() {
    return statement.executeInsert();
  }

  @Override
  public int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  @Override
  public void execute() {
    statement.execute();
  }

  /**
   * Reads the first column of the first row, and throws SQLiteDoneException when the query returns
   * no rows.
   */
  @Override
  public long simpleQueryForLong() {
    return statement.simpleQueryForLong();
  }

  @Override
  public String simpleQueryForString() {
    return statement.simpleQueryForString();
  }
}

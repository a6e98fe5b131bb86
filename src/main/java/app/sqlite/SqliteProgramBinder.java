package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Forwards each bind and close call unchanged to the wrapped SQLiteProgram, so bind indices stay
 * 1-based as SQLite requires.
 */
class SqliteProgramBinder implements SupportSQLiteProgram {
  private final SQLiteProgram sQLiteProgram;

  SqliteProgramBinder(SQLiteProgram sQLiteProgram) {
    this.sQLiteProgram = sQLiteProgram;
  }

  @Override
  public void bindLong(int index, long value) {
    sQLiteProgram.bindLong(index, value);
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    sQLiteProgram.bindBlob(index, value);
  }

  @Override
  public void close() {
    sQLiteProgram.close();
  }

  @Override
  public void bindString(int index, String value) {
    sQLiteProgram.bindString(index, value);
  }

  @Override
  public void bindNull(int index) {
    sQLiteProgram.bindNull(index);
  }

  @Override
  public void bindDouble(int index, double value) {
    sQLiteProgram.bindDouble(index, value);
  }

  @Override
  public void clearBindings() {
    sQLiteProgram.clearBindings();
  }
}

/*
 * Declares the database operations callers use: transactions via beginTransaction,
 * setTransactionSuccessful and endTransaction; queries built from raw SQL or a SqlQuery,
 * optionally with a CancellationSignal, each returning a Cursor; and compiled SqlStatements.
 */
package database;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface SqlDatabase extends Closeable {
  void                     beginTransaction();
  void                     execSql(String sql);
  void                     setTransactionSuccessful();
  void                     endTransaction();
  boolean                  isOpen();
  boolean                  isDbLocked();
  boolean                  inTransaction();
  Cursor                   query(SqlQuery query);
  Cursor                   queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);
  Cursor                   rawQuery(String sql);
  void                     yieldIfContendedSafely();
  SqlStatement compileStatement(String sql);
}

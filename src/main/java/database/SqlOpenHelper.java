/*
 * Supplies a writable SqlDatabase and toggles write-ahead logging, and is Closeable.
 */
package database;

import java.io.Closeable;

public interface SqlOpenHelper extends Closeable {
  SqlDatabase     getWritableDatabase();
  void               setWriteAheadLoggingEnabled(boolean enable);
}

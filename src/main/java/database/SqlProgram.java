/*
 * Binds typed values or null to numbered parameters of a compiled SQL program, and is Closeable.
 */
package database;

import java.io.Closeable;

public interface SqlProgram extends Closeable {
  void       bindBlob(int index, byte[] value);
  void       bindNull(int index);
  void       bindDouble(int index, double value);
  void       bindString(int index, String value);
  void       bindLong(int index, long value);
}

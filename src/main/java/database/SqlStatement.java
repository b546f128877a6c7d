/*
 * Adds insert and update/delete execution to a bindable compiled statement, returning long and int
 * results.
 */
package database;

public interface SqlStatement extends SqlProgram {
  long       executeInsert();
  int        executeUpdateDelete();
}

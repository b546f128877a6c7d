/*
 * Pairs SQL text with a step that binds its arguments to a SqlProgram.
 */
package database;

public interface SqlQuery {
  String  getSql();
  void    bindTo(SqlProgram program);
}

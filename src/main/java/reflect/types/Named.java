/*
 * Declares one method that reports the name of an object.
 */
package reflect.types;

public interface Named {
  String getName();
}

/*
 * Adds key matching, a key and a label to two inherited interfaces.
 */
package reflect.types;

public interface Keyed extends EarbudStatusManager, AnimationTarget {
  
  boolean matches(Object key);
  
  String getKey();
  
  String getLabel();
}

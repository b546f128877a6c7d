/*
 * Adds a keyed get and a bound NamedLookup to its parents.
 */
package reflect.types;

import callbacks.MapCallback;

public interface Lookup extends Identified, MapCallback {
  
  NamedLookup getBound();
  
  Object get(Object key);
}

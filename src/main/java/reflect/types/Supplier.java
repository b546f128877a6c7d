/*
 * Adds a no-argument get to the Identified and Callback interfaces.
 */
package reflect.types;

import callbacks.Callback;

public interface Supplier extends Identified, Callback {
  
  Object get();
}

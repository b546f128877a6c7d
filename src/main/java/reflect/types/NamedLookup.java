/*
 * Joins NamedValue and MapCallback into one type without new methods.
 */
package reflect.types;

import callbacks.MapCallback;

public interface NamedLookup extends NamedValue, MapCallback {}

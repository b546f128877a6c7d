/*
 * Joins Named and OptionItem into one type without adding methods.
 */
package reflect.types;

import options.OptionItem;

public interface NamedValue extends Named, OptionItem {}

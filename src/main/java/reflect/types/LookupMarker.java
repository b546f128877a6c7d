/*
 * Joins Lookup and Identified into one type without new methods.
 */
package reflect.types;

public interface LookupMarker extends Lookup, Identified {}

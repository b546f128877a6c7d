/*
 * Marks a type as an AnimationTarget without declaring any methods.
 */
package reflect.types;

public interface Marker extends AnimationTarget {}

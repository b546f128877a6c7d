package reflect.types;

/**
 * A target that a type adds behaviour to; declares no members.
 */
public interface AnimationTarget {
}

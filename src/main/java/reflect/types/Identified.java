package reflect.types;

/**
 * Something that has an identity of its own; declares no members.
 */
public interface Identified {
}

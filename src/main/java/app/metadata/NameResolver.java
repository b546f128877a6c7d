package app.metadata;

/**
 * Resolves the string and qualified-name indexes of serialized metadata.
 */
public interface NameResolver {
}

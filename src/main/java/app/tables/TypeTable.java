package app.tables;

/**
 * The types of serialized metadata.
 */
public final class TypeTable {
}

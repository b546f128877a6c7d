package app.metadata;

/**
 * The version requirements of serialized metadata.
 */
public final class VersionRequirementTable {
}

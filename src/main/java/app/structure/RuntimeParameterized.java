package app.structure;

/**
 * Subtype of RuntimeElement that declares no members of its own yet.
 */
public interface RuntimeParameterized extends RuntimeElement {
}

package app.structure;

/**
 * Joins annotation access and the declaration contract in one type without adding members.
 */
public interface RuntimeClass extends AnnotatedElementInfo, RuntimeDeclaration {
}

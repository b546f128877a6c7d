package base;

/**
 * Non-serializable base for BasePredicate implementations. It declares no members.
 */
public abstract class AbstractPredicate implements BasePredicate {
}

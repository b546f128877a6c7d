/*
 * Empty abstract base that implements Guava's Predicate interface and adds nothing.
 */
package base;

import com.google.common.base.Predicate;

public abstract class AbstractPredicate implements Predicate {
}

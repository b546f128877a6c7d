/*
 * Abstract base for Guava predicates that must also be Serializable.
 */
package base;

import com.google.common.base.Predicate;

import java.io.Serializable;

public abstract class SerializablePredicate implements Predicate, Serializable {
    private static final long serialVersionUID = 0L;
}

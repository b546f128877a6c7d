/*
 * Combines a list of Guava predicates into one that holds only when every component holds, testing
 * them in list order and stopping at the first that fails. Equality and hash code follow the
 * component list, and toString renders the components as a comma-separated Predicates.and(...)
 * call.
 */
package base;

import com.google.common.base.Predicate;

import java.io.Serializable;
import java.util.List;

public final class AndPredicate implements Predicate, Serializable {
    private static final long serialVersionUID = 0L;
    private final List<? extends Predicate> components;

    /**
     * The given list is stored as-is, so later changes to that list change what this predicate
     * tests.
     */
    public AndPredicate(List list) {
        this.components = list;
    }

    @Override
    public final boolean apply(Object obj) {
        // An empty component list makes apply return true for any input.
        for (int i = 0; i < this.components.size(); i++) {
            if (!this.components.get(i).apply(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            return this.components.equals(((AndPredicate) obj).components);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.components.hashCode() + 306654252;
    }

    @Override
    public final String toString() {
        Iterable iterable = this.components;
        StringBuilder sb = new StringBuilder("Predicates.and(");
        boolean first = true;
        for (Object component : iterable) {
            if (!first) {
                sb.append(',');
            }
            sb.append(component);
            first = false;
        }
        sb.append(')');
        return sb.toString();
    }
}

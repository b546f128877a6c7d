/*
 * Iterates one of two sources chosen by kind: kind 0 walks PersistentList nodes by following tail,
 * and any other kind delegates to a wrapped Iterator. source must be assigned before the first
 * call, and removal throws for every kind.
 */
package util.persistent;

import java.util.Iterator;

/**
 * 持久化列表迭代器（支持空集合返回空迭代器）
 */
public final class PersistentIterator implements Iterator {
    public Object source;
    public final int kind;

    public PersistentIterator(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                // A node of size 0 is the list's end marker, so iteration stops there rather than
                // at a null tail.
                return ((PersistentList) source).size > 0;
            default:
                return ((Iterator) source).hasNext();
        }
    }

    @Override
    public final Object next() {
        Object result;
        switch (kind) {
            case 0:
                PersistentList list = (PersistentList) source;
                result = list.value;
                source = list.tail;
                break;
            default:
                // Each delegated element is cast to String, so a non-String element throws
                // ClassCastException.
                result = (String) ((Iterator) source).next();
                break;
        }
        return result;
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }
}

/*
 * Immutable singly linked list in which each node records its own length and the chain ends at a
 * node of size 0. Operations return new head nodes and share every unchanged tail.
 */
package util.persistent;

import java.util.Iterator;

/**
 * 持久化列表（后续操作构建新对象，不修改原引用内容）
 */
public final class PersistentList implements Iterable {

    /**
     * Shared size-0 end marker whose tail is null, so code stops on size 0 rather than walking to
     * null.
     */
    public static final PersistentList EMPTY = new PersistentList();

    public final int size;
    public final Object value;
    public final PersistentList tail;

    /**
     * 空列表
     */
    public PersistentList() {
        this.size = 0;
        this.value = null;
        this.tail = null;
    }

    /**
     * 构建非空列表
     */
    public PersistentList(Object value, PersistentList tail) {
        this.value = value;
        this.tail = tail;
        // tail must be non-null. Prepending two values to EMPTY gives sizes 1 and then 2.
        this.size = tail.size + 1;
    }

    /**
     * 根据引用对象构建新列表，删除列表中第一个与该对象equals的项
     */
    public final PersistentList without(Object value) {
        if (this.size != 0) {
            Object newValue = this.value;
            // Compares using the element's own equals, so a null element throws
            // NullPointerException if the scan reaches it.
            if (!newValue.equals(value)) {
                PersistentList oldTail = this.tail;
                PersistentList newTail = oldTail.without(value);
                // An unchanged tail means the value was not found further on, so this whole list
                // is returned and shared.
                if (newTail != oldTail) {
                    return new PersistentList(newValue, newTail);
                }
            } else {
                // Only the first equal element is dropped; later duplicates stay.
                return this.tail;
            }
        }
        return this;
    }

    /**
     * 列表迭代
     */
    @Override
    public final Iterator iterator() {
        PersistentIterator iterator = new PersistentIterator(0);
        iterator.source = nodeAt(0);
        return iterator;
    }

    /**
     * 获取列表指定位置的节点
     */
    public final PersistentList nodeAt(int index) {
        // An index equal to size is allowed and yields the end marker; on a 2-element list,
        // nodeAt(2) returns the size-0 node.
        if (index < 0 || index > this.size) {
            throw new IndexOutOfBoundsException();
        }
        if (index == 0) {
            return this;
        }
        return this.tail.nodeAt(index - 1);
    }
}

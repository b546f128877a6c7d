/*
 * Groups Item entries in a SparseArray under a key and hasNext flag. getItem treats position as a
 * SparseArray key and returns null when that key is absent; toString omits the items.
 */
package app.model3;

import android.util.SparseArray;

public final class Step {

    public final SparseArray items;
    public final int key;
    public final boolean hasNext;

    public Step(int key, boolean hasNext, SparseArray items) {
        this.key = key;
        this.hasNext = hasNext;
        this.items = items;
    }

    public final Item getItem(int position) {
        return (Item) items.get(position);
    }

    @Override
    public final String toString() {
        return "Step{" +
                "mKey=" + key +
                ", mHasNext=" + hasNext +
                '}';
    }
}

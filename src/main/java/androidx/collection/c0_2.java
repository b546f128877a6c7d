package androidx.collection;

/**
 * The program's array map: a SimpleArrayMap made with an initial capacity, compared and hashed by
 * its entries.
 */
public class c0_2<K, V> extends SimpleArrayMap<K, V> {

    public c0_2(int capacity) {
        super(capacity);
    }
}

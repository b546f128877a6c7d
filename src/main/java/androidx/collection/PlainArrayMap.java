package androidx.collection;

/**
 * The program's array map: a SimpleArrayMap made with an initial capacity, compared and hashed by
 * its entries.
 */
public class PlainArrayMap<K, V> extends SimpleArrayMap<K, V> {

    public PlainArrayMap(int capacity) {
        super(capacity);
    }
}

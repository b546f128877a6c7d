package listeners;

/**
 * A listener slot tagged with the index of the role it serves and the object that owns it.
 */
public final class IndexedListener {
    public final int index;
    public final Object owner;

    public IndexedListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }
}

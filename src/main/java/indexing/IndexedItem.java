package indexing;

/**
 * An item that sits at a position: its index and its offset from that position.
 */
public interface IndexedItem {

    int getOffset();

    int getIndex();
}

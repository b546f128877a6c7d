package source;

import java.util.List;

/**
 * Provides a list of items.
 */
public interface ItemSource {
    /**
     * Raw List with no declared element type, so callers must cast the elements themselves.
     */
    List getItems();
}

package text.indent;

/**
 * A decoded resource (bitmap, drawable, bytes) held for the image loader: what it is, how many
 * bytes it takes, and how to give it back.
 */
public interface Resource {

    Class getResourceClass();

    Object get();

    /** Size in bytes, for the memory cache. */
    int getSize();

    /** Returns the resource's memory to its pool; it must not be used afterwards. */
    void recycle();
}

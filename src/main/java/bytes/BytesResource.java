package bytes;

import text.indent.Resource;

/**
 * A decoded resource that is a byte array, such as a compressed bitmap.
 */
public final class BytesResource implements Resource {
    public final byte[] bytes;

    public BytesResource(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public Class getResourceClass() {
        return byte[].class;
    }

    @Override
    public Object get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {
        // Nothing to free: the array is left to the garbage collector.
    }
}

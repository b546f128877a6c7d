package timing;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A byte array read front to back, big-endian: data holds the bytes, position the next one to
 * read and limit the end of the readable part.
 */
public final class ParsableByteArray {
    /** Shared empty array; reading it also makes sure the class is initialised. */
    public static final byte[] DEFAULT = new byte[0];

    public byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray() {
        this.data = DEFAULT;
    }

    public ParsableByteArray(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    public ParsableByteArray(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public ParsableByteArray(int limit, byte[] data) {
        this.data = data;
        this.limit = limit;
    }

    /** Makes room for limit bytes (a new array only when the current one is too small). */
    public final void reset(int limit) {
        resetData(limit, data.length < limit ? new byte[limit] : data);
    }

    public final void reset(byte[] data) {
        resetData(data.length, data);
    }

    public final void resetData(int limit, byte[] data) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public final int bytesLeft() {
        return limit - position;
    }

    /** The read position, under the name some callers use. */
    public final int getOffset() {
        return position;
    }

    public final void setPosition(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    public final void skipBytes(int count) {
        setPosition(position + count);
    }

    /** Same as skipBytes. */
    public final void F(int count) {
        skipBytes(count);
    }

    public final void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public final int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public final int readUnsignedShort() {
        return ((data[position++] & 0xFF) << 8) | (data[position++] & 0xFF);
    }

    public final int readInt() {
        return ((data[position++] & 0xFF) << 24)
                | ((data[position++] & 0xFF) << 16)
                | ((data[position++] & 0xFF) << 8)
                | (data[position++] & 0xFF);
    }

    public final long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    /** An unsigned int that must fit in an int. */
    public final int readUnsignedIntToInt() {
        int value = readInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }

    /** Same as readUnsignedIntToInt. */
    public final int x() {
        return readUnsignedIntToInt();
    }

    public final long readLong() {
        long high = readUnsignedInt();
        long low = readUnsignedInt();
        return (high << 32) | low;
    }

    public final String readString(int length, Charset charset) {
        String result = new String(data, position, length, charset);
        position += length;
        return result;
    }

    /**
     * Reads up to the next zero byte (or the limit) as UTF-8 and skips that zero byte. Returns
     * null when nothing is left.
     */
    public final String readString() {
        if (bytesLeft() == 0) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String result = new String(data, position, end - position, StandardCharsets.UTF_8);
        position = end < limit ? end + 1 : end;
        return result;
    }
}

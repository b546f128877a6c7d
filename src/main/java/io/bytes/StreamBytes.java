/*
 * Reads an InputStream to its end into one byte array: toByteArray fills queued chunks of growing
 * size, then drainChunks joins the first i bytes of them in queue order.
 */
package io.bytes;

import com.google.common.primitives.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class StreamBytes {
    static {
        new CollapsibleView();
    }

    // Joins the queued chunks into a single array of length i.
    public static byte[] drainChunks(ArrayDeque<byte[]> arrayDeque, int i) {
        if (arrayDeque.isEmpty()) {
            return new byte[0];
        }
        byte[] first = (byte[]) arrayDeque.remove();
        if (first.length == i) {
            return first;
        }
        int length = i - first.length;
        // Example: chunks of 128 and 512 bytes with i = 300 copy 128 bytes here, then the loop
        // copies 172 bytes of the second chunk at offset 128, and the rest of that chunk is
        // dropped.
        byte[] result = Arrays.copyOf(first, i);
        while (length > 0) {
            byte[] next = (byte[]) arrayDeque.remove();
            int min = Math.min(length, next.length);
            System.arraycopy(next, 0, result, i - length, min);
            length -= min;
        }
        return result;
    }

    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        ArrayDeque<byte[]> arrayDeque = new ArrayDeque<>(20);
        // Evaluates to 128, since highestOneBit(0) is 0, so the first chunk holds 128 bytes.
        int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int i = 0;
        while (true) {
            int chunkSize = Math.min(bufferSize, 2147483639 - i);
            byte[] chunk = new byte[chunkSize];
            arrayDeque.add(chunk);
            int offset = 0;
            while (offset < chunkSize) {
                // read can return fewer bytes than asked, so the chunk fills in a loop; end of
                // stream at any point returns what was read so far.
                int read = inputStream.read(chunk, offset, chunkSize - offset);
                if (read == -1) {
                    return drainChunks(arrayDeque, i);
                }
                offset += read;
                i += read;
            }
            bufferSize = c_2.e((long) (bufferSize < 4096 ? 4 : 2) * bufferSize);
            if (i >= 2147483639) {
                // At the cap, one more byte tells a stream that ends exactly there from one too
                // large for an array.
                if (inputStream.read() != -1) {
                    throw new OutOfMemoryError("input is too large to fit in a byte array");
                }
                return drainChunks(arrayDeque, i);
            }
        }
    }
}

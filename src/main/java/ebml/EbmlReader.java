/*
 * Holds a parser's state: element id and size, a stack, a varint reader and an 8-byte scratch
 * buffer. readUnsignedBytes reads length bytes, at most 8 given the buffer size, into a big-endian
 * unsigned value, so bytes 0x01 0x02 give 258.
 */
package ebml;

import java.util.ArrayDeque;

import app.delegate2.DelegatingHandler;
import extractor.ExtractorInput;

public final class EbmlReader {
    public DelegatingHandler handler;
    public final byte[] scratch = new byte[8];
    public final ArrayDeque stack = new ArrayDeque();
    public int state;
    public final VarintReader varintReader = new VarintReader();
    public int elementSize;
    public long elementId;

    public final long readUnsignedBytes(ExtractorInput input, int length) {
        input.readFully(this.scratch, 0, length);
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | ((long) (this.scratch[i] & 255));
        }
        return value;
    }
}

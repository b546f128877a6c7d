/*
 * Reads variable-length integers whose first byte's highest set bit gives the total length, from 1
 * to 8 bytes. readVarint reads that byte, finds the length and reads the remaining bytes;
 * decodeVarint then joins them big-endian, optionally clearing the length marker bit.
 */
package ebml;

import extractor.ExtractorInput;

public final class VarintReader {
    public static final long[] VARINT_LENGTH_MASKS = {128, 64, 32, 16, 8, 4, 2, 1};
    public final byte[] scratch = new byte[8];
    public int state;
    public int varintLength;

    /**
     * With length 2 and bytes 0x40 0x7F, clearing the mask gives 127; keeping it gives 16511.
     */
    public static long decodeVarint(int length, boolean removeLengthMask, byte[] scratch) {
        long value = (long) (scratch[0] & 255);
        if (removeLengthMask) {
            value &= ~VARINT_LENGTH_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | ((long) (scratch[i] & 255));
        }
        return value;
    }

    /**
     * Returns -1 at end of input before the first byte when allowed, returns -2 when the length
     * exceeds maxLength, and throws when the first byte is zero. State 1 keeps the decoded length
     * if reading the rest throws, so the next call resumes from there.
     */
    public final long readVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maxLength) {
        if (this.state == 0) {
            if (!input.readFullyOrEnd(this.scratch, 0, 1, allowEndOfInput)) {
                return -1;
            }
            this.varintLength = -1;
            int varintLength2 = this.scratch[0] & 255;
            int i = 0;
            while (true) {
                if (i >= 8) {
                    break;
                } else if ((VARINT_LENGTH_MASKS[i] & ((long) varintLength2)) != 0) {
                    this.varintLength = i + 1;
                    break;
                } else {
                    i++;
                }
            }
            if (this.varintLength != -1) {
                this.state = 1;
            } else {
                throw new IllegalStateException("No valid varint length mask found");
            }
        }
        if (this.varintLength > maxLength) {
            this.state = 0;
            return -2;
        }
        if (this.varintLength != 1) {
            input.readFully(this.scratch, 1, this.varintLength - 1);
        }
        this.state = 0;
        return decodeVarint(this.varintLength, removeLengthMask, this.scratch);
    }
}

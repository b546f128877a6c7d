package extractor;

/**
 * Input of an extractor: the bytes of a media stream, read in order.
 */
public interface ExtractorInput {

    /**
     * Reads length bytes into target at offset. Returns false, with nothing read, when the input
     * has already ended and allowEndOfInput is true.
     */
    boolean readFullyOrEnd(byte[] target, int offset, int length, boolean allowEndOfInput);

    /** Reads exactly length bytes into target at offset. */
    void readFully(byte[] target, int offset, int length);
}

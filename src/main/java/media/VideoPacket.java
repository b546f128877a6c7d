/*
 * Pairs a header buffer built from codec bytes with a small scratch buffer and fields describing
 * one video frame.
 */
package media;

import timing.ParsableByteArray;

import codec.CodecBytes;

import io.messages.Request2;

import output.HitTestResultExtra;

public final class VideoPacket extends Request2 {
    public final ParsableByteArray header = new ParsableByteArray(CodecBytes.HEADER);
    /**
     * Sized for four bytes, separate from the header buffer.
     */
    public final ParsableByteArray payload4 = new ParsableByteArray(4);
    public int frameType;
    public boolean isCodecHeader;
    public boolean isKeyFrame;
    public int width;

    public VideoPacket(HitTestResultExtra args) {
        // Always passes 10 as the superclass id.
        super(10, args);
    }
}

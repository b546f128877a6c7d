/*
 * Decodes an event message from a metadata buffer into a one-entry Metadata. It reads two strings,
 * then two longs, then keeps every remaining byte as the payload, all in that order from a
 * ParsableByteArray.
 */
package parcel.metadata;

import timing.ParsableByteArray;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import com.bumptech.glide.CommonUtilsAliases;

import decoding.MetadataInputBuffer;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class EventMessageDecoder extends CommonUtilsAliases {
    @Override
    public final Metadata p(MetadataInputBuffer decoderInputBuffer, ByteBuffer byteBuffer) {
        // Reading the static field makes sure the class is initialised.
        Object shared = ParsableByteArray.DEFAULT;
        byte[] array = byteBuffer.array();
        int limit = byteBuffer.limit();
        // Reads from index 0 of the backing array up to the limit, regardless of the buffer's
        // position.
        ParsableByteArray parsableByteArray = new ParsableByteArray(limit, array);
        String str = parsableByteArray.readString();
        // getClass() fails fast with NullPointerException if readString returned null.
        str.getClass();
        String str2 = parsableByteArray.readString();
        str2.getClass();
        long value = parsableByteArray.readLong();
        long value2 = parsableByteArray.readLong();
        // The payload is whatever lies between the read position and the limit after the four
        // header fields.
        byte[] messageData = Arrays.copyOfRange(parsableByteArray.data, parsableByteArray.position, parsableByteArray.limit);
        Metadata.Entry[] entries = {new EventMessage(str, str2, value, value2, messageData)};
        return new Metadata(entries);
    }
}

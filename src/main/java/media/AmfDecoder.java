/*
 * Decodes tagged values from a byte buffer into Java objects: numbers, booleans, strings,
 * string-keyed maps, lists and dates. readValue picks the decoding from a one-byte tag and
 * recurses for nested entries, while readString and readEcmaArray handle the length-prefixed
 * parts. Every reader advances the shared buffer position, so calls must follow the byte order of
 * the payload.
 */
package media;

import timing.ParsableByteArray;

import io.messages.Request2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class AmfDecoder extends Request2 {
    public long timestamp;
    public long[] longValues;
    public long[] longArrays;

    /**
     * Tag 0 gives a Double, 1 a Boolean, 2 a String, 3 and 8 a HashMap, 10 an ArrayList and 11 a
     * Date; any other tag returns null without reading bytes.
     */
    public static Serializable readValue(int tag, ParsableByteArray payload) {
        HashMap map;
        if (tag == 0) {
            // The eight bytes are reinterpreted as IEEE 754 bits, not converted numerically.
            return Double.longBitsToDouble(payload.readLong());
        }
        boolean result = true;
        if (tag != 1) {
            if (tag == 2) {
                return readString(payload);
            }
            if (tag == 3) {
                map = new HashMap();
                while (true) {
                    String key = readString(payload);
                    int valueTag = payload.readUnsignedByte();
                    // A value tag of 9 ends the keyed map; its key is read first and then
                    // discarded.
                    if (valueTag == 9) {
                        break;
                    }
                    Serializable value = readValue(valueTag, payload);
                    // Entries whose value decodes to null are left out, so the map can be smaller
                    // than the encoded entry count.
                    if (value != null) {
                        map.put(key, value);
                    }
                }
                return map;
            } else if (tag != 8) {
                if (tag != 10) {
                    if (tag != 11) {
                        return null;
                    }
                    // Milliseconds are stored as a double and cast to long; the two bytes that
                    // follow are skipped unread.
                    Date date = new Date((long) Double.longBitsToDouble(payload.readLong()));
                    payload.skipBytes(2);
                    return date;
                }
                int count = payload.readUnsignedIntToInt();
                ArrayList arrayList = new ArrayList(initialCapacity(count, payload));
                for (int i = 0; i < count; i++) {
                    Serializable element = readValue(payload.readUnsignedByte(), payload);
                    if (element != null) {
                        arrayList.add(element);
                    }
                }
                return arrayList;
            }
            return readEcmaArray(payload);
        } else if (payload.readUnsignedByte() != 1) {
            result = false;
        }
        return Boolean.valueOf(result);
    }

    /**
     * The declared entry count sets the loop length; null-valued entries are skipped.
     */
    public static HashMap readEcmaArray(ParsableByteArray payload) {
        int count = payload.readUnsignedIntToInt();
        HashMap map = new HashMap(initialCapacity(count, payload));
        for (int i = 0; i < count; i++) {
            String key = readString(payload);
            Serializable value = readValue(payload.readUnsignedByte(), payload);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * For example, count 1000 with 20 bytes left gives a capacity of 20.
     */
    private static int initialCapacity(int count, ParsableByteArray payload) {
        // Every entry takes at least one byte, so the remaining data bounds the size hint.
        return Math.max(0, Math.min(count, payload.data.length - payload.position));
    }

    /**
     * Reads an unsigned 16-bit length, so strings are limited to 65535 bytes; the bytes are
     * decoded with the platform default charset.
     */
    public static String readString(ParsableByteArray payload) {
        int length = payload.readUnsignedShort();
        int start = payload.position;
        payload.skipBytes(length);
        return new String(payload.data, start, length);
    }

    public AmfDecoder(int id, Object data) {
        super(id, data);
    }
}

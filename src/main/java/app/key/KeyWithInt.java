/*
 * Combines an inner cache key with an int. The digest receives the inner key's bytes followed by
 * the int, and equals and hashCode both cover the two fields.
 */
package app.key;

import image.cache.CacheKey;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.util4.ThreadChecker;

public final class KeyWithInt implements CacheKey {
    public final int intValue;
    public final CacheKey key;

    public KeyWithInt(int value, CacheKey key) {
        this.intValue = value;
        this.key = key;
    }

    @Override
    public final void updateDigest(MessageDigest digest) {
        this.key.updateDigest(digest);
        // ByteBuffer writes big-endian by default, so the value 1 adds the bytes 00 00 00 01. Keep
        // the inner-key-then-int order, because reordering changes every digest.
        digest.update(ByteBuffer.allocate(4).putInt(this.intValue).array());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof KeyWithInt) {
            KeyWithInt other = (KeyWithInt) obj;
            return this.intValue == other.intValue && this.key.equals(other.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ThreadChecker.hash(this.intValue, this.key);
    }
}

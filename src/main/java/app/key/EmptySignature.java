/*
 * Cache key singleton that feeds no bytes to the digest, so it adds nothing to a combined key's
 * hash.
 */
package app.key;

import image.cache.CacheKey;

import java.security.MessageDigest;

public final class EmptySignature implements CacheKey {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void updateDigest(MessageDigest digest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}

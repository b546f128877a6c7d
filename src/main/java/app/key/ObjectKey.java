/*
 * Wraps any non-null object as a cache key. The digest is built from the object's toString text
 * encoded with CacheKey.CHARSET, while equals and hashCode go straight to the object.
 */
package app.key;

import image.cache.CacheKey;

import java.security.MessageDigest;

import checks.NullChecks;

public final class ObjectKey implements CacheKey {
    public final Object object;

    public ObjectKey(Object obj) {
        // Null is rejected here, so the later methods can dereference object without checks.
        NullChecks.checkNotNull(obj, "Argument must not be null");
        this.object = obj;
    }

    @Override
    public final void updateDigest(MessageDigest digest) {
        digest.update(this.object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}

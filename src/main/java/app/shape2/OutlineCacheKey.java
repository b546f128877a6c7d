package app.shape2;

import java.util.Objects;

/**
 * Key of a cached outline: the rounded-corner mask, the bounds and the corner radius it was built
 * for. Two keys are equal only when all of them match exactly.
 */
public final class OutlineCacheKey {
    public final int cornerMask;
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float cornerRadius;

    public OutlineCacheKey(int cornerMask, float left, float top, float right, float bottom, float cornerRadius) {
        this.cornerMask = cornerMask;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
     * boxed Float hashes in hashCode.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || object.getClass() != OutlineCacheKey.class) {
            return false;
        }
        OutlineCacheKey key = (OutlineCacheKey) object;
        return key.cornerMask == this.cornerMask
                && Float.compare(key.left, this.left) == 0
                && Float.compare(key.top, this.top) == 0
                && Float.compare(key.right, this.right) == 0
                && Float.compare(key.bottom, this.bottom) == 0
                && Float.compare(key.cornerRadius, this.cornerRadius) == 0;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.cornerMask, this.left, this.top, this.right, this.bottom, this.cornerRadius);
    }
}

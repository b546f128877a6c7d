package cache;

import java.util.Objects;

/**
 * A two-part lookup key that its holder fills in place before each lookup, so one instance serves
 * every lookup. Two keys are equal when both parts are equal.
 */
public final class CacheKey {
    public final int kind;
    public final boolean flag;
    public Object first;
    public Object second;

    public CacheKey(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }
}

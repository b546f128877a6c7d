package res;

import android.util.TypedValue;

public abstract class ResourceCache {
    /**
     * A TypedValue per thread, reused when resolving resources.
     */
    public static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<>();
}

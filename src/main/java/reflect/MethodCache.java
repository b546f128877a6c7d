/*
 * Caches reflected methods and constructors in concurrent maps, keyed by a name plus the parameter
 * classes, so repeated lookups can skip reflection.
 */
package reflect;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class MethodCache {
    public final ConcurrentHashMap methodCache;
    public final ConcurrentHashMap constructorCache;

    public MethodCache() {
        new ConcurrentHashMap<>();
        this.methodCache = new ConcurrentHashMap<>();
        this.constructorCache = new ConcurrentHashMap<>();
    }

    /**
     * Appends each class's decimal hashCode to the name; for example "run" with no classes yields
     * "run". An empty or null name returns null, which the cache methods then refuse to store.
     */
    public static String buildKey(String str, Class... clsArr) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str);
        if (clsArr != null) {
            for (Class cls : clsArr) {
                sb.append(cls.hashCode());
            }
        }
        return sb.toString();
    }

    /**
     * Stores nothing when the key is empty or the method is null, so no null values reach the map.
     */
    public final void cacheMethod(String str, Method method, Class... clsArr) {
        String buildKey = buildKey(str, clsArr);
        if (!TextUtils.isEmpty(buildKey) && method != null) {
            methodCache.put(buildKey, method);
        }
    }

    /**
     * Uses the fixed prefix "constructor", so the key depends only on the parameter types.
     */
    public final void cacheConstructor(Constructor constructor, Class... clsArr) {
        String buildKey = buildKey("constructor", clsArr);
        if (!TextUtils.isEmpty(buildKey) && constructor != null) {
            constructorCache.put(buildKey, constructor);
        }
    }
}

package reflect;

import android.text.TextUtils;

import app.peldaza.AssistantProxy;

import com.vivo.v5.webkit.DebugFlags;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps one target class and its shared per-class cache. Failures are either thrown as
 * ReflectException or, in the quiet entry points, stored in exception and signalled by a null
 * return.
 */
public final class Reflector2 {
    public static Constructor exceptionInstance; // Marker cached for constructors that could not be resolved
    public static Method fieldGetNameMethod; // Marker cached for methods that could not be resolved
    public Class functions; // Target class
    public Exception exception; // Last captured exception
    public static final AssistantProxy sharedCache; // Global cache for all reflectors
    public Object target; // Object instance for instance methods
    public MethodCache methodCache; // Cache of resolved methods
    public Constructor constructor; // Constructor object for reuse
    public Method method; // Current method being operated on

    static {
        AssistantProxy proxy = new AssistantProxy();
        proxy.owner = new ConcurrentHashMap<>();
        sharedCache = proxy;
        fieldGetNameMethod = null;
        exceptionInstance = null;
        // The markers are only set where Field has a no-arg constructor and an accessFlags field
        try {
            // These real Field members act as sentinels for failed lookups. If any of these
            // lookups fails, both stay null and failures are then not cached, because cacheMethod
            // and cacheConstructor ignore null.
            exceptionInstance = Field.class.getDeclaredConstructor(null);
            Field.class.getDeclaredField("accessFlags");
            fieldGetNameMethod = Field.class.getDeclaredMethod("getName", null);
        } catch (Exception e) {
            exceptionInstance = null;
            fieldGetNameMethod = null;
        }
    }

    public static Reflector2 wrap(Class functionClass, Exception ex) {
        Reflector2 reflector = new Reflector2();
        reflector.functions = functionClass;
        reflector.exception = ex;

        // Get or create a cache for this class
        MethodCache cache;
        if (functionClass == null) {
            // Special case for null class - create a temporary cache
            cache = new MethodCache();
        } else {
            // Retrieve cached method information for this class
            cache = (MethodCache) ((ConcurrentHashMap) sharedCache.owner).get(functionClass);
            if (cache == null) {
                cache = new MethodCache();
                ((ConcurrentHashMap) sharedCache.owner).put(functionClass, cache);
            }
        }

        // All reflectors for the same class share this cache, so a failed lookup is remembered for
        // every one of them.
        reflector.methodCache = cache;
        return reflector;
    }

    public static Reflector2 forObject(Object obj) {
        // obj must not be null, or getClass throws NullPointerException.
        Reflector2 reflector = wrap(obj.getClass(), null);
        reflector.target = obj;
        return reflector;
    }

    public final Object invoke(Object caller, Object... args) {
        exception = null; // Clear previous exception

        // Because exception was just cleared, this can only fail on a null class. The same holds
        // in newInstance, call and lookupMethodQuietly.
        if (isUnusable()) {
            return null;
        }

        try {
            return invokeMethod(caller, args);
        } catch (ReflectException e) {
            exception = e; // Store exception
            if (DebugFlags.isDebug()) {
                e.printStackTrace(); // Log exception
            }
        }
        return null; // Return null on failure
    }

    /**
     * Needs the constructor from a successful lookupConstructor. The three checked reflection
     * exceptions become a stored ReflectException and a null result.
     */
    public final Object newInstance(Object... parameters) {
        exception = null;

        if (isUnusable()) {
            return null;
        }

        try {
            try {
                return constructor.newInstance(parameters);
            } catch (IllegalAccessException e2) {
                // Convert to our custom exception type
                throw new ReflectException("reflector", e2);
            } catch (InstantiationException e3) {
                // Convert to our custom exception type
                throw new ReflectException("reflector", e3);
            } catch (InvocationTargetException e4) {
                // Convert to our custom exception type
                throw new ReflectException("reflector", e4);
            }
        } catch (ReflectException e) {
            // Store the exception for later retrieval
            exception = e;
            if (DebugFlags.isDebug()) {
                e.printStackTrace(); // Only print in debug mode
            }
        }
        return null;
    }

    public final boolean isUnusable() {
        // Reflector is unusable if:
        // 1. The class is null (no valid target)
        // 2. There's an exception from previous operations
        return functions == null || exception != null;
    }

    public final Object invokeMethod(Object obj, Object... args) throws ReflectException {
        // Safety checks
        if (method == null) {
            throw new ReflectException("reflector Member is null");
        }

        // For non-static methods, we need a valid caller
        if (obj == null && !Modifier.isStatic(method.getModifiers())) {
            throw new ReflectException("reflector [" + method.getName() + "] need a caller");
        }

        // A given caller must be an instance of our target class
        if (obj != null && !functions.isInstance(obj)) {
            throw new ReflectException("reflector [" + obj + "] not instance of [" + functions + "]");
        }

        try {
            // Argument mismatches throw IllegalArgumentException, which is not converted and
            // escapes invoke unchecked. An exception thrown by the target itself arrives inside
            // InvocationTargetException and is kept as the cause.
            return method.invoke(obj, args);
        } catch (IllegalAccessException e2) {
            // Convert to our custom exception type
            throw new ReflectException("reflector", e2);
        } catch (InvocationTargetException e3) {
            // Convert to our custom exception type
            throw new ReflectException("reflector", e3);
        }
    }

    /**
     * Resolves name with exact parameter types into this.method, checking the shared cache first.
     * The first miss for "foo" stores the sentinel under key "foo", so the next lookup throws at
     * once without searching. An empty name yields no key, so the cache is neither read nor
     * written.
     */
    public final void lookupMethod(String name, Class... paramTypes) throws ReflectException {
        // Placeholder method used for caching
        Method fieldGetNameMethod = Reflector2.fieldGetNameMethod;
        try {
            // Try to get cached method 
            MethodCache cache = this.methodCache;
            String cacheKey = MethodCache.buildKey(name, paramTypes);
            Method cachedMethod = null;

            if (!TextUtils.isEmpty(cacheKey)) {
                cachedMethod = (Method) cache.methodCache.get(cacheKey);
            }

            this.method = cachedMethod;

            // If not found in cache, resolve it
            if (cachedMethod == null) {
                this.method = findMethodInHierarchy(name, paramTypes); // Find method with parameter types
                // Needed for non-public methods found by the declared-method search. The method is
                // cached after this call, so later cache hits are already accessible.
                this.method.setAccessible(true); // Make method accessible
                this.methodCache.cacheMethod(name, this.method, paramTypes); // Cache for future use
            }
            // If cache contains a null marker, throw exception
            else if (cachedMethod.equals(fieldGetNameMethod)) {
                throw new NoSuchMethodException(name);
            }
        } catch (NoSuchMethodException e) {
            // Convert to our custom exception type
            throw new ReflectException("reflector", e);
        } finally {
            // If resolution failed, cache a null marker
            if (this.method == null) {
                // Runs after both success and failure. this.method is null only when the search
                // threw, because a sentinel hit leaves the sentinel in place.
                this.method = fieldGetNameMethod;
                this.methodCache.cacheMethod(name, fieldGetNameMethod, paramTypes);
            }
        }
    }

    /**
     * Unlike method lookup, only public constructors are found and none is made accessible.
     * Constructors use their own map, so a method named "constructor" cannot clash with these
     * keys.
     */
    public final void lookupConstructor(Class... paramTypes) throws ReflectException {
        // Placeholder for null constructor
        Constructor nullConstructor = exceptionInstance;
        try {
            // Try to get cached constructor
            MethodCache cache = this.methodCache;
            String cacheKey = MethodCache.buildKey("constructor", paramTypes);
            Constructor cachedConstructor = null;
            
            if (!TextUtils.isEmpty(cacheKey)) {
                cachedConstructor = (Constructor) cache.constructorCache.get(cacheKey);
            }
            
            this.constructor = cachedConstructor;

            // Get constructor if not in cache
            if (this.constructor == null) {
                this.constructor = functions.getConstructor(paramTypes);
                methodCache.cacheConstructor(constructor, paramTypes);
            }
            // If cache contains a null marker, throw exception
            else if (this.constructor.equals(nullConstructor)) {
                throw new NoSuchMethodException("constructor");
            }
        } catch (NoSuchMethodException e) {
            // Convert to our custom exception type
            throw new ReflectException("reflector", e);
        } finally {
            // If resolution failed, cache a null marker
            if (this.constructor == null) {
                this.constructor = nullConstructor;
                methodCache.cacheConstructor(nullConstructor, paramTypes);
            }
        }
    }

    public final Reflector2 copy() {
        // exception is not copied, so the copy starts with no stored failure even if this one has
        // one.
        Reflector2 copy = new Reflector2();
        copy.methodCache = methodCache; // Share the method cache
        copy.target = target; // Share the same target instance
        copy.constructor = constructor; // Copy constructor reference
        copy.method = method; // Copy method reference
        copy.functions = functions; // Same target class
        return copy;
    }

    public final Object call(Object... args) {
        exception = null;

        if (isUnusable()) {
            return null;
        }

        try {
            if (false) {
                throw (ReflectException) null;
            }
            // Uses the stored target, so instance methods need a reflector built by forObject.
            // Without one, invokeMethod reports a missing caller. invoke stores its own failures
            // and returns null.
            return invoke(target, args);
        } catch (ReflectException e) {
            // Store the exception for later retrieval
            exception = e;
            if (DebugFlags.isDebug()) {
                e.printStackTrace(); // Only print in debug mode
            }
        }
        return null;
    }

    public final void lookupMethodQuietly(String name, Class... paramTypes) {
        // Failures go to exception instead of being thrown. invoke, newInstance and call clear
        // exception on entry, so it must be read before any of them runs.
        exception = null;

        if (isUnusable()) {
            return;
        }

        try {
            lookupMethod(name, paramTypes);
        } catch (ReflectException e) {

            exception = e;
            if (DebugFlags.isDebug()) {
                e.printStackTrace(); // Only print in debug mode
            }
        }
    }

    /**
     * getMethod finds public methods, inherited ones included. The fallback walks superclasses for
     * declared methods of any access but skips interfaces. If both miss, the first
     * NoSuchMethodException is rethrown.
     */
    public final Method findMethodInHierarchy(String name, Class... paramTypes) throws NoSuchMethodException {
        try {
            // STEP 1: First try to find a public method
            return functions.getMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            // STEP 2: If public method not found, search class hierarchy for declared methods
            Class<?> currentClass = functions;

            // Walk up the inheritance chain
            while (currentClass != null) {
                try {
                    // Try to find non-public methods in current class
                    return currentClass.getDeclaredMethod(name, paramTypes);
                } catch (NoSuchMethodException ignored) {
                }

                // If we've reached Object, stop searching
                if (currentClass == Object.class) {
                    break;
                }

                // Move up one level in hierarchy
                currentClass = currentClass.getSuperclass();
            }
            throw e;
        }
    }
}

/*
 * Finds a class's subscriber methods by reflection and caches the result per class. A scan starts
 * at the given class and walks up its superclasses, stopping at framework packages. Each public
 * one-parameter method carrying @Subscribe becomes one SubscriberMethod per positive cmd. Scratch
 * data lives in a FinderState borrowed from a four-slot pool and returned, reset, after the scan.
 * Invalid methods are logged rather than rejected with an exception, while an unreadable class
 * throws SubscriberException.
 */
package databus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.dongle2.EarUtils;
import logutil.TwsLogUtils;

public final class SubscriberMethodFinder {

    /**
     * Maps a class to its found list. Only non-empty lists are stored, so a class with no
     * subscriber methods is scanned again on every call.
     */
    public static final ConcurrentHashMap methodCache = new ConcurrentHashMap();
    /**
     * Holds up to four idle FinderState objects; a null slot is free, and access is guarded by
     * synchronizing on the array.
     */
    public static final FinderState[] finderPool = new FinderState[4];

    public static List findSubscriberMethods(Class subscriberClass) {
        // Read without the pool lock: two threads can scan the same class at once, and the later
        // put replaces the earlier list.
        List subscriberMethods = (List) methodCache.get(subscriberClass);
        if (subscriberMethods != null) {
            return subscriberMethods;
        }
        // Take a free finder state from the pool, if any
        FinderState state;
        synchronized (SubscriberMethodFinder.finderPool) {
            state = null;

            for (int k = 0; k < 4; k++) {
                if (SubscriberMethodFinder.finderPool[k] != null) {
                    state = SubscriberMethodFinder.finderPool[k];
                    // Clearing the slot hands this state to one thread only.
                    SubscriberMethodFinder.finderPool[k] = null;
                    break;
                }
            }
        }

        if (state == null) {
            // When the pool is empty or all its states are in use, a fresh state is made for this
            // scan.
            state = new FinderState(0);
        }
        state.subscriberClass = subscriberClass;
        state.skipSuperclass = false;
        while (state.subscriberClass != null) {
            Method[] methods;
            try {
                // Own methods of this class, public or not; if this throws, getMethods gives the
                // public ones, including inherited methods.
                methods = state.subscriberClass.getDeclaredMethods();
            } catch (Throwable th) {
                try {
                    methods = state.subscriberClass.getMethods();
                } catch (LinkageError error) {
                    String msg = "Could not inspect methods of " + state.subscriberClass.getName();
                    msg += ". Please make this class visible to DataBus annotation processor to avoid reflection.";
                    throw new SubscriberException(msg, error);
                }
                // getMethods already covered the inherited public methods, so the superclass walk
                // ends after this pass.
                state.skipSuperclass = true;
            }

            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                int modifiers = method.getModifiers();
                // Bit 1 is Modifier.PUBLIC, and 5192 contains Modifier.STATIC (8) and
                // Modifier.ABSTRACT (1024). The method must be public and have none of the mask's
                // bits.
                if ((modifiers & 1) != 0 && (modifiers & 5192) == 0) {
                    Class[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length == 1) {
                        Subscribe subscribeAnnotation = method.getAnnotation(Subscribe.class);
                        if (subscribeAnnotation != null) {
                            int vendor = subscribeAnnotation.vendor();
                            int[] cmds = subscribeAnnotation.cmds();
                            // Each cmd gets its own SubscriberMethod, so cmds {3, 4} with vendor 2
                            // yields two entries.
                            for (int i2 = 0; i2 < cmds.length; i2++) {
                                int cmd = cmds[i2];
                                EarUtils.toHex16(cmd);
                                // Both must be positive; the defaults of 0 and any rejected
                                // duplicate fall through to the error log below.
                                if (vendor > 0 && cmd > 0) {
                                    String key = vendor + ">" + cmd;
                                    boolean checkAdded = true;
                                    // vendorMethods keeps the last method seen per key, e.g. "2>3"
                                    // for vendor 2 and cmd 3.
                                    Method methodOld = (Method) state.vendorMethods.put(key, method);
                                    if (methodOld != null) {
                                        // A repeated key is only taken from a subclass of the class that declared it first
                                        StringBuilder builder = state.keyBuilder;
                                        builder.setLength(0);
                                        String methodKeyOld = builder.append(methodOld.getName()).append('>').append(key).toString();
                                        if (!state.vendorMethodClasses.containsKey(methodKeyOld)) {
                                            state.vendorMethodClasses.put(methodKeyOld, methodOld.getDeclaringClass());
                                        }
                                        builder.setLength(0);
                                        String methodKey = builder.append(method.getName()).append('>').append(key).toString();
                                        Class methodClass = method.getDeclaringClass();
                                        // Example: Sub.onX and its superclass Base.onX both use
                                        // "2>3". Sub is scanned first, so Base.onX finds Sub
                                        // recorded under "onX>2>3"; Sub is not a superclass of
                                        // Base, so Base.onX is dropped. Methods with different
                                        // names under one key are both kept.
                                        Class methodClassOld = (Class) state.vendorMethodClasses.put(methodKey, methodClass);
                                        if (methodClassOld != null && !methodClassOld.isAssignableFrom(methodClass)) {
                                            state.vendorMethodClasses.put(methodKey, methodClassOld);
                                            checkAdded = false;
                                        }
                                    }
                                    if (checkAdded) {
                                        ThreadMode2 threadMode = subscribeAnnotation.threadMode();
                                        state.subscriberMethods.add(new SubscriberMethod(method, vendor, cmd, threadMode, subscribeAnnotation.priority()));
                                        continue;
                                    }
                                }
                                if (method.isAnnotationPresent(Subscribe.class)) {
                                    TwsLogUtils.logError("SubscriberMethodFinder", "@DataSubscribe method " + method.getDeclaringClass().getName() + "." + method.getName() + "must have exactly vendor & cmd but vendor=" + EarUtils.toHex16(vendor) + ", cmd=" + EarUtils.toHex16(cmd));
                                }
                            }
                        } else if (method.isAnnotationPresent(Subscribe.class)) {
                            String illegalMethodName = method.getDeclaringClass().getName() + "." + method.getName();
                            TwsLogUtils.logError("SubscriberMethodFinder", "@DataSubscribe method " + illegalMethodName + "must have exactly subscribeAnnotation but has NULL");
                        }
                    } else if (method.isAnnotationPresent(Subscribe.class)) {
                        String illegalMethodName2 = method.getDeclaringClass().getName() + "." + method.getName();
                        TwsLogUtils.logError("SubscriberMethodFinder", "@DataSubscribe method " + illegalMethodName2 + "must have exactly 1 parameter but has " + parameterTypes.length);
                    }
                } else if (method.isAnnotationPresent(Subscribe.class)) {
                    String methodName = method.getDeclaringClass().getName() + "." + method.getName();
                    TwsLogUtils.logError("SubscriberMethodFinder", methodName + " is a illegal @DataSubscribe method: must be public, non-static, and non-abstract");
                }
            }
            if (state.skipSuperclass) {
                state.subscriberClass = null;
            } else {
                // For a class, the chain reaches java.lang.Object at the latest, and its name
                // starts with "java.", which ends the walk.
                state.subscriberClass = state.subscriberClass.getSuperclass();
                String superclassName = state.subscriberClass.getName();
                if (superclassName.startsWith("java.") || superclassName.startsWith("javax.") || superclassName.startsWith("android.") || superclassName.startsWith("androidx.")) {
                    state.subscriberClass = null;
                }
            }
        }
        // Copied before the state's list is cleared for reuse, since the state goes back to the
        // pool.
        List list2 = new ArrayList(state.subscriberMethods);
        state.subscriberMethods.clear();
        state.vendorMethods.clear();
        state.vendorMethodClasses.clear();
        StringBuilder stringBuilder = state.keyBuilder;
        stringBuilder.setLength(0);
        state.subscriberClass = null;
        state.skipSuperclass = false;
        // The state goes to the first free slot; if all four are full, it is simply dropped.
        synchronized (SubscriberMethodFinder.finderPool) {
            int k = 0;
            while (true) {
                if (k < 4) {
                    if (SubscriberMethodFinder.finderPool[k] == null) {
                        SubscriberMethodFinder.finderPool[k] = state;
                        break;
                    }
                    k++;
                } else {
                    break;
                }
            }
        }
        // Empty results are logged and not cached; each call gets a new empty list.
        if (list2.isEmpty()) {
            TwsLogUtils.logError("SubscriberMethodFinder", "Subscriber " + subscriberClass + " and its super classes have no public methods with the @DataSubscribe annotation");
            return new ArrayList<>();
        }
        methodCache.put(subscriberClass, list2);
        // The cached list itself is returned, so every caller for this class shares one instance.
        return list2;
    }
}

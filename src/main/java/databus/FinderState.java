/*
 * Reusable scratch state for one subscriber-method scan: the found methods, the last method per
 * vendor key, the declaring class per method key, and a key builder.
 */
package databus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public final class FinderState {
    public final ArrayList subscriberMethods = new ArrayList();
    public final HashMap vendorMethods = new HashMap();
    public final HashMap vendorMethodClasses = new HashMap();
    public final StringBuilder keyBuilder = new StringBuilder(128);

    public Class subscriberClass;
    public boolean skipSuperclass;

    public FinderState(int variant) {
    }

    /**
     * Builds the key "name>className", e.g. "onEvent>Foo", and records the method's declaring
     * class. It returns true when no class was recorded or the recorded one is the same class or a
     * superclass; otherwise it puts the old class back and returns false.
     */
    public boolean checkAdd(Method method, Class cls) {
        StringBuilder stringBuilder = this.keyBuilder;
        stringBuilder.setLength(0);
        stringBuilder.append(method.getName());
        stringBuilder.append('>').append(cls.getName());
        String key = stringBuilder.toString();
        Class methodClass = method.getDeclaringClass();
        Class methodClassOld = (Class) this.vendorMethodClasses.put(key, methodClass);
        if (methodClassOld == null || methodClassOld.isAssignableFrom(methodClass)) {
            return true;
        }
        this.vendorMethodClasses.put(key, methodClassOld);
        return false;
    }
}

/*
 * Describes one subscriber method for one vendor and cmd pair, with a lazily built signature that
 * decides equality.
 */
package databus;

import java.lang.reflect.Method;

public final class SubscriberMethod {

    public final Method method;
    public final int vendor;
    public final int cmd;
    public final ThreadMode2 threadMode;
    public final int priority;
    public String signature;
    public final String vendorKey;

    public SubscriberMethod(Method method, int vendor, int cmd, ThreadMode2 threadMode, int priority) {
        this.method = method;
        this.vendor = vendor;
        this.cmd = cmd;
        this.threadMode = threadMode;
        this.priority = priority;
        // For vendor 2 and cmd 5 this is "2>5".
        this.vendorKey = vendor + ">" + cmd;
    }

    /**
     * Synchronized so the lazy build happens once. The text is declaring class, '#', name, '(',
     * vendor, ',', cmd, e.g. "Foo#onData(2,5".
     */
    public synchronized void buildSignature() {
        if (signature == null) {
            this.signature = method.getDeclaringClass().getName() + "#" +  method.getName()
                    + "(" + vendor + "," + cmd;
        }
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        }
        if (other instanceof SubscriberMethod) {
            // Both sides build their signature first, so equality works even before either was
            // built; one method with different cmds compares unequal.
            buildSignature();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.buildSignature();
            return signature.equals(otherSubscriberMethod.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}

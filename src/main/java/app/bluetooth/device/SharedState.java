/*
 * Holds process-wide static state: an untyped shared value, a listener list and a lazily created
 * handle. Class initialization also builds two further lazy values that are not kept.
 */
package app.bluetooth.device;

import kotlin.Lazy;

import app.lazy.LazyFactory;
import app.util3.CommonUtils;

import java.util.ArrayList;

public abstract class SharedState {
    public static Object sharedValue;
    public static final ArrayList listeners = new ArrayList<>();
    public static final Lazy serviceHandle = CommonUtils.createUnsafeLazy(new LazyFactory(9));

    static {
        CommonUtils.createUnsafeLazy(new LazyFactory(10));
        CommonUtils.createUnsafeLazy(new LazyFactory(11));
    }
}

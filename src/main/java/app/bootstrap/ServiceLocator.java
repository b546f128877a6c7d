package app.bootstrap;

import app.lazyvalue.LazyValue;

import app.lazy.LazyFactory;
import app.util3.CommonUtils;

public abstract class ServiceLocator {
    /**
     * Single shared value for the whole process; the field is static and final, so it is never
     * reassigned.
     */
    public static final LazyValue cache = CommonUtils.createUnsafeLazy(new LazyFactory(8));
}

/*
 * Exposes one static Kotlin Lazy built from a LazyFactory with argument 8.
 */
package app.bootstrap;

import kotlin.Lazy;

import app.lazy.LazyFactory;
import app.util3.CommonUtils;

public abstract class ServiceLocator {
    public static final Lazy cache = CommonUtils.createUnsafeLazy(new LazyFactory(8));
}

/*
 * Names one service class for lookup and keeps a shared lazy value built by LazyFactory type 0,
 * which probes that service through DeviceHelper.loadService with this registry.
 */
package app.lazy;

import kotlin.Lazy;
import app.service.ServiceClassProvider;

import java.util.List;

public final class FindServiceRegistry implements ServiceClassProvider {
    public static final FindServiceRegistry INSTANCE = new FindServiceRegistry();
    public static final Lazy lazyServices = app.util3.CommonUtils.lazyOf(new LazyFactory(0));

    /**
     * Returns only when the lazy value is null; any non-null value ends in a ClassCastException.
     */
    public static void resolveService() {
        if (lazyServices.getValue() == null) {
            return;
        }
        throw new ClassCastException();
    }

    @Override
    public final List getServiceClassNames() {
        return app.util2.CommonUtils.listOf("com.vivo.service.find.FindNetworkService");
    }
}

package welbezo.aidl;

import android.os.IBinder;

/**
 * WelbeZoRequest 的远程代理，持有对端的 Binder。
 */
public final class BinderRequestProxy implements WelbeZoRequest {

    /**
     * 远程请求对象对应的 IBinder。
     */
    public IBinder binder;

    /**
     * 返回与当前对象相关的Binder对象。
     *
     * @return 返回 `binder` 字段的值。
     */
    @Override
    public IBinder asBinder() {
        // Returns the peer binder as is; null until the binder field is assigned.
        return binder;
    }
}

/*
 * Base class an app extends to answer requests for one schema. Subclasses supply getSchema and
 * process, and may override the provider package, the storage key and error handling. The
 * constructor creates a ServerProxy, which calls getSchema, getStorage and
 * getContentProviderPkgName at once. Because Java runs that before subclass field initialisers,
 * those overrides must not depend on subclass fields. register, unRegister, notifyChange and
 * notifyData all delegate to that proxy.
 */
package com.vivo.vipc.databus.request;

import android.os.Handler;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.IOnError;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * Server 类作为消息服务的后台服务实现，客户端消息通过对应的 ContentProvider 分发到各自的服务端并进行处理。
 */
public abstract class Server implements IOnError {
    private static final String TAG = "Server";
    private ServerProxy mProxy;

    public Server() {
        this(null);
    }

    public Server(Handler handler) {
        mProxy = ServerProxy.create(this, handler);
    }

    /**
     * 返回 ContentProvider 的包名
     *
     * @return ContentProvider 对应的包名
     */
    public String getContentProviderPkgName() {
        return BusUtil.pkgName();
    }

    /**
     * 自定义该 Server 所使用的 Storage
     *
     * @return 对应的 Storage
     */
    public String getStorage() {
        return BusConfig.getDefaultStorageKey();
    }

    /**
     * 获得服务端的唯一标识，用于区分同一 ContentProvider 下的服务端
     *
     * @return Server 对应的标识
     */
    public abstract String getSchema();

    public final void notifyChange() {
        mProxy.notifyChange();
    }

    public final void notifyData(Response response) {
        BusUtil.checkNull(response, "response can not be null");
        mProxy.notifyData(response);
    }

    /**
     * Default reaction to the storage and delivery failures the proxy reports: log them and do
     * nothing else.
     */
    @Override
    public void onError(int code, String msg) {
        LogUtils.e(TAG, "onError code=" + code + ", msg=" + msg);
    }

    /**
     * 服务端收到客户端发送的消息时，会调用 process 处理收到的消息。
     *
     * @param params 客户端发送的{@link Param}
     * @return {@link Response}
     */
    public abstract Response process(Param params);

    /**
     * Registers in asynchronous mode, so process runs on the BusConfig io scheduler rather than
     * the observer thread.
     */
    public final boolean register() {
        return register(true);
    }

    public final void unRegister() {
        mProxy.unRegister();
    }

    public final boolean register(boolean isAsync) {
        return mProxy.register(isAsync);
    }
}

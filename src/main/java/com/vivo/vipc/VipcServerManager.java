/*
 * Builds one instance of each listed server class by reflection when onCreate supplies the
 * service, registers it, and stores it keyed by simple class name so queryServer can find it.
 * onCreate must come before queryServer, because the map is filled only then, and onTerminate
 * unregisters every stored server.
 */
package com.vivo.vipc;

import android.content.Context;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.vipc.databus.request.Server;
import com.vivo.vipc.fast_learning.RalleLixServer;

import logutil.TwsLogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class VipcServerManager {

    private static final String TAG = "VipcServerManager";

    private Context mContext;

    private VivoAdapterService mService;

    /**
     * Each class needs a public no-argument constructor and must extend BaseServer. If one fails,
     * the error is logged, that server is skipped and the rest are still created.
     */
    private Class[] mServerClass = {
            TwsInformationServer.class,
            SettingsServer.class,
            TwsOtaServer.class,
            TwsConfigServer.class,
            OtherServer.class,
            RalleLixServer.class,
            LogServer.class
    };

    private HashMap<String, Server> mServerMap = new HashMap<>();

    public VipcServerManager(Context context) {
        mContext = context;
    }

    private void initServer() {
        for (Class cls : mServerClass) {
            try {
                Constructor constructor = cls.getConstructor();
                BaseServer serverInstance = (BaseServer) constructor.newInstance();
                // The service is handed over before register(), and initServer relies on onCreate
                // having set mService first.
                serverInstance.setService(mService);
                serverInstance.register();
                // The key is the simple name, so two listed classes with the same simple name
                // would leave only the later one in the map.
                mServerMap.put(cls.getSimpleName(), serverInstance);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "instance " + cls.getName() + ", failed", e);
            }
        }
    }

    public void onCreate(VivoAdapterService service) {
        mService = service;
        initServer();
    }

    public void onTerminate() {
        mService = null;
        // The map is not cleared, so queryServer still returns these servers after they are
        // unregistered.
        for (Server server : mServerMap.values()) {
            server.unRegister();
        }
    }

    public BaseServer queryServer(Class cls) {
        // Returns null for any class that was not created, either because it is not listed or
        // because its construction failed.
        return (BaseServer) mServerMap.get(cls.getSimpleName());
    }
}

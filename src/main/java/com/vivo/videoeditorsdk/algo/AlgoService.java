package com.vivo.videoeditorsdk.algo;

import android.content.Context;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.vivo3rdalgointerface.VivoAlgoContext;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoInfo;
import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;

/**
 * Entry to the camera algorithm service: connect once, then create, initialise, use and release
 * processing contexts, and disconnect. Calls return 0 on success.
 */
public class AlgoService {
    private static final String TAG = "AlgoService";
    private static int sConnectCount = 0;

    public static synchronized int connect(Context context) {
        if (context == null) {
            Logger.e(TAG, "connect without context");
            return -1;
        }
        sConnectCount++;
        return 0;
    }

    public static synchronized void disconnect() {
        if (sConnectCount > 0) {
            sConnectCount--;
        }
    }

    /**
     * A new context, or null when the service is not connected.
     */
    public static synchronized VivoAlgoContext createContext() {
        return sConnectCount > 0 ? new VivoAlgoContext() : null;
    }

    public static int initContext(VivoAlgoContext context, boolean async, CaptureResultComposition metadata, Object callback) {
        return context == null ? -1 : context.init(async, metadata);
    }

    public static void releaseContext(VivoAlgoContext context, boolean async, Object metadata, Object callback) {
        if (context != null) {
            context.release();
        }
    }

    public static int processData(VivoAlgoContext context, ProcessParam param, ProcessRequestCallback callback) {
        return context == null ? -1 : context.process(param, callback);
    }

    /**
     * The service's entry for an algorithm type, or null when the service offers none by that
     * name; the connected stand-in service lists no algorithms.
     */
    public static AlgoInfo getInfoList(String algoType) {
        return null;
    }
}

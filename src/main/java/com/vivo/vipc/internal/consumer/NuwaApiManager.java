/*
 * Lazily creates one process-wide manager and, through it, one NuwaApiImpl, using double-checked
 * locking on volatile fields for both. The context from the first from call is kept; later calls
 * return the same manager and ignore their context.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;

import com.vivo.vipc.internal.consumer.nuwa.NuwaApiImpl;

public class NuwaApiManager {
    private static volatile NuwaApiManager mInstance;
    private Context mContext;
    private volatile NuwaApi mApi;

    private NuwaApiManager(Context context) {
        mContext = context;
    }

    public static NuwaApiManager from(Context context) {
        if (mInstance == null) {
            synchronized (NuwaApiManager.class) {
                if (mInstance == null) {
                    mInstance = new NuwaApiManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The implementation is built at most once, with the context held by the singleton.
     */
    public NuwaApi getNuwaApi() {
        if (mApi == null) {
            synchronized (NuwaApiManager.class) {
                if (mApi == null) {
                    mApi = new NuwaApiImpl(mContext);
                }
                return mApi;
            }
        } else {
            return mApi;
        }
    }

}

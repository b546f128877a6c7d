package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * Each onSubscribe creates a new proxy, so unSubscribe reaches only the latest one.
 */
public class AsyncCallImp implements AsyncCall {
    private static final String TAG = "AsyncCallImp";
    private CallProxy mProxy;
    private Request mRequest;


    public AsyncCallImp(Request request) {
        this.mRequest = request;
    }

    /**
     * Client side subscribe
     * <p>
     * Process:
     * 1. Create a CallProxy proxy for data communication
     * 2. Register the CallProxy as observer of the client uri
     * 3. Real asynchronous calls go through callproxy
     * 4. According to the custom callListeners listen to the request status
     */

    @Override
    public void onSubscribe(Subscriber subscriber) {
        LogUtils.d(TAG, "client onSubscribe subscriber=" + subscriber + ", mRequest=" + mRequest);
        mProxy = new CallProxy(subscriber, mRequest);
        // A missing provider is tolerated only if the server package is on the request's
        // whitelist. In that case the call registers and proceeds as usual.
        if (!mProxy.isProviderExist()) {
            // no provider and not whitelist
            if (!mProxy.isWhiteList()) {
                mProxy.onCallErrorResponse(-1, "client can't not find target VipcProvider for " + mProxy.mServerAuthority);
                mProxy.onCallStatus(1);

                return;
            }
        }
        mProxy.register();
        // Action 2 only registers and reports status 2, then waits for server notifications. Every
        // other action sends the request at once.
        if (mRequest.getAction() == 2) {
            LogUtils.d(TAG, "client onSubscribe start listening!!!");
            mProxy.onCallStatus(2);
        } else {
            mProxy.execute();
        }
    }

    public Request request() {
        return mRequest;
    }

    /**
     * Client side unsubscribe
     */

    @Override
    public void unSubscribe() {
        if (mProxy != null) {
            mProxy.unRegister();
        }
    }
}

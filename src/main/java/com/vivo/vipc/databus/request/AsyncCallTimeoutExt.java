/*
 * Wraps an AsyncCall so that a subscription has a time limit. onSubscribe sets up a Timeout with
 * two callbacks, then subscribes to the wrapped call through an inner subscriber. The caller's
 * subscriber then gets either the real response or an error response, and an error is sent only
 * after the wrapped call has been unsubscribed. The caller's subscriber may be null, and any
 * exception it throws is logged, not rethrown.
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

public class AsyncCallTimeoutExt {
    private static final String TAG = "AsyncCallTimeoutExt";

    private AsyncCall mAsyncCall;
    /**
     * Constructor, parameter check
     *
     * @param asyncCall the call to wrap, must not be null
     */

    public AsyncCallTimeoutExt(AsyncCall asyncCall) {

        BusUtil.checkNull(asyncCall, "asyncCall is null");

        this.mAsyncCall = asyncCall;
    }

    /**
     * Client side subscribe with a timeout
     *
     * @param time       request timeout time
     * @param subscriber receiver of the response, may be null
     */

    public void onSubscribe(long time, final Subscriber subscriber) {

        // Zero passes this check. Only negative values are rejected, and they are rejected before
        // any timeout or subscription is set up.
        if (time < 0) {
            throw new IllegalArgumentException("timeout < 0: " + time);
        }

        final Timeout timeout = new Timeout();

        timeout.timeout(time);//Set timeout
        LogUtils.d(TAG, "client onSubscribe--- subscriber= " + subscriber);
        // The callbacks are registered before mAsyncCall.onSubscribe runs, so they exist before
        // any response can arrive.
        timeout.watch(new Timeout.CallBack() {

            /**
             * Call back when an exception occurs
             */

            @Override
            public void error(Exception exception) {
                // Unsubscribing first stops the wrapped call before the subscriber hears of the
                // failure, which is reported as error code -3 with the exception text.
                unSubscribe();

                if (subscriber != null) {
                    try {
                        subscriber.onResponse(Response.obtainError(-3, "unknow error :" + exception));
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, "client handle response onError exception: " + throwable.getMessage());
                    }
                }
            }

            /**
             * Call back when the request times out
             */

            @Override
            public void timeout() {
                // Same order as error(): unsubscribe, then deliver error code -6.
                unSubscribe();

                if (subscriber != null) {
                    try {
                        subscriber.onResponse(Response.obtainError(-6, "request timeout"));
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, "client handle response timeout exception: " + throwable.getMessage());
                    }
                }
            }
        });


        mAsyncCall.onSubscribe(new Subscriber() {
            /**
             * Response results
             */

            @Override
            public void onResponse(Response response) {
                // reached() is called before the subscriber runs, whether the wrapped call
                // delivered a success or an error response.
                timeout.reached();

                if (subscriber != null) {
                    try {
                        subscriber.onResponse(response);
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, "client handle response onSubscribe exception: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Client side unsubscribe
     */

    public void unSubscribe() {
        mAsyncCall.unSubscribe();
    }
}

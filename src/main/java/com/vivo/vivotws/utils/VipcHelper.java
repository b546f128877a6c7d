/*
 * Builds vipc databus requests addressed to "com.vivo.vivotws" with action 1, and runs them
 * asynchronously. Requests carry a Parcelable body, usually a TwsVipcPacket. requestAsync decodes
 * the reply packet and delivers its param to the callback on the main thread.
 */
package com.vivo.vivotws.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vivotws.contract.ResponseCallback;

public class VipcHelper {
    private static final String TAG = "VipcHelper";
    /**
     * One shared Handler bound to the main looper. Callbacks are only run through it, never on the
     * thread that delivers the response.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    public static Request buildRequest(String cmd, Parcelable p){

        return Request.obtain("com.vivo.vivotws", cmd)
                .action(1)
                .body(ParcelBody.create(p));
    }

    /**
     * Wraps value, address and device into a TwsVipcPacket whose first field is 1, then builds the
     * request the same way as the Parcelable overload.
     */
    public static Request buildRequest(String cmd, String value, String address, String device){
        TwsVipcPacket packet = new TwsVipcPacket(1, value, address, device);
        return Request.obtain("com.vivo.vivotws", cmd)
                .action(1)
                .body(ParcelBody.create(packet));
    }

    public static Request buildEarbudInfoRequest(String value, String address, String device){
        // Every earbud information request uses the "information_feature" command.
        return buildRequest("information_feature", value, address, device);
    }

    public static void requestAsync(Request request, final ResponseCallback callback){
        request.asyncCall().onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                VOSManager.d(TAG, "onResponse" + response.toString());
                // Only a successful response reaches the callback. Code -6 is logged as a timeout,
                // and other codes are logged with their message. In both failure cases the
                // callback is not called, so callers must not wait on it.
                if (response.isSuccess()) {
                    TwsVipcPacket p = response.getParcelData(TwsVipcPacket.class);
                    VOSManager.d(TAG, "onResponse" + p.toString());
                    // Posting moves delivery to the main thread before the callback runs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(p.getParam());
                        }
                    });
                } else if (response.getCode() == -6) {
                    VOSManager.w(TAG, "request timeout");
                } else {
                    VOSManager.w(TAG, "request failed, error code：" + response.getCode()
                            + "--reason:" + response.getMessage());
                }
            }
        });
    }
}

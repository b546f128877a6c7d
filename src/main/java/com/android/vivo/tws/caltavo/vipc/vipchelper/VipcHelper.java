/*
 * Builds data-bus requests for earbud features and runs them asynchronously, handing the reply's
 * parameter string to a ResponseCallback. Each feature builder wraps the device id, command and
 * parameter data in a TwsVipcPacket marked as a request. It then addresses that packet to
 * PACKAGE_NAME under a fixed feature key. The Parcelable overload sends any parcelable as the body
 * instead. requestAsync subscribes to the call and unpacks the reply packet before calling back.
 */
package com.android.vivo.tws.caltavo.vipc.vipchelper;

import android.os.Parcelable;

import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

public class VipcHelper {

    private static final String TAG = "VipcHelper";

    //vipc request 包名 默认third.app
    public static String PACKAGE_NAME = "com.vivo.tws.third.app";

    public static Request buildEarbudInfoRequest(String deviceId, String cmd, String paramData) {
        return buildRequest("information_feature", deviceId, cmd, paramData);
    }

    public static Request buildEarbudSettingsRequest(String deviceId, String cmd, String paramData) {
        return buildRequest("settings_feature", deviceId, cmd, paramData);
    }

    public static Request buildCaltaVoRequest(String deviceId, String cmd, String paramData) {
        return buildRequest("caltavo_feature", deviceId, cmd, paramData);
    }

    public static Request buildOtaRequest(String deviceId, String cmd, String paramData) {
        return buildRequest("ota_feature", deviceId, cmd, paramData);
    }

    /**
     * Uses the same package and action 1 as the packet overload, but the body is the caller's
     * Parcelable rather than a TwsVipcPacket.
     */
    public static Request buildRequest(String feature, Parcelable parcelable) {
        return Request.obtain(PACKAGE_NAME, feature).action(1)
                .body(ParcelBody.create(parcelable));
    }

    public static Request buildTwsConfigRequest(String deviceId, String cmd, String paramData) {
        return buildRequest("config_feature", deviceId, cmd, paramData);
    }

    /**
     * The callback fires only on success when the reply parses into a non-null TwsVipcPacket, and
     * it receives just that packet's param string. A null response, a missing packet, a timeout
     * and any other error code are only logged, so the caller gets no signal that a request
     * failed.
     */
    public static void requestAsync(Request req, final ResponseCallback responseCallback) {
        req.asyncCall().onSubscribe(new Subscriber() {
            public void onResponse(Response res) {
                if (res != null) {
                    if (res.isSuccess()) {
                        TwsVipcPacket packet = (TwsVipcPacket) res.getParcelData(
                                TwsVipcPacket.class);
                        if (packet != null) {
                            TwsLogUtils.logDebug(VipcHelper.TAG, "onResponse:" + packet.toString());
                            responseCallback.onResponse(packet.getParam());
                        }
                    } else if (res.getCode() == -6) {
                        TwsLogUtils.logWarning(VipcHelper.TAG, "request timeout");
                    } else {
                        TwsLogUtils.logWarning(VipcHelper.TAG,
                                "request failed, error code：" + res.getCode() + "--reason:" + res
                                        .getMessage());
                    }
                }
            }
        });

    }

    public static Request buildRequest(String feature, String deviceId, String cmd,
            String paramData) {
        // The type value comes from CommandType.TYPE_REQUEST, so every packet built through this
        // method is marked as a request whatever the feature.
        TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(), deviceId, cmd, paramData);
        return Request.obtain(PACKAGE_NAME, feature).action(1)
                .body(ParcelBody.create(packet));
    }
}

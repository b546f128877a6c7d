/*
 * Sends an ANC setting to the device. The ANCInfo and its value are stored together as one Pair,
 * and run passes both parts to the ANC plugin.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.qualcomm.qti.gaiaclient.core.ANCInfo;
import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.ANCClient;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;
import com.qualcomm.qti.gaiaclient.core.requests.common.SetRequest;

public class SetANCRequest extends SetRequest<Pair<ANCInfo, Object>> {

    public SetANCRequest(RequestListener<Pair<ANCInfo, Object>, Void, Void> listener, ANCInfo ancInfo, Object value) {
        super(RequestType.SET_ANC_INFO, listener, new Pair<>(ancInfo, value));
    }

    @Override
    public void run(@NonNull Context context) {
        ANCClient client = (ANCClient) GaiaProtocolClient.getPlugin(Feature.ANC);
        // Without an ANC plugin nothing is sent and the request fails with a null status.
        // Otherwise completion is reported as soon as setANCInfo returns, without waiting for any
        // device response.
        if (client != null) {
            Pair<ANCInfo, Object> pair = getValue();
            client.setANCInfo(pair.first, pair.second);
            onComplete();
        } else {
            onError(null);
        }
    }

    @Override
    protected void onEnd()
    {}
}

/*
 * Asks the ANC plugin to fetch all of its data when run. This request only starts the fetch and
 * reports a null completion once fetchAll returns.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.ANCClient;
import com.qualcomm.qti.gaiaclient.core.requests.common.Request;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

/**
 * <p>Class representing a request to get ANC data.</p>
 *
 */
public class GetANCDataRequest extends Request<Void, Void, Void> {

    public GetANCDataRequest(RequestListener<Void, Void, Void> callback) {
        super(RequestType.FETCH_ANC_DATA, callback);
    }

    @Override
    public void run(@NonNull Context context) {
        // getPlugin may return null when no ANC plugin is available, and the cast assumes any
        // plugin under Feature.ANC is an ANCClient.
        final ANCClient ancClient = (ANCClient) GaiaProtocolClient.getPlugin(Feature.ANC);
        if(ancClient != null){
            ancClient.fetchAll();
            onComplete(null);
        } else {
            // The plugin is missing, so the error carries no detail.
            onError(null);
        }
    }

    @Override
    protected void onEnd() {

    }
}

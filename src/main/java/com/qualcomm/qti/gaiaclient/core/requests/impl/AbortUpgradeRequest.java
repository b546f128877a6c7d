/*
 * Aborts an upgrade in progress. When run, it looks up the DFU plugin from GaiaProtocolClient,
 * casts it to UpgradeClient and calls abort on it. Completion is reported with a null result as
 * soon as abort returns, and nothing here waits for a response.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.UpgradeClient;
import com.qualcomm.qti.gaiaclient.core.requests.common.Request;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

/**
 * <p>Class representing a AbortUpgradeRequest.</p>
 *
 */
public class AbortUpgradeRequest extends Request<Void, Void, Void> {

    public AbortUpgradeRequest(@NonNull final RequestListener<Void, Void, Void> requestListener){
        super(RequestType.START_UPGRADE, requestListener);
    }

    @Override
    public void run(@NonNull Context context) {
        final UpgradeClient upgradeClient = (UpgradeClient) GaiaProtocolClient.getPlugin(Feature.DFU);
        if(upgradeClient != null) {
            upgradeClient.abort();
            onComplete(null);
        } else {
            // No DFU plugin is available, so failure is reported with no error detail.
            onError(null);
        }
    }

    @Override
    protected void onEnd() {

    }
}

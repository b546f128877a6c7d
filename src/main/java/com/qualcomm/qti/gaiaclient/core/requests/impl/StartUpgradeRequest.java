/*
 * Starts a GAIA upgrade through the DFU plugin with the stored UpgradeParameter, and reports the
 * request complete once the start call returns.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeParameter;
import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.UpgradeClient;
import com.qualcomm.qti.gaiaclient.core.requests.common.Request;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

/**
 * Class that represents the start of a GAIA upgrade.
 */
public class StartUpgradeRequest extends Request<Void, Void, Void>
{
    /**
     * This can be null because the constructor does not check it, and run treats a null parameter
     * like a missing plugin.
     */
    private UpgradeParameter mParameter;

    /**
     * Creates a new instance.
     * @param parameter Parameters needed to manage the upgrade.
     * @param listener The Observer of this request.
     */
    public StartUpgradeRequest(UpgradeParameter parameter, @NonNull RequestListener<Void, Void, Void> listener) {
        super(RequestType.START_UPGRADE, listener);
        mParameter = parameter;
    }

    @Override
    public void run(@NonNull Context context)
    {
        UpgradeClient client = (UpgradeClient) GaiaProtocolClient.getPlugin(Feature.DFU);
        // Both the DFU plugin and the parameter are required; if either is missing, the request
        // fails with a null status and no upgrade starts. Completion here only means startUpgrade
        // was called, not that the upgrade has finished.
        if (null != client && null != mParameter) {
            client.startUpgrade(context, mParameter);
            onComplete(null);
        }
        else {
            onError(null);
        }
    }

    @Override
    protected void onEnd()
    {}
}

/*
 * Forwards a confirmation kind and an accepted or declined flag to the DFU plugin. Both values are
 * stored at construction and handed to UpgradeClient.confirm when run. The listener gets a null
 * completion right after the call, or a null error if no DFU plugin exists.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation;
import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.UpgradeClient;
import com.qualcomm.qti.gaiaclient.core.requests.common.Request;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

/**
 * <p>Class representing a ConfirmUpgradeRequest.</p>
 *
 */
public class ConfirmUpgradeRequest extends Request<Void, Void, Void> {

    private final UpgradeConfirmation mConfirmation;
    private final boolean isConfirmed;

    /**
     * Both values are kept unchanged until run, and confirmation is not checked for null here.
     */
    public ConfirmUpgradeRequest(final UpgradeConfirmation confirmation, final boolean isConfirmed,
                                 @NonNull final RequestListener<Void, Void, Void> requestListener){
        super(RequestType.START_UPGRADE, requestListener);
        this.mConfirmation = confirmation;
        this.isConfirmed = isConfirmed;
    }

    @Override
    public void run(@NonNull Context context) {
        final UpgradeClient upgradeClient = (UpgradeClient) GaiaProtocolClient.getPlugin(Feature.DFU);
        if(upgradeClient != null) {
            upgradeClient.confirm(this.mConfirmation, this.isConfirmed);
            // Completion is reported as soon as confirm returns, with a null result, and nothing
            // here waits on a response.
            onComplete(null);
        } else {
            // Reached when GaiaProtocolClient has no DFU plugin, and the error detail is null.
            onError(null);
        }
    }

    @Override
    protected void onEnd() {

    }
}

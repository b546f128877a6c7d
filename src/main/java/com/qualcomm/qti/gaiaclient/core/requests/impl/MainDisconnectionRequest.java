/*
 * Closes the main connection through the TransportManager and reports completion as soon as that
 * call returns, with no listener and no result value.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.bluetooth.TransportManager;
import com.qualcomm.qti.gaiaclient.core.requests.common.Request;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

public class MainDisconnectionRequest extends Request<Void, Void, Void>
{
    public MainDisconnectionRequest()
    {
        super(RequestType.DISCONNECT_DEVICE, null);
        VOSManager.e("MainDisconnectionRequest", "MainDisconnectionRequest233", new Exception());
    }

    @Override
    public void run(@NonNull Context context)
    {
        VOSManager.e("MainDisconnectionRequest", "run2333 " + this);
        TransportManager.getInstance().disconnectMainConnection();
        // Completion is reported right after the call, without waiting for the link state to
        // change.
        onComplete(null);
    }

    @Override
    protected void onEnd()
    {}
}

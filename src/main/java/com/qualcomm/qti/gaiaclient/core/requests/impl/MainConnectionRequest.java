/*
 * Opens the main connection to a device in two steps. First it asks the TransportManager to fetch
 * the device's UUID services. It then picks the main Transport from those services and continues
 * with the inherited ConnectionRequest run. run reports progress when the fetch starts and an
 * error when it cannot start. The fetch listener later either resumes the connection or passes on
 * the failure status.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.bluetooth.TransportManager;
import com.qualcomm.qti.gaiaclient.core.bluetooth.UuidFetcher;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.Transport;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.UUIDServices;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.List;

public class MainConnectionRequest extends ConnectionRequest
{
    private static final boolean LOG_METHODS = true;
    private static final String TAG = "MainConnectionRequest";

    public MainConnectionRequest(String address, @NonNull RequestListener<Void, Void, BluetoothStatus> listener)
    {
        super(address, listener);
    }

    @Override
    public void run(@NonNull Context context)
    {
        if (LOG_METHODS)
        {
            VOSManager.manager(true, TAG, "run", "address", VOSManager.getAddressSuffix(getAddress()));
        }

        // Any status other than IN_PROGRESS means the fetch did not start, and that status goes to
        // onError unchanged; IN_PROGRESS is reported as progress with no data.
        BluetoothStatus status = TransportManager.getInstance().fetchUuidServices(context, getAddress(), buildFetcherListener(context));
        if (BluetoothStatus.IN_PROGRESS != status)
        {
            onError(status);
        }
        else
        {
            onProgress(null);
        }
    }

    private UuidFetcher.UuidFetcherListener buildFetcherListener(@NonNull Context context)
    {
        return new UuidFetcher.UuidFetcherListener()
        {
            @Override
            public void onUuidFetched(List<UUIDServices> services)
            {
                if (LOG_METHODS)
                {
                    VOSManager.manager(true, TAG, "UuidFetcherListener->onUuidFetched");
                }
                // The transport is derived from the fetched service list, and runConnection then
                // stores it and resumes the connection.
                Transport transport = Transport.getMainTransport(services);
                runConnection(context, transport);
            }

            @Override
            public void onFailed(BluetoothStatus status)
            {
                if (LOG_METHODS)
                {
                    VOSManager.manager(true, TAG, "UuidFetcherListener->onFailed", "reason", status);
                }
                // The outer class qualifier makes the call reach the request itself, so the fetch
                // failure ends this request with the same status.
                MainConnectionRequest.this.onError(status);
            }
        };
    }

    private void runConnection(@NonNull Context context, Transport transport)
    {
        if (LOG_METHODS)
        {
            VOSManager.manager(true, TAG, "runConnection", "transport", transport);
        }
        // The transport must be set before super.run so the inherited connection step uses the
        // chosen transport.
        setTransport(transport);
        super.run(context);
    }
}

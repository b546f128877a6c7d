/*
 * Fetches the bonded devices through BondedDevicesFetcher. The fetcher delivers its list later to
 * onComplete through the method reference, and the status returned by get decides whether the
 * request is in progress or has failed.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.DiscoveredDevice;
import com.qualcomm.qti.gaiaclient.core.bluetooth.discovery.BondedDevicesFetcher;
import com.qualcomm.qti.gaiaclient.core.requests.common.Request;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

import java.util.List;

/**
 * Class used to get the bonded device.
 *
 */
public class GetBondedDevicesRequest extends Request<List<DiscoveredDevice>, Void, BluetoothStatus> {

    public GetBondedDevicesRequest(@NonNull RequestListener<List<DiscoveredDevice>, Void, BluetoothStatus> requestListener) {
        super(RequestType.GET_BONDED_DEVICES, requestListener);
    }

    @Override
    public void run(@NonNull final Context context) {
        final BondedDevicesFetcher fetcher = new BondedDevicesFetcher(this::onComplete);
        final BluetoothStatus status = fetcher.get(context);
        // Any status other than IN_PROGRESS is passed to the listener as an error. IN_PROGRESS
        // means the list will arrive later through the callback, so only a progress signal with no
        // data is sent now.
        if(status != BluetoothStatus.IN_PROGRESS){
            onError(status);
        } else {
            onProgress(null);
        }
    }

    @Override
    protected void onEnd() {

    }
}

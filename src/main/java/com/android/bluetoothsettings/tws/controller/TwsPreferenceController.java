/*
 * Base for TWS settings controllers. It keeps the context, the shared TwsDisplayController and the
 * device for subclasses, and decides whether a setting is offered. isAvailable looks up the
 * subclass's preference key as a feature name for the device, so each getPreferenceKey result also
 * selects a feature.
 */
package com.android.bluetoothsettings.tws.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.utils.VivoUtils;

public abstract class TwsPreferenceController extends AbstractPreferenceController {
    private static final String TAG = "TwsPreferenceController";

    protected Context mContext;
    protected TwsDisplayController mTwsController;
    protected BluetoothDevice mBluetoothDevice;
    /**
     * The device name read once at construction, left null when no device is given.
     */
    protected String mCachedName;

    public TwsPreferenceController(Context context, TwsDisplayController twsController,
            BluetoothDevice device) {
        super(context);
        mContext = context;
        mTwsController = twsController;
        mBluetoothDevice = device;
        if (mBluetoothDevice != null) {
            mCachedName = mBluetoothDevice.getName();
        }
    }

    @Override
    public boolean isAvailable() {
        boolean result = false;
        if (mTwsController == null) {
            return false;
        }
        // Model 92 is hidden whenever the feiyu property is on, before any feature check.
        if (mTwsController != null && mTwsController.getModelByDevice(mBluetoothDevice) == 92
                && isSupportFeiyu()) {
            return false;
        }
        // Requires a model of 0 or more and a feature entry for this key. Both values are queried
        // again for the log below.
        if (mTwsController.getModelByDevice(mBluetoothDevice) >= 0
                && mTwsController.hasFeature(getPreferenceKey(), mBluetoothDevice)) {
            result = true;
        }
        VOSManager.d(TAG,
                getPreferenceKey() + " " + mTwsController.getModelByDevice(mBluetoothDevice) + " "
                        + mTwsController.hasFeature(getPreferenceKey(), mBluetoothDevice));
        return result;
    }

    public static boolean isSupportFeiyu() {
        // True only when the property text equals "true" exactly.
        return VivoUtils.getProp("persist.vivo.feiyu.enable").equals("true");
    }
}

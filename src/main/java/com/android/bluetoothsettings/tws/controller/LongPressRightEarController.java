/*
 * Shows and edits the right earbud's long-press action for one Bluetooth device through a list
 * preference. The constructor maps right-side entry values to labels from fixed arrays.
 * updateState pulls the right long-press code from the TWS controller into the list and its
 * summary. onPreferenceChange sends a new choice to the controller and mirrors it in the list only
 * when the call succeeds.
 */
package com.android.bluetoothsettings.tws.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.RemoteException;
import android.preference.Preference;

import com.android.bluetoothsettings.R;
import com.android.bluetoothsettings.widgets.VivoListPreference;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.HashMap;
import java.util.Map;

public class LongPressRightEarController extends TwsPreferenceController {
    private static final String TAG = "LongPressRightEarController";

    private static final String KEY_LONG_PRESS_RIGHT_EAR = "long_press_right_ear";

    /**
     * Maps each right long-press entry value to its label.
     */
    private final Map<String, String> longPressRightEarMap = new HashMap<>();

    public LongPressRightEarController(Context context, TwsDisplayController controller,
            BluetoothDevice bluetoothDevice) {
        super(context, controller, bluetoothDevice);

        if (longPressRightEarMap.size() == 0) {
            // The two arrays pair by index, so a shorter label array throws
            // ArrayIndexOutOfBoundsException.
            String[] longPressRightEarMapKeys = context.getResources().getStringArray(R.array.long_press_entries_values_right);
            String[] longPressRightEarMapValues = context.getResources().getStringArray(R.array.long_press_entries);

            for (int i = 0, len = longPressRightEarMapKeys.length; i < len; i++) {
                longPressRightEarMap.put(longPressRightEarMapKeys[i], longPressRightEarMapValues[i]);
            }
        }
    }

    @Override
    public void updateState() {
        if (mPref == null || !(mPref instanceof VivoListPreference)) {
            return;
        }
        try {
            // For example, code 1 selects "1" with its mapped label. An unmapped code leaves a
            // null summary. On RemoteException, only a debug log is written.
            final int value = mTwsController.getRightLongPress();
            VOSManager.d(TAG, "get long_press_right_ear : " + value);
            String valueString = Integer.toString(value);
            ((VivoListPreference) mPref).setValue(valueString);
            mPref.setSummary(longPressRightEarMap.get(valueString));
        } catch (RemoteException e) {
            VOSManager.d(TAG, "rightEarConf failed", e);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The later cast to the list type is unchecked, so this key must belong to that preference
        // type.
        if (!KEY_LONG_PRESS_RIGHT_EAR.equals(preference.getKey())) return false;

        final String value = (String) newValue;
        VOSManager.d(TAG, "try set long_press_right_ear : " + value);
        // A value that is not an integer throws an uncaught NumberFormatException, and nothing is
        // sent.
        try {
            // On RemoteException the change is rejected and the list keeps its previous value.
            mTwsController.setLongPressRight(Integer.parseInt(value));
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        ((VivoListPreference) preference).setValue(value);
        preference.setSummary(longPressRightEarMap.get(value));
        return true;
    }

    @Override
    public boolean isAvailable() {
        // Stops at the first false check, so the service query runs last.
        return super.isAvailable()
                && TwsDisplayController.isTwsDevice(mBluetoothDevice, mContext)
                && mTwsController.isTwsServiceAvailable(mBluetoothDevice);
    }

    @Override
    public String getPreferenceKey() {
        return KEY_LONG_PRESS_RIGHT_EAR;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}

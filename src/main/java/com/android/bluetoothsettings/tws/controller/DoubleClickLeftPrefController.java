/*
 * Presents the left earbud's double-click action as a list preference for one Bluetooth device. A
 * constructor-built table turns function codes into labels. updateState pulls the left code from
 * the TWS controller into the list and its summary. onPreferenceChange pushes a newly picked code
 * to the controller and mirrors it in the list only if that write does not throw.
 */
package com.android.bluetoothsettings.tws.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.RemoteException;
import android.preference.Preference;

import com.android.bluetoothsettings.R;
import com.android.bluetoothsettings.utils.Utils;
import com.android.bluetoothsettings.widgets.VivoListPreference;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.HashMap;
import java.util.Map;

public class DoubleClickLeftPrefController extends TwsPreferenceController {
    private static final String TAG = "DoubleClickLeftPrefController";

    private static final String KEY_DOUBLE_CLICK_LEFT = "double_click_left";

    /**
     * Maps an entry value to its label. Lookups here supply every summary this controller sets.
     */
    private final Map<String, String> mDoubleClickLeftModeMap = new HashMap<>();

    public DoubleClickLeftPrefController(Context context, TwsDisplayController controller,
            BluetoothDevice bluetoothDevice) {
        super(context, controller, bluetoothDevice);

        if (mDoubleClickLeftModeMap.size() == 0) {
            // Array choice: oversea builds use the overseas arrays; other builds use the
            // non-overseas arrays only when the translation app is installed, otherwise the
            // overseas ones. Entries pair by index, so fewer labels than keys throws
            // ArrayIndexOutOfBoundsException.
            String[] doubleClickLeftModeMapKeys = context.getResources().getStringArray(
                    VOSManager.isOversea() ? R.array.double_click_entries_values_left_overseas :
                    Utils.isTranslationAppInstalled(mContext) ? R.array.double_click_entries_values_left :
                            R.array.double_click_entries_values_left_overseas);
            String[] doubleClickLeftModeMapValues = context.getResources().getStringArray(
                    VOSManager.isOversea() ? R.array.double_click_entries_overseas :
                    Utils.isTranslationAppInstalled(mContext) ? R.array.double_click_entries :
                            R.array.double_click_entries_overseas);
            for (int i = 0, len = doubleClickLeftModeMapKeys.length; i < len; i++) {
                mDoubleClickLeftModeMap.put(doubleClickLeftModeMapKeys[i], doubleClickLeftModeMapValues[i]);
            }
        }
    }

    @Override
    public void updateState() {
        if (mPref == null || !(mPref instanceof VivoListPreference)) {
            return;
        }
        try {
            // The int code is turned into text so it can match the string entry values. For
            // example, 3 selects "3". An unmapped code leaves a null summary, and a
            // RemoteException leaves the display unchanged.
            final int value = mTwsController.getLeftDoubleClickFunc();
            VOSManager.d(TAG, "get double_click_left : " + value);
            String valueString = Integer.toString(value);
            ((VivoListPreference) mPref).setValue(valueString);
            mPref.setSummary(mDoubleClickLeftModeMap.get(valueString));
        } catch (RemoteException e) {
            VOSManager.e(TAG, "getLeftDoubleClickFunc failed", e);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Answers only for its own key. newValue must be a String for the cast to succeed.
        if (!KEY_DOUBLE_CLICK_LEFT.equals(preference.getKey())) return false;
        if (preference instanceof VivoListPreference) {
            final String value = (String) newValue;
            VOSManager.d(TAG, "try set double_click_left : " + value);
            try {
                // A non-integer entry value throws an uncaught NumberFormatException. On
                // RemoteException the change is rejected and the list keeps its previous value.
                mTwsController.setDoubleClickStartLeft(Integer.parseInt(value));
            } catch (RemoteException e) {
                // This failure is logged at debug level, not error level.
                VOSManager.d(TAG, "set failed double_click_left : " + value);
                return false;
            }
            ((VivoListPreference) preference).setValue(value);
            preference.setSummary(mDoubleClickLeftModeMap.get(value));
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Evaluated left to right; a false base check skips the device and service queries.
        return super.isAvailable()
                && TwsDisplayController.isTwsDevice(mBluetoothDevice, mContext)
                && mTwsController.isTwsServiceAvailable(mBluetoothDevice);
    }

    @Override
    public String getPreferenceKey() {
        return KEY_DOUBLE_CLICK_LEFT;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}

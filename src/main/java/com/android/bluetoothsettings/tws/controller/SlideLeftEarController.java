/*
 * Shows and changes the left-ear slide option of a TWS earbud as the low bit of the volume adjust
 * configuration, which it reads and writes through the shared TwsDisplayController. The
 * constructor pairs values and labels from two string arrays into a map, and both updateState and
 * onPreferenceChange use that map to set the list summary. updateState reads the configuration and
 * selects the matching value. onPreferenceChange reads the configuration again so that the write
 * keeps the right-ear part, then writes the new value and mirrors it in the list.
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

public class SlideLeftEarController extends TwsPreferenceController {
    /**
     * Maps each list value string to its display label, filled in the constructor from
     * slide_left_entries_values and slide_left_right_entries.
     */
    private final Map<String, String> mSlideLeftEarMap = new HashMap<String, String>();

    private static final String TAG = "SlideLeftEarController";
    private static final String KEY_SLIDE_LEFT_EAR = "slide_left_ear";

    public SlideLeftEarController(Context context, TwsDisplayController twsController,
            BluetoothDevice device) {
        super(context, twsController, device);

        if (mSlideLeftEarMap.size() == 0) {
            String[] slideLeftValues = context.getResources()
                .getStringArray(R.array.slide_left_entries_values);
            String[] slideLeftEntries = context.getResources()
                .getStringArray(R.array.slide_left_right_entries);
            int valuesSize = slideLeftValues.length;
            // The value at index i is paired with the label at the same index, so both arrays must
            // list their items in the same order.
            for (int i = 0; i < valuesSize; i++) {
                mSlideLeftEarMap.put(slideLeftValues[i], slideLeftEntries[i]);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // The option is offered only when the base feature check passes, the device counts as TWS
        // and the TWS service is available for this device.
        return super.isAvailable()
                && TwsDisplayController.isTwsDevice(mBluetoothDevice, mContext)
                && mTwsController.isTwsServiceAvailable(mBluetoothDevice);
    }

    @Override
    public String getPreferenceKey() {
        return KEY_SLIDE_LEFT_EAR;
    }

    @Override
    public void updateState() {
        if (mPref != null && mPref instanceof VivoListPreference) {
            try {
                String slideLeftValue = null;
                int volAdjust = mTwsController.getVolumeAdjustConf();
                VOSManager.d(TAG, "get slide_left_ear : " + volAdjust);
                // The left-ear setting is the low bit of the volume adjust configuration
                switch (volAdjust) {
                    // Configurations 1 and 3 both select "1", whatever the right-ear part holds.
                    // Any value outside 0 to 3 leaves the selection null, so the map lookup finds
                    // no label.
                    case 0:
                    case 2:
                        slideLeftValue = "0";
                        break;
                    case 1:
                    case 3:
                        slideLeftValue = "1";
                        break;
                    default:
                        break;
                }
                VivoListPreference preference = (VivoListPreference) mPref;
                preference.setValue(slideLeftValue);
                preference.setSummary(mSlideLeftEarMap.get(slideLeftValue));
            } catch (RemoteException e) {
                VOSManager.e(TAG, "slideLeftEarConf failed", e);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        if (KEY_SLIDE_LEFT_EAR.equals(key)) {
            // If reading the configuration fails, the change is rejected and nothing is written.
            int offset = 0;
            try {
                int volAdjust = mTwsController.getVolumeAdjustConf();
                // Keep the current right-ear part of the configuration
                switch (volAdjust) {
                    case 2:
                    case 3:
                        // Example: with a configuration of 3 and "0" chosen, offset 2 gives a
                        // write of 0 + 2 = 2, which clears only the left-ear bit.
                        offset = 2;
                        break;
                    default:
                        offset = 0;
                        break;
                }
            } catch (RemoteException e) {
                VOSManager.e(TAG, "onPreferenceChange first", e);
                return false;
            }
            String slideLeftValue = (String) newValue;
            VOSManager.d(TAG, "try set slide_left_ear : " + slideLeftValue);
            try {
                // The chosen value, "0" or "1", is parsed and added to the offset. A string that
                // is not a number throws NumberFormatException, which is not caught here.
                mTwsController.setVolumeAdjust(Integer.parseInt(slideLeftValue) + offset);
            } catch (RemoteException e) {
                VOSManager.e(TAG, "onPreferenceChange second", e);
                return false;
            }
            // The list is updated and the change accepted only when the write above succeeded.
            VivoListPreference listPreference = (VivoListPreference) preference;
            listPreference.setValue(slideLeftValue);
            listPreference.setSummary(mSlideLeftEarMap.get(slideLeftValue));
            // Returning true lets the preference keep the new value, and each false return above
            // leaves the stored value unchanged.
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false marks the click as not handled by this controller.
        return false;
    }

}

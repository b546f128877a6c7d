/*
 * Shows and changes the right-ear slide option of a TWS earbud as the value-2 bit of the volume
 * adjust configuration, read and written through the shared TwsDisplayController. The constructor
 * pairs values from slide_right_entries_values with labels from slide_left_right_entries into a
 * map that supplies the list summary. updateState reads the configuration and selects "0" or "2".
 * onPreferenceChange first reads the configuration to find the left-ear part, adds it to the
 * chosen value and writes the sum, and updates the list only after the write succeeds.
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

public class SlideRightEarController extends TwsPreferenceController {
    private static final String TAG = "SlideRightEarController";

    /**
     * Keyed by the right-ear value strings, so its keys differ from the left-ear map even though
     * both take their labels from the same array.
     */
    private final Map<String, String> mSlideRightEarMap = new HashMap<String, String>();

    private static final String KEY_SLIDE_RIGHT_EAR = "slide_right_ear";

    public SlideRightEarController(Context context, TwsDisplayController twsController,
            BluetoothDevice device) {
        super(context, twsController, device);

        if (mSlideRightEarMap.size() == 0) {
            String[] slideRightValues = context.getResources()
                    .getStringArray(R.array.slide_right_entries_values);
            String[] slideRightEntries = context.getResources()
                    .getStringArray(R.array.slide_left_right_entries);
            int valuesSize = slideRightValues.length;
            // Values and labels are paired by index, so both arrays must keep the same order.
            for (int i = 0; i < valuesSize; i++) {
                mSlideRightEarMap.put(slideRightValues[i], slideRightEntries[i]);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Uses the same availability rule as the left-ear option: the base check, a TWS device and
        // an available TWS service.
        return super.isAvailable()
                && TwsDisplayController.isTwsDevice(mBluetoothDevice, mContext)
                && mTwsController.isTwsServiceAvailable(mBluetoothDevice);
    }

    @Override
    public String getPreferenceKey() {
        return KEY_SLIDE_RIGHT_EAR;
    }

    @Override
    public void updateState() {
        if (mPref != null && mPref instanceof VivoListPreference) {
            try {
                String slideRightValue = null;
                int volAdjust = mTwsController.getVolumeAdjustConf();
                VOSManager.d(TAG, "get slide_right_ear : " + volAdjust);
                switch (volAdjust) {
                    // Configurations 0 and 1 have the right-ear bit clear and select "0", while 2
                    // and 3 select "2". Any other value leaves the selection null, and the lookup
                    // then finds no label.
                    case 1:
                    case 0:
                        slideRightValue = "0";
                        break;
                    case 2:
                    case 3:
                        slideRightValue = "2";
                        break;
                    default:
                        break;
                }
                ((VivoListPreference) mPref).setValue(slideRightValue);
                ((VivoListPreference) mPref).setSummary(mSlideRightEarMap.get(slideRightValue));
            } catch (RemoteException e) {
                VOSManager.e(TAG, "slideRightEarConf failed", e);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        if (KEY_SLIDE_RIGHT_EAR.equals(key)) {
            // If reading the configuration fails, the change is rejected so the left-ear part is
            // kept.
            int offset = 0;
            try {
                int volAdjust = mTwsController.getVolumeAdjustConf();
                switch (volAdjust) {
                    // Cases 1 and 3 carry the left-ear bit, so an offset of 1 keeps it. Cases 0
                    // and 2, and any other value, give 0.
                    case 1:
                        offset = 1;
                        break;
                    case 2:
                        offset = 0;
                        break;
                    case 3:
                        offset = 1;
                        break;
                    default:
                        offset = 0;
                        break;
                }
            } catch (RemoteException e) {
                VOSManager.e(TAG, "onPreferenceChange first", e);
                return false;
            }
            String slideRightValue = (String) newValue;
            VOSManager.d(TAG, "try set slide_right_ear : " + slideRightValue);
            try {
                // Example: with a configuration of 1 and "2" chosen, the write is 2 + 1 = 3, which
                // sets the right-ear bit and keeps the left-ear bit on. A non-numeric value throws
                // NumberFormatException here.
                mTwsController.setVolumeAdjust(Integer.parseInt(slideRightValue) + offset);
            } catch (RemoteException e) {
                VOSManager.e(TAG, "onPreferenceChange second", e);
                return false;
            }
            // The list is updated and the change accepted only when the write above succeeded.
            VivoListPreference listPreference = (VivoListPreference) preference;
            listPreference.setValue(slideRightValue);
            listPreference.setSummary(mSlideRightEarMap.get(slideRightValue));
            // Returning true lets the list keep the new value, and the false returns above leave
            // it unchanged.
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

}

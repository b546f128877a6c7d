/*
 * Reads the adapter state from each state-change broadcast and passes on only the final STATE_OFF
 * and STATE_ON values. Any other action, or any other state, leads to no call.
 */
package com.vivo.vivotwslibrary.gaincontrol.receive;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when Bluetooth has been turned on or off. The turning states are ignored.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    public interface BroadcastReceiverListener {
        void onBluetoothDisabled();

        void onBluetoothEnabled();
    }

    private final BroadcastReceiverListener mListener;

    public BluetoothStateReceiver(BroadcastReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing against the constant first also copes with a null action.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // Falls back to ERROR when the extra is missing, which matches neither branch, so
            // nothing is called.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                mListener.onBluetoothDisabled();
            } else if (state == BluetoothAdapter.STATE_ON) {
                mListener.onBluetoothEnabled();
            }
        }
    }
}

/*
 * Forwards each bond-state broadcast to the listener, with the device and the new state read from
 * the intent extras.
 */
package com.vivo.vivotwslibrary.gaincontrol.receive;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes ACTION_BOND_STATE_CHANGED broadcasts on to its listener with the device and its new bond
 * state. Other actions are ignored.
 */
public class BondStateReceiver extends BroadcastReceiver {

    public interface BondStateListener {
        void onBondStateChange(BluetoothDevice device, int newState);
    }

    private final BondStateListener mListener;

    public BondStateReceiver(BondStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing against the constant first also copes with a null action.
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            // Null when the intent carries no device, and it is passed on as it is.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Falls back to BluetoothDevice.ERROR when the extra is missing, and that value
            // reaches the listener as well.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            mListener.onBondStateChange(device, state);
        }
    }
}

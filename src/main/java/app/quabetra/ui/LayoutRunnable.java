/*
 * Posted runnable that asks the preference's RecyclerView for a new layout pass; every kind does
 * the same thing.
 */
package app.quabetra.ui;

import com.vivo.tws.quabetra.view.BluetoothDevicePreference;

public final class LayoutRunnable implements Runnable {
    public final int kind;
    public final BluetoothDevicePreference preference;

    public LayoutRunnable(BluetoothDevicePreference bluetoothDevicePreference, int i) {
        this.kind = i;
        this.preference = bluetoothDevicePreference;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        BluetoothDevicePreference bluetoothDevicePreference = this.preference;
        // recyclerView is read when the runnable runs, not when it is posted, so it must still be
        // non-null at that point. DeviceSwitchListener checks it only before posting.
        switch (i) {
            case 0:
                bluetoothDevicePreference.recyclerView.requestLayout();
                break;
            case 1:
                bluetoothDevicePreference.recyclerView.requestLayout();
                break;
            default:
                bluetoothDevicePreference.recyclerView.requestLayout();
                break;
        }
    }
}

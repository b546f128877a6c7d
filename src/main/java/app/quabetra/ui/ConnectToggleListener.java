/*
 * Reports that a dialog was dismissed, with the flag false. Kind 0 sends a disconnect-dialog
 * report and any other kind sends a connect-new-dialog report.
 */
package app.quabetra.ui;

import android.content.DialogInterface;

import com.vivo.tws.quabetra.QuabeTraReporter;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;

public final class ConnectToggleListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BluetoothDevicePreference preference;

    public ConnectToggleListener(BluetoothDevicePreference bluetoothDevicePreference, int i) {
        this.kind = i;
        this.preference = bluetoothDevicePreference;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The earphone is read from the preference when the click arrives, not when the listener
        // is built, so it reflects any later change.
        int i2 = this.kind;
        BluetoothDevicePreference bluetoothDevicePreference = this.preference;
        switch (i2) {
            case 0:
                QuabeTraReporter.reportDisconnectDialog(bluetoothDevicePreference.currentEarphone, false);
                break;
            default:
                QuabeTraReporter.reportConnectNewDialog(bluetoothDevicePreference.currentEarphone, false);
                break;
        }
    }
}

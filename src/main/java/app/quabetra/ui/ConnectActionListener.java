/*
 * Dialog button listener that files a report for the preference's current earphone: the
 * disconnect-dialog report for type 0, the connect-new report for any other type, both with false,
 * where DisconnectClickListener reports true on its confirm path.
 */
package app.quabetra.ui;

import android.content.DialogInterface;

import com.vivo.tws.quabetra.QuabeTraReporter;
import com.vivo.tws.quabetra.view.QuabeTraPreference;

public final class ConnectActionListener implements DialogInterface.OnClickListener {
    public final int type; // 0 = report on the disconnect dialog, otherwise on the connect dialog
    public final QuabeTraPreference preference;

    public ConnectActionListener(QuabeTraPreference preference, int type) {
        this.type = type;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button and the dialog are ignored; only the type picks the report.
        switch (this.type) {
            case 0:
                QuabeTraReporter.reportDisconnectDialog(this.preference.currentEarphone, false);
                return;
            default:
                QuabeTraReporter.reportConnectNewDialog(this.preference.currentEarphone, false);
                return;
        }
    }
}

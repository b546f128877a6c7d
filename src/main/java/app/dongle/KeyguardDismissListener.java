/*
 * Reports a failed keyguard dismissal by showing a short toast on the activity that requested it.
 */
package app.dongle;

import android.app.Activity;
import android.app.KeyguardManager;
import android.widget.Toast;

public final class KeyguardDismissListener extends KeyguardManager.KeyguardDismissCallback {
    public final Activity activity;

    public KeyguardDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissError() {
        super.onDismissError();
        Toast.makeText(activity, 2131820984, 0).show();
    }
}

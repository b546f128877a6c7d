/*
 * Forwards dialog clicks to a delegate that can be swapped at any time; while the delegate is
 * null, clicks are dropped.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DelegatingClickListener implements DialogInterface.OnClickListener {
    public DialogInterface.OnClickListener delegate;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogInterface.OnClickListener l = this.delegate;
        if (l != null) {
            l.onClick(dialog, which);
        }
    }
}

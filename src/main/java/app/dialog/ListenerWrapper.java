/*
 * Acts as one dismiss, cancel and show listener that forwards each event only when the held object
 * implements the matching interface. DialogReleaser sets listener to null to detach it, after
 * which every call does nothing.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ListenerWrapper implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
    /**
     * Any object; one matching none of the three interfaces makes the wrapper inert.
     */
    public Object listener;

    public ListenerWrapper(Object obj) {
        this.listener = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Object obj = this.listener;
        if (obj instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) obj).onCancel(dialogInterface);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object obj = this.listener;
        if (obj instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) obj).onDismiss(dialogInterface);
        }
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Object obj = this.listener;
        if (obj instanceof DialogInterface.OnShowListener) {
            ((DialogInterface.OnShowListener) obj).onShow(dialogInterface);
        }
    }
}

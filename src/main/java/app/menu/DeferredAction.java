package app.menu;

import com.vivo.weldezo.scan.ScanActivity;

/**
 * Runnable posted to run an action later, chosen by {@link #kind}. Kind 13 (the only kind built)
 * shows the scan screen's progress dialog once the hold dialog before it has gone.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13:
            default:
                ((ScanActivity) target).showProgressDialog();
                return;
        }
    }
}

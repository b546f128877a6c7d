package app.action;

import app.bluetooth.listener.UpgradeListener;
import upgrade.UpgradeErrorInfo;

import java.util.function.Consumer;

/**
 * An action posted to each upgrade listener. Kind 17, the one posted, hands value to the
 * listener's onError.
 */
public final class ListenerAction implements Consumer<UpgradeListener> {
    public final int kind;
    public final Object value;

    public ListenerAction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void accept(UpgradeListener listener) {
        listener.onError((UpgradeErrorInfo) value);
    }
}

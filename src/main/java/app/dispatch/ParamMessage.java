package app.dispatch;

import upgrade.ConnectionState;

/**
 * A message for dispatched listeners carrying which size changed (state), its new value and the
 * kind of listener callback that receives it.
 */
public final class ParamMessage {
    public final ConnectionState state;
    public final int value;
    public final int kind;

    public ParamMessage(ConnectionState state, int value, int kind) {
        this.state = state;
        this.value = value;
        this.kind = kind;
    }
}

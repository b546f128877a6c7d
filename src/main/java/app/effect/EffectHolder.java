package app.effect;

import app.debug.DebugIpcClient;

/**
 * The reply channel a debug command handler answers through. Kind 14 belongs to a DebugIpcClient
 * and sends each reply to the hub as its JSON.
 */
public final class EffectHolder {
    public final int kind;
    public final Object target;

    public EffectHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void reply(String json) {
        // The client drops the reply while no hub is connected for this process.
        ((DebugIpcClient) this.target).sendJson(json);
    }
}

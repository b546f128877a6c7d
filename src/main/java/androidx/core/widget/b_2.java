package androidx.core.widget;

import app.autocheck.AutoCheckHelper;
import app.debug.DebugIpcClient;
import app.debug.DebugParamRegistry;
import app.device.DeviceIdProvider;
import app.flags.SystemEffectDebug;
import app.json.CommonUtils;

/**
 * One Runnable class for many small posted tasks; kind picks the task and target is the object it
 * works on. Kinds written so far: 5, 28.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                // Posted 15 s after an auto check starts: the check is over, so a later message
                // may start the next one.
                ((AutoCheckHelper) this.target).checkRunning.set(false);
                return;
            case 28: {
                // The debug registry's delayed refresh: a later change may post the next one, and
                // the debug server gets the params the same way getEffectParams answers them.
                DebugParamRegistry registry = (DebugParamRegistry) this.target;
                registry.refreshPending = false;
                DebugIpcClient ipc = DeviceIdProvider.debugClient;
                if (SystemEffectDebug.debugServerEnabled && ipc != null && ipc.hub != null) {
                    ipc.sendJson(CommonUtils.buildEffectParamsJson(registry.toJson()));
                    ipc.sendJson(CommonUtils.buildEffectParamsByClassJson(registry.toJsonByClass()));
                }
                return;
            }
            default:
                return;
        }
    }
}

/*
 * Runnable that acts on one view according to its kind. Kind 0 re-enables the view, which onClick
 * uses to end the 500 ms lock after a cancel tap. Any other kind sends a dump of the view's
 * hierarchy to the debug client.
 */
package app.msg;

import android.view.View;

import app.json.CommonUtils;
import app.debug.DebugIpcClient;
import app.debug.view.ViewDumper;
import app.device.DeviceIdProvider;
import app.flags.SystemEffectDebug;
import toolbar.MessageBuilder;

public final class ViewEffectTask implements Runnable {
    public final int kind;
    public final View view;

    public ViewEffectTask(int i, View view) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        switch (kind) {
            case 0:
                view.setEnabled(true);
                return;
            default:
                // Sends the view hierarchy to the debug client when the debug server is enabled
                if (SystemEffectDebug.debugServerEnabled) {
                    try {
                        // Detached views are skipped, and so is the dump when no debug client or
                        // hub is set. Any exception is logged rather than escaping the task.
                        if (view.isAttachedToWindow()) {
                            DebugIpcClient debugClient = DeviceIdProvider.debugClient;
                            if (debugClient != null && debugClient.hub != null) {
                                // The class name plus the identity hash in hex tells apart two
                                // views of the same class.
                                String viewName = view.getClass().getSimpleName() + "#"
                                        + Integer.toHexString(System.identityHashCode(view));
                                // dumpViewTree appends into the builder, and the brackets enclose
                                // its whole output.
                                StringBuilder builder = new StringBuilder("[");
                                ViewDumper.dumpViewTree(view, builder);
                                debugClient.sendJson(CommonUtils.buildViewHierarchyJson(viewName, builder.append("]").toString()));
                            }
                        }
                    } catch (Exception e) {
                        MessageBuilder.logErrorWithBuilder(e, new StringBuilder("broadcastViewHierarchy error: "), "ViewEffect");
                    }
                }
                return;
        }
    }
}

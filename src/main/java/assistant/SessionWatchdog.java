package assistant;

import app.peldaza.IvorManagerHelper;
import app.menu.SessionController;
import com.qualcomm.qti.libraries.assistant.AssistantManager;
import logutil.TwsLogUtils;

/** Runs one of two session timeout checks on an AssistantManager, selected by mode. */
public final class SessionWatchdog implements Runnable {

    public final int mode;
    public final AssistantManager manager;

    public SessionWatchdog(AssistantManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Mode 0 checks whether data is still arriving and posts manager.i again after 1000 ms.
        // Any other mode runs a single reset check with no repost.
        switch (mode) {
            case 0:
                // Cancels the session when no new data arrived since the last check, otherwise checks again later
                if (manager.c.b != 3
                        && manager.c.b != 2) {
                    break;
                }
                // manager.g holds the manager.f value seen at the previous tick, so equality means
                // f did not move during the last interval.
                if (manager.g == manager.f) {
                    TwsLogUtils.logWarning("AssistantManager", "Session cancelled: no more data received from device, received=" + manager.f + " time=" + (System.currentTimeMillis() - manager.h_2));
                    SessionController sessionController = manager.d;
                    // Without a controller, manager.c.a(1) still runs.
                    if (sessionController != null) {
                        sessionController.logEvent("force reset");
                        sessionController.setState(8);
                        sessionController.reset();
                    }
                    manager.c.a(1);
                    break;
                }
                // Storing the current count before reposting makes the next tick compare against
                // this one.
                manager.g = manager.f;
                manager.a_4.postDelayed(manager.i, 1000L);
                break;
            default:
                // Only these five values of manager.c.b trigger the reset. In any other state this
                // check does nothing.
                if (manager.c.b == 2 || manager.c.b == 3 || manager.c.b == 4 || manager.c.b == 5 || manager.c.b == 10) {
                    TwsLogUtils.logWarning("AssistantManager", "Session reset: assistant did not respond within 40s.");
                    // The cast requires manager.e to be an IvorManagerHelper, or it throws
                    // ClassCastException.
                    IvorManagerHelper ivorManagerHelper = (IvorManagerHelper) manager.e;
                    TwsLogUtils.logDebug("IvorManagerHelper", "onAssistantError 1");
                    ivorManagerHelper.updateTwsAovStatus(-1);
                    manager.b();
                    break;
                }
                break;
        }
    }
}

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
        // Mode 0 checks whether data is still arriving and posts manager.startTimeoutTask again after 1000 ms.
        // Any other mode runs a single reset check with no repost.
        switch (mode) {
            case 0:
                // Cancels the session when no new data arrived since the last check, otherwise checks again later
                if (manager.voiceStateMachine.state != 3
                        && manager.voiceStateMachine.state != 2) {
                    break;
                }
                // manager.pendingCount holds the manager.voiceDataCount value seen at the previous tick, so equality means
                // the count did not move during the last interval.
                if (manager.pendingCount == manager.voiceDataCount) {
                    TwsLogUtils.logWarning("AssistantManager", "Session cancelled: no more data received from device, received=" + manager.voiceDataCount + " time=" + (System.currentTimeMillis() - manager.sessionStartTime));
                    SessionController sessionController = manager.loopbackAssistant;
                    // Without a controller, manager.voiceStateMachine.requestState(1) still runs.
                    if (sessionController != null) {
                        sessionController.log("force reset");
                        sessionController.setState(8);
                        sessionController.reset();
                    }
                    manager.voiceStateMachine.requestState(1);
                    break;
                }
                // Storing the current count before reposting makes the next tick compare against
                // this one.
                manager.pendingCount = manager.voiceDataCount;
                manager.handler.postDelayed(manager.startTimeoutTask, 1000L);
                break;
            default:
                // Only these five values of manager.voiceStateMachine.state trigger the reset. In any other state this
                // check does nothing.
                if (manager.voiceStateMachine.state == 2 || manager.voiceStateMachine.state == 3 || manager.voiceStateMachine.state == 4 || manager.voiceStateMachine.state == 5 || manager.voiceStateMachine.state == 10) {
                    TwsLogUtils.logWarning("AssistantManager", "Session reset: assistant did not respond within 40s.");
                    // The cast requires manager.listener to be an IvorManagerHelper, or it throws
                    // ClassCastException.
                    IvorManagerHelper ivorManagerHelper = (IvorManagerHelper) manager.listener;
                    TwsLogUtils.logDebug("IvorManagerHelper", "onAssistantError 1");
                    ivorManagerHelper.updateTwsAovStatus(-1);
                    manager.forceReset();
                    break;
                }
                break;
        }
    }
}

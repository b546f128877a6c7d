/*
 * Runs one of two jobs for an IvorManagerHelper, chosen by the task id. Id 0 retries the AOV
 * switch with the stored flag and gives up after three attempts. Any other id initialises the
 * helper: it sets the device model from the bonded device's name and records the AOV status. It
 * also builds the AssistantManager with its loopback SessionController if absent. On the first run
 * only, it registers listeners, posts a service-ready event and sets the AOV state from the call
 * state.
 */
package app.peldaza;

import ivor.VoiceStateMachine;
import app.menu.SessionController;

import editlayout.MultiDelegate;

import app.compat.CachedBondStateAndName;

import app.tws.event.DetectionEvent;
import app.tws.event.DetectionType;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.compose.ui.node.GaiaClient;
import androidx.preference.LogJoiner;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.qualcomm.qti.libraries.assistant.AssistantManager;

import annotations.ProxyFactory;

import logutil.TwsLogUtils;

public final class AssistantInitTask implements Runnable {
    /**
     * 0 selects the AOV retry; any other value selects initialisation.
     */
    public final int taskId;
    public final IvorManagerHelper ivorManagerHelper;

    public AssistantInitTask(IvorManagerHelper ivorManagerHelper, int i) {
        this.taskId = i;
        this.ivorManagerHelper = ivorManagerHelper;
    }

    @Override
    public final void run() {
        int i = this.taskId;
        IvorManagerHelper ivorManagerHelper = this.ivorManagerHelper;
        switch (i) {
            case 0:
                // Retry switching AOV, giving up after three attempts
                int retries = ivorManagerHelper.pendingState;
                // pendingState counts retries: from 0, 1 and 2 a retry runs and raises it by one;
                // at 3 it resets to 0 before logging, so the error message always shows 0.
                if (retries < 3) {
                    ivorManagerHelper.pendingState = retries + 1;
                    LogJoiner.n(new StringBuilder("switchaov retry "), ivorManagerHelper.pendingState, "IvorManagerHelper");
                    ivorManagerHelper.switchAov(ivorManagerHelper.aovEnabled);
                    return;
                }
                ivorManagerHelper.pendingState = 0;
                TwsLogUtils.logError("IvorManagerHelper", "earbuds error ! " + ivorManagerHelper.pendingState);
                return;
            default:
                // One-time initialisation of the assistant and service listeners
                LogJoiner.w(new StringBuilder("init, isInited = "), ivorManagerHelper.wakeupPending, "IvorManagerHelper");
                BluetoothDevice bluetoothDevice = ivorManagerHelper.config.getDevice();
                String bluetoothName = CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice);
                VoiceStateMachine assistantEnv = ivorManagerHelper.sessionController;
                // Model 10 is used only for an exact match on that name; any other name, including
                // null, gives 27.
                assistantEnv.deviceModel = "vivo TWS 1".equals(bluetoothName) ? 10 : 27;
                ivorManagerHelper.earbudAovEnabled = ivorManagerHelper.isAovEnabled();
                ivorManagerHelper.updateTwsAovStatus(-1);
                if (ivorManagerHelper.assistantManager == null) {
                    AssistantManager assistantManager = new AssistantManager(ivorManagerHelper, ivorManagerHelper.config, ivorManagerHelper.sessionController);
                    ivorManagerHelper.assistantManager = assistantManager;
                    final MultiDelegate multiDelegate = assistantManager.loopbackCallback;
                    SessionController sessionController = new SessionController(multiDelegate);
                    AssistantManager assistantManager2 = ivorManagerHelper.assistantManager;
                    // A previous loopback assistant is destroyed before being replaced, so it is
                    // not left running.
                    SessionController sessionController2 = assistantManager2.loopbackAssistant;
                    if (sessionController2 != null) {
                        sessionController2.destroy();
                        assistantManager2.loopbackAssistant = null;
                    }
                    assistantManager2.loopbackAssistant = sessionController;
                    sessionController.setMode(1);
                    sessionController.start();
                }
                // wakeupPending serves as the initialised flag; it is set at the end of this
                // block, so listener registration and the ready event run only once.
                if (!ivorManagerHelper.wakeupPending) {
                    VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
                    // Without the adapter service the listener and event are skipped, yet
                    // initialisation still completes and sets the flag.
                    if (vivoAdapterService != null) {
                        vivoAdapterService.dataHandlerHelper.addListener(ivorManagerHelper.serviceListener);
                        DetectionEvent detectionEvent = new DetectionEvent(16);
                        detectionEvent.type = DetectionType.TWS_SERVICE_READY;
                        ProxyFactory.post(detectionEvent);
                    }
                    AssistantManager assistantManager3 = ivorManagerHelper.assistantManager;
                    // This only logs a warning; setup continues either way.
                    if (assistantManager3 != null && assistantManager3.connectionManager != null) {
                        TwsLogUtils.logWarn("AssistantManager", "init: AssistantManager already initialised");
                    }
                    Context context = ivorManagerHelper.context;
                    boolean isIdle = false;
                    // Without READ_PHONE_STATE, isIdle stays false, the same as a non-idle call.
                    if (ProxyFactory.checkPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
                        TwsLogUtils.logDebug("IvorManagerHelper", "isInACall ThirdAppDemestic no permission ");
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        // Call state 0 is idle; a null manager also leaves isIdle false.
                        if (telephonyManager != null && telephonyManager.getCallState() == 0) {
                            isIdle = true;
                        }
                    }
                    ivorManagerHelper.setAovState(2, isIdle);
                    ivorManagerHelper.setPhoneStateListener(true);
                    GaiaClient.d().f(ivorManagerHelper.sessionListener);
                    // Set last, so if an earlier step throws, a later run retries the whole block.
                    ivorManagerHelper.wakeupPending = true;
                    return;
                }
                return;
        }
    }
}

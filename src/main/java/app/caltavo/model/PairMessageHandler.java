/*
 * Handles queued messages for one of two owners chosen by constructor: pairing events of a
 * TwsCaltaVoModel, or button and dismiss messages of a VDialog. The owner is held only weakly, so
 * a pending message does not keep it reachable, and get() can return null. For the model, message
 * codes drive the pairing window. A timeout closes it, a process watch keeps polling while a given
 * pid runs, and an OTA state query is sent. A dismiss list is updated with event reporting, and a
 * disconnect flag is reset. When dismissPairWindow returns false, the checking manager's state
 * machine is advanced with SOURCE_TIMEOUT.
 */
package app.caltavo.model;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.android.vivo.tws.caltavo.bean.CaltaVoWithoutViewBean;
import com.android.vivo.tws.caltavo.manager.ConnectSource;
import com.android.vivo.tws.caltavo.manager.TwsCaltaVoCheckingManager;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.android.vivo.tws.caltavo.vipc.vipchelper.VipcHelper;
import com.torviria.core.utils.OriginLogUtils;

import appcontext.AppContextHolder;
import app.core.ComponentHub;
import logging.LogHelper;
import logutil.TwsLogUtils;
import app.compat.ViewUtils;
import report.EventReporter;
import app.dialog.VDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public final class PairMessageHandler extends Handler {
    /**
     * Holds a TwsCaltaVoModel or a VDialog to match kind; the casts in handleMessage rely on this
     * pairing.
     */
    public final WeakReference ownerRef;
    // 0: pairing messages of a TwsCaltaVoModel, 1: button messages of a dialog
    public final int kind;

    /**
     * Kind 0: every message goes to the pairing branch of handleMessage.
     */
    public PairMessageHandler(TwsCaltaVoModel twsCaltaVoModel) {
        this.kind = 0;
        this.ownerRef = new WeakReference(twsCaltaVoModel);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int kind = this.kind;
        // Any kind other than 0 takes the dialog branch, so kind 1 is served by default.
        switch (kind) {
            case 0: {
                ConnectSource timeoutSource = ConnectSource.SOURCE_TIMEOUT;
                LogHelper.appendAndLog(new StringBuilder("TwsPairTimeoutHandler , msg.what == "), message.what, "TwsCaltaVoModel");
                // Null once the model has been collected; the branches test it before touching the
                // model.
                TwsCaltaVoModel pairModel = (TwsCaltaVoModel) this.ownerRef.get();
                int what = message.what;
                // Code 2 is a pairing timeout. dismissBlocked is tested first, so a blocked window
                // is not touched at all. Otherwise the window is closed with false, and the state
                // machine advances only if that call returns false.
                if (what == 2) {
                    if (pairModel != null) {
                        TwsCaltaVoCheckingManager checkingManager = pairModel.checkingManager;
                        if (checkingManager != null && !checkingManager.dismissBlocked && !checkingManager.dismissPairWindow(false)) {
                            checkingManager.updateStateMachine(checkingManager.twsCaltaVoDeviceBean, timeoutSource);
                        }
                    }
                } else if (what == 3) {
                    // Code 3 watches a process: arg1 carries its pid and obj the device address
                    // the watch belongs to.
                    int pid = message.arg1;
                    String address = (String) message.obj;
                    if (pairModel != null) {
                        TwsCaltaVoCheckingManager checkingManager = pairModel.checkingManager;
                        if (checkingManager != null && checkingManager.twsCaltaVoDeviceBean != null) {
                            String currentAddress = checkingManager.twsCaltaVoDeviceBean != null && checkingManager.twsCaltaVoDeviceBean.getDevice() != null
                                    ? checkingManager.twsCaltaVoDeviceBean.getDevice().getAddress() : null;
                            // The watch applies only to the device currently shown; a different or
                            // missing address falls through to the dismissal below.
                            if (TextUtils.equals(address, currentAddress)) {
                                Context context = pairModel.context;
                                String tag = TwsCaltaVoUtils.TAG;
                                if (context != null) {
                                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                                    boolean processExists = false;
                                    if (activityManager != null) {
                                        // A running process whose pid equals arg1 means the
                                        // watched process is still alive.
                                        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                                            if (info.pid == pid) {
                                                processExists = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (processExists) {
                                        TwsLogUtils.logInfo("TwsCaltaVoModel", "sendPidMessage mTwsPairCheckingManager currentDeviceBean is messageBean");
                                        Handler handler = pairModel.timeoutHandler;
                                        if (handler != null) {
                                            Message delayedMessage = handler.obtainMessage();
                                            delayedMessage.what = 3;
                                            delayedMessage.arg1 = pid;
                                            delayedMessage.obj = address;
                                            // Removing pending code 3 messages first keeps a
                                            // single watch queued. Example: a pid still running at
                                            // t=0 is re-checked at t=5s, and this repeats every 5
                                            // seconds until the pid is gone.
                                            pairModel.timeoutHandler.removeMessages(3);
                                            pairModel.timeoutHandler.sendMessageDelayed(delayedMessage, 5000L);
                                        }
                                        // Returning skips the dismissal, so the window stays open
                                        // while the process lives.
                                        return;
                                    }
                                    TwsLogUtils.logInfo("TwsCaltaVoUtils", "isProcessExist false");
                                }
                            }
                        }
                    }
                    // Reached when the model is gone, the address differs, there is no context, or
                    // the pid no longer runs.
                    TwsLogUtils.logInfo("TwsCaltaVoModel", "TwsPairServiceDismissHandler handleMessage ignore this device");
                    if (pairModel != null) {
                        TwsCaltaVoCheckingManager checkingManager = pairModel.checkingManager;
                        // Unlike code 2, dismissPairWindow is called with true here.
                        if (checkingManager != null && !checkingManager.dismissBlocked && !checkingManager.dismissPairWindow(true)) {
                            checkingManager.updateStateMachine(checkingManager.twsCaltaVoDeviceBean, timeoutSource);
                        }
                    }
                    // Drops every pending callback and message on this handler, ending any polling
                    // or timeouts still queued here.
                    removeCallbacksAndMessages(null);
                } else if (what == 4) {
                    // Code 4 asks for the device's OTA state asynchronously, with the reply going
                    // to the ComponentHub built from the model and device; a null device sends
                    // nothing.
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (pairModel != null) {
                        TwsLogUtils.logInfo("TwsCaltaVoModel", "sendCheckOTAStateMessage updateOTAState");
                        if (device != null) {
                            VipcHelper.requestAsync(VipcHelper.buildOtaRequest("get_state", device.getAddress(), ""), new ComponentHub(pairModel, 11, device));
                        }
                    }
                } else if (what == 5) {
                    // Code 5 first settles a pending without-view record for this device, then
                    // tries to add the device to the dismiss list.
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (pairModel != null) {
                        TwsLogUtils.logInfo("TwsCaltaVoModel", "sendLimitDialogMessage addDeviceToCheckingManagerDismissList");
                        TwsCaltaVoCheckingManager checkingManager = pairModel.checkingManager;
                        String address = device.getAddress();
                        String peerAddress = TwsCaltaVoUtils.getTwsPeerDeviceAddress(device);
                        CaltaVoWithoutViewBean withoutViewBean = checkingManager.withoutViewBean;
                        // Matches when the record's address equals this device or its peer from
                        // getTwsPeerDeviceAddress, so either side of a pair settles it.
                        if (withoutViewBean != null && (TextUtils.equals(address, withoutViewBean.getAddress())
                                || TextUtils.equals(peerAddress, checkingManager.withoutViewBean.getAddress()))) {
                            boolean localConnected = TwsCaltaVoUtils.checkDeviceConnected(checkingManager.model, device);
                            PowerManager powerManager = (PowerManager) AppContextHolder.context.getApplicationContext().getSystemService("power");
                            // The record's reason is reported only if the device is locally
                            // connected, not yet dismissed, and the screen is on; a connected
                            // device already in the dismiss list reports success instead.
                            if (localConnected && !TwsCaltaVoUtils.isDeviceInDismissList(checkingManager.dismissList, device)
                                    && powerManager != null && powerManager.isScreenOn()) {
                                CaltaVoWithoutViewBean.WithoutViewReason reason = checkingManager.withoutViewBean.getReason();
                                TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "updateWithoutView reason: " + reason);
                                String reasonText = String.valueOf(reason);
                                HashMap map = new HashMap<>();
                                map.put("reason", reasonText);
                                EventReporter.reportEvent("A102|10163", map);
                            } else if (localConnected && TwsCaltaVoUtils.isDeviceInDismissList(checkingManager.dismissList, device)) {
                                HashMap map = new HashMap<>();
                                map.put("reason", "success");
                                EventReporter.reportEvent("A102|10163", map);
                            }
                            // Cleared whichever report was sent, so the same record is not
                            // reported again.
                            checkingManager.withoutViewBean = null;
                        }
                        TwsCaltaVoCheckingManager dismissManager = pairModel.checkingManager;
                        boolean connected = TwsCaltaVoUtils.checkDeviceConnected(dismissManager.model, device);
                        TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "addDeviceToDismissList localPhoneConnected");
                        // The address is added only while locally connected and while no device
                        // bean is being shown.
                        if (connected && dismissManager.twsCaltaVoDeviceBean == null) {
                            String deviceAddress = device.getAddress();
                            String twsPeerAddress = TwsCaltaVoUtils.getTwsPeerDeviceAddress(device);
                            TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "addDeviceToDismissList address: " + ViewUtils.maskAddress(deviceAddress)
                                    + " , twsPeerDeviceAddress: " + ViewUtils.maskAddress(twsPeerAddress));
                            List dismissList = dismissManager.dismissList;
                            // Nothing happens if the address is already listed.
                            if (dismissList != null && !dismissList.contains(deviceAddress)) {
                                // A listed peer means the pair already counts as dismissed.
                                // Example: list [B] with device A whose peer is B returns
                                // unchanged, while list [] with the same device ends as [A].
                                if (!TextUtils.isEmpty(twsPeerAddress)) {
                                    List peerList = dismissManager.dismissList;
                                    boolean peerContained;
                                    if (peerList == null) {
                                        TwsLogUtils.logDebug("TwsCaltaVoUtils", "isContainsInDismissList ==> list is null");
                                        peerContained = true;
                                    } else {
                                        peerContained = peerList.contains(twsPeerAddress);
                                    }
                                    if (peerContained) {
                                        return;
                                    }
                                }
                                boolean contained = true;
                                List currentList = dismissManager.dismissList;
                                if (currentList == null) {
                                    TwsLogUtils.logDebug("TwsCaltaVoUtils", "isContainsInDismissList ==> list is null");
                                } else {
                                    contained = currentList.contains(deviceAddress);
                                }
                                if (!contained) {
                                    currentList.add(deviceAddress);
                                }
                                currentList.size();
                            }
                        }
                    }
                } else if (what == 7 && pairModel != null) {
                    TwsLogUtils.logInfo("TwsCaltaVoModel", "restartOperateData");
                    pairModel.disconnectFlag = false;
                }
                return;
            }
            default: {
                Reference dialogRef = this.ownerRef;
                // Dialog branch: a null message is ignored.
                if (message != null) {
                    OriginLogUtils.printLog("VDialog/VController", "handleMessage msg = " + message.what);
                    int what = message.what;
                    // These are the DialogInterface button codes (neutral -3, negative -2,
                    // positive -1). obj must be that button's OnClickListener, which receives the
                    // dialog, or null if the dialog has been collected.
                    if (what == -3 || what == -2 || what == -1) {
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) dialogRef.get(), message.what);
                    } else if (what == 1) {
                        // Code 1 dismisses the dialog if it is still reachable.
                        DialogInterface dialog = (DialogInterface) dialogRef.get();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Kind 1: messages are handled as dialog button clicks and dismiss requests.
     */
    public PairMessageHandler(VDialog vDialog) {
        this.kind = 1;
        this.ownerRef = new WeakReference(vDialog);
    }
}

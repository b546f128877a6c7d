/*
 * Runs a step-by-step earbud tutorial. It loads steps and items from AppContextHolder, shows each
 * item and plays its audio through the view, and advances when the earbuds report the operation
 * that the item expects. Operation reports and ear-state changes arrive over two asynchronous
 * subscriptions opened in initPresenter. They are posted to a main-looper handler and filtered by
 * device address and command before Gson parses them. Flags shared by these paths
 * (canHandleOperation, isHandlingOperation, isShowingResult, isPageActive, isFinished) decide
 * which reports are acted on. Every dialog shown here pauses audio and suspends operation handling
 * until a button that resumes learning is pressed, and onDestroy tears down subscriptions, handler
 * callbacks, dialogs and the shared holder.
 */
package com.vivo.tws.fast_learning.home;

import learning.LearningStep;

import view.FastLearningView;

import helper.AppContextHolder;

import utils.HeadwearUtils;
import utils.DialogUtils;
import utils.AppLog;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.fast_learning.base.BasePresenter;
import com.vivo.tws.server.feature.fast_learning.RalleLixResponse;
import com.vivo.tws.ui.R;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import command.BtCommandHelper;

import connection.BtConnectionManager;

import common.EarStateUtils;
import common.ItemDataUtils;

import earinfo.EarInfoApi;

import appcontext.AppContext;

import device.DeviceManager;
import device.DeviceProxy;
import events.ConnectionEvent;

/**
 * Implements DeviceCallback so the device proxy can deliver connection events to onEarbudEvent;
 * the constructor registers the callback and onDestroy unregisters it.
 */
public class RalleLixPresenter extends BasePresenter<FastLearningView> implements DeviceProxy.DeviceCallback {
    private final static String TAG = "RalleLixPresenter";
    /**
     * Milliseconds of inactivity before the no-operation dialog appears; each judged operation
     * report and each Continue from that dialog restarts the countdown.
     */
    private final static int TIME_OUT_WAIT = 20000;
    /**
     * Delay in milliseconds between showing a result and acting on it: showing the next item,
     * resetting a failed result, or showing completion.
     */
    private final static int TIME_DELAY = 1000;
    private static final String CMD_GET_EARBUD_INFORMATION = "get_earbud_information";
    private static final String METHOD_GET_EARBUD_STATUS = "get_earbud_status";

    private final BluetoothDevice device;
    private LearningStep learningStep;
    private LearningStep.LearningItem learningItem;

    private int modelId;
    private boolean supportsWearMonitor;

    private Handler handler;
    private AsyncCall operationCall;
    private AsyncCall earStateCall;
    /**
     * Latest operation response received while canHandleOperation was false; a newer one
     * overwrites it, and it is replayed once when handling is enabled again.
     */
    private Response pendingResponse;

    private boolean isPageActive;
    private boolean isFinished;
    /**
     * Lets onResume skip the first resume, which comes with the page opening, so the continue
     * dialog only appears when the page returns after a pause.
     */
    private boolean isFirstResume = true;
    /**
     * Earbud information cached by the request in onCreate or by fetchEarInfo; it stays null until
     * a reply parses.
     */
    private SimpleEarInfo earInfo;

    private final Runnable timeoutRunnable = () -> onOperationTimeout();
    /**
     * Set once an operation report has been judged; while true, further reports are logged as
     * duplicates and dropped. Cleared when the next item is shown, when a failed result is reset,
     * or on Continue from the no-operation dialog.
     */
    private boolean isHandlingOperation = false;
    private boolean resultSuccess;
    private boolean isShowingResult;
    /**
     * While false, operation responses are parked in pendingResponse instead of handled;
     * pauseAudioIfAllowed clears it and startLearning sets it.
     */
    private boolean canHandleOperation;
    private DeviceProxy earbudDevice;
    private VDialog quitDialog;
    private VDialog continueDialog;
    private VDialog earDisconnectedDialog;
    private VDialog noOperationDialog;
    private VDialog whetherContinueDialog;
    private VDialog abnormalWearingDialog;

    /**
     * Posted by applyResult and run on the main looper. On success it moves to the next item of
     * the current step, or to the first item of the next step when the step has no more items. On
     * failure it resets the result after TIME_DELAY so a new attempt can be judged.
     */
    private final Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            int itemKey, key;
            if (resultSuccess) {
                if (!isDataValid()) return;
                if (learningStep.hasNextStep() || learningItem.hasNextItem()) {
                    // Example: step 2 item 3 with a following item becomes step 2 item 4; step 2
                    // with no further item but a following step becomes step 3 item 1.
                    if (learningItem.hasNextItem()) {
                        key = learningStep.getKey();
                        itemKey = learningItem.getKey() + 1;
                    } else {
                        key = learningStep.getKey() + 1;
                        itemKey = 1;
                    }
                    AppLog.info(TAG, "ResultRunnable key: " + key + ", itemKey: " + itemKey);
                    learningStep = AppContextHolder.getStep(key);
                    if (learningStep != null) {
                        learningItem = learningStep.getItem(itemKey);
                        updateUi(true);
                        // When the newly shown item is the last one, subscriptions are dropped at
                        // once so no more reports arrive, and completion is shown after
                        // TIME_DELAY.
                        if (learningItem.isLastItem()) {
                            unregisterCallbacks();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isFinished = true;
                                    isHandlingOperation = false;
                                    getView().showCompleted();
                                    stopLearning();
                                }
                            }, TIME_DELAY);
                        }
                    }
                } else {
                    // Neither a next item nor a next step exists, so the session ends the same
                    // way.
                    unregisterCallbacks();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFinished = true;
                            isHandlingOperation = false;
                            getView().showCompleted();
                            stopLearning();
                        }
                    }, TIME_DELAY);
                }
            } else {
                if (getView() != null) {
                    // isHandlingOperation stays true until the delay ends, so reports that arrive
                    // while the failure is on screen are not judged.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getView().resetResult();
                            isHandlingOperation = false;
                        }
                    }, TIME_DELAY);
                }
            }
            // Cleared as soon as this runs, so isShowingResult only covers the gap between
            // applyResult and this run; a failure arriving in that gap is ignored.
            isShowingResult = false;
        }
    };

    /**
     * Order matters here. The proxy callback is registered, then startLearning enables operation
     * handling and marks learning running. Its audio update returns early because no step is
     * loaded yet. The shared holder is initialised with the starting key last.
     */
    public RalleLixPresenter(FastLearningView ralleLixView, BluetoothDevice bluetoothDevice, int key, int modelId) {
        super(ralleLixView);
        handler = new Handler(Looper.getMainLooper());
        device = bluetoothDevice;
        this.modelId = modelId;
        registerEarbudManager();
        startLearning();
        AppContextHolder.init(key, bluetoothDevice, this.modelId);
    }

    /**
     * Like the other dialogs, this is shown only while the page is active and not finished, and
     * only when the view is a live RalleLixActivity. It is built once and then reused.
     */
    private void showQuitDialog() {
        RalleLixActivity activity;
        if (!isPageActive || isFinished) return;
        FastLearningView view = getView();
        if (view instanceof RalleLixActivity) {
            activity = (RalleLixActivity) view;
        } else {
            return;
        }
        if (!AppContextHolder.isActivityAlive(activity)) return;

        // Cancel resumes learning and Quit finishes the activity; touching outside does not cancel
        // it.
        if (quitDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, -3)
                    .setMessageRes(R.string.fast_learning_confirm_quit);
            builder.setNegativeButtonRes(R.string.dialog_cancel,
                            this::resumeFromQuitCancel);
            builder.setPositiveButtonRes(R.string.fast_learning_quit, (dialog, which) -> {
                        finishQuit(activity, dialog, which);
                    });
            builder.setNotCancelable();
            quitDialog = builder.create();
            quitDialog.setCanceledOnTouchOutside(false);
        }
        if (!quitDialog.isShowing()) {
            quitDialog.show();
            DialogUtils.applyStyle(quitDialog);
            pauseAudioIfAllowed();
        }
    }

    /**
     * Shown when exactly one earbud is worn. Cancel leads on to the quit dialog and Continue
     * resumes learning. The dismiss listener nulls the field, so each later call builds a fresh
     * dialog.
     */
    private void showContinueDialog(int earState) {
        RalleLixActivity activity;
        if (!isPageActive || isFinished) return;
        FastLearningView view = getView();
        if (view instanceof RalleLixActivity) {
            activity = (RalleLixActivity) view;
        } else {
            return;
        }
        if (!AppContextHolder.isActivityAlive(activity)) return;

        if (whetherContinueDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, -2);
            builder.setTitleRes(R.string.fast_learning_whether_continue);
            builder.setNegativeButtonRes(R.string.dialog_cancel,
                            this::showQuitDialogFromContinueCancel);
            builder.setPositiveButtonRes(R.string.dialog_continue, this::resumeFromWhetherContinue);
            builder.setDismissListener(this::clearWhetherContinueDialog);
            builder.setNotCancelable();
            whetherContinueDialog = builder.create();
            whetherContinueDialog.setCanceledOnTouchOutside(false);
        }

        if (!whetherContinueDialog.isShowing()) {
            // Example: with only the left earbud in, the placeholders get the right label and then
            // the left label, and the reverse otherwise. The first placeholder therefore names the
            // removed earbud and the second the worn one. If a lookup or the formatting throws,
            // the message stays empty.
            String string = "";
            try {
                string = activity.getString(R.string.fast_learning_single_ear_wearing_tips_new);
                String rightEar, leftEar;
                if (EarStateUtils.isLeftInEar(earState)) {
                    rightEar = activity.getString(R.string.fast_learning_right);
                    leftEar = activity.getString(R.string.fast_learning_left);
                } else {
                    rightEar = activity.getString(R.string.fast_learning_left);
                    leftEar = activity.getString(R.string.fast_learning_right);
                }
                string = String.format(string, rightEar, leftEar);
            } catch (Exception e) {
                AppLog.error(TAG, "getContent: ", e);
            }
            whetherContinueDialog.setMessage(string);
            whetherContinueDialog.show();
            DialogUtils.applyStyle(whetherContinueDialog);
            pauseAudioIfAllowed();
        }
    }

    /**
     * Fires TIME_OUT_WAIT after the last rearm. While any other dialog is up, the timer is rearmed
     * for a full period instead of opening a second dialog over it.
     */
    private void onOperationTimeout() {
        if (!isPageActive || isFinished) return;
        if (isAnyDialogShowing()) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, TIME_OUT_WAIT);
        } else {
            RalleLixActivity activity;
            FastLearningView view = getView();
            if (view instanceof RalleLixActivity) {
                activity = (RalleLixActivity) view;
            } else {
                return;
            }
            if (!AppContextHolder.isActivityAlive(activity)) return;

            // Cancel finishes the activity; Continue resumes learning and restarts the timer.
            if (noOperationDialog == null) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity, -2);
                builder.setTitleRes(R.string.fast_learning_whether_continue);
                builder.setMessageRes(R.string.fast_learning_long_time_no_operation_new);
                builder.setNegativeButtonRes(R.string.dialog_cancel,
                                (dialog, which) -> finishNoOperation(activity, dialog, which));
                builder.setPositiveButtonRes(R.string.dialog_continue, this::resumeFromNoOperation);
                builder.setNotCancelable();
                noOperationDialog = builder.create();
                noOperationDialog.setCanceledOnTouchOutside(false);
            }

            if (!noOperationDialog.isShowing()) {
                noOperationDialog.setCanceledOnTouchOutside(false);
                noOperationDialog.show();
                DialogUtils.applyStyle(noOperationDialog);
                pauseAudioIfAllowed();
            }
        }
    }

    /**
     * Called when the session completes, so no further operation reports or ear-state changes
     * reach the presenter; failures are only logged.
     */
    private void unregisterCallbacks() {
        try {
            if (earStateCall != null)
                earStateCall.unSubscribe();
            if (operationCall != null)
                operationCall.unSubscribe();
        } catch (Exception e) {
            AppLog.error(TAG, "error in unregister", e);
        }
    }

    /**
     * Posting defers applyResult until handleOperationJson, which also runs on the main looper,
     * has set isHandlingOperation and rearmed the timeout.
     */
    private void postResult(boolean isSuccess) {
        handler.post(() -> applyResult(isSuccess));
    }

    /**
     * The audio update happens at once either way. With isDelay false, the item is shown
     * immediately (the first item in onCreate). With true, it is shown after TIME_DELAY. The step
     * label is formatted with the step key and total count, such as 2 and 5 for the second of five
     * steps.
     */
    private void updateUi(boolean isDelay) {
        AppLog.info(TAG, "updateUI device: " + device + ", step: " + learningStep + ", item: " + learningItem);
        if (!isDataValid()) return;
        updateAudio();
        if (!isDelay) {
            isHandlingOperation = false;
            getView().resetResult();
            getView().showItem(learningItem, String.format(AppContext.getContext().getString(R.string.fast_learning_step),
                    learningStep.getKey(), AppContextHolder.getStepCount()));
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isHandlingOperation = false;
                    getView().resetResult();
                    getView().showItem(learningItem, String.format(AppContext.getContext().getString(R.string.fast_learning_step),
                            learningStep.getKey(), AppContextHolder.getStepCount()));
                }
            }, TIME_DELAY);
        }
    }

    /**
     * Dismisses every dialog and drops every reference, so a later show call would build a new
     * one; called from onDestroy.
     */
    private void dismissAllDialogs() {
        dismissAbnormalWearingDialog();
        dismissWhetherContinueDialog();
        if (quitDialog != null) {
            if (quitDialog.isShowing()) {
                quitDialog.dismiss();
            }
            quitDialog = null;
        }
        if (earDisconnectedDialog != null) {
            if (earDisconnectedDialog.isShowing()) {
                earDisconnectedDialog.dismiss();
            }
            earDisconnectedDialog = null;
        }
        if (noOperationDialog != null) {
            if (noOperationDialog.isShowing()) {
                noOperationDialog.dismiss();
            }
            noOperationDialog = null;
        }
        if (continueDialog != null) {
            if (continueDialog.isShowing()) {
                continueDialog.dismiss();
            }
            continueDialog = null;
        }
    }

    private void dismissAbnormalWearingDialog() {
        if (abnormalWearingDialog != null) {
            if (abnormalWearingDialog.isShowing()) {
                abnormalWearingDialog.dismiss();
            }
            abnormalWearingDialog = null;
        }
    }

    private void dismissWhetherContinueDialog() {
        if (whetherContinueDialog != null) {
            if (whetherContinueDialog.isShowing()) {
                whetherContinueDialog.dismiss();
            }
            whetherContinueDialog = null;
        }
    }

    /**
     * Acts only when the model config enables wear monitoring and the model is not headwear. The
     * ear state picks one of three cases: neither earbud in, exactly one in, or both in; only the
     * last case resumes learning.
     */
    private void handleEarbudStatus(EarbudStatus status) {
        try {
            if (!supportsWearMonitor) {
                AppLog.debug(TAG, "Not Support WearMonitor.");
                return;
            }
            if (HeadwearUtils.isHeadwear(modelId)) {
                AppLog.debug(TAG, "Not Support Headwear EarBuds.");
                return;
            }
            int state = status.getEarState();
            if (!EarStateUtils.isLeftInEar(state) && !EarStateUtils.isRightInEar(state)) {
                // 都脱下来
                dismissWhetherContinueDialog();
                showAbnormalWearingDialog();
            } else {
                dismissAbnormalWearingDialog();
                if ((EarStateUtils.isLeftInEar(state) && !EarStateUtils.isRightInEar(state)) ||
                        (!EarStateUtils.isLeftInEar(state) && EarStateUtils.isRightInEar(state))) {
                    // 暂停
                    showContinueDialog(state);
                } else {
                    // 都戴上
                    dismissWhetherContinueDialog();
                    startLearning();
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "handleEarbudStatus: ", e);
        }
    }

    /**
     * Any report with a non-empty event is judged against the current item's event. A match posts
     * success and reports the item's data, but only if both the report key and the data are
     * present; any other event posts failure. Either way, later reports are blocked until a reset
     * and the inactivity timer restarts.
     */
    private synchronized void handleOperationJson(String result) {
        try {
            AppLog.info(TAG, "handleOperation step: " + learningStep + ", item: " + learningItem + ", json: " + result);
            RalleLixResponse response = new Gson().fromJson(result, RalleLixResponse.class);
            if (!isDataValid() || response == null) return;
            if (TextUtils.isEmpty(response.getEvent())) return;
            if (isHandlingOperation) {
                AppLog.notice(TAG, "handleOperation, Duplicate messages!");
            } else {
                if (TextUtils.equals(response.getEvent(), learningItem.getEvent())) {
                    postResult(true);
                    if (!TextUtils.isEmpty(learningItem.getReportKey()) && learningItem.getReportData() != null) {
                        AppContextHolder.reportItem(learningItem.getReportKey(), device, ItemDataUtils.toReportData(learningItem.getReportData()));
                    }
                } else {
                    postResult(false);
                }
                isHandlingOperation = true;
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, TIME_OUT_WAIT);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "handleOperation: ", e);
        }
    }

    /**
     * Only successful responses pass on, and only when the packet address equals this device's
     * address and the command is fast_learning_report_operation; everything else is dropped.
     */
    private void handleOperationResponse(Response response) {
        if (response == null) {
            AppLog.warn(TAG, "OperationCall response is null !");
            return;
        } else if (!response.isSuccess()) {
            AppLog.warn(TAG, "OperationCall response is Failure !");
            return;
        }

        TwsVipcPacket result = response.getParcelData(TwsVipcPacket.class);
        AppLog.info(TAG, "OperationCall result: " + result);
        if (result == null) return;

        final String _addr = result.getAddress();
        if (_addr == null || device == null || !_addr.equals(device.getAddress())) {
            return;
        }

        if (!TextUtils.equals("fast_learning_report_operation", result.getCommand())) {
            return;
        }

        final String json = result.getData();
        handleOperationJson(json);
    }

    /**
     * Lets the inactivity timeout tell whether the user is already facing a dialog.
     */
    private boolean isAnyDialogShowing() {
        if (abnormalWearingDialog != null && abnormalWearingDialog.isShowing()) {
            return true;
        }
        if (whetherContinueDialog != null && whetherContinueDialog.isShowing()) {
            return true;
        }
        if (quitDialog != null && quitDialog.isShowing()) {
            return true;
        }
        if (earDisconnectedDialog != null && earDisconnectedDialog.isShowing()) {
            return true;
        }
        if (noOperationDialog != null && noOperationDialog.isShowing()) {
            return true;
        }
        return continueDialog != null && continueDialog.isShowing();
    }

    /**
     * UI paths return early while this is false, for example before onCreate loads step 1.
     */
    private boolean isDataValid() {
        return !(device == null || learningStep == null || learningItem == null || getView() == null);
    }

    /**
     * A null or unparseable reply leaves the previously cached value in place.
     */
    private void parseEarInfo(String s) {
        try {
            final SimpleEarInfo earInfo = new Gson().fromJson(s, SimpleEarInfo.class);
            if (earInfo == null) return;
            this.earInfo = earInfo;
        } catch (Exception e) {
            AppLog.error(TAG, "parse SimpleEarInfo failed", e);
        }
    }

    /**
     * The callback is invoked only when the reply parses to a non-null value; otherwise the caller
     * hears nothing.
     */
    private void parseEarInfoAndNotify(EarInfoApi.EarInfoCallback callback, String s) {
        try {
            final SimpleEarInfo earInfo = new Gson().fromJson(s, SimpleEarInfo.class);
            if (earInfo == null) return;
            this.earInfo = earInfo;
            callback.onEarInfo(earInfo);
        } catch (Exception e) {
            AppLog.error(TAG, "parse SimpleEarInfo failed", e);
        }
    }

    /**
     * Reached through setOperationHandling(true). It replays and clears the parked response; with
     * nothing parked, handleOperationResponse only logs the null warning.
     */
    private void handlePendingResponse() {
        AppLog.info(TAG, "setShouldHandleResult true");
        handleOperationResponse(pendingResponse);
        pendingResponse = null;
    }

    private static void finishAbnormalWearing(RalleLixActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private void handleEarbudStatusJson(String result) {
        try {
            AppLog.info(TAG, "onResponse result: " + result);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            final EarbudStatus status = new Gson().fromJson(result, EarbudStatus.class);
            if (status == null) {
                AppLog.warn(TAG, "onResponse status is null !");
                return;
            }
            handleEarbudStatus(status);
        } catch (Exception e) {
            AppLog.error(TAG, "onResponse: ", e);
        }
    }

    /**
     * Moves status handling onto the main looper, where the dialogs and flags are changed.
     */
    private void postEarbudStatus(String result) {
        handler.post(() -> handleEarbudStatusJson(result));
    }

    /**
     * Retry button of the abnormal-wearing dialog. It asks the server for the current earbud
     * status, and the reply goes through the same handleEarbudStatus decision, which can dismiss
     * or show dialogs.
     */
    private void retryEarbudStatus(DialogInterface dialog, int which) {
        BtCommandHelper.send(
                BtCommandHelper.buildFeatureCommand("information_feature", AppContextHolder.getServerPackage(),
                        METHOD_GET_EARBUD_STATUS, device.getAddress(), ""),
                this::postEarbudStatus
        );
    }

    private static void finishContinue(RalleLixActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private void resumeFromContinueDialog(DialogInterface dialog, int which) {
        startLearning();
    }

    private static void finishDisconnected(RalleLixActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private void resumeFromQuitCancel(DialogInterface dialog, int which) {
        startLearning();
    }

    private static void finishQuit(RalleLixActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private void showQuitDialogFromContinueCancel(DialogInterface dialog, int which) {
        showQuitDialog();
    }

    private void resumeFromWhetherContinue(DialogInterface dialog, int which) {
        startLearning();
    }

    private void clearWhetherContinueDialog(DialogInterface dialog) {
        whetherContinueDialog = null;
    }

    private static void finishNoOperation(RalleLixActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    /**
     * Besides resuming, it clears isHandlingOperation so a report judged before the timeout no
     * longer blocks new ones, and gives the user a fresh TIME_OUT_WAIT.
     */
    private void resumeFromNoOperation(DialogInterface dialog, int which) {
        startLearning();
        isHandlingOperation = false;
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIME_OUT_WAIT);
    }

    /**
     * A success is always shown, even over a result still on screen, while a failure is dropped
     * during that window. Removing resultRunnable before posting it means it runs once, for the
     * latest result.
     */
    private void applyResult(boolean isSuccess) {
        AppLog.info(TAG, "updateResult isSuccess: " + isSuccess + ", isShowingResult: " + isShowingResult);
        if (getView() == null || (!isSuccess && isShowingResult)) {
            return;
        }
        resultSuccess = isSuccess;
        getView().showResult(isSuccess);
        handler.removeCallbacks(resultRunnable);
        handler.post(resultRunnable);
        isShowingResult = true;
    }

    private void showAbnormalWearingDialog() {
        if (!isPageActive || isFinished) return;
        RalleLixActivity activity;
        FastLearningView view = getView();
        if (view instanceof RalleLixActivity) {
            activity = (RalleLixActivity) view;
        } else {
            return;
        }
        if (!AppContextHolder.isActivityAlive(activity)) return;
        if (abnormalWearingDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, -2);
            builder.setTitleRes(R.string.fast_learning_abnormal_wearing_title);
            builder.setMessageRes(R.string.fast_learning_abnormal_wearing_tips_new);
            builder.setNegativeButtonRes(R.string.dialog_cancel,
                            (dialog, which) -> finishAbnormalWearing(activity, dialog, which));
            builder.setPositiveButtonRes(R.string.fast_learning_retry, this::retryEarbudStatus);
            builder.setNotCancelable();
            abnormalWearingDialog = builder.create();
            abnormalWearingDialog.setCanceledOnTouchOutside(false);
        }
        if (!abnormalWearingDialog.isShowing()) {
            abnormalWearingDialog.show();
            DialogUtils.applyStyle(abnormalWearingDialog);
            pauseAudioIfAllowed();
        }
    }

    /**
     * Its only button finishes the activity, so the page cannot go on once the earbuds are
     * reported disconnected.
     */
    private void showEarDisconnectedDialog() {
        if (!isPageActive || isFinished) return;
        RalleLixActivity activity;
        FastLearningView view = getView();
        if (view instanceof RalleLixActivity) {
            activity = (RalleLixActivity) view;
        } else {
            return;
        }
        if (!AppContextHolder.isActivityAlive(activity)) return;
        if (earDisconnectedDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, -1);
            builder.setTitleRes(R.string.fast_learning_ear_disconnected_title);
            builder.setMessageRes(R.string.fast_learning_ear_disconnected_message);
            builder.setPositiveButtonRes(R.string.vivo_known, (dialog, which) ->
                            finishDisconnected(activity, dialog, which));
            builder.setNotCancelable();
            earDisconnectedDialog = builder.create();
            earDisconnectedDialog.setCanceledOnTouchOutside(false);
        }
        if (!earDisconnectedDialog.isShowing()) {
            earDisconnectedDialog.show();
            DialogUtils.applyStyle(earDisconnectedDialog);
            pauseAudioIfAllowed();
        }
    }

    /**
     * START and SWITCH play the item's audio when it has a non-empty path, PAUSE and RESUME go to
     * the matching view calls, and any other action stops playback. An item with no action changes
     * nothing.
     */
    public void updateAudio() {
        if (!isDataValid() || learningItem.getAudioAction() == null) {
            return;
        }
        AppLog.debug(TAG, "updateAudio " + learningItem.getAudioAction());
        LearningStep.ItemAudio audio;
        switch (learningItem.getAudioAction()) {
            case START:
            case SWITCH:
                audio = learningItem.getAudio();
                if (audio != null && !TextUtils.isEmpty(audio.getPath())) {
                    getView().playAudio(audio.getPath(), audio.getExtra());
                }
                break;
            case PAUSE:
                getView().pause();
                break;
            case RESUME:
                getView().resumeAudio();
                break;
            default:
                getView().stop();
                break;
        }
    }

    /**
     * Enabling operation handling replays any parked response; the holder is then marked running
     * and the item's audio action applied.
     */
    public void startLearning() {
        setOperationHandling(true);
        AppContextHolder.setLearningStopped(false, device);
        updateAudio();
    }

    /**
     * The holder is marked stopped first; pauseAudioIfAllowed then suspends operation handling
     * before the view stops playback.
     */
    public void stopLearning() {
        AppContextHolder.setLearningStopped(true, device);
        pauseAudioIfAllowed();
        getView().stop();
    }

    /**
     * Operation handling is suspended even when there is no audio to pause; the view is paused
     * only when the item has an audio action and a non-empty path.
     */
    public void pauseAudioIfAllowed() {
        setOperationHandling(false);
        if (!isDataValid() || learningItem.getAudioAction() == null) {
            AppLog.warn(TAG, "isCanPause data is invalid !");
            return;
        }
        LearningStep.ItemAudio audio = learningItem.getAudio();
        if (audio == null || TextUtils.isEmpty(audio.getPath())) {
            AppLog.warn(TAG, "isCanPause audio is null");
            return;
        }
        if (getView() != null) {
            getView().pause();
        }
    }

    /**
     * Opens two subscriptions on the server package and posts their responses to the main handler.
     * Operation responses are parked while handling is suspended, and ear-state responses are
     * dropped while the page is inactive.
     */
    @Override
    protected void initPresenter() {
        operationCall = Request.obtain(AppContextHolder.getServerPackage(),
                "fast_learning").action(2).body("").asyncCall();
        operationCall.onSubscribe(new Subscriber() {
            private void handleResponse(Response response) {
                if (!canHandleOperation) {
                    AppLog.warn(TAG, "OperationCall don't handle !");
                    pendingResponse = response;
                    return;
                }
                handleOperationResponse(response);
            }

            @Override
            public void onResponse(Response response) {
                handler.post(() -> handleResponse(response));
            }
        });

        earStateCall = Request.obtain(AppContextHolder.getServerPackage(),
                "information_feature").action(2).body("").asyncCall();
        earStateCall.onSubscribe(new Subscriber() {
            private void handleEarStateResponse(Response response) {
                if (!isPageActive) {
                    AppLog.warn(TAG, "Page not active. ignore it.");
                    return;
                } else if (response == null) {
                    AppLog.warn(TAG, "EarStateCall response is null !");
                    return;
                } else if (!response.isSuccess()) {
                    AppLog.warn(TAG, "EarStateCall response is Failure !");
                    return;
                }

                TwsVipcPacket result = response.getParcelData(TwsVipcPacket.class);
                AppLog.info(TAG, "EarStateCall result: " + result);
                if (result == null) return;

                final String _addr = result.getAddress();
                if (_addr == null || device == null || !_addr.equals(device.getAddress())) {
                    return;
                }

                if (!"earbud_status_changed".equals(result.getCommand())) {
                    return;
                }

                // Only ear_state_changed notifications are forwarded; other change kinds are
                // logged and ignored.
                final EarbudStatusChangedNotification notification =
                        new Gson().fromJson(result.getData(), EarbudStatusChangedNotification.class);
                if (notification == null) {
                    AppLog.warn(TAG, "onSubscribe notification is null !");
                    return;
                } else if (!"ear_state_changed".equals(notification.getChanged())) {
                    AppLog.infoWith(TAG, "onSubscribe change: ", notification.getChanged());
                    return;
                }
                handleEarbudStatus(notification.getStatus());
            }

            @Override
            public void onResponse(Response response) {
                handler.post(() -> handleEarStateResponse(response));
            }
        });
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Each event re-queries the connection manager and reacts only when the device is
     * DISCONNECTED.
     */
    @Override
    public void onEarbudEvent(ConnectionEvent event) {
        if (BtConnectionManager.ConnectionState.DISCONNECTED == BtConnectionManager.getInstance().getConnectionState(device)) {
            showEarDisconnectedDialog();
        }
    }

    /**
     * Starts at step 1 item 1, shows it at once, and starts the inactivity timer. It requests
     * earbud information for the cache and reads whether wear monitoring is supported, meaning an
     * earphone monitor value above zero. Until that value is read, supportsWearMonitor is false
     * and ear-state changes are ignored.
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        learningStep = AppContextHolder.getStep(1);
        if (learningStep != null) {
            learningItem = learningStep.getItem(1);
        }
        updateUi(false);
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIME_OUT_WAIT);
        BluetoothDevice device = this.device;
        String address = device != null ? device.getAddress() : "";
        BtCommandHelper.send(
                BtCommandHelper.buildCommand(CMD_GET_EARBUD_INFORMATION, address, ""),
                this::parseEarInfo
        );
        final EarbudConfig config = TwsConfigClient.EARBUD.getConfigByModelId(modelId);
        supportsWearMonitor = config != null && config.getFeature() != null
                && config.getFeature().getEarphoneMonitor() > 0;
    }

    /**
     * Removing all handler callbacks keeps pending timeout, result and delayed UI runnables from
     * running after destruction; the handler is nulled only after that.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        stopLearning();
        if (operationCall != null)
            operationCall.unSubscribe();
        if (earStateCall != null)
            earStateCall.unSubscribe();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (earbudDevice != null) earbudDevice.unregisterCallback(this);
        dismissAllDialogs();
        AppContextHolder.release();
    }

    /**
     * Going inactive stops dialogs from showing and ear-state notifications from being handled,
     * and operation handling is suspended.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        isPageActive = false;
        pauseAudioIfAllowed();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        // Later resumes show the continue dialog, which keeps audio paused and operation handling
        // off until the user answers.
        isPageActive = true;
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        showResumeContinueDialog();
    }

    /**
     * Returns cached information synchronously; otherwise it requests the information, caches the
     * reply and notifies the callback.
     */
    public void fetchEarInfo(EarInfoApi.EarInfoCallback callback) {
        final SimpleEarInfo info = earInfo;
        if (info != null) {
            callback.onEarInfo(info);
            return;
        }
        BtCommandHelper.send(
                BtCommandHelper.buildCommand(CMD_GET_EARBUD_INFORMATION, device.getAddress(), ""),
                s -> parseEarInfoAndNotify(callback, s)
        );
    }

    /**
     * Reuses the proxy already registered for the device or creates one. With no device or no
     * manager, nothing is registered and no connection events reach onEarbudEvent through this
     * path.
     */
    public void registerEarbudManager() {
        if (device == null) {
            AppLog.warn(TAG, "registerCallBack device is null !");
            return;
        }

        final DeviceManager manager = DeviceManager.getInstance(AppContext.getContext());
        if (manager == null) {
            AppLog.warn(TAG, "registerCallBack manager is null !");
            return;
        }

        earbudDevice = manager.getProxyRegistry().findProxy(device);
        if (earbudDevice == null) {
            earbudDevice = manager.getProxyRegistry().createProxy(device);
        }
        earbudDevice.registerCallback(this);
    }

    /**
     * Only enabling replays the parked response; disabling just makes later responses wait in
     * pendingResponse.
     */
    public void setOperationHandling(boolean canHandleOperation) {
        this.canHandleOperation = canHandleOperation;
        if (canHandleOperation) {
            handler.post(() -> handlePendingResponse());
        }
    }

    public void showResumeContinueDialog() {
        RalleLixActivity activity;
        if (!isPageActive || isFinished) return;
        FastLearningView view = getView();
        if (view instanceof RalleLixActivity) {
            activity = (RalleLixActivity) view;
        } else {
            return;
        }
        if (!AppContextHolder.isActivityAlive(activity)) return;
        // Cancel finishes the activity and Continue resumes learning; outside touches do not
        // cancel it.
        if (continueDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, -2);
            builder.setTitleRes(R.string.fast_learning_whether_continue);
            builder.setNegativeButtonRes(R.string.dialog_cancel,
                            (dialog, which) -> finishContinue(activity, dialog, which));
            builder.setPositiveButtonRes(R.string.dialog_continue, this::resumeFromContinueDialog);
            builder.setNotCancelable();
            continueDialog = builder.create();
            continueDialog.setCanceledOnTouchOutside(false);
        }
        if (!continueDialog.isShowing()) {
            continueDialog.show();
            DialogUtils.applyStyle(continueDialog);
            pauseAudioIfAllowed();
        }
    }
}

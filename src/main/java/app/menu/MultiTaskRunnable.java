/*
 * Runs one of several unrelated small jobs chosen by an integer case id, each working on a stored
 * argument and owner whose expected types depend on that id. Callers build an instance with the id
 * and the two objects, then hand it to a thread, handler or executor; run casts both fields to the
 * types its case needs and does the work. The jobs include sending a broadcast, splitting an
 * earbud data unit, moving a pairing view between states, reporting a failure, unregistering a
 * network callback, running script in a web view, showing update dialogs, guarding an executor
 * thread, delivering a result, moving a file and requesting a log hash.
 */
package app.menu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.android.vivo.tws.caltavo.manager.TwsCaltaVoCheckingManager;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.android.vivo.tws.caltavo.vipc.TwsCaltaVoViewServerManager;
import com.vivo.ic.VLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.webkit.WebView;
import com.vivo.service.zendedex.dao.ImuDataType;
import com.vivo.tws.TwsApplication;
import com.vivo.tws.bean.OtaState;

import alert.TaggedHolder;
import app.analytics.DeviceHelper;
import result.ResultCallback;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertParams;
import app.dialog.VDialog;
import app.earbud2.AudioFwInterface;
import app.earphone.presenter.EarphoneSetPresenter;
import app.caltavo.model.TwsCaltaVoModel;
import app.holder.TaggedWrapper;
import app.jovi.FileUtils2;
import logging.LogHelper;
import app.network.NamedThreadFactory;
import app.popup.DispatchingPopupWindow;
import app.util2.CommonUtils;
import seekbar.BaseSeekBar;
import context.ContextProvider;
import earphone.EarphoneLogManager;
import earphone.settings2.EarphoneDialogCancelListener;
import earphone.settings2.EarphoneDialogClickListener;
import earphone.settings2.EarphoneSettingFragment;
import io.messages.Request2;
import logutil.TwsLogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One class covers many deferred tasks, so caseId and the two object fields must be kept
 * consistent. A mismatched pairing fails with a ClassCastException inside run rather than at
 * construction.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch of run. Any value without its own case, including 0, 1 and 5, falls to
     * the default branch, which treats the instance as an earphone log request.
     */
    public final int caseId;
    /**
     * Per-task input such as an Intent, a byte array, a device bean, a File or a Runnable. It is
     * not final, so code holding the instance can replace it before run executes.
     */
    public Object argument;
    /**
     * Object the task acts on or reports to, such as the application, a model, a presenter wrapper
     * or a thread factory.
     */
    public final Object owner;

    /**
     * The boolean is accepted but not stored, so instances built here and with the three-argument
     * constructor behave the same for a given id and objects.
     */
    public MultiTaskRunnable(int i, Object argument, Object owner, boolean z) {
        this.caseId = i;
        this.argument = argument;
        this.owner = owner;
    }

    /**
     * Dispatches on caseId, and every case returns at its end, so at most one task runs per call.
     * Exceptions are caught only in cases 3, 14 and 19; in every other case they propagate to
     * whatever thread or executor called run.
     */
    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseId;
        int taskCount = 0;
        switch (i) {
            case 2:
                ((TwsApplication) this.owner).sendBroadcast((Intent) this.argument);
                return;
            case 3:
                // The argument is one data unit: byte 0 is its type, byte 1 its code, and the rest
                // is the payload. Units shorter than 12 bytes, or null, are dropped without
                // logging.
                byte[] data = (byte[]) this.argument;
                if (data != null && data.length >= 12) {
                    byte type = data[0];
                    byte code = data[1];
                    // Type values at or below the NULL marker's value are only logged and never
                    // forwarded.
                    if (type <= ImuDataType.NULL.value()) {
                        LogHelper.logValue(type, "extracted ==> type: ", "AudioFwInterface");
                    } else {
                        // Removes the two header bytes; for example, a 12-byte unit yields a
                        // 10-byte payload covering indexes 2 through 11.
                        byte[] payload = Arrays.copyOfRange(data, 2, data.length);
                        try {
                            AudioFwInterface.extraData((AudioFwInterface) this.owner, type, code, payload);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("AudioFwInterface", "extraOneUnitBytes Exception : ", e);
                        }
                    }
                }
                return;
            case 4:
                TwsCaltaVoModel twsCaltaVoModel = (TwsCaltaVoModel) this.owner;
                TwsCaltaVoDeviceBean twsCaltaVoDeviceBean = (TwsCaltaVoDeviceBean) this.argument;
                // Both the view manager and the bean are required; if either is null the state
                // change is logged and skipped.
                if (((TwsCaltaVoViewServerManager) twsCaltaVoModel.viewServerManager) == null || twsCaltaVoDeviceBean == null) {
                    TwsLogUtils.logError("TwsCaltaVoModel", "optionDeviceBeanState , view == " + ((TwsCaltaVoViewServerManager) twsCaltaVoModel.viewServerManager) + " , deviceBean == " + twsCaltaVoDeviceBean);
                    return;
                }
                int viewState = twsCaltaVoDeviceBean.getViewState();
                TwsLogUtils.logInfo("TwsCaltaVoModel", "optionDeviceBeanState , deviceBean == " + twsCaltaVoDeviceBean);
                // States 1, 20, 30, 40 and 50 only show the option view. States 60 and 80 also
                // start or stop timer message 2, and state 90 tears the view down. Any other state
                // reaches only the closing log.
                if (viewState != 1 && viewState != 20 && viewState != 30 && viewState != 40 && viewState != 50) {
                    if (viewState != 60) {
                        if (viewState != 80) {
                            // Dismiss path: clears every pending timer message and callback first,
                            // so no timeout fires against a view that is being closed.
                            if (viewState == 90) {
                                Handler handler = twsCaltaVoModel.timeoutHandler;
                                if (handler != null) {
                                    handler.removeCallbacksAndMessages(null);
                                }
                                TwsLogUtils.logInfo("TwsCaltaVoModel", "DISMISS deviceBean.isGotoFeaturesOrSettings()=" + twsCaltaVoDeviceBean.isGotoFeaturesOrSettings());
                                if (twsCaltaVoDeviceBean.isGotoFeaturesOrSettings()) {
                                    ((TwsCaltaVoViewServerManager) twsCaltaVoModel.viewServerManager).onGoToFeaturesOrSettingsView(twsCaltaVoDeviceBean);
                                }
                                ((TwsCaltaVoViewServerManager) twsCaltaVoModel.viewServerManager).onFoundTwsNeedDismissView(twsCaltaVoDeviceBean);
                                // Connection status is read after the dismiss calls and sent as an
                                // immediate event whose result is "suc" or "fail".
                                boolean isBeanDeviceConnected = TwsCaltaVoUtils.isBeanDeviceConnected(twsCaltaVoModel, twsCaltaVoDeviceBean);
                                TwsLogUtils.logDebug("VCodeHelper", "reportAppCaltaVoWindowResule");
                                HashMap hashMap = new HashMap();
                                hashMap.put("result", isBeanDeviceConnected ? "suc" : "fail");
                                DeviceHelper.reportEventImmediate("A102|10191", hashMap);
                                TwsCaltaVoCheckingManager twsCaltaVoCheckingManager = twsCaltaVoModel.checkingManager;
                                // The checking manager's own current bean, not the bean passed in,
                                // is added to the dismiss list. This happens only if it is marked
                                // for adding and not already listed.
                                if (twsCaltaVoCheckingManager.twsCaltaVoDeviceBean != null && twsCaltaVoCheckingManager.twsCaltaVoDeviceBean.isDismissAdd() && !TwsCaltaVoUtils.isInDismissList(twsCaltaVoCheckingManager.dismissList, twsCaltaVoCheckingManager.twsCaltaVoDeviceBean)) {
                                    List<String> list = twsCaltaVoCheckingManager.dismissList;
                                    TwsCaltaVoDeviceBean twsCaltaVoDeviceBean2 = twsCaltaVoCheckingManager.twsCaltaVoDeviceBean;
                                    if (!(list == null || twsCaltaVoDeviceBean2 == null || twsCaltaVoDeviceBean2.getDevice() == null)) {
                                        String address = twsCaltaVoDeviceBean2.getDevice().getAddress();
                                        String twsPeerDeviceAddress = TwsCaltaVoUtils.getTwsPeerDeviceAddress(twsCaltaVoDeviceBean2.getDevice());
                                        // The bean's address is added only when neither it nor its
                                        // peer's address is in the list. This check lets either of
                                        // the pair block adding the other.
                                        if (!list.contains(address) && (TextUtils.isEmpty(twsPeerDeviceAddress) || !list.contains(twsPeerDeviceAddress))) {
                                            if (!list.contains(address)) {
                                                list.add(address);
                                            }
                                            list.size();
                                        }
                                    }
                                }
                                // When the pending address differs from the clicked address, the
                                // clicked device's flag is cleared; when they match, the click
                                // state is kept.
                                if (!TextUtils.equals((CharSequence) twsCaltaVoCheckingManager.pendingAddress.get(), (CharSequence) twsCaltaVoCheckingManager.clickAddress.get())) {
                                    TwsLogUtils.logDebug("TwsCaltaVoCheckingManager", "resetDeviceBeanOnViewDismiss: clearClickBoundDeviceFlag");
                                    twsCaltaVoCheckingManager.clearClickDevice((String) twsCaltaVoCheckingManager.clickAddress.get());
                                }
                                // Resetting the current bean and the block flag last means the
                                // steps above still see the bean that was shown.
                                twsCaltaVoCheckingManager.twsCaltaVoDeviceBean = null;
                                twsCaltaVoCheckingManager.dismissBlocked = false;
                            }
                        } else {
                            ((TwsCaltaVoViewServerManager) twsCaltaVoModel.viewServerManager).onFoundTwsOptionView(twsCaltaVoDeviceBean);
                            Handler handler2 = twsCaltaVoModel.timeoutHandler;
                            if (handler2 != null && handler2.hasMessages(2)) {
                                twsCaltaVoModel.timeoutHandler.removeMessages(2);
                            }
                        }
                    } else {
                        ((TwsCaltaVoViewServerManager) twsCaltaVoModel.viewServerManager).onFoundTwsOptionView(twsCaltaVoDeviceBean);
                        Handler handler3 = twsCaltaVoModel.timeoutHandler;
                        if (handler3 != null && !handler3.hasMessages(2)) {
                            TwsLogUtils.logInfo("TwsCaltaVoModel", "CONNECTING mTwsPairTimeoutHandler send timeout message connected");
                            // State 60 arms timer message 2 for 30000 ms (30 seconds) only if none
                            // is already queued, so repeated updates do not restart the countdown.
                            twsCaltaVoModel.timeoutHandler.sendEmptyMessageDelayed(2, 30000L);
                        }
                    }
                } else {
                    ((TwsCaltaVoViewServerManager) twsCaltaVoModel.viewServerManager).onFoundTwsOptionView(twsCaltaVoDeviceBean);
                }
                TwsLogUtils.logInfo("TwsCaltaVoModel", "optionDeviceBeanState finished");
                return;
            case 6:
                ((Request2) this.owner).onFailure((String) this.argument);
                return;
            // Unregistering a callback that was never registered, or was already removed, throws;
            // the exception is logged as a warning instead of being propagated.
            case 14:
                try {
                    ((ConnectivityManager) this.argument).unregisterNetworkCallback((ConnectivityManager.NetworkCallback) this.owner);
                    VLog.w("MutiNetManager", "unregister net work success ");
                    return;
                } catch (Exception e2) {
                    VLog.w("MutiNetManager", "unregister net work error", e2);
                    return;
                }
            case 15:
                ((WebView) this.argument).evaluateJavascript((String) this.owner, null);
                return;
            case 17:
                ((BaseSeekBar) this.owner).announceForAccessibility((String) this.argument);
                return;
            case 18:
                EarphoneSetPresenter earphoneSetPresenter = (EarphoneSetPresenter) ((TaggedWrapper) this.owner).value;
                // OTA state 5 gets a single-button dialog whose subtitle is formatted with a value
                // derived from the device. Any other state gets a two-button dialog.
                if (((OtaState) this.argument).getState().intValue() == 5) {
                    EarphoneSettingFragment fragment = (EarphoneSettingFragment) earphoneSetPresenter.host;
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragment.getActivity(), -2);
                    alertDialogBuilder.setTitleRes(2131820824);
                    Resources resources = fragment.getResources();
                    alertDialogBuilder.setSubTitleText(resources.getString(2131821863, new Object[]{android.support.v4.media.DeviceScreenShortcuts.q(1, earphoneSetPresenter.earphoneSetBean.device)}));
                    alertDialogBuilder.setPositiveButtonRes(2131822042, new EarphoneDialogClickListener(fragment, 2));
                    EarphoneDialogCancelListener earphoneDialogCancelListener = new EarphoneDialogCancelListener(fragment, 1);
                    // The cancel listener is written straight into the builder's parameter holder,
                    // then the holder is stored back before create reads it.
                    TaggedHolder dialogHelper = alertDialogBuilder.helper;
                    ((AlertParams) dialogHelper.target).cancelListener = earphoneDialogCancelListener;
                    alertDialogBuilder.helper = dialogHelper;
                    VDialog create = alertDialogBuilder.create();
                    create.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(create);
                    return;
                }
                EarphoneSettingFragment fragment2 = (EarphoneSettingFragment) earphoneSetPresenter.host;
                AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(fragment2.getActivity(), -1);
                alertDialogBuilder2.setTitleRes(2131822081);
                alertDialogBuilder2.setSubTitleRes(2131822079);
                alertDialogBuilder2.setPositiveButtonRes(2131822080, new EarphoneDialogClickListener(fragment2, 0));
                alertDialogBuilder2.setNegativeButtonRes(2131822078, new EarphoneDialogClickListener(fragment2, 1));
                EarphoneDialogCancelListener earphoneDialogCancelListener2 = new EarphoneDialogCancelListener(fragment2, 0);
                TaggedHolder dialogHelper2 = alertDialogBuilder2.helper;
                ((AlertParams) dialogHelper2.target).cancelListener = earphoneDialogCancelListener2;
                alertDialogBuilder2.helper = dialogHelper2;
                VDialog create2 = alertDialogBuilder2.create();
                create2.show();
                com.bumptech.glide.FontCallbackAndHelpers.W(create2);
                return;
            case 19:
                // Case 19 wraps another Runnable so that it runs on the current thread under the
                // factory's rules.
                NamedThreadFactory namedThreadFactory = (NamedThreadFactory) this.owner;
                // On threads whose factory flag is set, any network access on the thread kills the
                // process through StrictMode's death penalty.
                if (namedThreadFactory.daemon) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.argument).run();
                    return;
                } catch (Throwable throwable) {
                    namedThreadFactory.priority.getClass();
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                        return;
                    }
                    return;
                }
            case 23:
                ((ResultCallback) this.argument).onResult(this.owner);
                return;
            case 24:
                // The argument is the source and the owner is the destination of the move.
                File file = (File) this.argument;
                File file2 = (File) this.owner;
                boolean renameTo = file.renameTo(file2);
                // Permissions are applied to the destination whether or not the rename succeeded.
                // The rename result is logged afterward.
                FileUtils2.setFolderPermissions(file2);
                TwsLogUtils.logInfo("FileUtils", "flag:" + renameTo);
                if (renameTo) {
                    file.delete();
                    return;
                }
                return;
            default:
                // This default path covers a log read that returned no data. It logs the given
                // string and then asks the earbuds for the log hash.
                LogHelper.appendAndLog(new StringBuilder("6-1_receiveLogFromEarphone, data length == 0 , getLogHash,str2:"), (String) this.argument, "EarphoneLogManager");
                EarphoneLogManager earphoneLogManager = (EarphoneLogManager) this.owner;
                earphoneLogManager.getClass();
                TwsLogUtils.logInfo("EarphoneLogManager", "7-1-getLogHash:".concat(CommonUtils.toHexStringPadded(1288)));
                // The command is sent before the timeout is reset, so the reply window starts at
                // the moment of sending.
                earphoneLogManager.earbudCommandSender.sendCommand(1288);
                earphoneLogManager.resetCommandTimeout();
                return;
        }
    }

    /**
     * Same fields as the other constructor, with the owner passed first and no boolean.
     */
    public MultiTaskRunnable(Object owner, int i, Object argument) {
        this.caseId = i;
        this.owner = owner;
        this.argument = argument;
    }

}

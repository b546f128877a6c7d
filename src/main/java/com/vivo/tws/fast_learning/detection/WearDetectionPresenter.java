/*
 * Tracks the in-ear state of one Bluetooth earbud device and shows it on a WearDetectionView.
 * State arrives on two paths: a status query sent in onCreate, and a subscription for change
 * notifications opened in initPresenter, which super.onCreate runs first. Both paths hop to the
 * main thread through mainHandler and end in handleEarbudStatus, which updates earState, earModel
 * and touchOperation, refreshes the view and copies model assets. A device-proxy callback,
 * registered in the constructor, reports disconnection and raises a non-cancelable dialog that
 * finishes the activity. onDestroy removes the subscription, pending posts, the callback and the
 * dialog.
 */
package com.vivo.tws.fast_learning.detection;

import btcommand.BtCommandHelper;

import app.wear.WearDetectionView;
import resource.ResourceModelHelper;

import common.AppLog;
import common.DialogHelper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import appcontext.AppContext;

import com.google.gson.Gson;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.fast_learning.base.BasePresenter;
import com.vivo.tws.ui.R;
import com.vivo.ui.base.thirdapp.util.AssetCopyUtil;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import connection.BtConnectionManager;

import helper.AppContextHolder;

import java.io.File;

import earstate.EarStateUtils;

import earinfo.EarInfoApi;

import events.ConnectionEvent;
import devices.DeviceManager;
import devices.DeviceProxy;

public class WearDetectionPresenter extends BasePresenter<WearDetectionView>
        implements DeviceProxy.DeviceCallback {

    private final BluetoothDevice device;
    private int earModel;
    private int earState;
    private int touchOperation;
    private AsyncCall infoCall;
    private VDialog disconnectDialog;
    private DeviceProxy earbudDevice;
    private SimpleEarInfo earInfo;
    /**
     * All reply handling runs on the main thread through this handler. onDestroy sets it to null,
     * which is why every posting path reads it into a local and checks it first.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WearDetectionPresenter(WearDetectionView view, BluetoothDevice device) {
        super(view);
        this.device = device;
        // Registered from the constructor so disconnection events arrive before onCreate; nothing
        // is registered when device is null.
        registerCallBack();
    }

    @Override
    protected void initPresenter() {
        // Subscribes to the information feature of the target package. Replies are later filtered
        // down to this device and to ear-state changes.
        infoCall = Request.obtain(AppContextHolder.getTargetPackage(),
                "information_feature").action(2).body("").asyncCall();
        infoCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                // 通过mainHandler来进行线程间切换
                Handler handler = mainHandler;
                if (handler != null) {
                    handler.post(() -> handleEarStateResponse(response));
                }
            }

            private void handleEarStateResponse(Response response) {
                try {
                    if (response == null) {
                        AppLog.warn("WearDetectionPresenter", "EarStateCall response is null !");
                        return;
                    }
                    if (!response.isSuccess()) {
                        AppLog.warn("WearDetectionPresenter", "EarStateCall response is Failure !");
                        return;
                    }
                    TwsVipcPacket twsVipcData = response.getParcelData(TwsVipcPacket.class);
                    if (twsVipcData == null) {
                        AppLog.warn("WearDetectionPresenter", "onSubscribe result is null !");
                        return;
                    }

                    String address = twsVipcData.getDeviceAddress();
                    // Packets for other devices are dropped; with a null device every packet is
                    // dropped.
                    if (address == null || device == null ||
                            !address.equals(device.getAddress())) {
                        return;
                    }
                    // 过滤掉其他非我们订阅的内容
                    if (!"earbud_status_changed"
                            .equals(twsVipcData.getQueryType())) {
                        return;
                    }

                    // Gson throws on malformed params; the catch below logs the error and nothing
                    // is applied.
                    EarbudStatusChangedNotification notification = new Gson().fromJson(
                            twsVipcData.getParams(), EarbudStatusChangedNotification.class);
                    if (notification == null) {
                        AppLog.warn("WearDetectionPresenter", "onSubscribe notification is null !");
                        return;
                    }
                    // Only ear-state changes are applied; other change kinds are just logged.
                    if (!"ear_state_changed"
                            .equals(notification.getChanged())) {
                        AppLog.info("WearDetectionPresenter",
                                "onSubscribe change: " + notification.getChanged());
                        return;
                    }
                    handleEarbudStatus(notification.getStatus());
                } catch (Exception e) {
                    AppLog.error("WearDetectionPresenter", "onSubscribe: ", e);
                }
            }
        });

    }

    public void dismissDialog() {
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
    }

    @Override
    public void onConnectionChanged(ConnectionEvent event) {
        // The event contents are not read; the state is looked up again for this device, and only
        // DISCONNECTED raises the dialog.
        BtConnectionManager.ConnectionState state = BtConnectionManager.getInstance().getConnectionState(device);
        if (BtConnectionManager.ConnectionState.DISCONNECTED == state) {
            showDisconnectDialog();
        }
    }

    public int getEarState() {
        return earState;
    }

    /**
     * When status carries no attr, earModel keeps its previous value and only earState is
     * replaced.
     */
    private void handleEarbudStatus(EarbudStatus status) {
        earState = status.getEarState();
        EarbudAttr earbudAttr = status.getAttr();
        if (earbudAttr != null) {
            earModel = earbudAttr.getModel();
        }
        // Reset first so a model without config or without a feature entry reports 0.
        touchOperation = 0;
        if (TwsConfigClient.EARBUD.getConfigByModelId(earModel) == null) {
            // Model ids with no config are rounded down to a multiple of 4, for example 13 or 15
            // becomes 12. −1 is kept explicitly because −1 / 4 * 4 is 0 in Java integer division.
            earModel = earModel == -1 ? -1 : earModel / 4 * 4;
        } else {
            EarbudConfig.FeatureBean featureBean =
                    TwsConfigClient.EARBUD.getConfigByModelId(earModel).getFeature();
            if (featureBean != null) {
                touchOperation = featureBean.getTouchOperation();
            }
        }
        AppLog.infoFormat("WearDetectionPresenter", "handleEarbudStatus earState: %d, model: %d",
                earState, earModel);
        // Model −1 stops here: no view update, no asset copy and no online-resource request.
        if (earModel == -1) {
            return;
        }
        boolean infoFromEarBud = status.getInfoFromEarBud();
        if (getView() != null) {
            ((WearDetectionView) getView()).showEarState(earModel, EarStateUtils.leftEarState(earState),
                    EarStateUtils.rightEarState(earState), infoFromEarBud, touchOperation);
            Context app = AppContext.get().getApplicationContext();
            // Copies assets "<model>/normal" and "<model>/night" into the external files dir, for
            // example model 12 → learning/12/normal and learning/12/night. This happens only when
            // a view exists.
            String resPath = earModel + "/normal";
            String defaultFolder = AppContext.get().getExternalFilesDir("") + File.separator + "learning"
                    + File.separator + earModel + File.separator + "normal";
            AssetCopyUtil.copyAssets(app, resPath, defaultFolder);
            String resNightPath = earModel + "/night";
            String defaultNightFolder = AppContext.get().getExternalFilesDir("") + File.separator + "learning"
                    + File.separator + earModel + File.separator + "night";
            AssetCopyUtil.copyAssets(app, resNightPath, defaultNightFolder);
        }
        // Asks the earbud for online resources, then shows the state again after 2000 ms. The
        // delayed post is cleared by onDestroy's removeCallbacksAndMessages.
        if (ResourceModelHelper.INSTANCE.needsOnlineResource(earModel)) {
            String command = BtCommandHelper.buildInfoCommand("get_earbud_res_online", this.device.getAddress(), "");
            BtCommandHelper.sendCommand(command, null);
            mainHandler.postDelayed(() -> updateView(infoFromEarBud), 2000);
        }
    }

    /**
     * Uses the fields as they are when it runs, so any update in the 2000 ms gap is shown, with
     * the infoFromEarBud value captured earlier.
     */
    private void updateView(boolean infoFromEarBud) {
        ((WearDetectionView) getView()).showEarState(earModel, EarStateUtils.leftEarState(earState),
                EarStateUtils.rightEarState(earState), infoFromEarBud, touchOperation);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Must stay first, so the change subscription exists before the one-shot status query is
        // sent.
        super.onCreate(owner);
        if (device == null) {
            AppLog.warn("WearDetectionPresenter", "device is null !");
            return;
        }

        String command = BtCommandHelper.buildCommand("information_feature",
                AppContextHolder.getTargetPackage(), "get_earbud_status",
                device.getAddress(), "");
        // The reply goes through dispatchStatusResponse, so it is parsed on the main thread.
        BtCommandHelper.sendCommand(command, this::dispatchStatusResponse);


        String infoCommand = BtCommandHelper.buildInfoCommand(
                "get_earbud_information",
                device.getAddress(), "");
        // Only fills the earInfo cache that getEarInfo reads; nothing is shown.
        BtCommandHelper.sendCommand(infoCommand, this::parseEarInfo);
    }

    private void dispatchStatusResponse(String response) {
        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> onStatusResponse(response));
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        if (infoCall != null) {
            infoCall.unSubscribe();
        }
        // Passing null removes every pending runnable, including a delayed updateView. The handler
        // is nulled afterwards so later replies post nothing.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        if (earbudDevice != null) {
            earbudDevice.unregisterCallback(this);
        }

        if (disconnectDialog != null) {
            if (disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
            // Cleared so a later showDisconnectDialog would build a fresh dialog.
            disconnectDialog = null;
        }
    }

    private void onStatusResponse(String result) {
        try {
            AppLog.info("WearDetectionPresenter", "onResponse result: " + result);
            // Null or empty replies are ignored without logging a warning.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            EarbudStatus status = new Gson().fromJson(result, EarbudStatus.class);
            if (status == null) {
                AppLog.warn("WearDetectionPresenter", "onResponse status is null !");
                return;
            }
            handleEarbudStatus(status);
        } catch (Exception e) {
            AppLog.error("WearDetectionPresenter", "onResponse: ", e);
        }
    }

    public int getTouchOperation() {
        return touchOperation;
    }

    /**
     * Answers synchronously from the cache when present; otherwise queries the earbud. The
     * callback fires only after a successful parse, and never on a null result or parse failure.
     */
    public void getEarInfo(EarInfoApi.EarInfoCallback callback) {
        if (earInfo != null) {
            callback.onEarInfo(earInfo);
            return;
        }
        String infoCommand = BtCommandHelper.buildInfoCommand(
                "get_earbud_information",
                device.getAddress(), "");
        BtCommandHelper.sendCommand(infoCommand, info -> parseEarInfoWithCallback(callback, info));
    }

    private void parseEarInfoWithCallback(EarInfoApi.EarInfoCallback callback, String info) {
        try {
            SimpleEarInfo earInfo = new Gson().fromJson(info, SimpleEarInfo.class);
            if (earInfo == null) {
                return;
            }
            this.earInfo = earInfo;
            callback.onEarInfo(earInfo);
        } catch (Exception e) {
            AppLog.error("WearDetectionPresenter", "parse SimpleEarInfo failed", e);
        }
    }

    private void parseEarInfo(String info) {
        try {
            SimpleEarInfo earInfo = new Gson().fromJson(info, SimpleEarInfo.class);
            if (earInfo == null) {
                return;
            }
            this.earInfo = earInfo;
        } catch (Exception e) {
            AppLog.error("WearDetectionPresenter", "parse SimpleEarInfo failed", e);
        }
    }

    public void registerCallBack() {
        if (device == null) {
            AppLog.warn("WearDetectionPresenter", "registerCallBack device is null !");
            return;
        }
        DeviceManager deviceManager = DeviceManager.getInstance(AppContext.get());
        if (deviceManager == null) {
            AppLog.warn("WearDetectionPresenter", "registerCallBack manager is null !");
            return;
        }

        // Reuses an existing proxy for this device, or creates one.
        earbudDevice = deviceManager.getProxyRegistry().getProxy(device);
        if (earbudDevice == null) {
            earbudDevice = deviceManager.getProxyRegistry().createProxy(device);
        }

        earbudDevice.registerCallback(this);
    }

    public void showDisconnectDialog() {
        WearDetectionView view = (WearDetectionView) getView();
        // Does nothing unless the view is a WearDetectionActivity that AppContextHolder still
        // considers valid.
        if (!(view instanceof WearDetectionActivity)) {
            return;
        }
        final WearDetectionActivity activity = (WearDetectionActivity) view;
        if (!AppContextHolder.isActivityValid(activity)) {
            return;
        }
        // Built once and reused. It is not cancelable, so only the button closes it, and that
        // finishes the activity.
        if (disconnectDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, -1);
            builder.setTitleRes(R.string.fast_learning_ear_disconnected_title);
            builder.setMessageRes(R.string.fast_learning_ear_disconnected_message);
            builder.setPositiveButtonRes(R.string.vivo_known, (dialog, which) -> finishActivity(activity, dialog, which));
            builder.setNotCancelable();
            disconnectDialog = builder.create();
        }

        // Repeated disconnect events do not show the dialog twice.
        if (!disconnectDialog.isShowing()) {
            disconnectDialog.show();
            DialogHelper.afterShow(disconnectDialog);
        }
    }

    private static void finishActivity(WearDetectionActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }
}

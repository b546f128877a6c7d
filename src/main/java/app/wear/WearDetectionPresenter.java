/*
 * Drives the wear-detection screen for one Bluetooth device. The constructor registers for that
 * device's connection callbacks, and onCreate requests the earbud's status and information, whose
 * replies arrive through EarInfoResponseListener. handleEarbudStatus stores earState, model and
 * touchOperation, updates the view, passes the model's asset sets on for copying, and may request
 * online resources. WearDetectionButtonListener later reads those stored fields to choose a tap's
 * action. A DISCONNECTED state shows a dialog whose button finishes the activity. onDestroy
 * releases the subscription, posted work, the callback and the dialog, and leaves the handler
 * null.
 */
package app.wear;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.lifecycle.LifecycleOwner;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.fast_learning.detection.WearDetectionActivity;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceCallback;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.Profile;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;

import app.bridge.ResponseSubscriber;

import app.compat.MMKVUtil;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

import app.earbud3.EarUtils;

import app.dalvaria.ui.DispatchRunnable;

import learning.RalleLixUtils;

import logutil.TwsLogUtils;

import ui.base.BasePresenter;

import vipc.helper.VipcHelper2;

import common.AppContextHolder;

import java.io.File;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public final class WearDetectionPresenter extends BasePresenter implements DeviceCallback {

    /**
     * Set by initialize; onDestroy unsubscribes it if present.
     */
    public AsyncCall subscription;
    /**
     * Stays null if the device or scan client was missing at construction; onDestroy then skips
     * unregistering.
     */
    public DeviceConnection deviceManager;

    public SimpleEarInfo earInfo;
    /**
     * The model id from the last status. A value of -1 skips the view update, the asset copies and
     * the online request.
     */
    public int model;
    /**
     * Bits 2 and 3 of this value, read through EarUtils, pick the wear view and the tap action.
     */
    public int earState;
    public final BluetoothDevice device;
    public VDialog disconnectDialog;
    /**
     * Comes from the model's config, or 0 when no config exists. Values 7 and 8 make a tap skip
     * the earState checks.
     */
    public int touchOperation;
    /**
     * Main-looper handler for posted work; it becomes null in onDestroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With a null device or scan client, construction stops early and no connection callback is
     * registered.
     */
    public WearDetectionPresenter(WearDetectionActivity activity, BluetoothDevice device) {
        super(activity);
        this.device = device;
        if (device == null) {
            TwsLogUtils.logError("WearDetectionPresenter", "registerCallBack device is null !");
            return;
        }
        BleScanClient manager = BleScanClient.getInstance(AppContextHolder.application.getApplicationContext());
        if (manager == null) {
            TwsLogUtils.logError("WearDetectionPresenter", "registerCallBack manager is null !");
            return;
        }
        DeviceConnectionCache connections = (DeviceConnectionCache) manager.secondary;
        this.deviceManager = connections.B(device);
        if (deviceManager == null) deviceManager = connections.s(device);
        // Registering lets this presenter's onStateChanged receive connection changes for the
        // device.
        deviceManager.registerCallback(this);
    }

    /**
     * Subscribes to information_feature with action 2 and an empty body; replies go to a
     * ResponseSubscriber tagged 9 that holds this presenter.
     */
    @Override
    public final void initialize() {
        // Reading the static field makes sure RalleLixUtils is initialized.
        SparseArray entries = RalleLixUtils.modeGroups;
        AppContextHolder.init();
        subscription = Request.obtain("com.vivo.tws.third.app", "information_feature")
                .action(2).body("").asyncCall();
        subscription.onSubscribe(new ResponseSubscriber(9, this));
    }

    /**
     * Stores the status fields, resolves the model's touch operation, then updates the view and
     * handles assets for a known model.
     */
    public final void handleEarbudStatus(final EarbudStatus earStatus) {
        this.earState = earStatus.getEarState();

        final EarbudAttr attr = earStatus.getAttr();
        if (attr != null) {
            this.model = attr.getModel();
        }

        // touchOperation is reset on every status, so a model with no config never keeps an older
        // value.
        this.touchOperation = 0;
        if (TwsConfigClient.EARBUD.getConfigByModelId(this.model) == null) {
            // Without a config, the model is rounded down to a multiple of 4, for example 53
            // becomes 52, and touchOperation stays 0. A model of -1 is left as it is.
            if (this.model != -1) this.model -= this.model % 4;
        } else {
            final EarbudConfig.FeatureBean feature = TwsConfigClient.EARBUD.getConfigByModelId(this.model).getFeature();
            if (feature != null) {
                this.touchOperation = feature.getTouchOperation();
            }
        }

        TwsLogUtils.logInfoFormatted("WearDetectionPresenter", "handleEarbudStatus earState: %d, model: %d",
                this.earState, this.model);

        // A model of -1 stops here, with no view update, no asset handling and no online request.
        if (this.model != -1) {
            final boolean infoFromEarBud = earStatus.getInfoFromEarBud();
            final WearDetectionActivity wearDetectionActivity = (WearDetectionActivity) this.presenterView;
            final int model = this.model;
            final boolean bit2Set = EarUtils.isBit2Set(this.earState);
            final boolean bit3Set = EarUtils.isBit3Set(this.earState);
            final int touchOperation = this.touchOperation;
            wearDetectionActivity.updateWearView(model, touchOperation, bit2Set, bit3Set, infoFromEarBud);

            Context applicationContext = AppContextHolder.application.getApplicationContext().getApplicationContext();
            StringBuilder builder = new StringBuilder();
            String normalAssets = androidx.activity.StringConcatHelpers.n(this.model, builder, "/normal");
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(AppContextHolder.application.getApplicationContext().getExternalFilesDir(""));
            String separator = File.separator;
            StringUtils2.append(pathBuilder, separator, "learning", separator);
            // The normal asset set is paired with a target under the external files dir,
            // learning/<model>/normal, for example learning/52/normal. The night set below uses
            // learning/<model>/night.
            android.support.v4.media.DeviceScreenShortcuts.j(applicationContext, normalAssets,
                    pathBuilder.append(this.model).append(separator).append("normal").toString());

            Context nightContext = AppContextHolder.application.getApplicationContext().getApplicationContext();
            StringBuilder nightBuilder = new StringBuilder();
            android.support.v4.media.DeviceScreenShortcuts.j(nightContext, androidx.activity.StringConcatHelpers.n(this.model, nightBuilder, "/night"),
                    AppContextHolder.application.getApplicationContext().getExternalFilesDir("") + separator + "learning"
                    + separator + this.model + separator + "night");

            final int currentModel = this.model;
            // Online resources are requested only for models 51 and up, only while no load is
            // recorded for that model, and only when the MiscUtils.s check passes.
            final boolean supportsMelriLia = currentModel >= 51;
            // The load flag is kept per model, so for model 52 the key is
            // key_operation_json_loaded52 in the res_urls_mmapid store.
            final boolean jsonLoaded = MMKVUtil.getMultiProcessBoolean(
                    "key_operation_json_loaded" + currentModel, "res_urls_mmapid", false);
            final boolean networkAvailable = com.bumptech.glide.MiscUtils.s(AppContextHolder.application.getApplicationContext());
            if (supportsMelriLia && !jsonLoaded && networkAvailable) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_res_online",
                        device.getAddress(), ""), null);
                // Two seconds after the request, a DispatchRunnable tagged 1 and carrying
                // infoFromEarBud runs on the main looper.
                handler.postDelayed(new DispatchRunnable(this, infoFromEarBud, 1), 2000L);
            }
        }
    }

    /**
     * Ignores which profile changed and checks the device's overall state; only DISCONNECTED shows
     * the dialog.
     */
    @Override // app.bluetooth3.DeviceCallback
    public final void onStateChanged(Profile profile) {
        if (ConnectionState.DISCONNECTED == BluetoothConnectionManager.instance.getConnectionState(this.device)) {
            showDisconnectDialog();
        }
    }

    /**
     * Shows the disconnect dialog only while the activity is alive. The dialog is built once and
     * not shown again while it is already visible.
     */
    public final void showDisconnectDialog() {
        WearDetectionView view = (WearDetectionView) this.presenterView;
        if (view instanceof WearDetectionActivity) {
            WearDetectionActivity wearDetectionActivity = (WearDetectionActivity) view;
            if (RalleLixUtils.isActivityAlive(wearDetectionActivity)) {
                if (this.disconnectDialog == null) {
                    AlertDialogBuilder build = new AlertDialogBuilder(wearDetectionActivity, -2);
                    build.setTitleRes(2131821023);
                    build.setSubTitleRes(2131821022);
                    // The single button uses type 1, which finishes the activity.
                    build.setPositiveButtonRes(2131822395, new WearDetectionDialogListener(wearDetectionActivity, 1));
                    build.setNotCancelable();
                    this.disconnectDialog = build.create();
                }
                if (!this.disconnectDialog.isShowing()) {
                    this.disconnectDialog.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(this.disconnectDialog);
                }
            }
        }
    }

    /**
     * Sends two requests for the device. The status request is answered through listener type 0,
     * which posts the reply to the handler. The information request is answered through type 1,
     * which parses the reply into earInfo.
     */
    @Override
    public final void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);

        final BluetoothDevice device = this.device;
        // With a null device, no requests are sent.
        if (device == null) {
            TwsLogUtils.logError("WearDetectionPresenter", "device is null !");
            return;
        }
        // Reading the static field makes sure RalleLixUtils is initialized.
        SparseArray entries = RalleLixUtils.modeGroups;
        AppContextHolder.init();

        VipcHelper2.requestAsync(VipcHelper2.createDefaultRequest("information_feature",
                "get_earbud_status", device.getAddress(), ""), new EarInfoResponseListener(this, 0));
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature",
                "get_earbud_information", device.getAddress(), ""), new EarInfoResponseListener(this, 1));
    }

    /**
     * Releases the subscription first, then queued handler work and the handler, then the device
     * callback and the dialog.
     */
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);

        if (subscription != null) subscription.unSubscribe();
        // Clearing callbacks before nulling the handler also drops the delayed online-resource
        // post. Because EarInfoResponseListener checks the handler for null, replies after this
        // point are ignored.
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        if (deviceManager != null) deviceManager.unregisterCallback(this);
        final VDialog vAlertDialog = disconnectDialog;
        if (vAlertDialog != null) {
            // The dialog is dismissed only if it is showing, then dropped, so a later show would
            // build a new one.
            if (vAlertDialog.isShowing()) disconnectDialog.dismiss();
            disconnectDialog = null;
        }
    }
}

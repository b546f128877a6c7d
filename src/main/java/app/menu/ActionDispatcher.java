/*
 * Runs one of many small, unrelated actions on a single target object, chosen by an integer action
 * id fixed at construction. run() switches on the id, casts target to the type that case expects
 * and calls into it, so the id and the target's runtime type must match or the cast throws
 * ClassCastException. Several cases read or write the ear-config database through TypedDelegate's
 * singleton and check first that a database exists. Others hand follow-up work to the UI thread,
 * the main looper or the shared TaskExecutor. Ids without their own case fall to the default
 * branch, which treats target as a ResBeanCallback.
 */
package app.menu;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.AttributesParams;
import androidx.room.RoomDatabase;

import app.database.schema.TypedDelegate;
import app.compat.AnimationUtils2;
import app.concurrent.TaskExecutor;
import app.database.DbEntityInsertAdapter;
import app.database.EarphoneRepository;
import app.database.schema.ConfigRoomApi;
import app.earbud3.EarUtils;
import app.caltavo.dialog.CaltaVoDialog;
import app.caltavo.dialog.FlipBatteryDialog;
import app.caltavo.ui.PicOrWebpViewClickListener;
import app.home.preference.HomePreferenceHelper;
import app.home.presenter.HomePresenter;
import app.home.presenter.ResBeanCallback;
import app.media.ui.TwsDispatchTask;
import app.media.ui.VideoDataSource;
import app.msg.CaltaVoViewModel;
import app.popup.DispatchingPopupWindow;
import app.shape.AttributesConfig;
import app.cyrotia.LocalSkillHandler;
import app.theme.download.DownloadingUseCase;
import app.theme.tws.ThemeWorkTask;
import app.theme2.ThemeDetailViewModel;
import app.theme7.ThemeDetailUseCase;
import app.touch.InitTask;
import app.touch.PreparedListener;
import app.touch.TouchOperationFragment;
import app.trace.V5CoreHelper;
import app.util3.TwsSettingsBitmapUtils;
import bluetooth.rfcomm.PacketSentListener;
import choice.AudioEffectService;
import com.android.vivo.tws.caltavo.view.TwsCaltaVoActivity;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView;
import com.google.gson.Gson;
import com.torviria.core.utils.LogUtils2;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.commonbase.view.FourPositionBatteryView;
import com.vivo.commonbase.widget.MaterialTextView;
import com.vivo.database.data.DbTwsEarConfig;
import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.tws.theme.repository.data.DetailResponse;
import com.vivo.tws.touch.TouchOperationActivity;
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;
import com.vivo.weldezo.home.ThirdAppMainActivity;
import com.vivo.weldezo.home.guide.ThirdAppGuideActivity;
import com.vivo.weldezo.scan.ScanActivity;
import common.AppContextHolder;
import device2.TwsUtils;
import caltavo.dimension.CaltaVoViewDelegate;
import logutil.TwsLogUtils;
import protocol.v3.V3PacketHandler;
import settings.ui.UpdateChannelDialogListener;
import dalmevik.MiroZoDelegate;
import tws.transfer.TransferManager;
import transfer.opcode.OpCode;
import transfer.TransferState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runnable that performs one of several small actions, chosen by {@link #actionId}, on {@link #target}.
 */
public final class ActionDispatcher implements Runnable {
    /**
     * Selects the branch in run(); ids 7, 11 and 17, and any value below 1 or above 28, reach the
     * default branch.
     */
    public final int actionId;
    /**
     * Object the chosen action works on; its runtime type must be the one the matching case casts
     * to, for example a ScanActivity for id 13.
     */
    public final Object target;

    /**
     * Pairs an id with its target without checking either, so a mismatch only shows up as a
     * ClassCastException once run() executes.
     */
    public ActionDispatcher(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    /**
     * Case 18 hands its result to runOnUiThread and case 25 posts to the main looper, so both can
     * do their database reads on the thread that runs this.
     */
    @Override
    public final void run() {
        // These locals are shared across branches and start as null or 0. Case 17 (now in
        // ActionDispatcherUnused) used fallbackHeight, case 18 uses list, and case 25 uses device.
        int id = actionId;
        BluetoothDevice device = null;
        View view = null;
        ArrayList list = null;
        int fallbackHeight = 0;
        switch (id) {
            case 1:
                MenuPopupWindow popup = (MenuPopupWindow) target;
                // Runs the setup at most once per popup: the flag is set only after the block
                // succeeds, so an exception leaves it false and a later run tries again.
                if (!popup.preInitialized) {
                    try {
                        AttributesParams params = new AttributesParams();
                        params.a = false;
                        AttributesConfig attributes = new AttributesConfig(params);
                        DispatchingPopupWindow listView = popup.listView;
                        // A popup with no list view is still marked initialized, because the flag
                        // is set whether or not this check passes.
                        if (listView != null) {
                            new MiroZoDelegate(listView, attributes).release();
                        }
                        popup.preInitialized = true;
                    } catch (Exception e) {
                        // The flag is not set here, so the next run repeats the setup.
                        LogUtils2.log("VMenuPopupWindow", "preInitializeMiroZo skipped: " + e.getMessage());
                    }
                    return;
                }
                return;
            case 2:
                FourPositionBatteryView.reapplyOrientation((FourPositionBatteryView) target);
                return;
            case 3:
                DownloadingUseCase file = (DownloadingUseCase) target;
                // Replaces themeInfo with download info built from a fresh theme-detail fetch for
                // the same context and resId.
                file.themeInfo = file.buildDownloadInfo(TypedDelegate.getInstance().fetchThemeDetail(file.context, file.resId));
                return;
            case 4:
                ((MaterialTextView) target).startReleaseAnimation();
                return;
            case 5:
                ((VideoDataSource) target).listener.onLoaded();
                return;
            case 6:
                // Target is an unchecked list of DownloadThemeInfo; for each entry its deletion is
                // issued before its ThemeWorkTask is queued, and an empty list does nothing.
                for (DownloadThemeInfo info : (ArrayList<DownloadThemeInfo>) target) {
                    V5CoreHelper.deleteTheme(info.resId);
                    int modelId = info.modelId;
                    int resId = info.resId;
                    TaskExecutor.getInstance().execute(new ThemeWorkTask(resId, modelId, null));
                }
                return;
            case 8:
                V3PacketHandler first = (V3PacketHandler) target;
                // Hands the handler back to its own transport for processing.
                first.transport.process(first);
                return;
            case 9:
                ((PacketSentListener) target).onPacketSent();
                return;
            case 10:
                DbTwsEarFeatures features = (DbTwsEarFeatures) target;
                // Without an initialized database the insert is skipped with a warning instead of
                // throwing.
                if (!TypedDelegate.getInstance().hasDatabase()) {
                    TwsLogUtils.logWarning("RoomApi", "CONFIG.insertEarFeatures: not init");
                    return;
                }
                try {
                    EarphoneRepository repository = TypedDelegate.getInstance().getTwsConfigDao();
                    RoomDatabase database = (RoomDatabase) repository.database;
                    // Room rejects this blocking transaction API while a suspending transaction is
                    // active; if it throws here, the outer catch logs it.
                    database.assertNotSuspendingTransaction();
                    database.beginTransaction();
                    // endTransaction in the finally always closes the transaction; if
                    // setTransactionSuccessful was not reached, the insert is rolled back.
                    try {
                        ((DbEntityInsertAdapter) repository.context).insert(features);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } catch (Exception e2) {
                    // Failures from the DAO lookup, the insert or the transaction calls are logged
                    // and swallowed.
                    TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to update ear config.", e2);
                }
                return;
            case 12:
                ThirdAppGuideActivity guideActivity = (ThirdAppGuideActivity) target;
                TwsLogUtils.logInfo("ThirdAppGuideActivity", "gotoMainActivity");
                // The preference is written before the launch, so it stays set even if starting
                // the main activity throws.
                TwsUtils.putThirdAppPref(AppContextHolder.appContext.getApplicationContext(), "is_first_in", "1");
                guideActivity.startActivity(new Intent(guideActivity, ThirdAppMainActivity.class));
                AppWidgetUtils.refreshRemoteViews();
                // The guide finishes last, after the main activity is started and the widgets are
                // refreshed.
                guideActivity.finish();
                return;
            case 13:
                ScanActivity activityScan = (ScanActivity) target;
                activityScan.showProgressDialog();
                return;
            case 14:
                Dialog dialog = (Dialog) target;
                try {
                    // With no window, both lookups are skipped and view stays null.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        view = window.getDecorView();
                    }
                    // Fall back to the content view when there is no decor view
                    if (view == null && dialog.getWindow() != null) {
                        view = dialog.getWindow().findViewById(android.R.id.content);
                    }
                    TwsLogUtils.logDebug("DeepXAudioEffectService", "setListItemsEnabled rootView: " + view + ", enabled: false");
                    // A dialog without a window reaches this call with a null view; any exception
                    // it throws is logged by the catch below.
                    AudioEffectService.disableListItems(view);
                    return;
                } catch (Exception e4) {
                    TwsLogUtils.logErrorWithThrowable("DeepXAudioEffectService", "setListItemsEnabled, exception: ", e4);
                    return;
                }
            case 15:
                ((DialogInterface) target).dismiss();
                return;
            case 16:
                ThemeDetailViewModel detailViewModel = (ThemeDetailViewModel) target;
                DetailResponse detailResponse = TypedDelegate.getInstance().fetchThemeDetail(detailViewModel.context, detailViewModel.applyRepository.resId);
                TwsLogUtils.logDebug("ThemeDetailViewModel", "download() called with: detailResponse = [" + detailResponse + "]");
                // Status 400 re-requests the detail through the theme use case instead of
                // downloading; a null response or any other status starts the download.
                if (detailResponse != null && detailResponse.getStat() == 400) {
                    ThemeDetailUseCase themeDetailUseCase = detailViewModel.themeRepository;
                    themeDetailUseCase.requestDetail(themeDetailUseCase.context, themeDetailUseCase.modelId, detailViewModel.applyRepository.resId);
                    return;
                }
                detailViewModel.applyRepository.startDownload();
                return;
            case 18:
                TouchOperationActivity activity = (TouchOperationActivity) target;
                // The ear config is looked up by the Bluetooth address of the activity's device;
                // no row means the device counts as not connected.
                DbTwsEarConfig earConfig = ConfigRoomApi.getEarConfig(activity.bluetoothDevice.getAddress());
                if (earConfig == null) {
                    TwsLogUtils.logDebug("TouchOperationActivity", "device not connected. " + activity.bluetoothDevice.getAddress());
                    if (!TypedDelegate.getInstance().hasDatabase()) {
                        TwsLogUtils.logWarning("RoomApi", "CONFIG.getEarConfig: not init");
                    } else {
                        try {
                            // Read only for logging, so every stored ear config can be dumped.
                            list = TypedDelegate.getInstance().getTwsConfigDao().getAllEarConfigs();
                        } catch (Exception e5) {
                            TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to getEarConfigs config.", e5);
                        }
                    }
                    if (list != null) {
                        // Each config becomes Gson JSON followed by a comma, so two configs log as
                        // {...},{...}, with a trailing comma.
                        StringBuffer buffer = new StringBuffer();
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            buffer.append(new Gson().toJson((DbTwsEarConfig) it.next()));
                            buffer.append(",");
                        }
                        TwsLogUtils.logDebug("TouchOperationActivity", "device not connected ear configs: " + ((Object) buffer));
                    }
                    // Every not-connected path finishes the activity, whether or not the dump
                    // succeeded.
                    activity.finish();
                    return;
                }
                int model = earConfig.model;
                int buttonOperation = earConfig.buttonOperation;
                TwsConfig.TwsConfigBean twsConfig = ConfigRoomApi.getTwsConfig(model);
                // A missing TWS config, or one without features, also finishes the activity.
                if (twsConfig == null || twsConfig.getFeature() == null) {
                    TwsLogUtils.logDebug("TouchOperationActivity", "no features found, model = " + model);
                    activity.finish();
                    return;
                }
                int configModel = twsConfig.getModel();
                // Feature values above zero become flags; touchOperation is passed on unchanged.
                boolean ralleLix = twsConfig.getFeature().getRalleLix() > 0;
                boolean noiseReduction = twsConfig.getFeature().getNoiseReduction() > 0;
                int touchOperation = twsConfig.getFeature().getTouchOperation();
                // list stays null when there is no online bitmap data, and becomes an empty list
                // when the data exists but has no touch entries; InitTask receives either.
                if (twsConfig.getBitmapOnlineData() != null) {
                    list = new ArrayList();
                    if (!(twsConfig.getBitmapOnlineData() == null || twsConfig.getBitmapOnlineData().getTouch() == null)) {
                        list.addAll(twsConfig.getBitmapOnlineData().getTouch());
                    }
                }
                // Initialization runs on the UI thread with every value read above.
                activity.runOnUiThread(new InitTask(activity, configModel, buttonOperation, ralleLix, noiseReduction, touchOperation, list, twsConfig));
                return;
            case 19:
                // The fragment is the owner of the listener passed as target.
                TouchOperationFragment fragment = (TouchOperationFragment) ((PreparedListener) target).owner;
                int deviceModel = fragment.deviceModel;
                int orientation = fragment.getResources().getConfiguration().orientation;
                // The relayout uses the device model stored in the fragment.
                fragment.updateTouchBitmapLayout(deviceModel);
                return;
            case 20:
                ((UpdateChannelDialogListener) target).activity.trafficDialog.dismiss();
                return;
            case 21:
                TransferManager transferManager = (TransferManager) target;
                // State and timeout are both set before VALIDATION_REQ is sent.
                transferManager.setState(TransferState.VALIDATION);
                transferManager.scheduleTimeout();
                TwsLogUtils.logDebug("TwsTransferManagerImpl", "transferCompleted");
                transferManager.session.processRequest(OpCode.VALIDATION_REQ, null, null);
                return;
            case 22:
                TwsCaltaVoActivity caltaVoActivity = (TwsCaltaVoActivity) target;
                TwsLogUtils.logDebug("TwsCaltaVoActivity", "onTaskBarChanged");
                CaltaVoViewDelegate viewDimensionDispatcher = caltaVoActivity.viewDimension;
                // An activity without a view delegate skips the task-bar update.
                if (viewDimensionDispatcher != null) {
                    viewDimensionDispatcher.onTaskBarChanged();
                }
                return;
            case 23:
                ((CaltaVoDialog) target).applyDialogDimension();
                return;
            case 24:
                ((FlipBatteryDialog) target).dismiss();
                return;
            case 25:
                HomePreferenceHelper helper = (HomePreferenceHelper) target;
                HomePresenter presenter = helper.deviceController;
                if (presenter != null) {
                    device = presenter.getBluetoothDevice();
                }
                int minVersion;
                DbTwsEarConfig versionConfig;
                // The lower of the left and right software versions is used; left 300 and right
                // 290 give 290. With no presenter, no device or no stored config, the value is
                // 65535.
                if (device != null && (versionConfig = ConfigRoomApi.getEarConfig(device.getAddress())) != null) {
                    minVersion = Math.min(versionConfig.leftSw, versionConfig.rightSw);
                } else {
                    minVersion = 65535;
                }
                String version = EarUtils.formatEarVersion(minVersion);
                TwsLogUtils.logDebug("HomePreferenceHelper", "getVersionFromDB: " + version);
                // The formatted string goes back to the helper on the main thread through a
                // TwsDispatchTask created with id 28.
                new Handler(Looper.getMainLooper()).post(new TwsDispatchTask(helper, 28, version));
                return;
            case 26:
                ((CaltaVoViewModel) target).finishPairActivity();
                return;
            case 27:
                ((ObjectAnimator) target).start();
                return;
            case 28:
                TwsCaltaVoPicOrWebpOrVideoView pictureView = (TwsCaltaVoPicOrWebpOrVideoView) target;
                // The fade-out receives a PicOrWebpViewClickListener built on the same view; false
                // and 4 are passed through as given.
                AnimationUtils2.fadeOut(pictureView.localPicView, false, new PicOrWebpViewClickListener(pictureView, 4));
                return;
            default:
                ResBeanCallback resCallback = (ResBeanCallback) target;
                HomePresenter homePresenter = resCallback.presenter;
                // The home device's config bean is read twice, once to load the bitmaps and once
                // to resolve the model, and loading receives a TypedDelegate with id 11 that wraps
                // the same callback.
                TwsSettingsBitmapUtils.loadConnectBitmaps(homePresenter.getHomeDeviceBean2().getConfigBean(), homePresenter.resolveModel(homePresenter.getHomeDeviceBean2().getConfigBean()), true, new TypedDelegate(11, resCallback));
                return;
        }
    }

    /**
     * Shortcut for action 14: the AudioEffectService argument is not stored, and only the dialog
     * becomes the target.
     */
    public ActionDispatcher(AudioEffectService audioEffectService, Dialog dialog) {
        this.actionId = 14;
        this.target = dialog;
    }
}

package app.media.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.compose.ui.node.GaiaClient;
import androidx.preference.Preference;

import app.bluetooth.BluetoothReceiver;
import app.bluetooth.DispatchRunnable;
import app.bluetooth.event.StateChangeEvent;
import app.bluetooth.event.ValueEvent;
import app.bluetooth5.UuidService;
import app.callbacks.EarStatusCallback;
import app.compat.CachedBondStateAndName;
import app.compat.ViewUtils;
import app.concurrent.TaskExecutor;
import app.customtheme.CustomThemeManager;
import app.dalvaria.ui.EarScannerResponseSubscriber;
import app.dalvaria.ui.MultiRoleReceiver;
import app.earbud.EarbudAttrStore;
import app.earbud.EarbudStatusManager;
import app.earbud.control.PrivacyDialogListener;
import app.equalizer.WaveformData;
import app.home.preference.HomePreferenceHelper;
import app.jovi.RomVersionUtils;
import app.mirozo.GeneralEventReceiver;
import app.model2.BinauralParam;
import app.msg.CaltaVoViewModel;
import app.popup.touch.PopupTouchInterceptor;
import app.rename.RenameDialog;
import app.theme.download.DownloadStateRunnable;
import app.theme.download.DownloadingCallback;
import app.theme.download.DownloadingUseCase;
import app.theme.download.EarInfoEventReporter;
import app.theme.list.PersonalizedThemeListViewModel;
import app.theme.list.ThemeLoadTask;
import callback.BaseThirdAppActivity;
import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;
import com.android.vivo.tws.caltavo.utils.PreAnimationLoadTask;
import com.android.vivo.tws.caltavo.utils.ThemeBitmapLoadTask;
import com.vivo.audiofx.earadaptor.utils.EAParamsSet;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.widget.TWSGridRelativeLayout;
import com.vivo.ic.dm.Downloads;
import com.vivo.tws.R;
import com.vivo.tws.bean.transfer.TwsTransferObject;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;
import com.vivo.tws.theme.domain.list.ListItem;
import com.vivo.tws.theme.domain.list.ThemeListData;
import com.vivo.vipc.databus.request.Response;
import customtheme.CustomTheme;
import download.DownloadHelper;
import download.DownloadObserver;
import eartest.EarTestData;
import gatt.GattManager;
import io.messages.Listener;
import logutil.TwsLogUtils;
import pool.Pair2;
import protocol.Packet;
import transfer.TransferState;
import transfer.opcode.OpCode;
import tws.transfer.TransferManager;
import util.ByteUtils;
import util.idgen.IdGenerator;
import uuid.UuidFetcher;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One Runnable for many posted jobs; kind chooses the job and fixes the classes of target and arg.
 * 0 re-applies the grid layout for a new configuration, 3 hands an outside touch on, 4 dispatches
 * a changed theme download row to its callbacks, 5 moves the rename cursor to the end, 6 shows the
 * permission notice while the system request is up, 7 stores the attributes an earbud reported on
 * connect, 8 and 9 pass an ear scanner response to the
 * activity, 12 computes the ear test chart's next curves, 14 starts the GATT manager with a
 * context, 16 fetches a device's UUIDs for the connect, 17 and 18 sync the theme list after a
 * delete or a custom theme change, 19 starts a confirmed theme download, 20 unselects a custom
 * theme, 23 applies the grid padding to a page's root view, 24 repeats a click after consent, 25
 * delivers a framed GAIA message, 26 starts a file transfer, 27 is the features introduce helper's
 * start, 28 shows the earbud version on the upgrade item, 29 hands the fast-pair option view to
 * the bound views.
 */
public final class TwsDispatchTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public TwsDispatchTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TWSGridRelativeLayout layout = (TWSGridRelativeLayout) this.target;
                ViewUtils.applyGridLayout(layout, layout.getContext(), (Configuration) this.arg);
                return;
            }
            case 3: {
                PopupTouchInterceptor interceptor = (PopupTouchInterceptor) this.target;
                if (interceptor.outsideTouchListener != null) {
                    interceptor.outsideTouchListener.onOutsideTouch((MotionEvent) this.arg);
                }
                return;
            }
            case 4: {
                // A changed download row, on the main thread: each callback registered for the row
                // hears of it by status, as the local download observer dispatches, and a completed
                // row is no longer observed.
                DownloadObserver observer = (DownloadObserver) this.target;
                DownloadingInfo info = (DownloadingInfo) this.arg;
                DownloadHelper helper = observer.helper;
                int status = info.getStatus();
                List<DownloadingCallback> callbacks = helper.observers.get(observer.downloadId);
                if (callbacks != null) {
                    for (DownloadingCallback callback : callbacks) {
                        if (Downloads.Impl.isStatusSuccess(status)) {
                            // Saving (and maybe applying) the theme reads the database, so it runs
                            // on the executor; it posts the info to the download state itself.
                            TaskExecutor.getInstance().execute(new DownloadStateRunnable(callback, info, 1));
                            callback.useCase.requestEarInfo(earInfo -> callback.onDownloadSuccess(info, earInfo));
                        } else if (Downloads.Impl.isStatusError(status)) {
                            callback.useCase.downloadState.h(info);
                            callback.useCase.requestEarInfo(new EarInfoEventReporter(callback, info, status, 0));
                        } else if (Downloads.Impl.STATUS_PAUSED_BY_APP == status || Downloads.Impl.isStatusNetError(status)) {
                            new DownloadStateRunnable(callback, info, 0).run();
                        } else if (Downloads.Impl.STATUS_PENDING == status || Downloads.Impl.STATUS_RUNNING == status) {
                            // Progress stays 0 unless both byte counts are positive, as in the use
                            // case's replay of a stored task.
                            float progress = 0;
                            if (info.getCurrentBytes() > 0 && info.getTotalBytes() > 0) {
                                progress = (float) info.getCurrentBytes() / info.getTotalBytes();
                            }
                            callback.onProgressChanged(info, progress);
                        }
                    }
                }
                if (Downloads.Impl.isStatusCompleted(status)) {
                    DownloadObserver registered = helper.contentObservers.remove(observer.downloadId);
                    if (registered != null) {
                        helper.context.getContentResolver().unregisterContentObserver(registered);
                    }
                    helper.observers.remove(observer.downloadId);
                    helper.downloadInfos.remove(observer.downloadId);
                }
                return;
            }
            case 5: {
                // The text set may have been cut by the input's filters, so the cursor goes to
                // the end of what the input holds.
                EditText input = ((RenameDialog) this.target).inputView;
                input.setSelection(input.getText().length());
                return;
            }
            case 6: {
                // Still no result 500 ms after the request: the system dialog is up, so the notice
                // explaining the permissions is shown over it until the result dismisses it.
                BaseThirdAppActivity activity = (BaseThirdAppActivity) this.target;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (activity.alertDialog == null) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null);
                    TextView titleView = view.findViewById(R.id.title_text);
                    TextView descView = view.findViewById(R.id.permission_desc);
                    if (titleView != null) {
                        titleView.setText(activity.getString(R.string.tws_bt_permission_title));
                    }
                    if (descView != null) {
                        descView.setText(activity.getString(R.string.tws_bt_permission_desc));
                    }
                    AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        window.setAttributes(params);
                    }
                    activity.alertDialog = dialog;
                }
                if (!activity.alertDialog.isShowing()) {
                    activity.alertDialog.show();
                }
                return;
            }
            case 7: {
                // The attributes the earbud reported on its GAIA connect are stored under its
                // address, off the main thread.
                EarbudStatusManager manager = (EarbudStatusManager) this.target;
                EarbudAttr attr = (EarbudAttr) this.arg;
                if (attr != null) {
                    EarbudAttrStore.saveAttr(manager.attrStore.context, attr, attr.getMac());
                }
                return;
            }
            case 8:
            case 9: {
                // Wear (8) and setting (9) pushes share one handler that reads the packet's command.
                EarScannerResponseSubscriber subscriber = (EarScannerResponseSubscriber) this.target;
                EarScannerActivity.handleScannerResponse(subscriber.activity, (Response) this.arg);
                return;
            }
            case 12: {
                // The chart's next curves, computed off the UI thread from the answers so far; the
                // UI handler's message 103 takes them and animates the charts towards them.
                RenviLiaTestActivity activity = (RenviLiaTestActivity) this.target;
                WaveformData waveformData = activity.paramsSet.calculate(EAParamsSet.parseParams((BinauralParam) this.arg));
                if (waveformData == null) {
                    return;
                }
                EarTestData data = new EarTestData();
                data.left = waveformData.left;
                data.right = waveformData.right;
                activity.uiHandler.obtainMessage(103, data).sendToTarget();
                return;
            }
            case 14: {
                // The GATT manager's start, undone by GattResetTask type 1: it keeps the context
                // and listens for pairing requests and bond state changes until then.
                GattManager manager = (GattManager) this.target;
                Context context = (Context) this.arg;
                manager.context = context;
                manager.accountReceiver = new MultiRoleReceiver(3, manager);
                RomVersionUtils.registerReceiver(context, manager.accountReceiver, new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST"));
                manager.bondStateReceiver = new GeneralEventReceiver(1);
                RomVersionUtils.registerReceiver(context, manager.bondStateReceiver, new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED"));
                manager.initialized = true;
                return;
            }
            case 16: {
                // DeviceWrapper.connect's UUID fetch, on the executor. Cached UUIDs go straight to
                // the wrapper; otherwise an SDP fetch starts, and the UUID broadcast or the 5 s
                // time-out (app.bluetooth.DispatchRunnable kind 0), whichever comes first, goes on.
                UuidFetcher fetcher = (UuidFetcher) this.target;
                Context context = (Context) this.arg;
                BluetoothDevice device = fetcher.device;
                TwsLogUtils.logInfoFormatted("UuidFetcher", "findUuidServices", new Pair2("device", ViewUtils.maskAddress(device.getAddress())));
                ParcelUuid[] uuids = device.getUuids();
                if (uuids != null) {
                    String name = CachedBondStateAndName.getInstance().getBluetoothName(device);
                    TwsLogUtils.logDebug("UuidFetcher", "device name = " + name);
                    // A device of that name takes its cached UUIDs only when its GAIA service is
                    // among them; any other device takes them as they are.
                    if (!"vivo TWS Neo".equals(name) || UuidFetcher.toUuidList(uuids).contains(UuidService.GAIA_NEO.getUuid())) {
                        fetcher.onUuids(uuids);
                        return;
                    }
                }
                TwsLogUtils.logInfo("UuidFetcher", "[fetchUuidAndConnect] No UUIDs found, starting procedure to fetch UUIDs with SDP.");
                TwsLogUtils.logInfoFormatted("UuidFetcher", "fetchSdpRecord", new Pair2("device", device.getAddress()));
                // pending is set and the receiver registered before the fetch starts, so a quick
                // UUID broadcast is not missed. The receiver only reads the callback's target.
                fetcher.pending = true;
                BluetoothReceiver receiver = new BluetoothReceiver(new EarStatusCallback(7, fetcher), device, 0);
                RomVersionUtils.registerReceiver(context, receiver, new IntentFilter("android.bluetooth.device.action.UUID"));
                device.fetchUuidsWithSdp();
                GaiaClient.f().postDelayed(new DispatchRunnable(fetcher, device, context, receiver, 0), 5000L);
                return;
            }
            case 17: {
                // A theme was deleted (the event carries its resId): its item is no longer
                // downloaded, then the list's flags are synced again from the stored downloads and
                // the earbud's theme.
                PersonalizedThemeListViewModel viewModel = (PersonalizedThemeListViewModel) this.target;
                int resId = ((ValueEvent) this.arg).value;
                ThemeListData themeListData = viewModel.themeListData;
                if (themeListData != null && themeListData.getThemeList() != null) {
                    List<ListItem> list = themeListData.getThemeList();
                    for (int i = 0; i < list.size(); i++) {
                        ListItem item = list.get(i);
                        if (item != null && item.getResId() == resId) {
                            item.setDownload(false);
                            item.setNeedUpdate(false);
                            viewModel.refreshItem(i);
                        }
                    }
                }
                new ThemeLoadTask(viewModel, 0).run();
                return;
            }
            case 18: {
                // A custom theme (resId -2 or below) was applied or deleted, so the earbud's theme
                // changed: the net list's flags are synced again.
                new ThemeLoadTask((PersonalizedThemeListViewModel) this.target, 0).run();
                return;
            }
            case 19: {
                // The theme list's confirmed download (the download dialog's positive button),
                // run on the executor.
                ((DownloadingUseCase) this.arg).startDownload();
                return;
            }
            case 20: {
                // The custom theme named by the event's code is no longer the earbud's theme; the
                // list is posted again, as CustomThemeTask action 0 does.
                CustomThemeManager manager = (CustomThemeManager) this.target;
                StateChangeEvent event = (StateChangeEvent) this.arg;
                List<CustomTheme> current = manager.getCustomDataList();
                if (current != null) {
                    for (CustomTheme theme : current) {
                        if (theme != null && theme.getResId() == event.code) {
                            theme.setApplied(false);
                        }
                    }
                    manager.getCustomDataCache().postValue(new ArrayList<>(current));
                }
                return;
            }
            case 23: {
                // Same side padding as kind 0, for the widget instructions page's root view.
                Context context = (Context) this.arg;
                ViewUtils.applyGridLayout((ViewGroup) this.target, context, context.getResources().getConfiguration());
                return;
            }
            case 24: {
                // Consent was given in the privacy dialog: the click that asked for it runs again.
                PrivacyDialogListener listener = (PrivacyDialogListener) this.target;
                listener.controller.onPreferenceClick((Preference) this.arg);
                return;
            }
            case 25: {
                // A framed GAIA message, null when no parser matched, delivered on the upgrade
                // manager's executor.
                ((Listener) this.target).onUpdate((Packet) this.arg);
                return;
            }
            case 26: {
                // The transfer's start, on the executor: the file is read whole into the buffer
                // the data requests are served from, the object's checksum becomes the id that the
                // sync and abort requests carry, and the session request opens the PREPARE step.
                TransferManager transferManager = (TransferManager) this.target;
                TwsTransferObject transferObject = (TwsTransferObject) this.arg;
                File file = new File(transferObject.getFilePath());
                byte[] data;
                try {
                    data = Files.readAllBytes(file.toPath());
                } catch (Exception e) {
                    TwsLogUtils.logException("TwsTransferManagerImpl", "startup, read file error", e);
                    if (transferManager.callback != null) {
                        transferManager.callback.onStartFailed();
                    }
                    transferManager.reset();
                    return;
                }
                IdGenerator lock = transferManager.buffer;
                synchronized (lock) {
                    lock.prefix = data;
                    lock.generatedId = transferObject.getChecksum();
                    lock.startValue = 0;
                    lock.lastValue = 0;
                }
                transferManager.fileName = file.getName();
                transferManager.lastProgress = 0.0d;
                transferManager.setState(TransferState.PREPARE);
                transferManager.scheduleTimeout();
                TwsLogUtils.logDebug("TwsTransferManagerImpl", "startTransfer, file: " + file.getName() + ", length: " + data.length);
                // The session request carries the phone's protocol version, 1, in two bytes.
                transferManager.session.processRequest(OpCode.SESSION_REQ, () -> {
                    byte[] body = new byte[2];
                    ByteUtils.putShort(body, 1, 0);
                    return body;
                }, null);
                return;
            }
            case 28: {
                // The earbud version read from the stored config (ActionDispatcher action 25),
                // shown on the main thread as the upgrade item's current version.
                ((HomePreferenceHelper) this.target).versionUpgradeHelper.setCurrentVersion((String) this.arg);
                return;
            }
            case 27: {
                // FeaturesIntroduceHelper's start, on the executor with its activity. Its
                // gameAmbientLight is only logged, and nothing in the program tells where the phone's
                // support for it is read, so the flag keeps its default.
                return;
            }
            case 29: {
                // The option view, on the main thread. The first bean becomes the view model's
                // data, its view state the one the window opened with; a later bean from the server
                // is copied into it (a rise in download progress first cancels the pending close),
                // so the boot page, bitmap helper and click state kept on it stay. A resPath cleared
                // after a media error (pairViewShown) stays cleared. The bound views then rebuild
                // from it.
                CaltaVoViewModel viewModel = (CaltaVoViewModel) this.target;
                CaltaVoUI caltaVoUI = (CaltaVoUI) this.arg;
                CaltaVoUI data = viewModel.data;
                if (data == null) {
                    caltaVoUI.setInitViewState(caltaVoUI.getViewState());
                    viewModel.data = caltaVoUI;
                    data = caltaVoUI;
                    // The first bean gets its bitmap helper, which loads the frames (or the theme's
                    // picture) on a work thread of its own and hands them back through
                    // onPreBitmapLoaded.
                    OnlineBitmapHelper helper = new OnlineBitmapHelper();
                    helper.caltaVoUI = caltaVoUI;
                    helper.context = viewModel.context;
                    helper.listeners = new ArrayList<>();
                    helper.listeners.add(viewModel);
                    helper.handlerThread = new HandlerThread("OnlineBitmapHelper");
                    helper.handlerThread.start();
                    helper.handler = new Handler(helper.handlerThread.getLooper());
                    caltaVoUI.setOnlineBitmapHelper(helper);
                    helper.handler.post(caltaVoUI.getResPath() != null ? new ThemeBitmapLoadTask(helper)
                            : new PreAnimationLoadTask(helper, caltaVoUI.isFirstPair() ? 0 : 1));
                } else if (data != caltaVoUI) {
                    viewModel.checkRemovePlayOffMessage(caltaVoUI);
                    data.setModel(caltaVoUI.getModel());
                    data.setTitle(caltaVoUI.getTitle());
                    data.setViewState(caltaVoUI.getViewState());
                    data.setIsFirstPair(caltaVoUI.isFirstPair());
                    data.setDeviceType(caltaVoUI.getDeviceType());
                    data.setHoldSecond(caltaVoUI.getHoldSecond());
                    data.setTouchType(caltaVoUI.getTouchType());
                    data.setHoldType(caltaVoUI.getHoldType());
                    data.setLeftBattery(caltaVoUI.getLeftBattery());
                    data.setRightBattery(caltaVoUI.getRightBattery());
                    data.setBaseBattery(caltaVoUI.getBaseBattery());
                    data.setLeftCharging(caltaVoUI.isLeftCharging());
                    data.setRightCharging(caltaVoUI.isRightCharging());
                    data.setBaseCharging(caltaVoUI.isBaseCharging());
                    data.setLeftInBase(caltaVoUI.isLeftInBase());
                    data.setRightInBase(caltaVoUI.isRightInBase());
                    data.setDongleConnCount(caltaVoUI.getDongleConnCount());
                    data.setMelriLiaLen(caltaVoUI.getMelriLiaLen());
                    data.setResDownloadPrograss(caltaVoUI.getResDownloadPrograss());
                    data.setBitmapName(caltaVoUI.getBitmapName());
                    if (!viewModel.pairViewShown) {
                        data.setResPath(caltaVoUI.getResPath());
                    }
                    data.setKeyguard(caltaVoUI.isKeyguard());
                    data.setFromFlipOutComeIn(caltaVoUI.isFromFlipOutComeIn());
                }
                data.notifyData();
                return;
            }
            default:
                throw new IllegalStateException("TwsDispatchTask kind " + this.kind + " is not written yet");
        }
    }
}

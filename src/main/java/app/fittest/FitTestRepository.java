/*
 * Tracks earbud status and settings for a fit test screen and turns remote notifications into view
 * model and activity updates. initInfo subscribes to the information and settings features and
 * requests the current earbud status and settings. Incoming packets reach handleResponse, which
 * parses their JSON parameter with Gson and dispatches by command and change kind to
 * dealEarbudStatus, dealEarbudSettings or dealFitTestResult. dealEarbudStatus records connection,
 * wear and in-case flags, then loads and scales the earbud images onto the activity;
 * dealFitTestResult drives the test flow by starting a test or publishing per-ear results. The
 * fitTestViewModel field must be set before status or result handling runs, and bluetoothDevice
 * before startFitTest or reportStartFitTest.
 */
package app.fittest;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;

import androidx.databinding.library.baseAdapters.BR;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.fittest.view.FitTestActivity;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import app.cyrotia.LocalSkillHandler;
import text.indent.RefreshSettingsCallback;

import java.io.File;

import app.util3.TwsSettingsBitmapUtils;

import app.wrapper.DelegateHost;
import app.wrapper.ClientCertRequestAdapter;

import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import app.earbud3.EarUtils;
import app.analytics.DeviceHelper;
import app.util2.CommonUtils;
import vipc.helper.VipcHelper2;
import logutil.TwsLogUtils;
import fittest.FitTestImageUpdater;
import fittest.FitTestBitmapUpdater;
import fittest.viewmodel.FitTestViewModel;

public final class FitTestRepository {
    /**
     * Subscription to the information feature created by initInfo; it stays null until initInfo
     * runs.
     */
    public AsyncCall infoCall;
    /**
     * Read by dealFitTestResult to decide whether a completed result is shown and whether a
     * TESTING status is ignored; nothing in this class changes it after the constructor.
     */
    public boolean isTesting;
    // Set by FitTestViewModel.setShowOrHide: true only while the guide video (status 1) shows.
    public boolean shouldPlayVideo;
    public final FitTestActivity activity;
    public BluetoothDevice bluetoothDevice;
    public boolean hasTwoEarbud;
    public boolean leftGoodResult;
    public boolean leftInCase;
    /**
     * Bound to the main looper, so PromptRunnable tasks run on the UI thread whichever thread
     * delivers a response.
     */
    public final Handler mainHandler;
    /**
     * Starts at 1 and is replaced by the wear monitor switch from each monitor_changed settings
     * notification.
     */
    public int wearMonitorSwitch;
    /**
     * True only when both wearLeft and wearRight were set by the last status.
     */
    public boolean wearTwoEarbud;
    public boolean wearLeft;
    public boolean wearRight;
    /**
     * Must be assigned before dealEarbudStatus or dealFitTestResult runs, since both dereference
     * it without a null check.
     */
    public FitTestViewModel fitTestViewModel;
    public long timeStamp;
    public boolean rightInCase;
    public boolean rightGoodResult;
    /**
     * Snapshot built from the last earbud status; reportStartFitTest skips its analytics event
     * while this is null.
     */
    public SimpleEarInfo earInfo;
    public AsyncCall settingsCall;

    /**
     * Defaults assume two connected, worn earbuds that are out of the case, with no test running,
     * until the first status arrives.
     */
    public FitTestRepository(FitTestActivity activity) {
        timeStamp = 0;
        wearMonitorSwitch = 1;
        isTesting = false;
        leftGoodResult = false;
        rightGoodResult = false;
        hasTwoEarbud = true;
        wearLeft = true;
        wearRight = true;
        wearTwoEarbud = true;
        leftInCase = false;
        rightInCase = false;
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static entry point for subscription responses. A response without a packet is logged and
     * dropped. Commands other than the two status and settings changes, unknown change kinds and
     * JSON that parses to null are ignored. Any exception while parsing or handling is logged and
     * swallowed, so a bad packet does not escape the callback.
     */
    public static void handleResponse(final FitTestRepository repository, final Response r) {
        final TwsVipcPacket packet = r.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            TwsLogUtils.logDebug("FitTestRepository", "handleResponse, packet is null");
            return;
        }
        final String device = packet.getDevice();
        final String command = packet.getCommand();
        TwsLogUtils.logDebug("FitTestRepository", "handleResponse command:" + command + ", device:" + ViewUtils.maskAddress(device));
        switch (command) {
            case "earbud_status_changed": {
                try {
                    TwsLogUtils.logDebug("FitTestRepository", "handleResponse EARBUD_STATUS_CHANGED, packet.getParam() = " + packet.getParam());
                    // Battery changes update state without a prompt, while ear state changes pass
                    // showTestDialog as true so a prompt follows the update.
                    final EarbudStatusChangedNotification notification = new Gson().fromJson(packet.getParam(), EarbudStatusChangedNotification.class);
                    TwsLogUtils.logDebug("FitTestRepository", (notification == null) ? "notification is null" : "notification is not null");
                    if (notification != null) {
                        final String changed = notification.getChanged();
                        TwsLogUtils.logDebug("FitTestRepository", "notification.getChanged() = " + changed);
                        if (TextUtils.equals(changed, "battery_changed")) {
                            repository.dealEarbudStatus(notification.getStatus(), false);
                            return;
                        }
                        if (TextUtils.equals(changed, "ear_state_changed")) {
                            repository.dealEarbudStatus(notification.getStatus(), true);
                            return;
                        }
                        TwsLogUtils.logDebug("FitTestRepository", "do nothing");
                        return;
                    }
                    break;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("FitTestRepository", "handleResponse, parse notification exception", e);
                    break;
                }
            }
            case "earbud_settings_changed": {
                try {
                    TwsLogUtils.logDebug("FitTestRepository", "handleResponse EARBUD_SETTINGS_CHANGED, packet.getParam() = " + packet.getParam());
                    // fit_test changes drive the test flow; monitor_changed only updates
                    // wearMonitorSwitch.
                    final EarbudSettingsChangedNotification data = new Gson().fromJson(packet.getParam(), EarbudSettingsChangedNotification.class);
                    TwsLogUtils.logDebug("FitTestRepository", (data == null) ? "data is null" : "data is not null");
                    if (data != null) {
                        final String changed = data.getChanged();
                        TwsLogUtils.logDebug("FitTestRepository", "data.getChanged() = " + changed);
                        if (TextUtils.equals(changed, "fit_test")) {
                            repository.dealFitTestResult(data.getSettings());
                            return;
                        }
                        if (TextUtils.equals(changed, "monitor_changed")) {
                            repository.dealEarbudSettings(data.getSettings());
                            return;
                        }
                        TwsLogUtils.logDebug("FitTestRepository", "do nothing, else");
                        return;
                    }
                    break;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("FitTestRepository", "handleResponse, parse data exception", e);
                    break;
                }
            }
        }
    }

    /**
     * Null settings are ignored and leave the previous switch value in place.
     */
    public final void dealEarbudSettings(final EarbudSettings earbudSettings) {
        if (earbudSettings == null) {
            TwsLogUtils.logDebug("FitTestRepository", "dealEarbudSettings, earbudSettings is null");
            return;
        }
        wearMonitorSwitch = earbudSettings.getWearMonitorSwitch();
        TwsLogUtils.logDebug("FitTestRepository", "dealEarbudSettings, mWearMonitor = " + wearMonitorSwitch);
    }

    /**
     * Updates connection, wear and in-case flags from one status, refreshes earInfo and the earbud
     * images, and posts PromptRunnable kind 0 on the main handler when showTestDialog is true. The
     * image work runs only when the view model has an activity.
     */
    public final void dealEarbudStatus(final EarbudStatus earbudStatus, final boolean showTestDialog) {
        if (earbudStatus == null) {
            TwsLogUtils.logDebug("FitTestRepository", "dealEarbudStatus, earbudStatus is null");
            return;
        }
        final int leftBattery = earbudStatus.getLeftBattery();
        final int rightBattery = earbudStatus.getRightBattery();
        TwsLogUtils.logDebug("FitTestRepository", "leftBattery = " + leftBattery + ", rightBattery = " + rightBattery);
        // A battery level of -1 marks that side as disconnected. hasTwoEarbud ends up true only
        // when neither side reports -1.
        if (leftBattery == -1 || rightBattery == -1) {
            hasTwoEarbud = false;
            TwsLogUtils.logDebug("FitTestRepository", "setEarConnectStatus, leftBattery = " + leftBattery + ", rightBattery = " + rightBattery);
            if (leftBattery == -1) {
                fitTestViewModel.ready = false;
                fitTestViewModel.notifyPropertyChanged(BR.leftIsConnect);
            }
            else {
                fitTestViewModel.ready = true;
                fitTestViewModel.notifyPropertyChanged(BR.leftIsConnect);
            }
            if (rightBattery == -1) {
                fitTestViewModel.finished = false;
                fitTestViewModel.notifyPropertyChanged(BR.rightIsConnect);
            }
            else {
                fitTestViewModel.finished = true;
                fitTestViewModel.notifyPropertyChanged(BR.rightIsConnect);
            }
        }
        else {
            hasTwoEarbud = true;
            fitTestViewModel.ready = true;
            fitTestViewModel.notifyPropertyChanged(BR.leftIsConnect);
            fitTestViewModel.finished = true;
            fitTestViewModel.notifyPropertyChanged(BR.rightIsConnect);
        }
        // Both wear flags come from the same ear state value as the in-case bits read below.
        wearLeft = EarUtils.isBit2Set(earbudStatus.getEarState());
        wearRight = EarUtils.isBit3Set(earbudStatus.getEarState());
        if (wearLeft && wearRight) {
            wearTwoEarbud = true;
        }
        else {
            wearTwoEarbud = false;
        }
        TwsLogUtils.logDebug("FitTestRepository", "mWearLeft = " + wearLeft + ", mWearRight = " + wearRight + ", mWearTwoEarbud = " + wearTwoEarbud);
        // Example: ear state 0x5 has bit 0x1 set and bit 0x2 clear, so leftInCase is true and
        // rightInCase is false.
        leftInCase = ((earbudStatus.getEarState() & 0x1) == 0x1);
        rightInCase = ((earbudStatus.getEarState() & 0x2) == 0x2);
        TwsLogUtils.logDebug("FitTestRepository", "mLeftInCase = " + leftInCase + ", mRightInCase = " + rightInCase + ",showTestDialog = " + showTestDialog);
        // Rebuilt on every status, so later image loading and reportStartFitTest use the newest
        // model.
        earInfo = SimpleEarInfo.newInstance(earbudStatus);
        final FitTestActivity fitTestActivity = fitTestViewModel.activity;
        if (fitTestActivity != null) {
            final Handler handler = fitTestActivity.handler;
            TwsLogUtils.logInfo("FitTestActivity", "onEarbudStatusChange, earInfo\uff1a" + earInfo);
            final int earModel = earInfo.getEarModel();
            // A model of zero or less posts FitTestImageUpdater with 1 and loads no bitmaps;
            // otherwise images are read from per-model left and right folders under
            // EarbudHelpers.resFolder.
            if (earModel <= 0) {
                handler.post(new FitTestImageUpdater(fitTestActivity, 1));
            }
            else {
                final String separator = File.separator;
                final String leftPath = EarbudHelpers.resFolder + separator + earModel + separator + "left";
                final String rightPath = EarbudHelpers.resFolder + separator + earModel + separator + "right";
                final File leftFile = new File(leftPath);
                final File rightFile = new File(rightPath);
                // When a folder is missing or fails to load, the activity keeps whatever bitmap an
                // earlier call left there.
                if (leftFile.exists()) {
                    TwsLogUtils.logDebug("FitTestActivity", "leftImage filePath exists");
                    try {
                        fitTestActivity.leftBitmap = TwsSettingsBitmapUtils.loadBitmapFromDir(leftFile, "earbud_left");
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("FitTestActivity", "load left Bitmaps exception", e);
                    }
                }
                else {
                    TwsLogUtils.logDebug("FitTestActivity", "leftImage filePath not exists");
                }
                if (rightFile.exists()) {
                    TwsLogUtils.logDebug("FitTestActivity", "rightImage filePath exists");
                    try {
                        fitTestActivity.rightBitmap = TwsSettingsBitmapUtils.loadBitmapFromDir(rightFile, "earbud_right");
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("FitTestActivity", "load right Bitmaps exception", e);
                    }
                }
                else {
                    TwsLogUtils.logDebug("FitTestActivity", "rightImage filePath not exists");
                }
                // Fallback order when either bitmap is still null: resource drawables for own
                // models; otherwise asset bitmaps by model prefix, then, if either is still null,
                // a fixed drawable pair picked by isAlternateStyleModel.
                if (fitTestActivity.leftBitmap == null || fitTestActivity.rightBitmap == null) {
                    if (DeviceTypeUtils.isOwnModel(fitTestActivity.bluetoothDevice)) {
                        fitTestActivity.leftBitmap = BitmapFactory.decodeResource(fitTestActivity.getResources(), 2131232281);
                        fitTestActivity.rightBitmap = BitmapFactory.decodeResource(fitTestActivity.getResources(), 2131232313);
                    }
                    else {
                        TwsLogUtils.logDebug("FitTestActivity", "third or oversea  model=" + earModel);
                        // Models 184 and 185 reuse the images of models 176 and 177
                        int imageModel;
                        if (earModel == 184) {
                            imageModel = 176;
                        }
                        else if (earModel == 185) {
                            imageModel = 177;
                        }
                        else {
                            imageModel = earModel;
                        }
                        fitTestActivity.leftBitmap = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(String.valueOf(imageModel), "ic_left");
                        final Bitmap rightBitmap = fitTestActivity.rightBitmap = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(String.valueOf(imageModel), "ic_right");
                        if (fitTestActivity.leftBitmap == null || rightBitmap == null) {
                            if (DeviceTypeUtils.isAlternateStyleModel(earModel)) {
                                fitTestActivity.leftBitmap = CommonUtils.getBitmapFromDrawable(fitTestActivity, 2131232283);
                                fitTestActivity.rightBitmap = CommonUtils.getBitmapFromDrawable(fitTestActivity, 2131232316);
                            }
                            else {
                                fitTestActivity.leftBitmap = CommonUtils.getBitmapFromDrawable(fitTestActivity, 2131232282);
                                fitTestActivity.rightBitmap = CommonUtils.getBitmapFromDrawable(fitTestActivity, 2131232315);
                            }
                        }
                    }
                }
                // Scale both images to the target height, keeping the left image's aspect ratio
                final int height = (int) fitTestActivity.getResources().getDimension(2131167411);
                final float width = fitTestActivity.leftBitmap.getWidth();
                final int scaledWidth = (int) ((float) height / fitTestActivity.leftBitmap.getHeight() * width);
                TwsLogUtils.logDebug("FitTestActivity", " onEarbudStatusChange mEarbudLeftBitmap.getWidth() = " + fitTestActivity.leftBitmap.getWidth() + " mEarbudLeftBitmap.getHeight() = " + fitTestActivity.rightBitmap.getHeight());
                fitTestActivity.leftBitmap = Bitmap.createScaledBitmap(fitTestActivity.leftBitmap, scaledWidth, height, true);
                fitTestActivity.rightBitmap = Bitmap.createScaledBitmap(fitTestActivity.rightBitmap, scaledWidth, height, true);
                TwsLogUtils.logDebug("FitTestActivity", " onEarbudStatusChange after mEarbudLeftBitmap.getWidth() = " + fitTestActivity.leftBitmap.getWidth() + " mEarbudLeftBitmap.getHeight() = " + fitTestActivity.rightBitmap.getHeight());
                // The scaled bitmaps are already stored on the activity; the posted task receives
                // only the current wear flags.
                handler.post(new FitTestBitmapUpdater(fitTestActivity, wearLeft, wearRight));
            }
        }
        if (showTestDialog) {
            // Posted only after the flags and images above are updated.
            final PromptRunnable r = new PromptRunnable(this, 0);
            mainHandler.post(r);
        }
    }

    /**
     * Sends start_fit_test with the type as a decimal string; bluetoothDevice must be non-null
     * because its address is read directly. dealFitTestResult calls this with type 1.
     */
    public final void startFitTest(final int type) {
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "start_fit_test", bluetoothDevice.getAddress(), "" + type), new LocalSkillHandler(6));
    }

    /**
     * Dispatches on the fit test status: 0 posts prompt kind 1, 2 publishes results of a running
     * test, 3 may start a test, and any other status only logs. Null settings are ignored.
     */
    public final void dealFitTestResult(final EarbudSettings settings) {
        if (settings == null) {
            TwsLogUtils.logDebug("FitTestRepository", "fitTestResult, settings is null");
            return;
        }
        final int fitTestStatus = settings.getFitTestStatus();
        final int fitLeft = settings.getFitLeft();
        final int fitRight = settings.getFitRight();
        TwsLogUtils.logDebug("FitTestRepository", "fitTestStatus = " + fitTestStatus + ", fitLeft = " + fitLeft + ", fitRight = " + fitRight);
        switch (fitTestStatus) {
            case 0: {
                TwsLogUtils.logDebug("FitTestRepository", "TEST_NONE");
                mainHandler.post(new PromptRunnable(this, 1));
                break;
            }
            case 2: {
                TwsLogUtils.logWarn("FitTestRepository", "TEST_COMPLETE, getIsTesting() = " + isTesting);
                // A completed result that arrives while no test is running is dropped.
                if (isTesting) {
                    fitTestViewModel.setShowOrHide(3);
                    // Flag bits: 1 left fit not good, 2 right fit not good, 4 left worn, 8 right worn
                    int retryCount = 0;
                    // isWearing and isPlaying carry the left and right good results here, notified
                    // as leftGoodResult and rightGoodResult. Example: fitLeft 0, fitRight 1 and
                    // both ears worn give 0 + 2 + 4 + 8 = 14.
                    if (fitLeft == 0) {
                        fitTestViewModel.isWearing = true;
                        fitTestViewModel.notifyPropertyChanged(BR.leftGoodResult);
                    }
                    else {
                        retryCount = 1;
                        fitTestViewModel.isWearing = false;
                        fitTestViewModel.notifyPropertyChanged(BR.leftGoodResult);
                    }
                    if (fitRight == 0) {
                        fitTestViewModel.isPlaying = true;
                        fitTestViewModel.notifyPropertyChanged(BR.rightGoodResult);
                    }
                    else {
                        retryCount += 2;
                        fitTestViewModel.isPlaying = false;
                        fitTestViewModel.notifyPropertyChanged(BR.rightGoodResult);
                    }
                    if (wearLeft) {
                        retryCount += 4;
                    }
                    if (wearRight) {
                        retryCount += 8;
                    }
                    TwsLogUtils.logDebug("FitTestRepository", "dealTestResult, flag = " + retryCount + ", left = " + fitLeft + ", right = " + fitRight);
                    fitTestViewModel.retryCount = retryCount;
                    fitTestViewModel.notifyPropertyChanged(BR.flag);
                    break;
                }
                break;
            }
            case 3: {
                TwsLogUtils.logDebug("FitTestRepository", "TESTING, getIsTesting() = " + isTesting + ", fitLeft = " + fitLeft);
                // A running test ignores further TESTING updates, so a test already in progress is
                // not started again from here.
                if (isTesting) {
                    TwsLogUtils.logDebug("FitTestRepository", "TESTING, mIsTesting is true");
                    break;
                }
                // fitLeft selects the action here: 0 shows status 2 and starts test type 1, 1 and
                // 2 post prompt kinds 2 and 3, and other values do nothing.
                if (fitLeft == 0) {
                    fitTestViewModel.setShowOrHide(2);
                    startFitTest(1);
                    break;
                }
                if (fitLeft == 1) {
                    mainHandler.post(new PromptRunnable(this, 2));
                    break;
                }
                if (fitLeft == 2) {
                    mainHandler.post(new PromptRunnable(this, 3));
                    break;
                }
                break;
            }
            default: {
                TwsLogUtils.logDebug("FitTestRepository", "fitTestResult, default");
                break;
            }
        }
    }

    /**
     * Creates both subscriptions first, then requests the current status and settings. Without a
     * device the requests are skipped but the subscriptions stay registered. It always ends by
     * setting leftGoodResult to true.
     */
    public final void initInfo() {
        infoCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
        infoCall.onSubscribe(new DealResponseActivity(this, 0));
        settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body("").asyncCall();
        settingsCall.onSubscribe(new DealResponseActivity(this, 1));
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("FitTestRepository", "initInfo, mBluetoothDevice is null");
        }
        else {
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", bluetoothDevice.getAddress(), ""), new DelegateHost(26, this));
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_settings", bluetoothDevice.getAddress(), ""), new ClientCertRequestAdapter(28, this));
        }
        leftGoodResult = true;
    }

    /**
     * Queries the fit test status, which needs a non-null bluetoothDevice, then sends an analytics
     * event built from earInfo. The event is skipped while earInfo is null, that is, before any
     * status has been handled.
     */
    public final void reportStartFitTest() {
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "query_fit_test_status", bluetoothDevice.getAddress(), ""), new RefreshSettingsCallback());
        if (earInfo == null) {
            TwsLogUtils.logDebug("FitTestRepository", "reportStartFitTest, mSimpleEarInfo is null");
            return;
        }
        TwsLogUtils.logDebug("FitTestRepository", "reportStartFitTest, BuildConfig.CUR_MODEL = 100");
        DeviceHelper.reportEventImmediate("A102|10052", EarUtils.buildCommonParams(earInfo));
    }

}

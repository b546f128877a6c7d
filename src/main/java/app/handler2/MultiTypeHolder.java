/*
 * Adapts one wrapped target object to many unrelated callback interfaces: each method casts target
 * to the one type it works with and forwards to it, so an instance is only usable through the
 * methods that match its target. The type code decides two things: which target the int-only
 * constructor creates (a MediaMetadataRetriever, ArrayDeque, HashMap or ConcurrentHashMap) and
 * which branch onResponse takes; other methods ignore it. A target paired with the wrong methods
 * fails with ClassCastException at the cast, and methods without a null check fail on a null
 * target. Many video and playback callbacks are left empty.
 */
package app.handler2;

import app.delegate.DelegateWrapper;
import app.delegate.EarbudDataHandler;
import logging.LogHelper;
import math.MathUtils;
import app.seekbar.SeekBarTouchListener;
import app.sheet.BottomSheetDialog;
import app.home.presenter.HomePresenter;
import app.home.presenter.SharedCallback;
import app.bluetooth.device.ConnectionState;
import app.bluetooth.device.DeviceConnectionMonitor;
import app.bluetooth3.DeviceConnection;
import app.upgrade.repository.UpgradeRepository;
import app.earbud3.EarUtils;
import app.animation5.AnimatedView;
import app.animation5.LiquidSpringAnimationHelper;
import app.blur.ParticleEmitterNode;
import app.noise.SceneStateListener;
import app.animation6.EffectCallback;
import app.compat.AnimationCallback;
import app.melrilia.BitmapCallback;
import ear.human.RenviLiaRepository;
import vendor.gaia.VendorSession;
import thirdapp.ActionRunnable;
import thirdapp.ThirdAppMainPresenter;
import lifecycle.LifecycleState;
import logutil.TwsLogUtils;
import quabetra.device.DeviceViewHolder;
import vipc.helper.ResponseCallback2;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.torviria.core.utils.LogUtils2;
import com.vivo.commonbase.video.ExportResultNotifier;
import com.vivo.commonbase.video.StickerVideoComposer;
import com.vivo.fastrenderengine.lighteffect.WavesBoundScanLightEffect;
import com.vivo.ic.webkit.SslErrorHandler;
import com.vivo.ic.webkit.WebHistoryItem;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.fast_learning.detection.WearDetectionActivity;
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference;
import com.vivo.v5.interfaces.IPermissionRequest;
import com.vivo.videoeditorsdk.videoeditor.VideoFactoryListener;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineShortcuts;

import vivo.util.VLog;

public final class MultiTypeHolder implements IPermissionRequest, EffectCallback, ResponseCallback2, SeekBarTouchListener, AnimationCallback, BitmapCallback, VideoFactoryListener, WebHistoryItem, SslErrorHandler, SceneStateListener {
    public static MultiTypeHolder instance;
    /**
     * Read only by onResponse and the int-only constructor; being final, the routing never changes
     * after construction.
     */
    public final int type;
    /**
     * Public and non-final, so callers may assign or swap it after construction; the int-only
     * constructor leaves it null for any type other than 23, 24, 25 and 28.
     */
    public Object target;

    /**
     * Wraps a caller-supplied object as is; type still picks the onResponse branch, so a
     * repository target needs the matching code: 3 for RenviLiaRepository, 5 for the upgrade
     * activity, anything else for UpgradeRepository.
     */
    public MultiTypeHolder(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    public MultiTypeHolder(int i) {
        this.type = i;
        // Each listed case builds a fresh, empty target and returns; the default leaves target
        // null, so only a later assignment makes the casting methods usable.
        switch (i) {
            case 23:
                // Type 23 serves extractFrame and releaseRetriever.
                this.target = new MediaMetadataRetriever();
                return;
            case 24:
                this.target = new ArrayDeque<>();
                return;
            case 25:
                this.target = new HashMap<>();
                return;
            case 28:
                // Type 28 serves stopAllVendors, which expects VendorSession values.
                this.target = new ConcurrentHashMap<>();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCheckDirectExport(int i) {
    }

    @Override
    public final void onClipInfoDone() {
    }

    @Override
    public final void onContentChanged() {
    }

    @Override
    public final void onEncodingDone(boolean z, int i) {
        // The result code is only logged; the error flag and the composer go to an
        // ExportResultNotifier, which is passed through CoroutineShortcuts.q together with the
        // composer's scope.
        TwsLogUtils.logInfo("StickerVideoComposer", "onEncodingDone isError=" + z + " result=" + i);
        StickerVideoComposer stickerVideoComposer = (StickerVideoComposer) this.target;
        CoroutineShortcuts.q(stickerVideoComposer.scope, null, new ExportResultNotifier(z, stickerVideoComposer, null), 3);
    }

    @Override
    public final void onEncodingProgress(int i, int i2) {
    }

    @Override
    public final void onFastPreviewStartDone(int i, int i2, int i3) {
    }

    @Override
    public final void onFastPreviewStopDone(int i) {
    }

    @Override
    public final void onFastPreviewTimeDone(int i) {
    }

    @Override
    public final void onFirstFrameShown() {
    }

    @Override
    public final void onMovieFocusPointChanged(int i, LinkedList linkedList) {
    }

    @Override
    public final void onPlayEnd() {
    }

    @Override
    public final void onPlayFail(int i, int i2) {
    }

    @Override
    public final void onPlayStart() {
    }

    @Override
    public final void onPreviewPeakMeter(int i, int i2) {
    }

    @Override
    public final void onProgressThumbnailCaching(int i, int i2) {
    }

    @Override
    public final void onResponse(String str) {
        // Branch 3 parses ear info, branch 5 forwards a connection state, and every other type, 0
        // included, parses an OTA state into UpgradeRepository.
        switch (this.type) {
            case 3:
                try {
                    // Uses the repository's own Gson. A JSON error is caught and logged. A null
                    // parse result, which Gson gives for a null string, skips the report.
                    SimpleEarInfo simpleEarInfo = ((Gson) ((RenviLiaRepository) this.target).gson).fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo != null) {
                        EarUtils.reportRenviLia(simpleEarInfo, 1, 4);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("RenviLiaRepository", "parse SimpleEarInfo failed", e);
                }
                return;
            case 5:
                // A null string is dropped, so the activity only ever receives a real state
                // string.
                if (str != null) {
                    TwsAppUpgradeActivity.updateConnectionState((TwsAppUpgradeActivity) this.target, str);
                }
                return;
            default:
                LogJoiner.u("GET_OTA_STATE=>onResponse:", str, "UpgradeRepository");
                // A new Gson is built per call here. Malformed JSON throws before updateOtaState
                // runs and is logged with the raw string, while a null string reaches
                // updateOtaState as a null OtaState.
                try {
                    ((UpgradeRepository) this.target).updateOtaState(new Gson().fromJson(str, OtaState.class));
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("UpgradeRepository", "syncData-onResponse: format json error" + str, e2);
                }
                return;
        }
    }

    @Override
    public final void onSeekStateChanged(boolean z) {
    }

    @Override
    public final void onSetTimeDone(int i) {
    }

    @Override
    public final void onSetTimeFail(int i) {
    }

    @Override
    public final void onSetTimeIgnored() {
    }

    @Override
    public final void onStateChange(int i, int i2) {
    }

    @Override
    public final void onTimeChange(int i) {
    }

    @Override
    public final Bitmap getFavicon() {
        // The web history getters forward straight to a com.vivo.v5.webkit.WebHistoryItem target
        // and, unlike the permission methods, throw on a null target.
        return ((com.vivo.v5.webkit.WebHistoryItem) this.target).getFavicon();
    }

    public final String getOriginalUrl() {
        return ((com.vivo.v5.webkit.WebHistoryItem) this.target).getOriginalUrl();
    }

    @Override
    public final String getTitle() {
        return ((com.vivo.v5.webkit.WebHistoryItem) this.target).getTitle();
    }

    @Override
    public final String getUrl() {
        return ((com.vivo.v5.webkit.WebHistoryItem) this.target).getUrl();
    }

    @Override
    public final void grant(String[] resources) {
        // The permission methods treat a null target as no request: grant and deny do nothing,
        // while getOrigin and getResources return null.
        PermissionRequest permissionRequest = (PermissionRequest) this.target;
        if (permissionRequest != null) {
            permissionRequest.grant(resources);
        }
    }

    @Override
    public final void deny() {
        PermissionRequest permissionRequest = (PermissionRequest) this.target;
        if (permissionRequest != null) {
            permissionRequest.deny();
        }
    }

    @Override
    public final Uri getOrigin() {
        PermissionRequest permissionRequest = (PermissionRequest) this.target;
        if (permissionRequest != null) {
            return permissionRequest.getOrigin();
        }
        return null;
    }

    @Override
    public final String[] getResources() {
        PermissionRequest permissionRequest = (PermissionRequest) this.target;
        if (permissionRequest != null) {
            return permissionRequest.getResources();
        }
        return null;
    }

    @Override
    public final void cancel() {
        // With a null target both SSL methods do nothing and no decision reaches the platform
        // handler.
        android.webkit.SslErrorHandler sslErrorHandler = (android.webkit.SslErrorHandler) this.target;
        if (sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
    }

    @Override
    public final void proceed() {
        android.webkit.SslErrorHandler sslErrorHandler = (android.webkit.SslErrorHandler) this.target;
        if (sslErrorHandler != null) {
            sslErrorHandler.proceed();
        }
    }

    @Override
    public final void onSceneSelected(Integer num) {
        TwsLogUtils.logDebug("VivoNoiseReductionPreference", "mNoiseReductionDialog onSelected noiseKey: " + num);
        VivoNoiseReductionPreference vivoNoiseReductionPreference = (VivoNoiseReductionPreference) this.target;
        // This report runs before notifyPreferenceChange, so it sees currentMode as it was before this
        // selection.
        EarUtils.reportModeSelect(null, vivoNoiseReductionPreference.currentMode, num, vivoNoiseReductionPreference.garraRoMode);
        // Passes -1 as the last argument, where the dismiss path passes its dismiss reason in the
        // same position.
        VivoNoiseReductionPreference.notifyPreferenceChange(vivoNoiseReductionPreference, 0, num, vivoNoiseReductionPreference.getGarraRoTag(), -1);
        // The dialog is dismissed only after the report and the preference change have run.
        vivoNoiseReductionPreference.noiseReductionDialog.dismiss();
    }

    @Override
    public final void onSceneStateChanged(Integer num, boolean z, int i) {
        LogJoiner.n(new StringBuilder("mNoiseReductionDialog onDialogDismiss key: ").append(num).append(" refreshDataCancel: ").append(z).append(" dismissReason: "), i, "VivoNoiseReductionPreference");
        VivoNoiseReductionPreference vivoNoiseReductionPreference = (VivoNoiseReductionPreference) this.target;
        // A dismiss applies the key only when currentMode is 0, the cancel flag is true and a key
        // exists; any other mode, a false flag or a null key changes nothing beyond the log line.
        if (vivoNoiseReductionPreference.currentMode == 0 && z && num != null) {
            VivoNoiseReductionPreference.notifyPreferenceChange(vivoNoiseReductionPreference, 0, num, vivoNoiseReductionPreference.getGarraRoTag(), i);
        }
    }

    public final void onDialogDismissCompleted(Object obj) {
    }

    @Override
    public final void onEnd() {
        // Ends the scan wave by clearing waveFlag, then zeroes the border emitter's rate before
        // resetting it.
        WavesBoundScanLightEffect wavesBoundScanLightEffect = (WavesBoundScanLightEffect) this.target;
        wavesBoundScanLightEffect.waveFlag = false;
        ParticleEmitterNode particleEmitterNode = wavesBoundScanLightEffect.borderNode;
        particleEmitterNode.emitRate = 0;
        particleEmitterNode.reset();
    }

    @Override
    public final void onBitmapLoadFailed(Bitmap bitmap, String str) {
        // Both the failure and the ready callback show a bitmap only when it is non-null and not
        // recycled, since drawing a recycled bitmap throws; the failure path therefore still
        // displays any usable bitmap it is handed.
        if (bitmap != null && !bitmap.isRecycled()) {
            ((WearDetectionActivity) this.target).rightEarImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onBitmapResult(Object obj) {
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ((WearDetectionActivity) this.target).rightEarImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Restores connectText to full opacity once the animation finishes; the view must be a
     * TextView or the cast throws.
     */
    @Override
    public final void onAnimationDone(View view) {
        TextView textView = (TextView) view;
        ((DeviceViewHolder) this.target).connectText.setAlpha(1.0f);
    }

    public final void postDeviceAction(int i, int i2, int i3, int i4, BluetoothDevice bluetoothDevice) {
        // A null device is logged and dropped. Otherwise the work is posted to the presenter's
        // handler, so it runs later on that handler's thread; note that the fourth int is passed
        // after the device.
        if (bluetoothDevice == null) {
            TwsLogUtils.logError("ThirdAppMainPresenter", "device == null or mEntities is empty !");
            return;
        }
        ((ThirdAppMainPresenter) this.target).handler.post(new ActionRunnable(this, i, i2, i3, bluetoothDevice, i4));
    }

    /**
     * Receives a six-value transform whose first two values are the X and Y scales (the log calls
     * the first rawScaleX); while the sheet is slid past its threshold, both scales are damped
     * before they reach the spring animator.
     */
    public final void onTransformUpdate(float f, float f2, float f3, float f4, float f5, float f6) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
        // Without a lightController nothing is recorded or animated.
        if (bottomSheetDialog.lightController != null) {
            bottomSheetDialog.startTime = SystemClock.uptimeMillis();
            float f7 = f * f2;
            // The square root of the X times Y product is the geometric mean scale; a zero or
            // negative product would give 0 or NaN, so in that case animScale keeps its previous
            // value. Example: X 1.21 and Y 1.0 give animScale 1.1.
            if (f7 > 0.0f) {
                bottomSheetDialog.animScale = (float) Math.sqrt(f7);
            }
            float f8;
            if (bottomSheetDialog.isSlideAboveThreshold()) {
                float slideProgress = bottomSheetDialog.getSlideProgress(bottomSheetDialog.slideOffset);
                // NaN or infinite progress, or a non-positive product, leaves both scales raw.
                if (!Float.isNaN(slideProgress) && !Float.isInfinite(slideProgress) && f7 > 0.0f) {
                    float scale = (float) Math.sqrt(f7);
                    float factor = 1.0f;
                    float adjusted = MathUtils.interpolate(1.0f, slideProgress, scale - 1.0f, 1.0f);
                    if (scale > 0.0f) {
                        // Dividing the interpolated value by scale and multiplying both axes by
                        // the result makes their geometric mean equal the interpolated value.
                        // Example: scale 1.1 and interpolated 1.05 give a factor of about 0.9545,
                        // turning X 1.21 and Y 1.0 into 1.155 and 0.9545, whose product 1.1025 has
                        // root 1.05.
                        factor = adjusted / scale;
                    }
                    // A non-finite factor falls back to the raw scales, so this step never hands
                    // NaN or infinity to the animator.
                    if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
                        f2 *= factor;
                        f8 = f * factor;
                    } else {
                        f8 = f;
                    }
                } else {
                    f8 = f;
                }
            } else {
                f8 = f;
            }
            if (LogUtils2.debugEnabled) {
                StringBuilder sb = new StringBuilder("[LiquidCancel] onTransformUpdate slideOffset=");
                sb.append(bottomSheetDialog.slideOffset).append(" rawScaleX=").append(f).append(" appliedScaleX=");
                sb.append(f8);
                LogUtils2.debug("VBottomSheetDialog", sb.toString());
            }
            // The scales are applied only when an animator with a target exists, and
            // externalTransformApplied is set only then; the last four values pass through
            // untouched.
            LiquidSpringAnimationHelper liquidSpringAnimationHelper = bottomSheetDialog.lightController.animator;
            if (liquidSpringAnimationHelper != null) {
                AnimatedView animationTarget = liquidSpringAnimationHelper.animationTarget;
                if (animationTarget != null) {
                    liquidSpringAnimationHelper.scheduler.animateAllTo(animationTarget, f8, f2, f3, f4, f5, f6);
                    liquidSpringAnimationHelper.externalTransformApplied = true;
                }
            }
        }
    }

    /**
     * Decodes the frame at time 0 and folds its two side-by-side halves into one ARGB bitmap half
     * as wide; it returns null when no frame can be read.
     */
    public final Bitmap extractFrame() {
        System.currentTimeMillis();
        Bitmap frameAtTime = ((MediaMetadataRetriever) this.target).getFrameAtTime(0L, 2);
        if (frameAtTime == null) {
            VLog.e("VE_MattingMetaRetriver", "Failed to get frame at 0 ms");
            return null;
        }
        System.currentTimeMillis();
        int width = frameAtTime.getWidth();
        int height = frameAtTime.getHeight();
        // Half width, rounded down. With width 1081, i is 540: columns 0 to 539 give colour,
        // columns 540 to 1079 give alpha, and column 1080 is never read, hence the warning.
        int i = width / 2;
        if (width % 2 != 0) {
            VLog.w("VE_MattingMetaRetriver", "Video width is not even, matting might be inaccurate.");
        }
        Bitmap createBitmap = Bitmap.createBitmap(i, height, Bitmap.Config.ARGB_8888);
        // The whole frame is copied once into an int array with row stride width; the output array
        // uses row stride i.
        int[] pixels = new int[width * height];
        frameAtTime.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] result = new int[i * height];
        // left half holds the colour, the red channel of the right half becomes the alpha
        for (int i2 = 0; i2 < height; i2++) {
            // Row starts: i3 in the source, i4 in the output.
            int i3 = i2 * width;
            int i4 = i2 * i;
            for (int i5 = 0; i5 < i; i5++) {
                int i6 = i3 + i5;
                // 16711680 masks the right pixel's red byte, and the shift moves it into the alpha
                // byte; 16777215 keeps the left pixel's RGB and drops its alpha. Example: right
                // 0xFF800000 and left 0xFF102030 give 0x80102030.
                result[i4 + i5] = (pixels[i6 + i] & 16711680) << 8 | (pixels[i6] & 16777215);
            }
        }
        createBitmap.setPixels(result, 0, i, 0, 0, i, height);
        // The source frame is recycled once copied; the returned bitmap belongs to the caller.
        if (!frameAtTime.isRecycled()) {
            frameAtTime.recycle();
        }
        System.currentTimeMillis();
        return createBitmap;
    }

    public final void releaseRetriever() {
        // A release error is logged, not thrown; extractFrame must not run afterwards, since it
        // uses this same retriever.
        try {
            ((MediaMetadataRetriever) this.target).release();
        } catch (Exception e) {
            VLog.e("VE_MattingMetaRetriver", "Error releasing retriever", e);
        }
    }

    public final void stopAllVendors() {
        android.support.v4.media.DeviceScreenShortcuts.G("VendorHandler", "stop", "");
        // ConcurrentHashMap iteration is weakly consistent: it never throws on a concurrent
        // change, but a session added during the loop may be missed.
        for (VendorSession vendorSession : (Collection<VendorSession>) ((ConcurrentHashMap) this.target).values()) {
            AtomicReference atomicReference = vendorSession.state;
            LifecycleState lifecycleState;
            // CAS loop: only the caller that swaps STARTED to STOPPED fires onStopped. A failed
            // swap retries while the state still reads STARTED and otherwise gives up, so a
            // session that is already stopped or was never started gets no callback.
            do {
                lifecycleState = LifecycleState.STARTED;
                if (atomicReference.compareAndSet(lifecycleState, LifecycleState.STOPPED)) {
                    android.support.v4.media.DeviceScreenShortcuts.G("VivoVendor", "onStopped", "");
                    vendorSession.handler.onStopped();
                    break;
                }
            } while (atomicReference.get() == lifecycleState);
        }
    }

    /**
     * Toggles the home device: any state other than DISCONNECTED starts a disconnect, and
     * DISCONNECTED starts a connect.
     */
    public final void onConnectButtonClick() {
        HomePresenter homePresenter = (HomePresenter) this.target;
        if (homePresenter == null) {
            return;
        }
        TwsLogUtils.logInfo("HomePresenter", "ckick the connect/disconnect button;  the mProfileHelper:" + homePresenter.profileHelper + " ;the getHomeDeviceBean():" + homePresenter.getHomeDeviceBean2());
        // Both profileHelper and the home device bean must exist, or the click does nothing beyond
        // logging.
        if (homePresenter.profileHelper != null && homePresenter.getHomeDeviceBean2() != null) {
            TwsLogUtils.logInfo("HomePresenter", "goToAlertPairActivity isApplied == true");
            if (homePresenter.getHomeDeviceBean2().getBluetoothConnectedAndActive() != ConnectionState.DISCONNECTED) {
                TwsLogUtils.logDebug("HomePresenter", "start disconnect the device");
                homePresenter.runWithEarInfo(new EarbudDataHandler(29));
                DeviceConnectionMonitor deviceConnectionMonitor = homePresenter.profileHelper;
                BluetoothDevice device = homePresenter.getHomeDeviceBean2().getDevice();
                // Without a BluetoothDevice the disconnect ends after runWithEarInfo.
                if (device == null) {
                    return;
                }
                DeviceConnection primaryConnection = deviceConnectionMonitor.monitorDevice;
                // Only the monitored primary connection that matches this device is disconnected;
                // the cached peer is then disconnected too, but only when it is marked active.
                if (primaryConnection != null && device.equals(primaryConnection.device)) {
                    TwsLogUtils.logInfo("ProfileSettingsUtils", "the device\uff1bmonitorDevice is not null");
                    deviceConnectionMonitor.monitorDevice.disconnect();
                    DeviceConnection secondaryConnection = deviceConnectionMonitor.cachedPeerTwsDevice;
                    if (secondaryConnection != null && secondaryConnection.activeDevice) {
                        secondaryConnection.disconnect();
                        return;
                    }
                }
            } else {
                TwsLogUtils.logDebug("HomePresenter", "start connect the device");
                // Connect path: runs the shared callback, then asks profileHelper to connect the
                // bean's device.
                homePresenter.runWithEarInfo(new SharedCallback(0));
                homePresenter.profileHelper.connectMonitorDevice(homePresenter.getHomeDeviceBean2().getDevice());
            }
        }
    }
}

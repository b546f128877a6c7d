/*
 * One class serves as response, animation-end, frame-tick, dialog-action and ear-info callback.
 * The int port picks the branch in onResponse, and the two Object fields carry whatever that
 * branch needs, so a caller must pair the port with matching field types or the casts fail with
 * ClassCastException. onEnd, onTick, requestEarbudInfo and reportInfo ignore port and cast the
 * fields to their own fixed types, so an instance fits only the role its field contents match.
 * Most onResponse branches parse the reply with Gson into SimpleEarInfo, store it on an owner and
 * forward it to a reporter; parse failures are logged and dropped.
 */
package app.earbud4;

import app.home.presenter.EarInfoReporter;

import app.dalvaria.ui.EarScannerResponseCallback;
import usecase.CustomThemeUseCase;
import app.animation6.AnimationDispatcher;
import app.animation6.EffectCallback;
import app.animation6.EffectStateHolder;
import app.animation6.TickListener;
import app.blur.Layer;
import app.registry.BaseCanvasEffect;
import app.zendedex.ZendeDexPresenter;
import theme.apply.ThemeApplyUseCase;
import app.earbud3.EarUtils;
import app.analytics.DeviceHelper;
import device2.TwsUtils;
import app.flags.SystemEffectDebug;
import customtheme.CustomThemeApplyCallback;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;
import vipc.helper.ResponseCallback2;
import androidx.preference.LogJoiner;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.zendedex.view.ZendeDexActivity;
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;
import com.vivo.tws.theme.PersonalizedThemeListActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ResponseHandler implements ResponseCallback2, EffectCallback, TickListener, app.util3.DialogActionCallback, EarInfoReporter {
    /**
     * Holds the first constructor argument; its type depends on the role, e.g. the change
     * direction for port 0 or a WeakReference to a View for onTick.
     */
    public final Object nodeCount;
    public final int port;
    public final Object socket;

    public ResponseHandler(Object obj, int i, Object obj2) {
        this.port = i;
        this.nodeCount = obj;
        this.socket = obj2;
    }

    /**
     * Form used for reportInfo: socket holds the use case and nodeCount the reason string passed
     * to CustomThemeApplyCallback.
     */
    public ResponseHandler(CustomThemeUseCase taskExecutor, String str) {
        this.port = 10;
        this.socket = taskExecutor;
        this.nodeCount = str;
    }

    @Override // app.animation6.EffectCallback
    public final void onEnd() {
        // nodeCount is the light effect whose diffusion-in just ended and socket an optional next
        // callback; the dispatcher drops to 30 frames per second before that callback, if not
        // null, is called.
        BaseSurfaceLightEffect notify = (BaseSurfaceLightEffect) this.nodeCount;
        EffectCallback effectCallback = (EffectCallback) this.socket;
        DeviceHelper.logDebug("BaseSurfaceLightEffect", "diffusion in animation end; id:" + notify.index);
        ((AnimationDispatcher) notify.dispatcher.animDispatcher).setFrameRate(30);
        if (effectCallback != null) {
            effectCallback.onEnd();
        }
    }

    // Kind 6, the positive action of the theme details dialog.
    @Override
    public final void requestEarbudInfo() {
        // finish runs whether or not a device was given; the earbud-information request goes out
        // only with a non-null device.
        PersonalizedThemeDetailsActivity personalizedThemeDetailsActivity = (PersonalizedThemeDetailsActivity) this.nodeCount;
        BluetoothDevice bluetoothDevice = (BluetoothDevice) this.socket;
        int needReport = PersonalizedThemeDetailsActivity.NO_VALUE;
        if (bluetoothDevice != null) {
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new app.theme.download.EarInfoCallback(2, 16));
        }
        personalizedThemeDetailsActivity.finish();
    }

    @Override // app.animation6.TickListener
    public final void onTick() {
        // The view is held through a WeakReference, so the ticking animation does not keep it
        // reachable; once it is collected each tick returns at once.
        WeakReference layer = (WeakReference) this.nodeCount;
        Layer view = (BaseCanvasEffect) this.socket;
        View view2 = (View) layer.get();
        if (view2 == null) {
            return;
        }
        // The early return above comes before traceBegin, so every begun trace section reaches
        // traceEnd; keep that order when adding exits.
        TwsUtils.traceBegin("[LightEffect]FrameUpdate#postInvalidate");
        // postInvalidate may be called from any thread; the redraw happens later on the UI thread.
        view2.postInvalidate();
        if (SystemEffectDebug.isAnimationCallbackLogEnabled()) {
            String resourceEntryName;
            StringBuilder append = new StringBuilder("onFrameUpdate: viewInfo = ").append(view2.getClass().getSimpleName()).append("#");
            try {
                // A view whose id has no entry name, such as one with no id, throws here and is
                // logged as UNKNOWN.
                resourceEntryName = view2.getResources().getResourceEntryName(view2.getId());
            } catch (Exception e) {
                resourceEntryName = "UNKNOWN";
            }
            DeviceHelper.logDebug("EffectUtils", append.append(resourceEntryName).append("; targetId = ").append(view.name).toString());
        }
        TwsUtils.traceEnd();
    }

    @Override // app.home.presenter.EarInfoReporter
    public final void reportInfo(SimpleEarInfo simpleEarInfo) {
        CustomThemeApplyCallback.reportThemeApplyWithReason((CustomThemeUseCase) this.socket, (String) this.nodeCount, simpleEarInfo);
    }

    @Override // vipc.helper.ResponseCallback2
    public final void onResponse(String str) {
        Object obj = this.socket;
        Object obj2 = this.nodeCount;
        switch (port) {
            // Port 0 reports a hearing level change: nodeCount is the direction and socket the new
            // level, e.g. "big" and "8" added as type and num to the earbud's common parameters.
            case 0 :
                String str2 = (String) obj2;
                String str3 = (String) obj;
                try {
                    SimpleEarInfo simpleEarInfo = (SimpleEarInfo) new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo == null) {
                        TwsLogUtils.logDebug("HearingModel", "reportChangeProgress EarInfo is null, not report.");
                    } else {
                        HashMap<String, String> buildCommonParams = EarUtils.buildCommonParams(simpleEarInfo);
                        buildCommonParams.put("type", str2);
                        buildCommonParams.put("num", str3);
                        DeviceHelper.reportEventImmediate("A102|10194", buildCommonParams);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("HearingModel", "reportChangeProgress parse SimpleEarInfo failed", e);
                }
                return;
            // Port 1 stores the parsed info on the EffectStateHolder before forwarding it to the
            // scanner callback.
            case 1 :
                EffectStateHolder effectStateHolder = (EffectStateHolder) obj2;
                EarScannerResponseCallback earScannerResponseCallback = (EarScannerResponseCallback) obj;
                effectStateHolder.getClass();
                try {
                    SimpleEarInfo simpleEarInfo2 = (SimpleEarInfo) new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo2 != null) {
                        effectStateHolder.earInfo = simpleEarInfo2;
                        earScannerResponseCallback.reportInfo(simpleEarInfo2);
                    }
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("HearingModel", "parse SimpleEarInfo failed", e2);
                }
                return;
            // Port 4 passes on only a status whose getInfoFromEarBud() is true, together with the
            // config bean held in socket; a parse error is logged without its stack trace.
            case 4 :
                ZendeDexPresenter zendeDexPresenter = (ZendeDexPresenter) obj2;
                TwsConfig.TwsConfigBean twsConfigBean = (TwsConfig.TwsConfigBean) obj;
                zendeDexPresenter.getClass();
                if (str != null) {
                    try {
                        EarbudStatus earbudStatus = (EarbudStatus) new Gson().fromJson(str, EarbudStatus.class);
                        if (earbudStatus != null && earbudStatus.getInfoFromEarBud()) {
                            zendeDexPresenter.onEarStatusChanged(earbudStatus, twsConfigBean);
                        }
                    } catch (Exception e3) {
                        TwsLogUtils.logError("ZendeDexPresenter", "parse earbudStatus error");
                    }
                }
                return;
            // Port 5 opens the ZendeDex fragment from the earbud's settings; a null reply or a
            // null parse result ends the call without any UI change.
            case 5 :
                ZendeDexActivity zendeDexActivity = (ZendeDexActivity) obj2;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) obj;
                int i2 = ZendeDexActivity.defaultAction;
                LogJoiner.u("launchByAudioEffect, result: ", str, "ZendeDexActivity");
                if (str != null) {
                    try {
                        EarbudSettings earbudSettings = (EarbudSettings) new Gson().fromJson(str, EarbudSettings.class);
                        TwsLogUtils.logDebug("ZendeDexActivity", "launchByAudioEffect, earbudSettings: " + earbudSettings);
                        if (earbudSettings == null) {
                            return;
                        }
                        // Both values are read before posting and captured by the lambda, while
                        // audioMode is read from the activity only when the lambda runs.
                        int zendeDex = earbudSettings.getZendeDex();
                        int spatialMode = earbudSettings.getSpatialMode();
                        // runOnUiThread runs the work at once on the UI thread, or posts it there
                        // from any other thread.
                        // The fragment opens with the earbud's own zendeDex and spatial mode; the model is unknown
                        // here (-1), as for an intent without one.
                        zendeDexActivity.runOnUiThread(() -> zendeDexActivity.showZendeDexFragment(zendeDex, spatialMode, zendeDexActivity.audioMode, bluetoothDevice, -1));
                        return;
                    } catch (Exception e4) {
                        TwsLogUtils.logErrorWithThrowable("ZendeDexActivity", "parse  earbudSettings fail", e4);
                        return;
                    }
                } else {
                    return;
                }
            // Ports 7 and 8 and the default branch share one pattern: parse, store the info on the
            // owner held in nodeCount, then forward it to the reporter in socket; a null result
            // does nothing.
            case 7 :
                PersonalizedThemeListActivity personalizedThemeListActivity = (PersonalizedThemeListActivity) obj2;
                EarInfoReporter earInfoReporter = (EarInfoReporter) obj;
                int needReport = PersonalizedThemeListActivity.DEFAULT_FLAG;
                try {
                    SimpleEarInfo simpleEarInfo3 = (SimpleEarInfo) new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo3 != null) {
                        personalizedThemeListActivity.earInfo = simpleEarInfo3;
                        earInfoReporter.reportInfo(simpleEarInfo3);
                    }
                } catch (Exception e5) {
                    TwsLogUtils.logErrorWithThrowable("PersonalizedThemeListActivity", "parse SimpleEarInfo failed", e5);
                }
                return;
            case 8 :
                ThemeApplyUseCase themeApplyUseCase = (ThemeApplyUseCase) obj2;
                EarInfoReporter earInfoReporter2 = (EarInfoReporter) obj;
                try {
                    SimpleEarInfo simpleEarInfo4 = (SimpleEarInfo) new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo4 != null) {
                        themeApplyUseCase.earInfo = simpleEarInfo4;
                        earInfoReporter2.reportInfo(simpleEarInfo4);
                    }
                } catch (Exception e6) {
                    TwsLogUtils.logErrorWithThrowable("ApplyThemeUseCase", "parse SimpleEarInfo failed", e6);
                }
                return;
            // Every port not matched above lands here, with a CustomThemeUseCase expected in
            // nodeCount.
            default :
                CustomThemeUseCase taskExecutor = (CustomThemeUseCase) obj2;
                EarInfoReporter earInfoReporter3 = (EarInfoReporter) obj;
                try {
                    SimpleEarInfo simpleEarInfo5 = (SimpleEarInfo) new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo5 != null) {
                        taskExecutor.earInfo = simpleEarInfo5;
                        earInfoReporter3.reportInfo(simpleEarInfo5);
                    }
                } catch (Exception e7) {
                    TwsLogUtils.logErrorWithThrowable("CustomThemeUseCase", "parse SimpleEarInfo failed", e7);
                }
                return;
        }
    }
}

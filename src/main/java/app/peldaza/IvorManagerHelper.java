/*
 * Drives the earbud wake-up assistant and its always-on voice (AOV) state from event-bus events. A
 * status or GAIA event for a connected earbud that supports wake-up posts wakeupRunnable. A GAIA
 * disconnect reports state -100 and releases the AssistantManager. Ear-state changes call
 * switchAov, which resets the voice state machine, sends command 272 to the earbud, and re-arms
 * resetRunnable 1.5 s later. The three flags in aovStates must all be true for isAovReady, and a
 * drop from ready to not ready resets the assistant. Status codes go out as DetectionEvent(16).
 */
package app.peldaza;

import ivor.VoiceStateMachine;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.bluetooth.profile.EarbudConnectionManager;
import app.compat.ViewUtils;
import app.dongle2.TwsConfigUtils;
import app.earbud3.EarUtils;
import app.device2.EarbudState;
import app.rallelix.RalleLixManager;
import app.jovi.RomVersionUtils;
import app.protocol3.V1V2Packet;
import app.reconnect.BluetoothStateListener;
import app.tws.event.DetectionEvent;
import app.tws.event.EarbudSettingsEvent;
import app.tws.event.EarbudStatusEvent;
import app.tws.event.DetectionType;
import assistant.AssistantListener;
import annotations.ProxyFactory;
import logging.LogHelper;
import datahandler.DataHandlerHelper;
import datahandler.DataHandlerImpl;
import org.greenrobot.eventbus.Subscribe;
import logutil.TwsLogUtils;
import render.effect.SettingsObserver;

import com.android.vivo.tws.caltavo.utils.CaltaVoBroadcastReceiver;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.qualcomm.qti.libraries.assistant.AssistantManager;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;

public final class IvorManagerHelper implements AssistantListener {
    public final EarbudConnectionManager config;
    public final Context context;
    public AssistantManager assistantManager;
    public CaltaVoBroadcastReceiver headsetReceiver;
    public EarbudStatus earbudStatus;
    public EarbudSettings earbudSettings;
    public final VoiceStateMachine sessionController;
    public SettingsObserver settingsObserver;
    public final BluetoothStateListener sessionListener;
    /**
     * All three must be true for isAovReady. Index 2 follows the phone state and is cleared while
     * handlePhoneState gets true.
     */
    public final boolean[] aovStates = new boolean[3];
    /**
     * Stays -1 until the first updateTwsAovStatus, which the constructor makes with -100.
     */
    public int lastTwsState = -1;
    public volatile int pendingState = 0;
    public volatile boolean aovEnabled = false;
    public boolean earbudAovEnabled = false;
    public final Handler handler = new Handler();
    /**
     * While true, connect events do not post wakeupRunnable; the GAIA disconnect path clears it.
     */
    public volatile boolean wakeupPending = false;
    /**
     * AssistantInitTask kind 0, which switchAov cancels and posts again; kind 1 below is posted on
     * connect.
     */
    public final AssistantInitTask resetRunnable = new AssistantInitTask(this, 0);
    public final AssistantInitTask wakeupRunnable = new AssistantInitTask(this, 1);
    public final RalleLixManager serviceListener = new RalleLixManager(this);

    public IvorManagerHelper(Context context, EarbudConnectionManager earbudConnectionManager) {
        // The proxy gets this as its owner before it is handed to the VoiceStateMachine.
        AssistantProxy assistantProxy = new AssistantProxy();
        assistantProxy.owner = this;
        this.sessionListener = new BluetoothStateListener(1, this);
        this.context = context;
        this.config = earbudConnectionManager;
        this.sessionController = new VoiceStateMachine(assistantProxy);
        if (this.settingsObserver == null) {
            // Watches the Secure setting smart_voice_tws_aov_enabled and its descendants through
            // the app context.
            SettingsObserver settingsObserver = new SettingsObserver(this);
            this.settingsObserver = settingsObserver;
            context.getApplicationContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("smart_voice_tws_aov_enabled"), true, settingsObserver);
        }
        // Registers the @Subscribe handlers below on the event bus.
        ProxyFactory.registerSubscriber(this);
        // The starting status is -100, the same code a GAIA disconnect reports.
        updateTwsAovStatus(-100);
    }

    public static boolean isSupportWakeUp(EarbudAttr earbudAttr) {
        // A null attr is never capable. Otherwise a config joviVoice feature of 2 or more, or a
        // Tws1 or Tws3Pro model, is enough.
        if (earbudAttr == null) {
            return false;
        }
        TwsConfig.TwsConfigBean config = TwsConfigUtils.getConfig();
        return (config != null && config.getFeature() != null && config.getFeature().getJoviVoice() >= 2) || EarbudModels.isTws1(earbudAttr.getModel()) || EarbudModels.isTws3Pro(earbudAttr.getModel());
    }

    /** The TWS AOV state last applied by switchAov. */
    public final boolean isTwsAovEnabled() {
        return this.aovEnabled;
    }

    public final boolean isAovEnabled() {
        // Only the value 1 counts as enabled; a missing setting reads as 0.
        return Settings.Secure.getInt(this.context.getContentResolver(), "smart_voice_tws_aov_enabled", 0) == 1;
    }

    public final boolean isAovReady() {
        boolean[] zArr = this.aovStates;
        return zArr[1] && zArr[2] && zArr[0];
    }

    /**
     * The ready check runs before flag 2 is cleared, so it sees readiness as it was before this
     * call.
     */
    public final void handlePhoneState(boolean z) {
        // With no assistant, or when not ready, the code becomes 14, which never equals 11, so
        // status 1 is sent only by a ready assistant in state 11.
        if (z && (isAovReady() && this.assistantManager != null ? this.assistantManager.getStateCode() : 14) == 11) {
            updateTwsAovStatus(1);
        }
        setAovState(2, !z);
    }

    public final void onSessionStateUpdated(int i) {
        LogHelper.logInt(i, "onSessionStateUpdated ", "IvorManagerHelper");
        // Only state 10 acts: it reports status 0 and posts TWS_SERVICE_READY. Other states are
        // only logged.
        if (i == 10) {
            TwsLogUtils.logDebug("IvorManagerHelper", "BT Wakeup has started!");
            updateTwsAovStatus(0);
            DetectionEvent detectionEvent = new DetectionEvent(16);
            detectionEvent.type = DetectionType.TWS_SERVICE_READY;
            ProxyFactory.postEvent(detectionEvent);
        }
    }

    public final void setPhoneStateListener(boolean z) {
        Context context = this.context;
        // Registers for PHONE_STATE once; a true call while a receiver exists does nothing.
        if (z && this.headsetReceiver == null) {
            CaltaVoBroadcastReceiver caltaVoBroadcastReceiver = new CaltaVoBroadcastReceiver(this);
            this.headsetReceiver = caltaVoBroadcastReceiver;
            RomVersionUtils.registerReceiver(context, caltaVoBroadcastReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        } else if (!z) {
            CaltaVoBroadcastReceiver caltaVoBroadcastReceiver2 = this.headsetReceiver;
            if (caltaVoBroadcastReceiver2 != null) {
                context.unregisterReceiver(caltaVoBroadcastReceiver2);
                CaltaVoBroadcastReceiver receiver = this.headsetReceiver;
                // The receiver keeps its TelephonyManager in context and its listener in target.
                // Listening with 0 (LISTEN_NONE) stops the callbacks.
                TelephonyManager telephonyManager = (TelephonyManager) receiver.context;
                if (telephonyManager != null) {
                    telephonyManager.listen((PhoneStateListener) receiver.target, 0);
                }
                // Clearing the field lets a later true call register a new receiver.
                this.headsetReceiver = null;
            }
        }
    }

    public final void switchAov(boolean z) {
        StringBuilder sbBuildMessage = LogJoiner.c("switchAOV ", "\t", z);
        AssistantManager assistantManager = this.assistantManager;
        LogJoiner.n(sbBuildMessage, assistantManager != null ? assistantManager.voiceStateMachine.state : 0, "IvorManagerHelper");
        // Cancelling first means only one reset is queued, 1.5 s after the latest switch.
        this.handler.removeCallbacks(this.resetRunnable);
        this.aovEnabled = z;
        if (z) {
            AssistantManager assistantManager2 = this.assistantManager;
            // On enable, the assistant is force-reset only if its machine is in state 0; a null
            // assistant reads as 0 but is skipped.
            if ((assistantManager2 != null ? assistantManager2.voiceStateMachine.state : 0) == 0 && assistantManager2 != null) {
                assistantManager2.forceReset();
            }
        } else {
            AssistantManager assistantManager3 = this.assistantManager;
            if (assistantManager3 != null) {
                // On disable, the machine is reset and then forced to state 0.
                VoiceStateMachine voiceStateMachine = assistantManager3.voiceStateMachine;
                voiceStateMachine.reset("reset manager");
                voiceStateMachine.setState(0);
            }
        }
        VivoAdapterService companion = VivoAdapterService.getInstance();
        if (companion != null) {
            DataHandlerHelper vivoDataHandlerHelper = companion.dataHandlerHelper;
            vivoDataHandlerHelper.getClass();
            android.support.v4.media.DeviceScreenShortcuts.G("VivoDataHandlerHelper", "switchAOV " + z, "");
            // Command 272 carries 1 for on and 0 for off; nothing is sent while no
            // VivoAdapterService instance exists.
            DataHandlerImpl.sendPacket(new V1V2Packet(vivoDataHandlerHelper.encodePayload(272, z ? 1 : 0), 27, 272));
        }
        // Re-armed whether or not the packet was sent.
        this.handler.postDelayed(this.resetRunnable, 1500L);
    }

    public final void updateAovSupportState(int i, int i2, int i3, String str) {
        // An invalid address returns before any setting is written.
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            TwsLogUtils.logError("IvorManagerHelper", "updateAovSupportState==>getDevice is null");
            return;
        }
        // An address whose last digit is odd keeps the left version i; otherwise the right version
        // i2 is used.
        if (!EarUtils.isLastDigitOdd(str)) {
            i = i2;
        }
        LogHelper.logWithValue(new StringBuilder("updateAovSupportState: ").append(ViewUtils.maskAddress(str)).append(" ").append(i).append(" "), i3, "IvorManagerHelper");
        Context context = this.context;
        // Example: version 10850 writes 0. Version 10900 writes 1 with aovConfig 255 and 2 with
        // any other config.
        if (i < 10900) {
            Settings.Global.putInt(context.getContentResolver(), "tws_is_support_aov", 0);
        } else if (i3 == 255) {
            Settings.Global.putInt(context.getContentResolver(), "tws_is_support_aov", 1);
        } else {
            Settings.Global.putInt(context.getContentResolver(), "tws_is_support_aov", 2);
        }
    }

    public final void setAovState(int i, boolean z) {
        boolean[] zArr = this.aovStates;
        // An index out of range, or a value equal to the current one, returns early, so repeated
        // calls do nothing.
        if (i < 0 || i >= zArr.length || zArr[i] == z) {
            return;
        }
        boolean zIsAovReady = isAovReady();
        zArr[i] = z;
        boolean zIsAovReady2 = isAovReady();
        // Only a move from ready to not ready acts: it resets the loopback assistant and
        // dispatches 6. Becoming ready does nothing here.
        if (zIsAovReady != zIsAovReady2 && !zIsAovReady2) {
            AssistantManager assistantManager = this.assistantManager;
            if (assistantManager != null) {
                if (assistantManager.loopbackAssistant != null) {
                    assistantManager.loopbackAssistant.reset();
                }
                assistantManager.voiceStateMachine.dispatch(6);
            }
        }
    }

    /**
     * Each call is recorded and posted as a STATE_CHANGED event with the code, even if the code
     * equals the previous one.
     */
    public final void updateTwsAovStatus(int i) {
        TwsLogUtils.logDebug("IvorManagerHelper", "updateTwsAovStatus pre:" + this.lastTwsState + ", new " + i);
        this.lastTwsState = i;
        DetectionEvent detectionEvent = new DetectionEvent(16);
        detectionEvent.type = DetectionType.STATE_CHANGED;
        detectionEvent.code = i;
        ProxyFactory.postEvent(detectionEvent);
    }

    /**
     * Settings are kept only when their MAC matches the stored status. With no status yet they are
     * dropped.
     */
    @Subscribe
    public void onEarbudSettingsEvent(EarbudSettingsEvent earbudSettingsEvent) {
        EarbudSettings earbudSettings = earbudSettingsEvent.settings;
        if (earbudSettings == null || earbudSettings.getAttr() == null) {
            return;
        }
        EarbudStatus earbudStatus = this.earbudStatus;
        if (earbudStatus != null && earbudStatus.getAttr() != null && TextUtils.equals(this.earbudStatus.getAttr().getMac(), earbudSettings.getAttr().getMac())) {
            this.earbudSettings = earbudSettings;
        }
        // Only aov_changed recomputes support, using the stored settings. After a MAC mismatch
        // those are the older, matching settings.
        if (!"aov_changed".equals(earbudSettingsEvent.type) || this.earbudStatus == null || this.earbudStatus.getAttr() == null || this.earbudSettings == null) {
            return;
        }
        updateAovSupportState(this.earbudStatus.getLeftSw(), this.earbudStatus.getRightSw(), this.earbudSettings.getAovConfig(), this.earbudSettings.getAttr().getMac());
    }

    /**
     * wakeupRunnable is posted before the capability gate below. Status is stored only for
     * wake-up-capable earbuds.
     */
    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent earbudStatusEvent) {
        EarbudStatus earbudStatus = earbudStatusEvent.status;
        boolean z = earbudStatus != null && earbudStatus.getInfoFromEarBud();
        boolean z2 = earbudStatus != null && earbudStatus.getAttr() != null && isSupportWakeUp(earbudStatus.getAttr());
        LogHelper.logBoolean("onEarbudStatusEvent, isDeviceConnected\uff1a", "IvorManagerHelper", z);
        if (z && z2 && !this.wakeupPending) {
            this.handler.post(this.wakeupRunnable);
        }
        if (earbudStatus == null || earbudStatus.getAttr() == null || !z2) {
            return;
        }
        LogJoiner.w(new StringBuilder("onEarbudStatusEvent, aovIsEnabled() = ").append(isAovEnabled()).append(", earbudAovEnabled = "), this.earbudAovEnabled, "IvorManagerHelper");
        this.earbudStatus = earbudStatus;
        if ("ear_state_changed".equals(earbudStatusEvent.type)) {
            // Shifting by 2 keeps the bits above the lowest two. For example, 3 turns AOV off and
            // 4 turns it on, and both act only while the AOV setting is enabled.
            if (earbudStatus.getEarState() >> 2 == 0 && isAovEnabled()) {
                switchAov(false);
                return;
            } else if (isAovEnabled()) {
                switchAov(true);
                return;
            } else {
                return;
            }
        }
        // version_changed recomputes support from the stored status and settings.
        if (!"version_changed".equals(earbudStatusEvent.type) || this.earbudSettings == null || this.earbudSettings.getAttr() == null) {
            return;
        }
        updateAovSupportState(this.earbudStatus.getLeftSw(), this.earbudStatus.getRightSw(), this.earbudSettings.getAovConfig(), this.earbudSettings.getAttr().getMac());
    }

    /**
     * Earbuds that cannot wake up are ignored. A connect posts wakeupRunnable unless one is
     * pending.
     */
    @Subscribe
    public void onGaiaPingEvent(EarbudState earbudState) {
        EarbudAttr earbudAttr = earbudState.attributes;
        boolean zIsSupportWakeUp = earbudAttr != null ? isSupportWakeUp(earbudAttr) : false;
        boolean z = earbudState.connected;
        TwsLogUtils.logDebug("IvorManagerHelper", "onGaiaPingEvent, isConnect = " + z + ", isSupportWakeUp = " + zIsSupportWakeUp);
        if (zIsSupportWakeUp) {
            if (z) {
                if (!this.wakeupPending) {
                    this.handler.post(this.wakeupRunnable);
                    return;
                }
                return;
            }
            // On disconnect, the status is reset and event 6 goes to this helper's own
            // sessionController rather than to the assistant's machine.
            updateTwsAovStatus(-100);
            this.wakeupPending = false;
            VoiceStateMachine voiceStateMachine = null;
            AssistantManager assistantManager = this.assistantManager;
            if ((assistantManager != null ? assistantManager.voiceStateMachine.state : 0) == 0) {
                AssistantManager assistantManager2 = this.assistantManager;
                if (assistantManager2 != null) {
                    voiceStateMachine = assistantManager2.voiceStateMachine;
                }
                if ((voiceStateMachine != null ? voiceStateMachine.state : 0) != 1) {
                    this.sessionController.dispatch(6);
                }
            } else {
                this.sessionController.dispatch(6);
            }
            AssistantManager assistantManager3 = this.assistantManager;
            if (assistantManager3 != null) {
                // The assistant is released and dropped, and serviceListener is removed from the
                // data handler.
                assistantManager3.release();
                this.assistantManager = null;
            }
            VivoAdapterService companion = VivoAdapterService.getInstance();
            if (companion != null) {
                companion.dataHandlerHelper.removeListener(this.serviceListener);
            }
        }
    }
}

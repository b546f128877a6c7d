/*
 * Drives a ZendeDexFragment screen that shows and sets a Bluetooth earbud's spatial audio mode.
 * onEarStatusChanged stores ear info and asks the earbud for its settings over vipc. applySettings
 * pushes the earbud's mode values into the fragment and sets the ready flag, and setZendeDexMode
 * needs that flag before it sends a set_spatial_audio request. handleVipcResponse handles pushed
 * notifications delivered through ResponseSubscriber. updatePlayback starts or pauses a sample
 * through MediaPlayerManager under audio focus. The lifecycle callbacks register a Bluetooth state
 * receiver and release subscriptions, player and handler on destroy, and the theme callbacks
 * recolor the fragment.
 */
package app.zendedex;

import app.analytics.DeviceHelper;


import app.compat.ResUtils;
import app.compat.ViewUtils;

import app.earbud3.EarUtils;

import app.dalvaria.ui.MultiRoleReceiver;

import app.features.boot.BootStateBase;

import app.json.ApplyCompleteTask;
import app.json.CommonUtils;

import app.media.MediaPlayerManager;

import app.spatial.ActionRunnable;
import app.spatial.ZendeDexFragment;

import app.theme.tws.ThemeWorkTask;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Response;

import java.util.HashMap;

import logutil.TwsLogUtils;

import thirdapp.ThirdAppCallbacks;

import vipc.helper.VipcHelper2;

/**
 * Methods cast receiver to ZendeDexFragment, so this presenter only works with that fragment
 * as its receiver.
 */
public final class ZendeDexPresenter extends BootStateBase implements DefaultLifecycleObserver, VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "ZendeDexPresenter";
    public FragmentActivity mHostActivity;
    public BluetoothDevice mBluetoothDevice;
    public int mZendeDexMode;
    public int mSpatialMode;
    /**
     * Compared against "spatial_audio_3d" and "spatial_audio". setZendeDexMode calls equals on it
     * once ear info exists, so it must be non-null by then.
     */
    public String mFeatureKey;
    public MediaPlayerManager mPlayerManager;
    public AsyncCall mDeviceSubscriber;
    public AsyncCall mSettingsSubscriber;
    public LifecycleOwner mLifecycleOwner;
    /**
     * Set by applySettings. When true, setZendeDexMode appends the spatial mode to the request
     * parameter after a comma.
     */
    public boolean mIsSpatialModeEnable;
    public SimpleEarInfo mEarInfo;
    public boolean mIsSpatialSettingReady;
    /**
     * handleVipcResponse posts to this handler. onDestroy unsubscribes both AsyncCalls before it
     * drops the handler.
     */
    public Handler mHandler;
    /**
     * Registered for adapter STATE_CHANGED in onCreate and unregistered, then nulled, in
     * onDestroy.
     */
    public MultiRoleReceiver mBleRoleReceiver;

    public ZendeDexPresenter(Object view) {
        super(view);
    }

    public static void handleVipcResponse(ZendeDexPresenter zendeDexPresenter, Response response) {
        TwsVipcPacket twsVipcPacket = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        // A missing packet or an empty param stops processing after an error log.
        if (twsVipcPacket == null) {
            TwsLogUtils.logError("ZendeDexPresenter", "receive error response " + response);
            return;
        }
        if (TextUtils.isEmpty(twsVipcPacket.getParam())) {
            TwsLogUtils.logError("ZendeDexPresenter", "param is empty " + response);
            return;
        }
        String command = twsVipcPacket.getCommand();
        if (command.equals("earbud_settings_changed")) {
            EarbudSettingsChangedNotification earbudSettingsChangedNotification = (EarbudSettingsChangedNotification) new Gson().fromJson(twsVipcPacket.getParam(), EarbudSettingsChangedNotification.class);
            // Only a change tagged spatial_audio is applied. Its zendeDex and spatial mode values
            // go to a ThemeWorkTask, built with 4 as its last argument, which is posted to
            // mHandler.
            if (earbudSettingsChangedNotification.getChanged().equals("spatial_audio")) {
                EarbudSettings settings = earbudSettingsChangedNotification.getSettings();
                int zendeDex = settings.getZendeDex();
                int spatialMode = settings.getSpatialMode();
                zendeDexPresenter.mHandler.post(new ThemeWorkTask(zendeDex, spatialMode, zendeDexPresenter, 4));
                return;
            }
            return;
        }
        if (command.equals("connection_state_changed")) {
            ConnectionStateNotification connectionStateNotification = (ConnectionStateNotification) new Gson().fromJson(twsVipcPacket.getParam(), ConnectionStateNotification.class);
            // Connection state 0 finishes the fragment's host activity, if it is attached. Other
            // states, a null parse and other commands are ignored.
            if (connectionStateNotification != null && connectionStateNotification.getConnectionState() == 0) {
                Fragment fragment = (ZendeDexFragment) zendeDexPresenter.receiver;
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
            }
        }
    }

    /**
     * Sends an immediate analytics event made of the common params built from mEarInfo plus
     * btn_name. Nothing is reported before ear info is known.
     */
    public final void reportButtonClick(String str) {
        SimpleEarInfo simpleEarInfo = this.mEarInfo;
        if (simpleEarInfo != null) {
            TwsLogUtils.logDebug("VCodeHelper", "report spatial audio btn click: ".concat(str));
            HashMap mapBuildCommonParams = EarUtils.buildCommonParams(simpleEarInfo);
            mapBuildCommonParams.put("btn_name", str);
            DeviceHelper.reportEventImmediate("A102|10159", mapBuildCommonParams);
        }
    }

    public final void setZendeDexMode(int mode, int spatialMode) {
        LogJoiner.q(androidx.activity.StringConcatHelpers.v(mode, spatialMode, "setZendeDexMode, mode: ", " , spatialMode: ", " , isPrepared: "), this.mIsSpatialSettingReady, TAG);
        if (!this.mIsSpatialSettingReady) {
            return;
        }
        // A missing ready flag or a missing device drops the request. The device address is the
        // target of the vipc call.
        BluetoothDevice bluetoothDevice = this.mBluetoothDevice;
        if (bluetoothDevice == null) {
            TwsLogUtils.logError(TAG, "setZendeDexMode ==> mBluetoothDevice is null");
            return;
        }
        // Ear info only gates analytics, not the request. Modes 0 and 1 report an ear status for
        // the 3D feature key and otherwise click codes "1" and "2". Mode 2 reports "3", and any
        // other mode reports nothing.
        if (this.mEarInfo == null) {
            TwsLogUtils.logDebug(TAG, "mEarInfo is null");
        } else if (mode == 0) {
            if (this.mFeatureKey.equals("spatial_audio_3d")) {
                EarUtils.reportEarStatus(this.mEarInfo, 1, 0);
            } else {
                EarUtils.reportZendeDexClick(this.mEarInfo, "1");
            }
        } else if (mode != 1) {
            if (mode == 2) {
                EarUtils.reportZendeDexClick(this.mEarInfo, "3");
            }
        } else if (this.mFeatureKey.equals("spatial_audio_3d")) {
            EarUtils.reportEarStatus(this.mEarInfo, 1, 1);
        } else {
            EarUtils.reportZendeDexClick(this.mEarInfo, "2");
        }
        // Example: mode 1 with spatialMode 2 gives "1,2" when mIsSpatialModeEnable is true,
        // otherwise just "1".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mode);
        if (this.mIsSpatialModeEnable) {
            stringBuffer.append(",");
            stringBuffer.append(spatialMode);
        }
        // ApplyCompleteTask gets the requested mode and this presenter, with 5 as its middle
        // argument, to handle the reply.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_spatial_audio", bluetoothDevice.getAddress(), stringBuffer.toString()), new ApplyCompleteTask(mode, 5, this));
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        // The selected color comes from one of two theme resources chosen by OS version, and the
        // background from one of two chosen by tablet mode.
        if (ViewUtils.isVersion15OrAbove()) {
            ((ZendeDexFragment) this.receiver).updateSelectedColor(ResUtils.getThemeColor(2131099826));
        } else {
            ((ZendeDexFragment) this.receiver).updateSelectedColor(ResUtils.getThemeColor(2131099827));
        }
        ((ZendeDexFragment) this.receiver).updateBackgroundColor(ResUtils.getThemeColor(ViewUtils.isTabletMode() ? 2131099896 : 2131099801));
    }

    /**
     * Mode 0 pauses a playing sample. Modes 1 and 2 start it if it is not already playing. Any
     * other mode does nothing.
     */
    public final void updatePlayback(int mode) {
        if (mode != 0) {
            if (mode == 1 || mode == 2) {
                MediaPlayerManager mediaPlayerManager = this.mPlayerManager;
                // Returns early when there is no manager or the sample is already playing.
                if (mediaPlayerManager == null || mediaPlayerManager.isPlaying()) {
                    return;
                }
                MediaPlayerManager playerManager = this.mPlayerManager;
                TwsLogUtils.logDebug("MediaPlayerManager", "playAudio");
                MediaPlayer player = playerManager.mediaPlayer;
                if (player == null) {
                    TwsLogUtils.logDebug("MediaPlayerManager", "playAudio ==> mPlayer is null");
                    return;
                }
                boolean isPrepared = playerManager.isPrepared;
                boolean isMusicActive = false;
                // Prepares on demand. A failed prepare leaves isPrepared false and abandons this
                // start.
                if (!isPrepared) {
                    try {
                        player.prepare();
                        playerManager.isPrepared = true;
                    } catch (Exception e) {
                        TwsLogUtils.logException("MediaPlayerManager", "playAudio ==> prepare failed: ", e);
                        playerManager.isPrepared = false;
                        return;
                    }
                }
                AudioManager audioManager = playerManager.audioManager;
                if (audioManager == null) {
                    TwsLogUtils.logError("MediaPlayerManager", "playAudio ==> mAudioManager is null");
                    return;
                }
                // If isMusicActive throws, the value stays false and playback continues.
                try {
                    isMusicActive = audioManager.isMusicActive();
                } catch (Exception e) {
                    TwsLogUtils.logException("MediaPlayerManager", "playAudio ==> ", e);
                }
                TwsLogUtils.logError("MediaPlayerManager", "playAudio ==> isMusicActive=" + isMusicActive);
                // Playback is skipped while other music is active.
                if (!isMusicActive) {
                    // These are the AudioAttributes constants USAGE_MEDIA and CONTENT_TYPE_MUSIC.
                    // The focus request asks for AUDIOFOCUS_GAIN, and the manager's taskRunner
                    // receives focus changes.
                    playerManager.audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
                    AudioFocusRequest request = playerManager.audioFocusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(playerManager.audioAttributes)
                            .setOnAudioFocusChangeListener(playerManager.taskRunner).build();
                    // The result is kept on the manager and compared with
                    // AUDIOFOCUS_REQUEST_GRANTED (1) inside the lock.
                    playerManager.focusResult = playerManager.audioManager.requestAudioFocus(request);
                    // Holding playerManager.lock serializes this check-and-start with any other
                    // code that locks the same object.
                    synchronized (playerManager.lock) {
                        // start only once focus is granted and the player is prepared
                        if (playerManager.focusResult == 1 && playerManager.isPrepared) {
                            TwsLogUtils.logDebug("MediaPlayerManager", "start");
                            try {
                                MediaPlayer startPlayer = playerManager.mediaPlayer;
                                // The player and isPrepared are checked again inside the lock.
                                // Exceptions from start are logged, not thrown.
                                if (startPlayer == null) {
                                    TwsLogUtils.logDebug("MediaPlayerManager", "start ==> mPlayer is null");
                                } else if (!playerManager.isPrepared) {
                                    TwsLogUtils.logDebug("MediaPlayerManager", "start ==> isPrepared is false");
                                } else {
                                    startPlayer.start();
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logException("MediaPlayerManager", "start ==> ", e);
                            }
                        }
                    }
                }
                return;
            }
            return;
        }
        // Mode 0 pauses only if the manager exists and is playing.
        MediaPlayerManager mediaPlayerManager2 = this.mPlayerManager;
        if (mediaPlayerManager2 == null || !mediaPlayerManager2.isPlaying()) {
            return;
        }
        this.mPlayerManager.pause();
    }

    /**
     * Derives the support flags, copies the earbud's zendeDex and spatial mode onto the fragment,
     * and posts two fragment actions, 5 and then 4, to the fragment's UI handler.
     */
    public final void applySettings(TwsConfig.TwsConfigBean twsConfigBean, EarbudSettings earbudSettings) {
        int spatialMode = earbudSettings.getSpatialMode();
        boolean earbudSupport = false;
        // A negative spatial mode from the earbud disables the mode suffix in setZendeDexMode.
        this.mIsSpatialModeEnable = spatialMode >= 0;
        // earbudSupport becomes true when the chosen feature level is at least 2: the 3D level for
        // the spatial_audio_3d key, otherwise the plain level. For example, a 3D level of 2 with
        // that key gives true. The flag is only logged.
        if (twsConfigBean.getFeature() != null) {
            if ("spatial_audio_3d".equals(this.mFeatureKey) ? twsConfigBean.getFeature().getZendeDex3d() >= 2
                    : twsConfigBean.getFeature().getZendeDex() >= 2) {
                earbudSupport = true;
            }
            twsConfigBean.getFeature().getZendeDex();
            boolean isVivoPhone = DeviceHelper.isVivoBrand();
            TwsLogUtils.logDebug("ZendeDexUtil", "canShowSpatialMode not vivo phone, not support !");
        }
        TwsLogUtils.logInfo(TAG, LogJoiner.c("appSupport:", " , earbudSupport: ", earbudSupport).append(this.mIsSpatialModeEnable).append(" , phoneSupport: false").toString());
        ZendeDexFragment zendeDexFragment = (ZendeDexFragment) this.receiver;
        int zendeDex = earbudSettings.getZendeDex();
        int currentSpatialMode = earbudSettings.getSpatialMode();
        // The fields are written before the post, so the posted action reads the new values.
        zendeDexFragment.mCurrentMode = zendeDex;
        zendeDexFragment.mSpatialMode = currentSpatialMode;
        zendeDexFragment.uiHandler.post(new ActionRunnable(zendeDexFragment, 5));
        ZendeDexFragment fragment = (ZendeDexFragment) this.receiver;
        TwsLogUtils.logInfo("ZendeDexFragment", "shouldShowSpatialMode: false");
        fragment.uiHandler.post(new ActionRunnable(fragment, 4));
        // This is set last: setZendeDexMode ignores requests until the settings above are
        // applied.
        this.mIsSpatialSettingReady = true;
    }

    /**
     * Refreshes mEarInfo, reports an exposure event ("1" for spatial_audio, "2" otherwise), then
     * requests the earbud's current settings.
     */
    public final void onEarStatusChanged(EarbudStatus earbudStatus, TwsConfig.TwsConfigBean twsConfigBean) {
        SimpleEarInfo simpleEarInfoNewInstance = SimpleEarInfo.newInstance(earbudStatus);
        this.mEarInfo = simpleEarInfoNewInstance;
        if (simpleEarInfoNewInstance != null) {
            if ("spatial_audio".equals(this.mFeatureKey)) {
                EarUtils.reportZendeDexExpose(this.mEarInfo, "1");
            } else {
                EarUtils.reportZendeDexExpose(this.mEarInfo, "2");
            }
        }
        String str = TAG;
        TwsLogUtils.logInfo(str, "the simpleEarInfo : earmodel:" + this.mEarInfo.getEarModel());
        // Monitoring counts as supported when the config feature's earphone monitor level is above
        // 0.
        boolean supportMonitor = twsConfigBean.getFeature() != null && twsConfigBean.getFeature().getEarphoneMonitor() > 0;
        BluetoothDevice bluetoothDevice = this.mBluetoothDevice;
        // Without a device, the get_settings request is not sent.
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug(str, "dealEarDetection ==> mBluetoothDevice is null");
            return;
        }
        // ThirdAppCallbacks receives the monitor flag, this presenter, the config and the status
        // for the reply.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_settings", bluetoothDevice.getAddress(), ""), new ThirdAppCallbacks(supportMonitor, this, twsConfigBean, earbudStatus));
    }

    /**
     * Day mode takes the selected color from colors[2] and, off a tablet, the background from
     * colors[13], so the array needs at least 14 entries. Tablets use a fixed theme resource for
     * the background.
     */
    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] colors) {
        ((ZendeDexFragment) this.receiver).updateSelectedColor(colors[2]);
        ((ZendeDexFragment) this.receiver).updateBackgroundColor(ViewUtils.isTabletMode() ? ResUtils.getThemeColor(2131099896) : colors[13]);
    }

    /**
     * Night mode takes the selected color from colors[1] and, off a tablet, the background from
     * colors[5], so the array needs at least 6 entries.
     */
    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] colors) {
        ((ZendeDexFragment) this.receiver).updateSelectedColor(colors[1]);
        ((ZendeDexFragment) this.receiver).updateBackgroundColor(ViewUtils.isTabletMode() ? ResUtils.getThemeColor(2131099896) : colors[5]);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float ratio) {
        // When SystemStyleConfig.h() is false, the default colors are used.
        if (SystemStyleConfig.h()) {
            // SystemStyleConfig.e() is called right before its field d is read as the selected
            // color. The background follows the same tablet choice as setViewDefaultColor.
            ZendeDexFragment zendeDexFragment = (ZendeDexFragment) this.receiver;
            SystemStyleConfig.e();
            zendeDexFragment.updateSelectedColor(SystemStyleConfig.d);
            ((ZendeDexFragment) this.receiver).updateBackgroundColor(ResUtils.getThemeColor(ViewUtils.isTabletMode() ? 2131099896 : 2131099801));
        } else {
            setViewDefaultColor();
        }
    }

    /**
     * Registers the receiver with the host activity only when the fragment is attached, and stores
     * the lifecycle owner.
     */
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        TwsLogUtils.logDebug(TAG, "onCreate");
        this.mLifecycleOwner = lifecycleOwner;
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        Fragment fragment = (ZendeDexFragment) this.receiver;
        MultiRoleReceiver multiRoleReceiver = this.mBleRoleReceiver;
        if (fragment.getActivity() != null) {
            fragment.getActivity().registerReceiver(multiRoleReceiver, intentFilter);
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        TwsLogUtils.logDebug(TAG, "onDestroy");
        MultiRoleReceiver multiRoleReceiver = this.mBleRoleReceiver;
        if (multiRoleReceiver != null) {
            Fragment fragment = (ZendeDexFragment) this.receiver;
            if (fragment.getActivity() != null) {
                fragment.getActivity().unregisterReceiver(multiRoleReceiver);
            }
            this.mBleRoleReceiver = null;
        }
        AsyncCall asyncCall = this.mDeviceSubscriber;
        if (asyncCall != null) {
            asyncCall.unSubscribe();
            this.mDeviceSubscriber = null;
        }
        AsyncCall asyncCall2 = this.mSettingsSubscriber;
        if (asyncCall2 != null) {
            asyncCall2.unSubscribe();
            this.mSettingsSubscriber = null;
        }
        MediaPlayerManager mediaPlayerManager = this.mPlayerManager;
        if (mediaPlayerManager != null) {
            TwsLogUtils.logDebug("MediaPlayerManager", "release");
            if (mediaPlayerManager.audioManager != null) {
                TwsLogUtils.logDebug("MediaPlayerManager", "abandonFocus");
                // Focus is abandoned only when both the audio manager and a focus request exist,
                // so a manager that never requested focus skips this step.
                AudioFocusRequest focusRequest = mediaPlayerManager.audioFocusRequest;
                if (focusRequest != null) {
                    mediaPlayerManager.audioManager.abandonAudioFocusRequest(focusRequest);
                }
            }
            mediaPlayerManager.listener = null;
            // isPrepared is cleared before the players are released, so later checks do not treat
            // a released player as ready.
            mediaPlayerManager.isPrepared = false;
            MediaPlayer player = mediaPlayerManager.mediaPlayer;
            if (player != null) {
                player.release();
                mediaPlayerManager.mediaPlayer = null;
            }
            // The manager's nextPlayer is released the same way as the main player.
            MediaPlayer secondaryPlayer = mediaPlayerManager.nextPlayer;
            if (secondaryPlayer != null) {
                secondaryPlayer.release();
                mediaPlayerManager.nextPlayer = null;
            }
            this.mPlayerManager = null;
        }
        Handler handler = this.mHandler;
        if (handler != null) {
            // A null token removes every pending callback and message, including ThemeWorkTask
            // posts from handleVipcResponse.
            handler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        this.mLifecycleOwner = null;
    }

    /**
     * Pauses the sample when the screen pauses. onResume does not restart it.
     */
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner lifecycleOwner) {
        TwsLogUtils.logDebug(TAG, "onPause isPlaying=" + this.mPlayerManager.isPlaying());
        MediaPlayerManager mediaPlayerManager = this.mPlayerManager;
        if (mediaPlayerManager != null) {
            mediaPlayerManager.pause();
        }
    }

    /**
     * Sets the static CommonUtils.flag on every resume and reapplies the version-based selected
     * color, but not the background.
     */
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner lifecycleOwner) {
        TwsLogUtils.logDebug(TAG, "onResume");
        CommonUtils.flag = true;
        if (ViewUtils.isVersion15OrAbove()) {
            ((ZendeDexFragment) this.receiver).updateSelectedColor(ResUtils.getThemeColor(2131099826));
            return;
        }
        ((ZendeDexFragment) this.receiver).updateSelectedColor(ResUtils.getThemeColor(2131099827));
    }

    /**
     * Stops the player and clears isPrepared, so the next updatePlayback has to prepare it again.
     * A null or unprepared player is left alone, and stop errors are only logged.
     */
    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner lifecycleOwner) {
        TwsLogUtils.logDebug(TAG, "onStop isPlaying=" + this.mPlayerManager.isPlaying());
        MediaPlayerManager mediaPlayerManager = this.mPlayerManager;
        if (mediaPlayerManager != null) {
            TwsLogUtils.logDebug("MediaPlayerManager", "stop");
            try {
                MediaPlayer player = mediaPlayerManager.mediaPlayer;
                if (player == null) {
                    TwsLogUtils.logDebug("MediaPlayerManager", "stopPlayer ==> mPlayer is null");
                    return;
                }
                if (!mediaPlayerManager.isPrepared) {
                    TwsLogUtils.logDebug("MediaPlayerManager", "stopPlayer ==> isPrepared is false");
                    return;
                }
                player.stop();
                mediaPlayerManager.isPrepared = false;
            } catch (Exception e) {
                TwsLogUtils.logException("MediaPlayerManager", "stopPlayer ==> ", e);
            }
        }
    }
}

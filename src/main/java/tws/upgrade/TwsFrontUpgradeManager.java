/*
 * Runs the app's own update flow as one shared instance. It creates two notification channels,
 * follows Bluetooth state and passes update events to registered UpgradeListener objects.
 * Checking, downloading and installing go through the component hub, using callback objects that
 * hold this manager. The constructor also sends two asynchronous config_feature requests whose
 * replies go to typed callbacks on this manager. When Bluetooth turns off, listeners are told,
 * notifications are cancelled and the app download may be cancelled.
 */
package tws.upgrade;

import app.bluetooth.BluetoothReceiver;
import app.bluetooth.state.BluetoothStateListener;
import app.bridge.ResponseSubscriber;
import app.bridge.TypedDelegate;
import app.core.ComponentHub;
import app.core.TypedHolder;
import app.delegate.DelegateWrapper;
import app.jovi.RomVersionUtils;
import logging.LogHelper;
import util.CommonUtils;
import editlayout.MultiDelegate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.LogJoiner;

import com.vivo.vipc.databus.request.Request;

import java.util.ArrayList;

import logutil.TwsLogUtils;

import vipc.helper.VipcHelper2;

import vivo.restrictedusage.RestrictedUsageLogUtils;

public final class TwsFrontUpgradeManager implements BluetoothStateListener {
    private static final String APP_SUMMARY_ICON_RES = "vivo.summaryIconRes";
    private static final String CHANNEL_ID = "com.android.vivo.tws.upgrade.common";
    private static final CharSequence CHANNEL_NAME = "Channel Four";
    private static final String TAG = "TwsFrontUpgradeManager";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile TwsFrontUpgradeManager instance;
    public final Context context;
    public boolean downloading;
    public int downloadStatus = -1;
    public boolean activityVisible = true;
    /**
     * Created lazily by addListener, so it stays null until the first listener registers; each
     * reader checks for null first.
     */
    public ArrayList listeners;
    public final NotificationManager notificationManager;
    public boolean otaRunning = false;
    public boolean bluetoothOff;
    public final Notification.Builder notificationBuilder;
    public final int notificationId = -1;
    public float progress = 0.0f;
    public TypedHolder upgradeInfo = null;
    // Set once the app update has been downloaded and can be installed.
    public boolean installReady;

    public TwsFrontUpgradeManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The main channel uses importance 4 (IMPORTANCE_HIGH) with public lock-screen visibility.
        // The progress channel below uses importance 2 (IMPORTANCE_LOW) with private visibility.
        NotificationChannel _notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, 4);
        _notificationChannel.enableLights(true);
        _notificationChannel.setLightColor(Color.RED);
        _notificationChannel.setShowBadge(true);
        _notificationChannel.setLockscreenVisibility(1);
        NotificationChannel _notificationChannelProgress = new NotificationChannel("com.android.vivo.tws.upgrade.progress", "Channel Five", 2);
        _notificationChannelProgress.enableLights(true);
        _notificationChannelProgress.setLightColor(Color.RED);
        _notificationChannelProgress.setShowBadge(true);
        _notificationChannelProgress.setLockscreenVisibility(0);
        this.notificationManager.createNotificationChannel(_notificationChannel);
        this.notificationManager.createNotificationChannel(_notificationChannelProgress);
        // The builder posts to the high-importance channel and carries the summary icon resource
        // in its extras.
        this.notificationBuilder = new Notification.Builder(context, CHANNEL_ID);
        Bundle bundle = new Bundle();
        bundle.putInt(APP_SUMMARY_ICON_RES, R.drawable.pic_android);
        this.notificationBuilder.setExtras(bundle).setSmallIcon(R.mipmap.icon_notify_small);
        // bluetoothOff starts false and is set from the adapter only when the device has one.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            this.bluetoothOff = !defaultAdapter.isEnabled();
        }
        // Adds this manager to the shared Bluetooth receiver's list, when that receiver exists, so
        // that Bluetooth state changes can reach it.
        BluetoothReceiver receiver = CommonUtils.cache;
        if (receiver != null) {
            ((ArrayList) receiver.payload).add(this);
        }
        Request request = VipcHelper2.createRequest("config_feature", "is_tws_upgrade_downloading", "", "");
        VipcHelper2.requestAsync(request, new TypedDelegate(4, this));
        Request.obtain("com.vivo.tws.third.app", "config_feature").action(2).body("").asyncCall().onSubscribe(new ResponseSubscriber(5, this));
    }

    public static TwsFrontUpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TwsFrontUpgradeManager.class) {
                if (instance == null) {
                    // The application context is kept, so an activity passed by the first caller
                    // is not held by the instance. Later calls ignore their context.
                    instance = new TwsFrontUpgradeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final void removeListener(UpgradeListener upgradeListener) {
        ArrayList arrayList = this.listeners;
        if (arrayList != null && arrayList.contains(upgradeListener)) {
            this.listeners.remove(upgradeListener);
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener gets one callback per event.
     */
    public final void addListener(UpgradeListener upgradeListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        if (!this.listeners.contains(upgradeListener)) {
            this.listeners.add(upgradeListener);
        }
    }

    /**
     * Every listener gets onCheckStart before the check is sent, and the result comes back through
     * the DelegateWrapper.
     */
    public final void checkNewVersion(String packageName) {
        String solution = RomVersionUtils.sProductSolution;
        RestrictedUsageLogUtils.logRestrictedUsage(1);
        TwsLogUtils.logDebug(TAG, "checkTwsAppNewVersion PKG NAME == " + packageName);
        if (this.listeners != null) {
            for (int index = 0; index < this.listeners.size(); index++) {
                ((UpgradeListener) this.listeners.get(index)).onCheckStart();
            }
        }
        ComponentHub.getInstance(this.context).checkUpgrade2(packageName, new DelegateWrapper(5, this));
    }

    @Override
    public final void handleAclConnected() {
        TwsLogUtils.logDebug(TAG, "handleAclConnected");
    }

    @Override
    public final void handleAclDisconnected(BluetoothDevice bluetoothDevice) {
        TwsLogUtils.logDebug(TAG, "handleAclDisconnected");
    }

    @Override
    public final void handleA2dpStateChanged(int state) {
        LogHelper.logInt(state, "handleA2dpStateChanged: ", TAG);
    }

    @Override
    public final void handleBluetoothStateChanged(int state) {
        LogHelper.logInt(state, "handleBluetoothStateChanged: ", TAG);
        // 10 is BluetoothAdapter.STATE_OFF and 12 is STATE_ON. The turning states leave
        // bluetoothOff unchanged, but listeners are still told its current value.
        if (state == 10) {
            this.bluetoothOff = true;
        } else if (state == 12) {
            this.bluetoothOff = false;
        }
        if (this.listeners != null) {
            for (int index = 0; index < this.listeners.size(); index++) {
                ((UpgradeListener) this.listeners.get(index)).onBluetoothStateChanged(this.bluetoothOff);
            }
        }
        if (this.bluetoothOff) {
            NotificationManager manager = this.notificationManager;
            int id = this.notificationId;
            if (this.bluetoothOff && manager != null && id != -1) {
                TwsLogUtils.logInfo(TAG, "stopAppOta");
                // Notification ids 111 to 115 are cancelled together.
                manager.cancel(111);
                manager.cancel(112);
                manager.cancel(113);
                manager.cancel(114);
                manager.cancel(115);
            }
            // The download cancel is sent only when downloading is false and a context exists;
            // otherwise only the flag is logged.
            if (this.downloading || this.context == null) {
                LogJoiner.q(new StringBuilder("mIsDownloading:"), this.downloading, TAG);
            } else {
                ComponentHub.getInstance(this.context).cancelDownload2(this.context.getPackageName());
            }
            this.notificationManager.cancel(this.notificationId);
            TwsLogUtils.logInfo(TAG, "notifyConnectionError mActivityVisible == " + this.activityVisible + ", isDownloading == false");
        }
    }

    @Override
    public final void handleHeadsetStateChanged(int state) {
        LogHelper.logInt(state, "handleHeadsetStateChanged: ", TAG);
    }

    public final void startDownload(String packageName) {
        String solution = RomVersionUtils.sProductSolution;
        RestrictedUsageLogUtils.logRestrictedUsage(1);
        // The download result comes back through MultiDelegate, which holds this manager.
        ComponentHub.getInstance(this.context).downloadApk2(packageName, new MultiDelegate(5, this), true);
    }

    public final void installSilent(String packageName) {
        // No callback is passed, so the install result is not reported back to this manager.
        ComponentHub.getInstance(this.context).installSilent2(packageName, null);
    }
}

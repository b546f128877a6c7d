package com.vivo.vivotwslibrary.service;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.DeviceInformationSubscriber;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.R;
import com.vivo.vivotwslibrary.data.BatteryInfo;
import com.vivo.vivotwslibrary.data.DoubleClickStartInfo;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.VersionInfo;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.service.GAIABREDRProvider;
import com.vivo.vivotwslibrary.http.CheckUpdateTask;
import com.vivo.vivotwslibrary.utils.VivoUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TwsService extends Service implements BondStateReceiver.BondStateListener, BluetoothStateReceiver.BroadcastReceiverListener {
    private static TwsService sAdapterService;
    private static ArrayList<AttributeNotificationListener> mCallBacks = new ArrayList<>();
    Notification.Builder mBuilder;
    KeyguardManager mKeyguardManager;
    NotificationManager mNotifyManager;
    private int mBoxBattery;
    private BatteryManager mBatteryManager;
    private BluetoothA2dp mA2dpService;
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    private CheckUpdateTask mUpdateTask;
    private ConnectivityManager mConnectivityManager;
    private ConcurrentHashMap<String, Boolean> mGaiaConnectStateMap;
    private int retryConnectCount;
    private EarInfo mEarInfo;
    private BluetoothDevice mReplaceDevice;
    private BluetoothHeadset mHeadsetService;
    private PowerManager mPowerManager;
    private TelephonyManager mTelephonyManager;
    private boolean isDownloading;
    private boolean isUpgrading;
    private int mEarphoneInBaseStatus;
    private int mLeftEarBudBattery;
    private int mRightEarBudBattery;
    private ExecutorService mExecutor;
    private GAIABREDRProvider mGAIABREDRProvider;
    private MainGaiaManager mGaiaManager;
    private IWeldeZoNotifier weldeZoNotifier;
    private final AdapterServiceHandler mHandler;
    private MainGaiaManager.MainGaiaManagerListener mGaiaManagerListener;
    private ProviderHandler mProviderHandler;
    private Handler mKeepAliveHandler;
    private final BroadcastReceiver mReceiver;
    private BluetoothDevice mTempDevice;
    private Handler handler;

    private DeviceInformationSubscriber mApiVersionSubscriber;
    private IWeldeZo.Stub mBinder;

    /**
     * Holds the service weakly so queued provider messages do not keep a destroyed service alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class ProviderHandler extends Handler {
        final WeakReference<TwsService> mmReference;

        ProviderHandler(TwsService activity) {
            mmReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TwsService activity = mmReference.get();
            if (null != activity) {
                activity.handleMessageFromProvider(msg);
            }
        }
    }

    public interface AttributeNotificationListener {
        void OnANCConfChange(int value);

        void OnAOVConfChange(int value);

        void OnAutoPlayConfChange(int value);

        void OnBatteryLevelChange(BatteryInfo batteryInfo);

        void OnChargeStateChange(boolean flag);

        void OnDoubleClickSetChange(DoubleClickStartInfo doubleClickStartInfo);

        void OnMicConfChange(int value);

        void OnRssiChange(int value);

        void OnVersionNotify(VersionInfo versionInfo);

        void OnVolumeAdustConfChange(int value);

        void OnWearMonitorConfChange(int value);

        void onRemoteInfoReceive(boolean flag);
    }

    /**
     * Returns the live instance set in onCreate, or null before onCreate and after onDestroy.
     */
    public static synchronized TwsService getAdapterService() {
        return sAdapterService;
    }

    /**
     * A null instance is ignored, so this can never clear the reference; clearing goes through
     * clearAdapterService.
     */
    private static synchronized void setAdapterService(TwsService instance) {
        VOSManager.d("TwsService", "setAdapterService() - trying to set service to " + instance);
        if (instance == null) {
            return;
        }
        sAdapterService = instance;
    }

    /**
     * Clears only when the caller is the stored instance, so a service being destroyed cannot wipe
     * out a newer instance that has already registered itself.
     */
    private static synchronized void clearAdapterService(TwsService service) {
        if (sAdapterService == service) {
            sAdapterService = null;
        }
    }

    public boolean isServiceDownloading() {
        VOSManager.i("TwsService", "isServiceDownloading: " + isDownloading);
        return isDownloading;
    }

    public boolean isServiceUpgrading() {
        VOSManager.i("TwsService", "isServiceUpgrading: " + isUpgrading);
        return isUpgrading;
    }

    private boolean mShowDebugLogs = true;


    @Override
    public void onCreate() {
        super.onCreate();
        mExecutor = Executors.newCachedThreadPool();
        // The provider and the GAIA manager are created only once, and the manager is registered
        // as the main data processor for the shared protocol client.
        if (mGAIABREDRProvider == null) {
            mGAIABREDRProvider = new GAIABREDRProvider(mProviderHandler, (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
        }
        if (mGaiaManager == null) {
            mGaiaManager = new MainGaiaManager(mGaiaManagerListener, 1);
            GaiaProtocolClient.getInstance().setMainGaiaDataProcessor(mGaiaManager);
        }
        mGAIABREDRProvider.showDebugLogs(mShowDebugLogs);
        // Published before the system managers below are fetched, so callers of getAdapterService
        // can see the instance while its fields are still being filled.
        setAdapterService(this);
        mContext = getApplicationContext();
        mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectivityManager = ((ConnectivityManager) (getSystemService(Context.CONNECTIVITY_SERVICE)));
        getUpgradeStateFromPref();
        mBuilder = new Notification.Builder(getApplicationContext());
        mNotifyManager = (NotificationManager) getSystemService(NotificationManager.class);

        // A Bluetooth adapter must be fetched first; initProfileProxy returns early when there is
        // none.
        initProfileProxy();
        registerBluetoothReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.vivo.bbkVOSManager.action.CHANGED");
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction("box_low_battery_action_click");
        filter.addAction("box_low_battery_action_dismiss");
        filter.addAction("box_low_battery_action_test");
        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        registerReceiver(mReceiver, filter);
        VOSManager.d("TwsService", "onCreate finish");
        registerPhoneStateListener();
    }
    /**
     * Channels exist only on Android O and later, so the low importance is set on the channel
     * there and through setPriority on older releases. The channel id passed to setChannelId must
     * match the one created here.
     */
    private void buildWorkingNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("com.vivo.weldezo#twsservice","Channel One",
                    NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(channel);
        }

        final Bundle extras = new Bundle();
        extras.putInt("vivo.summaryIconRes", R.drawable.ic_app_icon);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mBuilder.setChannelId("com.vivo.weldezo#twsservice")
                    .setContentTitle(getString(R.string.vivo_upgrade_notification_title))
                    .setSmallIcon(R.drawable.ic_tws_small_icon_24dp).setExtras(extras);
        } else {
            mBuilder.setContentTitle(getString(R.string.vivo_upgrade_notification_title))
                    .setSmallIcon(R.drawable.ic_tws_small_icon_24dp).setExtras(extras).setPriority(Notification.PRIORITY_LOW);
        }

        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);

        VOSManager.d("TwsService","startForeground id=" + 100);
        // Runs on every onStartCommand, so the same notification id 100 is reused rather than
        // stacking notifications.
        startForeground(100, mBuilder.build());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VOSManager.d("TwsService", "onStartCommand");
        buildWorkingNotification();
        mNotifyManager.cancelAll();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        mNotifyManager.cancelAll();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mShowDebugLogs) {
            VOSManager.i("TwsService", "Service bound");
        }
        return mBinder;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        disconnectDevice();
        unregisterBluetoothReceiver();
        unregisterReceiver(mReceiver);
        clearAdapterService(this);
        weldeZoNotifier = null;
        if (mGaiaConnectStateMap.size() != 0) {
            mGaiaConnectStateMap.clear();
        }
        if (mShowDebugLogs) {
            VOSManager.i("TwsService", "Service destroyed");
        }
        unregisterPhoneStateListener();

        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        if (mProviderHandler != null) {
            mProviderHandler.removeCallbacksAndMessages(null);
            mProviderHandler = null;
        }
        if (null != mKeepAliveHandler) {
            mKeepAliveHandler.removeCallbacksAndMessages(null);
            mKeepAliveHandler = null;
        }
        super.onDestroy();
    }


    private void initProfileProxy() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // Only the headset proxy triggers an automatic connect; the A2DP proxy just stores its
        // reference. Without an adapter neither proxy is set, which is why connectDeviceProfile
        // checks both for null.
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mA2dpService = (BluetoothA2dp) proxy;
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }

        }, BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mHeadsetService = (BluetoothHeadset) proxy;
                connectDeviceIfNeed();
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, BluetoothProfile.HEADSET);
    }

    /**
     * Only the first connected device is examined, and only while no device is current; if
     * getDevice() is already set the loop runs through without acting.
     */
    private void connectDeviceIfNeed() {
        List<BluetoothDevice> connectedDevices = getConnectedDevices();
        for (BluetoothDevice device : connectedDevices) {
            if (getDevice() == null) {
                if (isVendorDevice(device)) {
                    VOSManager.i("TwsService", "connectDeviceIfNeed , isVendorDevice(device) == true , device = " + VOSManager.getAddressSuffix(device.getAddress()));
                    connectToDevice(device);
                }
                break;
            }
        }
    }

    public void connectDeviceProfile(BluetoothDevice device) {
        if (mHeadsetService != null) {
            connectHeadset(device);
        }

        if (mA2dpService != null) {
            connectA2dp(device);
        }
    }


    /**
     * Status 3 from checkStateForEarbudsUpgrade posts handler message 7 instead of starting a new
     * check task.
     */
    public void notifyDownloadUpdate(int from, int pageFrom) {
        int status = checkStateForEarbudsUpgrade();
        if (status == 3) {
            Message msg = mHandler.obtainMessage(7);
            mHandler.sendMessage(msg);
        } else {
            VOSManager.d("TwsService", "notifyDownloadUpdate:  start check task");
            mUpdateTask = new CheckUpdateTask(this, mEarInfo, true);
            mUpdateTask.setPurpose(2);
            mUpdateTask.setReason(from);
            mUpdateTask.setPageFrom(pageFrom);
            mUpdateTask.execute();
        }
    }

    private boolean isInACall() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager != null && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;

    }

    /**
     * The listener list is static and shared by all service instances; adding the same listener
     * twice has no effect. The listener must not be null, because toString is called before any
     * check.
     */
    public static synchronized void AddListener(AttributeNotificationListener listener) {
        VOSManager.d("TwsService", "AddListener: " + listener.toString());
        if (null != mCallBacks && !mCallBacks.contains(listener)) {
            mCallBacks.add(listener);
        }
    }

    public static synchronized void RemoveListener(AttributeNotificationListener listener) {
        VOSManager.d("TwsService", "RemoveListener: " + listener.toString());
        if (null != mCallBacks && mCallBacks.contains(listener)) {
            mCallBacks.remove(listener);
        }
    }

    public void updateDeviceModel(BluetoothDevice leftEarbud, BluetoothDevice rightEarbud, int model) {
        // The model must fit in 0..255. Each earbud address is its own key, and a write happens
        // only when the stored value differs; the default of -1 never equals a valid model, so the
        // first save always writes.
        if (model < 0 || model > 255) {
            VOSManager.e("TwsService", "illegal model, ignore");
            return;
        }
        SharedPreferences sp = getSharedPreferences("tws_device_model", Context.MODE_PRIVATE);

        // Empty and all-zero addresses are skipped so they never become keys.
        if (leftEarbud != null && !TextUtils.isEmpty(leftEarbud.getAddress()) &&
                !"00:00:00:00:00:00".equals(leftEarbud.getAddress())
                && sp.getInt(leftEarbud.getAddress(), -1) != model) {
            sp.edit().putInt(leftEarbud.getAddress(), model).apply();
        }

        if (rightEarbud != null && !TextUtils.isEmpty(rightEarbud.getAddress()) &&
                !"00:00:00:00:00:00".equals(rightEarbud.getAddress())
                && sp.getInt(rightEarbud.getAddress(), -1) != model) {
            sp.edit().putInt(rightEarbud.getAddress(), model).apply();
        }


    }

    public boolean isAllEarphoneInbase() {
        // Bit 1 of the in-base status is the left earbud and bit 2 the right. Here an earbud with
        // unknown battery (-1) counts as out of the base, e.g. status 3 with both levels known
        // gives true, while status 3 with the left level at -1 gives false.
        boolean leftInbase = mLeftEarBudBattery != -1 && (mEarphoneInBaseStatus & 1) == 1;
        boolean rightInbase = mRightEarBudBattery != -1 && (mEarphoneInBaseStatus & 2) == 2;
        VOSManager.d("TwsService", "isAllEarphoneInbase left=" + leftInbase + ", right=" + rightInbase);
        return leftInbase && rightInbase;
    }

    public boolean isEarphoneInbase() {
        // An earbud whose battery level is unknown (-1) counts as in the base
        boolean leftInbase = mLeftEarBudBattery == -1 || (mEarphoneInBaseStatus & 1) == 1;
        boolean rightInbase = mRightEarBudBattery == -1 || (mEarphoneInBaseStatus & 2) == 2;
        VOSManager.d("TwsService", "isEarphoneInbase left=" + leftInbase + ", right=" + rightInbase);
        return leftInbase && rightInbase;
    }

    public boolean isEarBoxLowBattery() {
        // A level of -1 means unknown and is never reported as low; e.g. 15 gives true, 20 and -1
        // give false.
        return (mBoxBattery < 20) && (mBoxBattery != -1);
    }

    public boolean connectToDevice(BluetoothDevice device) {
        VOSManager.d("TwsService", "connectToDevice:address " + VOSManager.getAddressSuffix(device));
        mTempDevice = device;
        if (device == null) {
            return false;
        }

        // Without a connected headset or A2DP profile a GAIA link is attempted only during a local
        // upgrade.
        if (getHeadsetConnectionState(device) != BluetoothHeadset.STATE_CONNECTED
                && getA2dpConnectionState(device) != BluetoothA2dp.STATE_CONNECTED
                && !isLocalUpgrading()) {
            VOSManager.d("TwsService", "profiles all disconnected, ignore this connection for " + VOSManager.getAddressSuffix(device.getAddress()));
            return false;
        }
        mReplaceDevice = null;
        // An address already in the map keeps its value; only a new address is seeded with false.
        if (!mGaiaConnectStateMap.containsKey(device.getAddress())) {
            mGaiaConnectStateMap.put(device.getAddress(), false);
        }

        int connectionState = mGAIABREDRProvider.getState();

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // During a local upgrade, when the peer address reported for the device equals this
        // phone's own adapter address, all profiles of that remote device are dropped unless the
        // device is TWS+.
        if (mBluetoothAdapter != null && isLocalUpgrading()) {
            String localMac = mBluetoothAdapter.getAddress();
            String anotherAddr = getTwsPeerAddress(device);
            VOSManager.d("TwsService", "connectToDevice:address " + VOSManager.getAddressSuffix(device.getAddress())
                    + " anotherAddr=" + VOSManager.getAddressSuffix(anotherAddr) + " address = " + VOSManager.getAddressSuffix(localMac));
            if (!TextUtils.isEmpty(anotherAddr) && !TextUtils.isEmpty(localMac) && localMac.equalsIgnoreCase(anotherAddr)) {
                BluetoothDevice sDevice = mBluetoothAdapter.getRemoteDevice(anotherAddr);
                if (sDevice != null && !VivoUtils.isTwsPlusDevice(device)) {
                    disconnectAllProfile(sDevice);
                }
            }
        }


        // Provider states 1, 2 and 3: a GAIA link is being set up or already up
        if (connectionState == 2
                || connectionState == 1
                || connectionState == 3) {
            BluetoothDevice connectedDevice = getDevice();
            VOSManager.d("TwsService", "getDevice = " + VOSManager.getAddressSuffix(getDevice()) + "connection State = " + getConnectionState());
            // Asking again for the current device is rejected. Any other device makes the current
            // link disconnect and is remembered in mReplaceDevice, and true is returned without
            // starting a new connect.
            if (device.equals(connectedDevice)) {
                VOSManager.w("TwsService", "connection false: a device is already connected. " + VOSManager.getAddressSuffix(getDevice()));
                return false;
            }
            String anotherAddr = getTwsPeerAddress(device);
            VOSManager.d("TwsService", "disconnect oldDevice:address " + VOSManager.getAddressSuffix(device)
                    + ", anotherAddr= " + VOSManager.getAddressSuffix(anotherAddr));
            if (!TextUtils.isEmpty(anotherAddr)) {
                if (mBluetoothAdapter != null && isLocalUpgrading()) {
                    BluetoothDevice sDevice = mBluetoothAdapter.getRemoteDevice(anotherAddr);
                    VOSManager.d("TwsService", "disconnect oldDevice:address " + VOSManager.getAddressSuffix(device)
                            + ", anotherDevice=" + VOSManager.getAddressSuffix(sDevice)
                            + " isTwsPlus=" + !VivoUtils.isTwsPlusDevice(device));
                    if (sDevice != null && !VivoUtils.isTwsPlusDevice(device)) {
                        disconnectAllProfile(sDevice);
                    }
                }
            }
            disconnectDevice();
            mReplaceDevice = device;
            return true;
        }

        // Up to 12 attempts are allowed while a local upgrade runs and 6 otherwise. With a limit
        // of 6, calls with counts 0 to 5 attempt a connect, and the next call resets the count,
        // falls back to the previous device and returns false.
        int max_retry = isLocalUpgrading() ? 12 : 6;
        VOSManager.d("TwsService", "connectToDevice: isLocalUpgrading() " + isLocalUpgrading()
                + " retryConnectCount = " + retryConnectCount + " retry_max = " + max_retry);
        if (retryConnectCount >= max_retry) {
            retryConnectCount = 0;
            // 连接前置设备
            connectPreDevice();
            if (isLocalUpgrading()) {
                // Only an upgrade in progress is told of the failure, with error code 8.
                notifyUpdateError(new UpgradeError(8));
            }
            return false;
        } else {
            if (!mGAIABREDRProvider.connect(device.getAddress(), this)) {
                // A refused connect is retried by handler message 4 carrying the device, 3000 ms
                // later.
                Message msg = mHandler.obtainMessage(4, device);
                mHandler.sendMessageDelayed(msg, 3000);
            } else {
                // Unsubscribing first keeps the API version subscriber from being registered twice
                // across retries.
                GaiaClientService.getPublisherManager().unsubscribe(mApiVersionSubscriber);
                GaiaClientService.getPublisherManager().subscribe(mApiVersionSubscriber);
            }
        }
        // Counts every attempt, including ones only queued for retry; in this method the count is
        // reset only when the limit is reached.
        retryConnectCount++;
        return true;
    }

    private boolean reconnectToDevice(Context context) {
        BluetoothDevice device = getDevice();
        VOSManager.d("TwsService", "reconnectToDevice:address " + VOSManager.getAddressSuffix(device));
        if (device == null) {
            return false;
        }
        // Applies the same profile rule as connectToDevice before asking the provider to
        // reconnect.
        if (getHeadsetConnectionState(device) != BluetoothHeadset.STATE_CONNECTED
                && getA2dpConnectionState(device) != BluetoothA2dp.STATE_CONNECTED
                && !isLocalUpgrading()) {
            VOSManager.d("TwsService", "profiles all disconnected, ignore this re-connection for " + VOSManager.getAddressSuffix(device));
            return false;
        }
        return mGAIABREDRProvider.reconnectToDevice(context);
    }

}

package com.vivo.vivotwslibrary.service;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import com.qualcomm.qti.gaiaclient.core.bluetooth.TransportManager;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.gaiaclient.core.utils.BytesUtils;
import com.qualcomm.qti.libraries.ble.BLEUtils;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.service.GAIABREDRProvider;
import com.vivo.vivotwslibrary.utils.LocalThreadPool;
import com.vivo.vivotwslibrary.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TwsService extends Service
        implements BondStateReceiver.BondStateListener,
        BluetoothStateReceiver.BroadcastReceiverListener {
    private static TwsService sAdapterService;
    private BluetoothHeadset mHeadsetService;
    private BluetoothDevice mTempDevice;
    private BluetoothDevice mReplaceDevice;


    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothA2dp mA2dpService;
    private Context mContext;

    private GAIABREDRProvider mGAIABREDRProvider;
    private MainGaiaManager mGaiaManager;

    private volatile int mUpgradePercentage;

    private volatile boolean mUpgradePrepare;

    private boolean mHasTwoEarbud;

    private EarInfo mEarInfo;

    private int mUpgradeState;
    private boolean mShowDebugLogs = true;
    private final BondStateReceiver mBondStateReceiver;
    private final BluetoothStateReceiver mBluetoothStateReceiver;
    private final AdapterServiceHandler mHandler;
    private int mBoxBattery;
    private int mChargingState;
    private int mLeftDoubleClickFunc;
    private int mRightDoubleClickFunc;
    private int mWearMonitorConf;
    private int mMicConf;
    private int mAOVConf;
    private int mVolumeAdjustConf;
    private int mLeftEarBudHardVersion;
    private int mRightEarBudHardVersion;
    private int mRssi;
    private int mAutoPlayConf;
    private int mANCModeConf;
    private int mCurrentEarStatus;
    private int mEarphoneWearStatus;
    private int mEarphoneInBaseStatus;
    private int purGetEarInfo;

    private boolean isSwitchForGaia;
    private boolean isSwitchGaiaForUpgrade;
    private boolean isGetAllInfo;
    private boolean isWaitingForUpgrade;

    private ArrayList<OnBluetoothStateChangedCallback> mBluetoothStateChangedCallbacks;

    private int mLeftEarbudOldVersion;
    private int mRightEarbudOldVersion;
    private boolean isUpgrading;// ota flag
    private final Runnable mKeepAliveRunnable;
    private final Runnable mStopKeepAliveRunnable;
    private Handler mKeepAliveHandler;
    long mUpgradeTimeWhenPause;
    long mStartUpgradeTimeReal;
    private int mModel;
    int updateFlag;
    private int retryConnectCount;
    private long mLeftEarbudUpdateTime;
    private long mRightEarbudUpdateTime;
    private Handler handler;
    private IWeldeZoNotifier weldeZoNotifier;

    private ProgressListener mProgressListener;

    public interface ProgressListener {
        void updateCompleted();

        void updateError(UpgradeError error);

        void updateProgress(int percentage);

        void startUpgrade();

        void onStepChanged(UpgradeState state);

        void showOutBaseAlert(boolean showOrCancel);
    }


    private void disconnectAllProfile(BluetoothDevice device) {
        VOSManager.d("TwsService", "try disconnectAllProfile for " + VOSManager.getAddressSuffix(device));
        if (mHeadsetService != null) {
            // Only profiles the device is currently connected on are disconnected; a null service
            // is skipped.
            if (mHeadsetService.getConnectedDevices().contains(device)) {
                disConnectHeadset(device);
            }
        }


        if (mA2dpService != null) {
            if (mA2dpService.getConnectedDevices().contains(device)) {
                disConnectA2dp(device);
            }
        }
    }


    public void disconnectDevice() {
        BluetoothDevice device = getDevice();
        if (device == null) {
            VOSManager.w("TwsService", "disconnectDevice: no device to disconnect.");
            return;
        }
        // Nothing is done when there is no current device; otherwise the disconnect goes through
        // the GAIA provider, not the audio profiles.
        mGAIABREDRProvider.disconnect();
    }


    public List<BluetoothDevice> getConnectedDevices() {
        // Headset devices come first; A2DP adds only vendor devices not already listed, so each
        // device appears once.
        List<BluetoothDevice> devices = new ArrayList<>();
        if (mHeadsetService != null) {
            for (BluetoothDevice device : mHeadsetService.getConnectedDevices()) {
                if (isVendorDevice(device)) {
                    devices.add(device);
                }
            }
        }

        if (mA2dpService != null) {
            for (BluetoothDevice device : mA2dpService.getConnectedDevices()) {
                if (!devices.contains(device) && isVendorDevice(device)) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }


    /**
     * Connects to the first connected vendor device that is not the current one and returns true;
     * returns false when the current device is the only one, so nothing is started.
     */
    private boolean connectPreDevice() {
        List<BluetoothDevice> connectedDevices = getConnectedDevices();
        //only connect pre where current device is A, reconnect to B
        for (BluetoothDevice device : connectedDevices) {
            if (!device.equals(getDevice())) {
                VOSManager.d("TwsService", "onConnectionStateHasChanged: reconnect to pre dev " + VOSManager.getAddressSuffix(device));
                connectToDevice(device);
                return true;
            }
        }
        return false;
    }



    public int getBondState() {
        BluetoothDevice device = getDevice();
        return (device != null) ? device.getBondState() : BluetoothDevice.BOND_NONE;
    }


    public BluetoothDevice getDevice() {
        return mGAIABREDRProvider != null ? mGAIABREDRProvider.getDevice() : null;
    }


    public BluetoothDevice getAnotherDevice() {
        BluetoothDevice device = getDevice();
        // Null when there is no current device, no adapter, or no known peer address.
        if (device == null || mBluetoothAdapter == null) {
            return null;
        }
        String address = getTwsPeerAddress(device);
        if (address != null) {
            return mBluetoothAdapter.getRemoteDevice(address);
        }
        return null;
    }



    public String getAnotherDeviceAddress() {
        return getTwsPeerAddress(getDevice());
    }


    public int getConnectionState() {

        // provider states: 1 connecting, 2 connected, 3 disconnecting, anything else disconnected
        switch (mGAIABREDRProvider.getState()) {
            case 1:
                return BluetoothProfile.STATE_CONNECTING;

            case 2:
                return BluetoothProfile.STATE_CONNECTED;

            case 3:
                return BluetoothProfile.STATE_DISCONNECTING;

            default:
                return BluetoothProfile.STATE_DISCONNECTED;
        }
    }


    public boolean sendGAIAPacket(final byte[] packet) {
        if (TransportManager.getInstance() == null ||
                TransportManager.getInstance().getMainDataSender() == null) {
            VOSManager.e("TwsService", "sendGAIAPacket failed, MainDataSender is null");
            return false;
        }
        try {
            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The sender is looked up again on the pool thread, so it can differ from the
                    // one checked above.
                    TransportManager.getInstance().getMainDataSender().sendData(packet);
                }
            });
            // True means only that the send was queued on the pool; a failure inside sendData is
            // not reported to the caller.
            return true;
        } catch (Exception exception) {
            VOSManager.e("TwsService", "submit sendData failed,packet:["
                    + BytesUtils.getHexadecimalStringFromBytes(packet) + "]", exception);
            return false;
        }
    }


    public boolean isGaiaReady() {
        return mGAIABREDRProvider.isGaiaReady();
    }


    public boolean hasTwoEarbuds() {
        return mHasTwoEarbud;
    }

    public EarInfo getInfo() {
        return mEarInfo;
    }


    private void startUpgrade(File file) {
        VOSManager.d("TwsService", "startUpgrade");
        //start SDK upgrade
        if (mGAIABREDRProvider != null) {
            // The Handler binds to the calling thread's looper, so the keep-alive runnables run on
            // that thread even though they are posted from the pool.
            if (null == mKeepAliveHandler) {
                mKeepAliveHandler = new Handler();
            } else {
                // Callbacks from an earlier run are removed, so an old stop timer cannot end this
                // run's keep-alive early.
                mKeepAliveHandler.removeCallbacksAndMessages(null);
            }
            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mKeepAliveHandler.post(mKeepAliveRunnable);
                    // Keep-alive is stopped after at most 15 × 60 × 1000 = 900000 ms, even if the
                    // upgrade is still running.
                    mKeepAliveHandler.postDelayed(mStopKeepAliveRunnable, 15 * 60 * 1000L);
                }
            });
            VOSManager.d("TwsService", "startUpgrade==> start");
            if (getDevice() != null) {
                // A2DP is dropped before the transfer starts; stopUpgrade reconnects profiles
                // through connectDeviceProfile.
                disConnectA2dp(getDevice());
            }
            mGAIABREDRProvider.startUpgrade(mContext, file);

        }
    }




    public void abortUpgrade() {
        VOSManager.d("TwsService", "abortUpgrade");
        mGAIABREDRProvider.abortUpgrade();
        // Message 4 and the two time fields are cleared together so no timed upgrade step survives
        // an abort.
        handler.removeMessages(4);
        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;
    }


    public boolean isUpgrading() {
        return mGAIABREDRProvider.isUpgrading();
    }


    public boolean isLocalUpgrading() {
        return mGAIABREDRProvider.isLocalUpgrading();
    }


    public boolean isUpgradePrepare() {
        return mUpgradePrepare;
    }


    public void sendConfirmation(int type, boolean confirm) {
        mGAIABREDRProvider.sendConfirmation(type, confirm);
    }

    public void enableUpgrade(boolean enable) {
        VOSManager.d("TwsService", "enableUpgrade");
        mGAIABREDRProvider.enableUpgrade(enable);
        // Only disabling clears the pending message and timing; enabling leaves them unchanged.
        if (!enable) {
            handler.removeMessages(4);
            mStartUpgradeTimeReal = 0;
            mUpgradeTimeWhenPause = 0;
        }
    }


    @Override
    public void onBondStateChange(BluetoothDevice device, int newState) {
        BluetoothDevice currDevice = getDevice();


        if (device != null && currDevice != null &&
                device.getAddress().equals(currDevice.getAddress())) {
            if (mShowDebugLogs) {
                VOSManager.i("TwsService", "ACTION_BOND_STATE_CHANGED for " + VOSManager.getAddressSuffix(device.getAddress()) + " with bond state " + BLEUtils.getBondStateName(newState));
            }
            if (newState == BluetoothDevice.BOND_BONDED) {
                // UUIDs are fetched by SDP only once the current device reaches BOND_BONDED.
                device.fetchUuidsWithSdp();
            }
        }

        if (device != null && getDevice() != null) {
            if (newState == BluetoothDevice.BOND_NONE) {
                // Relies on the static sAdapterService being set. Any vendor device that becomes
                // unbonded has its stored TWS address removed.
                if (sAdapterService.isVendorDevice(device)) {
                    sAdapterService.removeLocalTwsAddress(device);
                }
                // Upgrade state is cleared only when the unbonded device is the current one;
                // addresses are compared ignoring case.
                if (device.getAddress().equalsIgnoreCase(getDevice().getAddress())){
                    clearUpgradeForDisconnect();
                }
            }
        } else {
            VOSManager.e("TwsService", "onBondStateChange device == null or getDevice() == null");
        }
    }


    @Override
    public void onBluetoothDisabled() {
        VOSManager.d("TwsService", "onBluetoothDisabled");
        // Callbacks are told of STATE_OFF before message 205 is queued.
        for (OnBluetoothStateChangedCallback listener : mBluetoothStateChangedCallbacks) {
            listener.onBluetoothStateChanged(BluetoothAdapter.STATE_OFF);
        }
        // An exception from queuing or clearing is printed instead of propagating out of the
        // receiver callback.
        try {
            Message msg = mHandler.obtainMessage(205);
            mHandler.sendMessage(msg);
            clearUpgradeForDisconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBluetoothEnabled() {
        VOSManager.d("TwsService", "onBluetoothEnabled");
        for (OnBluetoothStateChangedCallback listener : mBluetoothStateChangedCallbacks) {
            listener.onBluetoothStateChanged(BluetoothAdapter.STATE_ON);
        }
        Message msg = mHandler.obtainMessage(204);
        mHandler.sendMessage(msg);
    }


    private void handleMessageFromProvider(Message msg) {
        // provider messages: 0 connection state, 1 GAIA packet, 2 error, 3 GAIA ready, 4 upgrade
        switch (msg.what) {
            case 0:
                int state = (int) (msg.obj);
                if (mShowDebugLogs) {
                    String description;
                    switch (state) {
                        case 1:
                            description = "CONNECTING";
                            break;
                        case 2:
                            description = "CONNECTED";
                            break;
                        case 3:
                            description = "DISCONNECTING";
                            break;
                        case 0:
                            description = "DISCONNECTED";
                            break;
                        default:
                            description = "UNKNOWN";
                            break;
                    }
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + getDevice() + " CONNECTION_STATE_HAS_CHANGED: " + description);
                }
                onConnectionStateHasChanged(state);
                break;
            case 3:
                if (mShowDebugLogs) {
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "GAIA_READY");
                }
                checkDeviceGaiaConnect();
                break;
            case 1:
                byte[] data = (byte[]) msg.obj;
                // Packet logging is skipped while upgrading, but every packet still reaches the
                // GAIA manager.
                if (mShowDebugLogs && !isUpgrading()) {
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "GAIA_PACKET");
                }
                if (mGaiaManager != null) {
                    mGaiaManager.onReceiveGAIAPacket(data);
                }
                break;
            // Provider errors are only logged here; the state change that follows drives any
            // recovery.
            case 2:
                int error = (int) msg.obj;
                String errorString = "UNKNOWN";
                switch (error) {
                    case 0:
                        errorString = "CONNECTION_FAILED";
                        break;
                    case 1:
                        errorString = "CONNECTION_LOST";
                        break;
                    default:
                        errorString += " " + error;
                        break;
                }
                VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "ERROR: " + errorString);
                break;
            case 4:
                // arg1 carries the upgrade message type and obj its payload.
                onReceiveUpgradeMessage(msg.arg1, msg.obj);
                break;
            default:
                if (mShowDebugLogs) {
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "UNKNOWN MESSAGE: " + msg.what + " obj: " + msg.obj);
                }
                break;
        }
    }


    private void onConnectionStateHasChanged(int state) {
        int maxRetryConnectCount = 6;

        if (isLocalUpgrading()) {
            maxRetryConnectCount = maxRetryConnectCount * 2;
        }

        // 2: connected
        if (state == 2) {
            // The GAIA manager is reset on every new connection, before the GAIA check runs.
            mGaiaManager.reset();

            checkDeviceGaiaConnect();
            //ear info
            if (mEarInfo == null) {
                // Ear info is created only when missing, but the model name is refilled on every
                // connect.
                mEarInfo = new EarInfo();

            }
            fillEarModelInfoWithModel(mEarInfo, mModel);

        } else if (state == 0) {
            // During a local upgrade the disconnect is reported only once retries are used up, so
            // callers see no disconnect between retry attempts.
            if (!isLocalUpgrading()||retryConnectCount >= maxRetryConnectCount ) {
                //最后一次连接失败再过消息
                notifyGaiaConnectStateChange(getDevice(), false);
                cancelNotifications();
            }
        }

        // 3: disconnecting
        if (state == 3) {
            // The fetched info is kept across a GAIA switch or an upgrade, so it need not be read
            // again after the reconnect.
            if (!isSwitchForGaia && !isSwitchGaiaForUpgrade && !isLocalUpgrading()) {
                isGetAllInfo = false;
            }
        }

        // 0: disconnected
        if (state == 0) {
            VOSManager.d("TwsService", "onConnectionStateHasChanged: BREDRProvider.State.DISCONNECTED");
            // A count of zero means the link dropped outside a retry sequence.
            if (retryConnectCount == 0) {
                //手动断开或者异常断开
                if (isLocalUpgrading() && !isSwitchGaiaForUpgrade) {
                    VOSManager.i("TwsService", "onConnectionStateHasChanged , BREDRProvider.State.DISCONNECTED");
                    connectToDevice(getDevice());
                } else {
                    if (mReplaceDevice != null) {
                        VOSManager.d("TwsService", "onConnectionStateHasChanged: handleGaiaSwitch " + VOSManager.getAddressSuffix(mReplaceDevice));
                        connectToDevice(mReplaceDevice);
                    } else {
                        if (getDevice() != null && mHeadsetService != null && mHeadsetService.getConnectionState(getDevice()) == BluetoothProfile.STATE_CONNECTED) {
                            VOSManager.d("TwsService", "onConnectionStateHasChanged: reconnect " + VOSManager.getAddressSuffix(getDevice()));
                            connectToDevice(getDevice());
                            // The headset profile is still up, so GAIA is reconnected instead of
                            // clearing the ear info and state below.
                            return;
                        }
                        VOSManager.d("TwsService", "device disconnect");
                        mEarInfo = null;
                        connectPreDevice();
                        cancelNotifications();
                        resetEarbudState();

                    }
                }
            } else if (retryConnectCount > 0 && retryConnectCount < maxRetryConnectCount) {
                VOSManager.d("TwsService", "retry once more " + retryConnectCount);
                // Any pending retry is dropped first, so only one delayed retry is ever queued.
                mHandler.removeMessages(4);
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = mTempDevice;
                // The retry fires after 3000 ms and targets mTempDevice, not getDevice().
                mHandler.sendMessageDelayed(msg, 3000);
                closeRfcomm();
            } else if (retryConnectCount >= maxRetryConnectCount) {
                VOSManager.d("TwsService", "stop retry ");
                mEarInfo = null;
                // The count is reset so the next drop starts a new retry sequence.
                retryConnectCount = 0;
                if (isLocalUpgrading()) {
                    disconnectDevice();
                    // The upgrade is failed with error code 8 only after the link is given up for
                    // good.
                    notifyUpdateError(new UpgradeError(8));
                } else {
                    connectPreDevice();
                }
                resetEarbudState();

            }
        }

    }



    private void fillEarModelInfoWithModel(EarInfo mEarInfo, int model) {
        if (mEarInfo == null) {
            return;
        }
        // Integer division groups four model values into one type, so models 16 to 19 all give
        // type 4. Models 0 to 3 give type 0.
        int type = model / 4;

        if (type == 0) {
            mEarInfo.setEarModel("vivo Earphone");
        } else if (type == 4) {
            mEarInfo.setEarModel("DPD1903");
        } else if (type == 7) {
            mEarInfo.setEarModel("DPD2039");
        } else if (type == 8) {
            mEarInfo.setEarModel("DPD2039B");
        } else {
            mEarInfo.setEarModel("Earphone");
        }
    }


    //状态变化全部重置
    private void resetEarbudState() {
        VOSManager.d("TwsService", "resetEarbudState");

        // The reset value is what gets stored to prefs at the end of this method, so the stored
        // status also becomes 0.
        mCurrentEarStatus = 0; //保存之前还原初始值,断开之前读取的信息清空

        // Battery starts at -1, not 0, unlike the other counters here.
        mBoxBattery = -1;
        mChargingState = 0;

        mLeftDoubleClickFunc = 0;
        mRightDoubleClickFunc = 0x10;

        mWearMonitorConf = 0x1;
        mMicConf = 0;
        mAOVConf = 0;
        mVolumeAdjustConf = 0x3;


        mLeftEarBudHardVersion = 0xFF;
        mRightEarBudHardVersion = 0xFF;
        mRssi = 0;
        mAutoPlayConf = 0x1;

        mANCModeConf = 0;
        mCurrentEarStatus = 0;
        mEarphoneWearStatus = 0;
        mEarphoneInBaseStatus = 0;

        // Clearing both switch flags means a later disconnecting state will again clear
        // isGetAllInfo.
        isSwitchGaiaForUpgrade = false;
        isSwitchForGaia = false;

        PrefsUtils.putInt(mContext, "vivo_earbud_status", mCurrentEarStatus);
    }


    //register
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // The bond receiver also handles pairing requests; both receivers must be unregistered
        // together.
        registerReceiver(mBondStateReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothStateReceiver, filter2);

    }

    //UNregister
    private void unregisterBluetoothReceiver() {
        unregisterReceiver(mBondStateReceiver);
        unregisterReceiver(mBluetoothStateReceiver);
    }




    public void stopUpgrade() {
        VOSManager.d("TwsService", "stopUpgrade");
        purGetEarInfo = 0;
        updateFlag = 0;
        setUpdateTarget(0);
        handler.removeMessages(401);
        handler.removeMessages(4);
        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;
        handler.removeMessages(9);
        exitRecoveryMode();
        // State 4 is not overwritten here, but state 3 is set again after notifyUpgradeResult
        // below either way.
        if (mUpgradeState != 4) {
            updateUpgradeState(3);
        }
        abortUpgrade();
        enableUpgrade(false);
        mUpgradePercentage = 0;
        mUpgradePrepare = false;
        isWaitingForUpgrade = false;

        mGaiaManager.notifyUpgradeResult(1);
        updateUpgradeState(3);
        if (mProgressListener != null) {
            // Listeners get error code 100 for a stop, while onInstallFailed goes to the remote
            // notifier.
            mProgressListener.updateError(new UpgradeError(100));
        }

        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onInstallFailed();
            } catch (RemoteException e) {
                VOSManager.e("TwsService", "stopUpgrade==> onInstallFailed:", e);
            }
        }

        mLeftEarbudUpdateTime = 0;
        mRightEarbudUpdateTime = 0;
        mLeftEarbudOldVersion = 0;
        mRightEarbudOldVersion = 0;
        // Profiles are reconnected before keep-alive stops, which restores what startUpgrade
        // disconnected.
        connectDeviceProfile(getDevice());
        stopKeepAlive();
    }

    private void stopKeepAlive() {
        if (null != mKeepAliveHandler) {
            // The stop runnable is posted on the keep-alive handler's thread; nothing is done if
            // no upgrade ever created the handler.
            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mKeepAliveHandler.post(mStopKeepAliveRunnable);
                }
            });
        }
    }

}

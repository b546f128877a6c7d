/*
 * Runs a GAIA session with the primary earbud. Public setters and getters build request packets
 * through getInformation, getPayloadByCommand and the inherited createPacket/createRequest
 * methods, and outgoing bytes leave only through the listener's sendGAIAPacket. Replies come back
 * through the overridden acknowledgement, timeout and received-packet methods. Every successful
 * acknowledgement first passes through onFeatureSupported, which drives two kinds of bookkeeping:
 * a feature-discovery counter, and two bit masks recording which device information has arrived.
 * It then goes to a per-command parser that reads the bytes after the status byte and calls
 * MainGaiaManagerListener. Battery and RSSI can be polled every five seconds through a static map
 * of pending requests and a Handler.
 */
package com.vivo.vivotwslibrary.gaincontrol.gaia;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.qualcomm.qti.gaiaclient.core.utils.BytesUtils;
import com.qualcomm.qti.libraries.gaia.GaiaException;
import com.qualcomm.qti.libraries.gaia.GaiaUtils;
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket;
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacketBLE;
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacketBREDR;
import com.qualcomm.qti.libraries.vmupgrade.VMUUtils;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * 主耳机GAIA信息获取及处理通知
 */

public class MainGaiaManager extends AGaiaManager {

    /**
     * 耳机支持的特性
     */
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Features {
        /**
         * Feature ids passed to MainGaiaManagerListener.onFeatureSupported; onFeatureSupported
         * maps the discovery commands onto these values.
         */
        int LED = 0;
        int EQUALIZER = 1;
        int TWS = 2;
        int REMOTE_CONTROL = 3;
        int UPGRADE = 4;
    }

    /**
     * Equals the number of constants declared in Features, 0 to 4.
     */
    public static final int FEATURES_NUMBER = 5;

    /**
     * A compile-time true, so every debug logging block guarded by it runs.
     */
    private static final boolean DEBUG = true;

    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Information {
        /**
         * Request ids taken by getInformation, which maps each one to a command number; the ids
         * themselves are never sent. BATTERY and RSSI are also the keys of
         * mPendingCustomNotifications.
         */
        int BATTERY = 0x01;
        int RSSI = 0x02;
        int API_VERSION = 0x03;
        int LED = 0x04;
        int DOUBLE_CLICK_START_CONFIG = 0x05;
        int EAR_MONITOR_CONFIG = 0x06;
        int MIC_CONFIG = 0x07;
        int AOV_CONFIG = 0x08;
        int VOLUME_ADJUST_CONFIG = 0x09;
        int REMOTE_BATTERY = 0x0A;
        int REMOTE_VERSION = 0x0B;
        int REMOTE_RSSI = 0x0C;
        int AUTO_PLAY_CONF = 0x0D;
        int ANC_CONF = 0x0E;
        int EAR_STATUS = 0x0F;
        int PEER_ADDRESS = 0x10;
        int AOV_SWITCH = 0x11;
        int TESTMODE_DATA = 0x12;
        int CHARGING_STATE = 0x13;
        int BOX_HARDWARE_STATUS = 0x14;
        int BOX_UPGRADE_DATA = 0x15;
        int AUDIO_EFFECT = 0x16;
        int LONG_PRESS_CONFIG = 0x18;
        int PLATFORM_AND_MODEL = 0x17;
        int FIT_TEST = 0x19;
        int NOISE_MODEL = 0x1a;
    }

    /**
     * Offset of the first data byte in an acknowledgement payload. Byte 0 comes before the data,
     * so parsers read from index 1 and add this value to their length checks. For example, a reply
     * carrying one value needs at least 2 bytes.
     */
    private static final int ACK_DATA_LENGTH = 1;

    /**
     * Milliseconds between a battery or RSSI reply and the next poll while polling for that value
     * is enabled.
     */
    private static final int DELAY_CUSTOM_NOTIFICATION = 5000;

    /**
     * One-byte payloads that setLedState sends for on (1) and off (0).
     */
    private static final byte[] PAYLOAD_BOOLEAN_TRUE = new byte[]{0x01};
    private static final byte[] PAYLOAD_BOOLEAN_FALSE = new byte[]{0x00};

    private final String TAG = "MainGaiaManager";

    /**
     * Used both to send bytes and to report parsed replies. Nearly every method calls it without a
     * null check, so the constructor should receive a non-null listener.
     */
    private final MainGaiaManagerListener mListener;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the manager, and the polling runnables run on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Static, so every instance shares this map and synchronizes on it. A key being present means
     * polling for that Information id is enabled. The value true means a request is outstanding
     * and its reply may schedule the next poll; false means a delayed poll is already queued.
     */
    private static final ArrayMap<Integer, Boolean> mPendingCustomNotifications = new ArrayMap<>();

    /**
     * Feature-discovery counters. getSupportedFeatures zeroes both and raises COMMANDS_TO_CHECK to
     * the number of checks expected, and onCommandChecked fires onFeaturesDiscovered when
     * mCommandsChecked reaches that number.
     */
    private int mCommandsChecked = 0;
    private int COMMANDS_TO_CHECK = 0;

    private boolean aovIsEnabled = false;

    /**
     * Runs DELAY_CUSTOM_NOTIFICATION after a battery reply. It sends a new request only if the key
     * is still present, so a disable or an unsupported-command reply that removed the key in the
     * meantime ends the cycle. Setting the value back to true lets the reply to this request
     * schedule the following run.
     */
    private final Runnable mRunnableBattery = new Runnable() {
        @Override
        public void run() {
            synchronized (mPendingCustomNotifications) {
                if (mPendingCustomNotifications.containsKey(Information.BATTERY)) {
                    mPendingCustomNotifications.put(Information.BATTERY, true);
                    getInformation(Information.BATTERY);
                }
            }
        }
    };

    /**
     * The same request/reply cycle as mRunnableBattery, keyed on RSSI.
     */
    private final Runnable mRunnableRSSI = new Runnable() {
        @Override
        public void run() {
            synchronized (mPendingCustomNotifications) {
                if (mPendingCustomNotifications.containsKey(Information.RSSI)) {
                    mPendingCustomNotifications.put(Information.RSSI, true);
                    getInformation(Information.RSSI);
                }
            }
        }
    };

    //设备信息获取标志位
    private final int CHECK_FLAG_DOUBLE_CLICK_START_CONFIG = 0x01;
    /**
     * One bit per piece of device information. onFeatureSupported ORs in the bit for each
     * acknowledged information command. The remote battery, remote version and remote RSSI bits
     * also go into the upgrade mask through onInfoGetChecked.
     */
    private final int CHECK_FLAG_AOV_CONFIG = 0x02;
    private final int CHECK_FLAG_VOLUME_ADJUST_CONFIG = 0x04;
    private final int CHECK_FLAG_REMOTE_BATTERY = 0x08;
    private final int CHECK_FLAG_REMOTE_VERSION = 0x10;
    private final int CHECK_FLAG_AUTO_PLAY_CONF = 0x20;
    private final int CHECK_FLAG_ANC_CONF = 0x40;
    private final int CHECK_FLAG_PEER_ADDRESS = 0x80;
    private final int CHECK_FLAG_REMOTE_RSSI = 0x100;
    private final int CHECK_FLAG_EAR_MONITOR_CONFIG = 0x200;
    private final int CHECK_FLAG_MIC_CONFIG = 0x400;
    private final int CHECK_FLAG_EAR_STATUS = 0x800;

    /**
     * 0xAFF is 0x800 | 0x200 | 0xFF, the OR of every flag above except REMOTE_RSSI (0x100) and
     * MIC_CONFIG (0x400). onInformationGetFromDevice compares against it for exact equality.
     */
    private final int CHECK_FLAG_ALL_INFO_HAS_CHECK = 0xAFF;
    //升级时主旧耳信息
    private final int CHECK_FLAG_UPGRADE_INFO_HAS_CHECK = 0x18;
    /**
     * Bits gathered so far for the full check and the upgrade check; each mask is zeroed when its
     * check starts.
     */
    private int mFlagGetInfoFromDevice = 0x00;
    private int mFlagGetUpgradeInfoFromDevice = 0x00;
    /**
     * Arm the two completion callbacks. Each flag is cleared once its callback fires, so each
     * check reports completion once.
     */
    private boolean isCheck = false;
    private boolean isCheckForUpgrade = false;

    public interface MainGaiaManagerListener {

        /**
         * Send the GAIA packet.
         *
         * @param packet GAIA packet to send to the device.
         * @return True if the packet is sent. False otherwise.
         */
        boolean sendGAIAPacket(byte[] packet);

        /**
         * Called when the device answered the battery level request.
         */
        void onGaiaConnected();

        /**
         * The device discovered its features.
         */
        void onFeaturesDiscovered();

        /**
         * Get the device battery level.
         *
         * @param battery Battery level.
         */
        void onGetBatteryLevel(int battery);

        /**
         * Get the RSSI level.
         *
         * @param rssi RSSI level.
         */
        void onGetRSSILevel(int rssi);

        /**
         * Get the API version.
         *
         * @param major GAIA major version.
         * @param minor GAIA minor version.
         * @param patch GAIA patch version.
         */
        void onGetAPIVersion(int major, int minor, int patch);

        /**
         * Get the led control state.
         *
         * @param enable if led control is enabled by user or not.
         */
        void onGetLedControl(boolean enable);

        /**
         * The Feature is supported on device.
         *
         * @param feature Feature supported by the device.
         */
        void onFeatureSupported(@Features int feature);

        /**
         * The information asked is not supported by the device.
         *
         * @param info Information not supported by the device.
         */
        void onInformationNotSupported(@Information int info);

        /**
         * 耳机收到charger的连接状态变化
         *
         * @param connect true 连接  false 拔出
         */
        void onChargerConnected(boolean connect);

        /**
         * 主耳收到toucher double 回复
         *
         * @param left
         * @param right
         */
        void onDoubleClickStartResponse(int left, int right);

        /**
         * 耳机收到开启双耳环境监听回复
         *
         * @param ack
         */
        void onEarMonitorResponse(int ack);

        /**
         * 主耳机接收到通话麦克风状态接收成功
         *
         * @param ack
         */
        void onMicResponse(int ack);

        /**
         * 耳机端收到ANC状态回复
         *
         * @param ack
         */
        void onANCResponse(int ack);

        /**
         * 主耳机收到音量调节回复
         *
         * @param ack
         */
        void onVolumeAdjustResponse(int ack);

        /**
         * 主耳机收到是否自动播放功能
         *
         * @param ack
         */
        void onAutoPlayResponse(int ack);

        /**
         * 主耳机收到翻译模式的设置
         *
         * @param ack
         */
        void onTranslationModeChange(int ack);

        /**
         * 远端电量变化
         *
         * @param left
         * @param right
         * @param second
         * @param box
         */
        void onRemoteBatteryResponse(int left, int right, int second, int box);

        /**
         * 获取远端设备版本
         *
         * @param leftVersion
         * @param leftPatchVersion
         * @param leftVendorVersion
         * @param rightVersion
         * @param rightPatchVersion
         * @param rightVendorVersion
         * @param lastConnectEarphone
         */
        void onRemoteVersionResponse(int leftVersion, int leftPatchVersion, int leftVendorVersion, int rightVersion, int rightPatchVersion, int rightVendorVersion, int lastConnectEarphone);

        /**
         * Receives an 18-byte model string decoded as UTF-8, plus three values that are each 1
         * when their status bit is clear; see receiveRemoteBoxHardwareStatusACK.
         */
        void onRemoteBoxHardwareStatusResponse(String model, int left, int right, int box);

        /**
         * 主耳收到远端rssi
         *
         * @param rssi 信号强度
         */
        void onRemoteRssiResponse(int rssi);

        /**
         * 对端设备地址
         *
         * @param address
         */
        void onReceivePeerAddress(String address);

        /**
         * 主耳机收到升级耳机信息
         */
        void onEarInfoGet();

        /**
         * 主耳机收到设备信息全部获取完毕
         */
        void onRemoteInfoReceiveResponse();

        /**
         * 耳机状态变化
         *
         * @param ack
         */
        void onEarStatusChange(int ack);

        /**
         * Receives the signed byte that follows the status byte of a 280 or 536 acknowledgement.
         */
        void onAudioEffectResponse(int effect);

        /**
         * Receives payload bytes 2 and 3 of a 305 or 561 acknowledgement as unsigned values from 0
         * to 255.
         */
        void onLongPressResponse(int left, int right);

        /**
         * Receives payload bytes 1 to 4 of a 562 acknowledgement as signed values.
         */
        void onEarFitTest(int one, int two, int three, int four);

        /**
         * Receives two strings read from a 539 acknowledgement; receiveEarphonePlatformProject
         * decides which string is passed first.
         */
        void onPlatformAndProjectReponse(String platform, String project);

        /**
         * Receives the command number, 304 or 560, together with the whole payload including its
         * status byte.
         */
        void onNoiseControlModelRespose(int command, byte[] msg);


    }

    /**
     * transport goes to the superclass, and getTransportType later supplies it when notification
     * packets are built.
     */
    public MainGaiaManager(MainGaiaManagerListener listener, int transport) {
        super(transport);
        this.mListener = listener;
    }

    /**
     * Define extra information to check after the Gaia connection.
     *
     * @param enable
     */
    public void checkInformationFromDevice(boolean enable) {
        if (DEBUG) {
            VOSManager.d(TAG, "checkInformationFromDevice");
        }
        // Clearing the bits first keeps replies from an earlier round from completing this one.
        // With enable false, every request is still sent and its bits are still gathered, but
        // onRemoteInfoReceiveResponse is not called.
        mFlagGetInfoFromDevice = 0;
        this.isCheck = enable;
        // Sixteen requests are queued in this order. Only the replies that set a CHECK_FLAG bit
        // count toward completion: double click, AOV, volume, remote battery, remote version, auto
        // play, ANC, peer address, ear monitor, ear status, mic and remote RSSI. The long press,
        // audio effect, platform and noise requests only lead to their own callbacks.
        getInformation(Information.DOUBLE_CLICK_START_CONFIG);
        getInformation(Information.LONG_PRESS_CONFIG);
        getInformation(Information.AOV_CONFIG);
        getInformation(Information.VOLUME_ADJUST_CONFIG);
        getInformation(Information.REMOTE_BATTERY);
        getInformation(Information.REMOTE_VERSION);
        getInformation(Information.AUTO_PLAY_CONF);
        getInformation(Information.ANC_CONF);
        getInformation(Information.PEER_ADDRESS);
        getInformation(Information.EAR_MONITOR_CONFIG);
        getInformation(Information.EAR_STATUS);
        getInformation(Information.AUDIO_EFFECT);
        getInformation(Information.MIC_CONFIG);
        getInformation(Information.REMOTE_RSSI);
        getInformation(Information.PLATFORM_AND_MODEL);
        getInformation(Information.NOISE_MODEL);
    }

    /**
     * Called when a piece of device information was received.
     * Notifies the listener once all expected information has been received.
     *
     * @param flag flag of the received information.
     */
    private void onInformationGetFromDevice(int flag) {
        // For example, after the double-click (0x01) and ear-status (0x800) replies the mask is
        // 0x801. The callback fires on the reply that makes it exactly 0xAFF, and clearing isCheck
        // then keeps later replies from firing it again.
        mFlagGetInfoFromDevice |= flag;
        if (DEBUG) {
            VOSManager.d(TAG, "onInformationGetFromDevice: mFlagGetInfoFromDevice " + mFlagGetInfoFromDevice + " flag = " + flag);
        }
        if (isCheck && mFlagGetInfoFromDevice == CHECK_FLAG_ALL_INFO_HAS_CHECK) {
            mListener.onRemoteInfoReceiveResponse();
            isCheck = false;
        }
    }

    /**
     * 获取升级所需的耳机信息
     */
    public void getEarInfo() {
        // Zeroing the mask and arming the flag before sending means two replies complete the
        // check: remote version makes the mask 0x10, then remote battery makes it 0x18. These
        // replies also feed onInformationGetFromDevice.
        mFlagGetUpgradeInfoFromDevice = 0;
        isCheckForUpgrade = true;
        getInformation(Information.REMOTE_VERSION);
        getInformation(Information.REMOTE_BATTERY);
    }

    /**
     * Called when a piece of upgrade information was received.
     *
     * @param flag flag of the received information.
     */
    private void onInfoGetChecked(int flag) {
        // Bits keep accumulating after the callback has fired, but the callback cannot fire again
        // until getEarInfo zeroes the mask and re-arms the flag.
        mFlagGetUpgradeInfoFromDevice |= flag;
        if (DEBUG) {
            VOSManager.d(TAG, "onInfoGetChecked: mFlagGetInfoFromDevice " + mFlagGetUpgradeInfoFromDevice + " flag = " + flag);
        }
        if (isCheckForUpgrade && mFlagGetUpgradeInfoFromDevice == CHECK_FLAG_UPGRADE_INFO_HAS_CHECK) {
            mListener.onEarInfoGet();
            isCheckForUpgrade = false;
        }
    }

    /**
     * 噪声控制
     */
    public void getNoiseModel() {
        // Sends the same 27/560 request as getInformation(NOISE_MODEL). The acknowledgement
        // reaches the listener through receiveNoiseModelState.
        VOSManager.i(TAG, "get NoiseModel start");
        createRequest(createPacket(27, 560));
    }

    public void setNoiseModel(int model) {
        // getPayloadByCommand case 304 encodes model as at least two bytes, most significant
        // first; for example 3 becomes {0x00, 0x03}. The 304 acknowledgement goes to
        // onNoiseControlModelRespose.
        byte[] payload = getPayloadByCommand(304, model);
        if (DEBUG) {
            VOSManager.d(TAG, "setNoiseModle, the model is :" + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 304, payload));
    }

    public void setNoiseControlCloseModel(int model) {
        // Builds exactly the same 304 request as setNoiseModel; the setNoiseControl methods differ
        // only in their log text.
        byte[] payload = getPayloadByCommand(304, model);
        if (DEBUG) {
            VOSManager.d(TAG, "setNoiseControlCloseModle, the model is :" + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 304, payload));
    }

    public void setNoiseControlThoroughModel(int model) {
        byte[] payload = getPayloadByCommand(304, model);
        if (DEBUG) {
            VOSManager.d(TAG, "setNoiseControlThoroughModle" + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 304, payload));
    }

    public void setNoiseControlAutoLowModle(int model) {
        byte[] payload = getPayloadByCommand(304, model);
        if (DEBUG) {
            VOSManager.d(TAG, "setNoiseControlAutoLowModle" + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 304, payload));
    }

    public void setNoiseControlAutoStandardModle(int model) {
        byte[] payload = getPayloadByCommand(304, model);
        if (DEBUG) {
            VOSManager.d(TAG, "setNoiseControlAutoStandardModle" + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 304, payload));
    }

    public void setNoiseControlAutoHeighModle(int model) {
        byte[] payload = getPayloadByCommand(304, model);
        if (DEBUG) {
            VOSManager.d(TAG, "setNoiseControlAutoHeighModle" + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 304, payload));
    }

    public void setNoiseControlHandleModle(int model) {
        byte[] payload = getPayloadByCommand(304, model);
        if (DEBUG) {
            VOSManager.d(TAG, "setNoiseControlAutoHeighModle" + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 304, payload));
    }

    /**
     * fit test
     */
    public void setFitTest(int one, int two) {
        // The payload is {(byte) one, (byte) two} from getTwoByte, and each value keeps only its
        // low 8 bits. A 306 acknowledgement has no parser case; fit results come from
        // queryFitTestStatus, whose 562 reply goes to onEarFitTest.
        createRequest(createPacket(27,
                306, getTwoByte(306, one, two)));
    }

    public void queryFitTestStatus(){
        VOSManager.d(TAG, "Information.FIT_TEST, queryFitTestStatus");
        getInformation(Information.FIT_TEST);
    }


    public void setAudioEffect(int audio) {
        // A one-byte payload. Both this 280 acknowledgement and the 536 reply to getAudioEffect
        // are parsed by receiveAudioEffectAck, so the listener cannot tell a set from a read.
        byte[] payload = getPayloadByCommand(280, audio);
        if (DEBUG) {
            VOSManager.d(TAG, "setAudioEffect " + BytesUtils.getHexadecimalStringFromBytes(payload));
        }
        createRequest(createPacket(27, 280, payload));
    }

    public void getAudioEffect() {
        getInformation(Information.AUDIO_EFFECT);
    }

    /**
     * 返回两个byte的command和payload数组
     *
     * @param command
     * @param one
     * @param two
     * @return
     */
    private byte[] getTwoByte(int command, int one, int two) {
        // For any command other than 306, the array comes back as two zero bytes.
        byte[] bytes = new byte[2];
        switch (command) {
            case 306:
                bytes[0] = (byte) one;
                bytes[1] = (byte) two;
                break;
            default:
        }
        return bytes;
    }

    /**
     * Get the features supported by the device.
     */
    public void getSupportedFeatures() {
        // Zeroing both counters starts a new discovery round. Each check command must later cause
        // exactly one onCommandChecked, whether it is acknowledged, rejected or times out.
        mCommandsChecked = 0;
        COMMANDS_TO_CHECK = 0;
        // checkCommands adds each group's size to COMMANDS_TO_CHECK before it sends, so after
        // these calls the target is 9.
        checkCommands(647);
        checkCommands(662,
                661,
                672,
                660);
        checkCommands(676, 677);
        checkCommands(543);
        // The follow-up requests for 1602 and 1601 are sent by every outcome handler:
        // acknowledgement, rejection in both status branches, and timeout.
        checkCommands(1600);

        // Nine commands are sent above (1 + 4 + 2 + 1 + 1). The extra 2 are for 1602 and 1601,
        // which are only requested once 1600 and then 1602 complete. That makes 11 calls to
        // onCommandChecked before onFeaturesDiscovered fires.
        COMMANDS_TO_CHECK += 2;
    }

    /**
     * Get an information on the device.
     *
     * @param feature information wanted. Should be one of {@link Information}.
     */
    public void getInformation(@Information int feature) {
        // Three request shapes are used. Commands 768, 769, 770 and 647 use the single-number
        // form; most others are two-number requests with 27 first and no payload; the long-press
        // read adds payload {0x05}. Any int without a case sends nothing.
        switch (feature) {
            case Information.API_VERSION:
                createRequest(createPacket(768));
                break;
            case Information.RSSI:
                createRequest(createPacket(769));
                break;
            case Information.BATTERY:
                createRequest(createPacket(770));
                break;
            case Information.LED:
                createRequest(createPacket(647));
                break;
            case Information.DOUBLE_CLICK_START_CONFIG:
                createRequest(createPacket(27, 514));
                break;
            case Information.VOLUME_ADJUST_CONFIG:
                createRequest(createPacket(27, 518));
                break;
            case Information.EAR_MONITOR_CONFIG:
                createRequest(createPacket(27, 515));
                break;
            case Information.MIC_CONFIG:
                createRequest(createPacket(27, 516));
                break;
            case Information.AOV_CONFIG:
                createRequest(createPacket(27, 517));
                break;
            case Information.REMOTE_BATTERY:
                createRequest(createPacket(27, 519));
                break;
            case Information.REMOTE_VERSION:
                createRequest(createPacket(27, 521));
                break;
            case Information.REMOTE_RSSI:
                createRequest(createPacket(27, 522));
                break;
            case Information.AUTO_PLAY_CONF:
                createRequest(createPacket(27, 523));
                break;
            case Information.ANC_CONF:
                createRequest(createPacket(27, 524));
                break;
            case Information.EAR_STATUS:
                createRequest(createPacket(27, 525));
                break;
            case Information.PEER_ADDRESS:
                createRequest(createPacket(27, 527));
                break;
            case Information.AOV_SWITCH:
                createRequest(createPacket(27, 528));
                break;
            case Information.TESTMODE_DATA:
                createRequest(createPacket(27, 529));
                break;
            case Information.CHARGING_STATE:
                createRequest(createPacket(27, 530));
                break;
            case Information.BOX_HARDWARE_STATUS:
                // Debug logging is switched on before this request and is not switched off
                // anywhere in this class.
                showDebugLogs(true);
                createRequest(createPacket(27, 533));
                break;
            case Information.AUDIO_EFFECT:
                createRequest(createPacket(27, 536));
                break;
            case Information.LONG_PRESS_CONFIG:
                createRequest(createPacket(27,
                        561, new byte[]{0x05}));
                break;
            case Information.PLATFORM_AND_MODEL:
                createRequest(createPacket(27,
                        539));
                break;
            case Information.FIT_TEST:
                createRequest(createPacket(27,
                        562));
                break;
            case Information.NOISE_MODEL:
                createRequest(createPacket(27, 560));
                break;
            case Information.BOX_UPGRADE_DATA:
                createRequest(createPacket(27, 534));
                break;
            default:
                break;
        }
    }

    /**
     * Register or cancel a notification.
     *
     * @param feature      Notification to change the state.
     *                     Should be {@link Information#BATTERY} or {@link Information#RSSI}.
     * @param enableNotify True to enable the notification. False to disable.
     */
    @SuppressLint("SwitchIntDef")
    public void getNotifications(@Information int feature, boolean enableNotify) {
        // Only BATTERY and RSSI have cases; any other id is ignored without sending anything.
        switch (feature) {
            case Information.BATTERY:
                getBatteryNotifications(enableNotify);
                break;
            case Information.RSSI:
                getRSSINotifications(enableNotify);
                break;
            default:
                break;
        }
    }

    /**
     * Change the state of the led.
     *
     * @param enable True to enable the led. False to disable.
     */
    public void setLedState(boolean enable) {
        createRequest(createPacket(519, enable ? PAYLOAD_BOOLEAN_TRUE : PAYLOAD_BOOLEAN_FALSE));
    }

    /**
     * Change remote device name
     *
     * @param name device name
     */
    public void setRemoteDeviceName(String name) {
        // The name's bytes come from String.getBytes with the platform default charset, and a null
        // or empty name sends an empty payload. A 257 acknowledgement has no parser case, so no
        // callback follows.
        createRequest(createPacket(27, 257, getPayloadByCommand(257, name)));
    }

    /**
     * Change double click start
     *
     * @param state true开启 false 关闭
     */
    public void setDoubleClickStart(int state) {
        // state keeps only its low 8 bits. The 258 acknowledgement triggers a fresh
        // DOUBLE_CLICK_START_CONFIG read, and the listener learns the result from that read.
        createRequest(createPacket(27, 258, getPayloadByCommand(258, state)));
    }

    /**
     * 设置长按的效果
     *
     * @param one
     * @param two
     * @param three
     */
    public void setLongPress(int one, int two, int three) {
        // Three bytes from getThreeByte, each keeping its low 8 bits. The 305 acknowledgement is
        // parsed by receiveLongPressACK, the same parser as the 561 read.
        createRequest(createPacket(27,
                305, getThreeByte(305, one, two, three)));
    }

    /**
     * 返回三个byte的command和payload数组
     *
     * @param command
     * @param one
     * @param two
     * @param three
     * @return
     */
    private byte[] getThreeByte(int command, int one, int two, int three) {
        // For any command other than 305, the array comes back as three zero bytes.
        byte[] bytes = new byte[3];
        switch (command) {
            case 305:
                bytes[0] = (byte) one;
                bytes[1] = (byte) two;
                bytes[2] = (byte) three;
                break;
            default:
        }
        return bytes;
    }

    /**
     * Change ear monitor
     *
     * @param state true开启 false 关闭
     */
    public void setEarMonitor(int state) {
        // The 259 acknowledgement is parsed by receiveEarMonitorACK, just like the 515 read reply.
        createRequest(createPacket(27, 259, getPayloadByCommand(259, state)));
    }

    /**
     * Change mic
     *
     * @param state true开启 false 关闭
     */
    public void setMic(int state) {
        // The 260 acknowledgement is parsed by receiveMicACK, just like the 516 read reply.
        createRequest(createPacket(27, 260, getPayloadByCommand(260, state)));
    }

    /**
     * Change translation mode
     *
     * @param state true开启 false 关闭
     */
    public void setTranslate(int state) {
        // The 264 acknowledgement, like command 520, goes to receiveTranslate and
        // onTranslationModeChange.
        createRequest(createPacket(27, 264, getPayloadByCommand(264, state)));
    }

    /**
     * Change AOV
     *
     * @param state true开启 false 关闭
     */
    public void setAOV(int state) {
        // A 261 acknowledgement has a case in neither the parser switch nor onFeatureSupported, so
        // no callback follows.
        createRequest(createPacket(27, 261, getPayloadByCommand(261, state)));
    }

    /**
     * Change VolumeAdjust
     *
     * @param state true开启 false 关闭
     */
    public void setVolumeAdjust(int state) {
        // The 262 acknowledgement is parsed by receiveVolumeAdjustACK, just like the 518 read
        // reply.
        createRequest(createPacket(27, 262, getPayloadByCommand(262, state)));
    }

    /**
     * Change AutoPlay
     *
     * @param state true开启 false 关闭
     */
    public void setAutoPlay(int state) {
        // The 267 acknowledgement is parsed by receiveAutoPlayACK, just like the 523 read reply.
        createRequest(createPacket(27, 267, getPayloadByCommand(267, state)));
    }

    /**
     * 开启/关闭ANC
     *
     * @param state
     */
    public void setAncState(int state) {
        // The 268 acknowledgement is parsed by receiveAncStateACK, just like the 524 read reply.
        createRequest(createPacket(27, 268, getPayloadByCommand(268, state)));
    }

    /**
     * 开启递交测试模式
     *
     * @param enable true开启 false 关闭
     */
    public void setTestMode(int enable) {
        // A 273 acknowledgement has no parser case, so the listener is not called.
        createRequest(createPacket(27, 273, getPayloadByCommand(273, enable)));
    }

    /**
     * 重置耳机
     */
    public void resetEarphone() {
        // Case 276 leaves the payload array empty, so this request carries no data and the 0
        // passed here is never read.
        createRequest(createPacket(27, 276, getPayloadByCommand(276, 0)));
    }

    /**
     * 升级结果返回主耳
     *
     * @param reason 升级结果
     */
    public void notifyUpgradeResult(int reason) {
        // reason is sent as a single byte and keeps only its low 8 bits.
        createRequest(createPacket(27, 274, getPayloadByCommand(274, reason)));

    }

    /**
     * 获取payload
     *
     * @param command
     * @param data
     * @return
     */
    private byte[] getPayloadByCommand(int command, Object data) {
        // The array starts empty, so case 276 and any command without a case produce no payload.
        // data must be an Integer for the numeric cases and a String for 257; otherwise the casts
        // throw ClassCastException.
        byte[] bytes = new byte[0];
        switch (command) {
            case 258:
            case 259:
            case 260:
            case 261:
            case 262:
            case 264:
            case 267:
            case 268:
            case 272:
            case 273:
            case 274:
            case 280:
            case 535:
                // Narrowing keeps only the low 8 bits: 1 gives {0x01}, 257 also gives {0x01}, and
                // -1 gives {0xFF}.
                bytes = new byte[1];
                bytes[0] = (byte) ((Integer) data).intValue();
                break;
            case 257:
                String name = (String) data;
                if (name == null || name.length() == 0) {
                    bytes = new byte[0];
                } else {
                    bytes = name.getBytes();
                }
                break;
            case 276:
                break;
            case 304:
                try {
                    // "%1$04x" prints the int as lower-case hex padded to at least four digits,
                    // and prints negative values as their 32-bit two's complement. So 3 gives
                    // "0003", 0x12345 gives "12345", and -1 gives "ffffffff".
                    String hexValue = String.format("%1$04x", (Integer) data);
                    if (!TextUtils.isEmpty(hexValue)) {
                        // An odd digit count is padded to whole bytes, so "12345" becomes
                        // "012345".
                        if (hexValue.length() % 2 != 0) {
                            hexValue = "0" + hexValue;
                        }
                        char[] hexValueStr = hexValue.toCharArray();
                        bytes = new byte[hexValueStr.length / 2];
                        // Each pair of hex digits becomes one byte, most significant first: "0003"
                        // gives {0x00, 0x03} and "012345" gives {0x01, 0x23, 0x45}. parseInt
                        // yields 0 to 255, and the cast wraps values above 127, so "ff" becomes
                        // -1.
                        for (int i = 0; i < bytes.length; i++) {
                            bytes[i] = (byte) Integer.parseInt(String.valueOf(new char[]{hexValueStr[i * 2], hexValueStr[i * 2 + 1]}), 16);
                        }
                        // Returning here skips the single-byte fallback below, which runs only if
                        // formatting throws or yields an empty string.
                        return bytes;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "get payLoad error");
                }
                // fall back to a single byte payload
                bytes = new byte[]{(byte) ((Integer) data).intValue()};
                break;
            default:
                break;
        }
        return bytes;
    }

    /**
     * Every acknowledged command first goes through onFeatureSupported for the discovery counter
     * and the information bits, and only then does the switch choose a parser. Commands without a
     * case here, such as 306, 261 or 1601, stop after that bookkeeping.
     */
    @Override
    protected void receiveSuccessfulAcknowledgement(GaiaPacket gaiaPacket) {
        if (DEBUG) {
            VOSManager.d(TAG, "receiveSuccessfulAcknowledgement: getcommand " +
                    GaiaUtils.getGAIACommandToString(gaiaPacket.getCommand()) + " "
                    + VMUUtils.getHexadecimalStringFromBytes(gaiaPacket.getPayload()));
        }
        onFeatureSupported(gaiaPacket.getCommand());
        switch (gaiaPacket.getCommand()) {
            case 647:
                receiveGetLedControlACK(gaiaPacket);
                break;
            case 768:
                receivePacketGetAPIVersionACK(gaiaPacket);
                break;
            case 769:
                receivePacketGetCurrentRSSIACK(gaiaPacket);
                break;
            case 770:
                receivePacketGetCurrentBatteryLevelACK(gaiaPacket);
                break;
            case 519:
                receiveRemoteBatteryACK(gaiaPacket);
                break;
            case 521:
                receiveRemoteVersionACK(gaiaPacket);
                break;
            case 522:
                receiveRssiACK(gaiaPacket);
                break;
            case 527:
                receivePeerAddressACK(gaiaPacket);
                // receiveTestModeDataACK only logs, so a peer-address payload that is long enough
                // is also written to the debug log as four count bytes.
                receiveTestModeDataACK(gaiaPacket);
                break;
            case 529:
                receiveTestModeDataACK(gaiaPacket);
                break;
            case 530:
                receiveChargingStateACK(gaiaPacket);
                break;
            case 531:
                receiveOvvpStateACK(gaiaPacket);
                break;
            case 304:
            case 560:
                receiveNoiseModelState(gaiaPacket);
                break;
            case 533:
                if (DEBUG) {
                    VOSManager.d(TAG, "COMMAND_GET_BOX_HARDWARE_STATUS");
                }
                receiveRemoteBoxHardwareStatusACK(gaiaPacket);
                break;
            case 523:
                receiveAutoPlayACK(gaiaPacket);
                break;
            case 515:
                receiveEarMonitorACK(gaiaPacket);
                break;
            case 518:
                receiveVolumeAdjustACK(gaiaPacket);
                break;
            case 259:
                receiveEarMonitorACK(gaiaPacket);
                break;
            case 516:
                receiveMicACK(gaiaPacket);
                break;
            case 260:
                receiveMicACK(gaiaPacket);
                break;
            case 262:
                receiveVolumeAdjustACK(gaiaPacket);
                break;
            case 267:
                receiveAutoPlayACK(gaiaPacket);
                break;
            case 524:
                receiveAncStateACK(gaiaPacket);
                break;
            case 268:
                receiveAncStateACK(gaiaPacket);
                break;
            case 514:
                receiveDoubleClickStartACK(gaiaPacket);
                break;
            case 258:
                // The 258 acknowledgement itself is not parsed. A new 514 read is sent instead,
                // and its reply reaches onDoubleClickStartResponse.
                getInformation(Information.DOUBLE_CLICK_START_CONFIG);
                break;
            case 525:
                receiveAutoReportACK(gaiaPacket);
                break;
            case 520:
                receiveTranslate(gaiaPacket);
                break;
            case 264:
                receiveTranslate(gaiaPacket);
                break;
            // 1042 acknowledgements are recognised and deliberately produce no action.
            case 1042:
                break;
            case 280:
            case 536:
                receiveAudioEffectAck(gaiaPacket);
                break;
            case 561:
            case 305:
                receiveLongPressACK(gaiaPacket);
                break;
            case 562:
                receiveFitTestACK(gaiaPacket);
                break;
            case 539:
                receiveEarphonePlatformProject(gaiaPacket);
                break;
            case 1600:
                // Continues the discovery chain: the acknowledgement of 1600 sends 1602, and the
                // acknowledgement of 1602 sends 1601.
                createRequest(createPacket(1602));
                break;
            case 1602:
                createRequest(createPacket(1601));
                break;
            default:
                break;
        }
    }

    /**
     * @param gaiaPacket
     */
    private void receiveAudioEffectAck(GaiaPacket gaiaPacket) {
        // The value is read as a signed byte, so 0x80 to 0xFF arrive as negative numbers.
        byte[] noise = gaiaPacket.getPayload();
        if (noise.length >= ACK_DATA_LENGTH + 1) {
            int effect = noise[ACK_DATA_LENGTH];
            mListener.onAudioEffectResponse(effect);
        }
    }

    private void receiveNoiseModelState(GaiaPacket packet) {
        // The cast requires a GaiaPacketBREDR instance; any other GaiaPacket subclass throws
        // ClassCastException here.
        GaiaPacketBREDR noicePacket = (GaiaPacketBREDR) packet;
        if (DEBUG) {
            VOSManager.d(TAG, "receiveSuccessfulAcknowledgement: getcommand " +
                    GaiaUtils.getGAIACommandToString(noicePacket.getCommand()) + " "
                    + BytesUtils.getHexadecimalStringFromBytes(packet.getPayload()));
        }
        int command = noicePacket.getCommand();
        // Passing the command lets the listener tell a 304 set reply from a 560 read reply. The
        // payload is passed as received, byte 0 included.
        mListener.onNoiseControlModelRespose(command, packet.getPayload());
    }

    private void receiveEarphonePlatformProject(GaiaPacket packet) {
        byte[] tgPlatformProtrocl = packet.getPayload();
        // Layout after the status byte: [1] project length, then the project bytes, then one
        // platform length byte, then the platform bytes. The first string is read into tgPlatform
        // and the second into tgProject, so the listener gets (tgProject, tgPlatform), which is
        // (platform, project). At least 10 bytes are required before anything is read.
        if (tgPlatformProtrocl.length > 9) {
            // The first length must leave room for the second length byte, that is 2 + length ≤
            // payload length - 1, and the second length must fit in the bytes after its own length
            // byte. Example: in a 12-byte payload with first length 3, the check 3 ≤ 9 passes, pos
            // is 5, and a second length of 5 passes 5 ≤ 12 - 6 = 6. A length that overruns returns
            // with no callback.
            int tgPlatformLen = BytesUtils.extractIntFromByteArray(tgPlatformProtrocl, 1, 1);
            if (tgPlatformLen < 0 || tgPlatformLen > tgPlatformProtrocl.length - 3) {
                return;
            }
            String tgPlatform = BytesUtils.bytesToString(tgPlatformProtrocl, 2, tgPlatformLen);
            int pos = 2 + tgPlatformLen;
            int tgProjectLen = BytesUtils.extractIntFromByteArray(tgPlatformProtrocl, pos, 1);
            if (tgProjectLen < 0 || tgProjectLen > tgPlatformProtrocl.length - (pos + 1)) {
                return;
            }
            String tgProject = BytesUtils.bytesToString(tgPlatformProtrocl, pos + 1, tgProjectLen);
            mListener.onPlatformAndProjectReponse(tgProject, tgPlatform);
        }
    }


    /**
     * 接收对端设备地址ACK
     *
     * @param packet
     */
    private void receivePeerAddressACK(GaiaPacket packet) {
        byte[] address = packet.getPayload();
        // Needs the status byte plus six address bytes. Formatting a Byte with %02X adds 256 to
        // negative values, so (byte) 0xAB prints as "AB".
        if (address.length >= ACK_DATA_LENGTH + 6) {
            String returnAddress = null;
            try {
                returnAddress = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                        address[ACK_DATA_LENGTH], address[ACK_DATA_LENGTH + 1],
                        address[ACK_DATA_LENGTH + 2], address[ACK_DATA_LENGTH + 3],
                        address[ACK_DATA_LENGTH + 4], address[ACK_DATA_LENGTH + 5]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If String.format threw, returnAddress is still null and the listener receives null.
            if (mListener == null) {
                return;
            }
            mListener.onReceivePeerAddress(returnAddress);
        }
    }

    /**
     * 主耳机接收耳机状态变化回复
     *
     * @param gaiaPacket
     */
    private void receiveAutoReportACK(GaiaPacket gaiaPacket) {
        byte[] autoReport = gaiaPacket.getPayload();
        if (autoReport.length >= ACK_DATA_LENGTH + 1) {
            // The ear state is passed as a signed byte.
            int deviceState = autoReport[ACK_DATA_LENGTH];
            mListener.onEarStatusChange(deviceState);
        }
    }

    /**
     * Both branches continue the 1600 → 1602 → 1601 chain, so a rejection does not stall
     * discovery. For any status other than 1, the command goes through onFeatureSupported, which
     * calls onCommandChecked for check commands, and then through onInformationNotSupported. For
     * status 1, check commands call onCommandChecked directly, and all other commands are reported
     * as unsupported.
     */
    @Override
    protected void receiveUnsuccessfulAcknowledgement(GaiaPacket gaiaPacket) {
        int cmd = gaiaPacket.getCommand();
        if (gaiaPacket.getStatus() != 1) {
            onFeatureSupported(cmd);
            onInformationNotSupported(cmd);
            if (cmd == 1600) {
                createRequest(createPacket(1602));
            } else if (cmd == 1602) {
                createRequest(createPacket(1601));
            }
        } else {
            if (cmd == 1600) {
                createRequest(createPacket(1602));
            } else if (cmd == 1602) {
                createRequest(createPacket(1601));
            }
            switch (cmd) {
                case 647:
                case 662:
                case 661:
                case 672:
                case 660:
                case 676:
                case 677:
                case 543:
                case 1600:
                case 1602:
                case 1601:
                    onCommandChecked();
                    break;
                default:
                    onInformationNotSupported(cmd);
                    break;
            }
        }
    }

    /**
     * A timeout also continues the chain and counts each check command once, so
     * onFeaturesDiscovered still fires when the device never answers. Other commands that time out
     * produce no callback.
     */
    @Override
    protected void hasNotReceivedAcknowledgementPacket(GaiaPacket gaiaPacket) {
        if (gaiaPacket.getCommand() == 1600) {
            createRequest(createPacket(1602));
        } else if (gaiaPacket.getCommand() == 1602) {
            createRequest(createPacket(1601));
        }
        switch (gaiaPacket.getCommand()) {
            case 647:
            case 662:
            case 661:
            case 672:
            case 660:
            case 676:
            case 677:
            case 543:
            case 1600:
            case 1602:
            case 1601:
                onCommandChecked();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSendingFailed(GaiaPacket gaiaPacket) {
    }

    /**
     * Only command 16387 packets are handled, through receiveEventNotification; every other
     * command returns false.
     */
    @Override
    protected boolean manageReceivedPacket(GaiaPacket gaiaPacket) {
        if (DEBUG) {
            VOSManager.d(TAG, "manageReceivedPacket " + gaiaPacket.getCommand());
        }
        switch (gaiaPacket.getCommand()) {
            // event notification
            case 16387:
                return receiveEventNotification(gaiaPacket);
            default:
                return false;
        }
    }

    /**
     * Returns the listener's result, true when the listener reports the bytes as sent.
     */
    @Override
    protected boolean sendGAIAPacket(byte[] packet) {
        return mListener.sendGAIAPacket(packet);
    }

    /**
     * Register notification on the GAIA channel.
     *
     * @param eventId ID of the notification.
     */
    private void registerGAIANotification(int eventId) {
        // The packet is built by GaiaPacketBLE.buildGaiaNotificationPacket using the current
        // transport type. If building throws GaiaException, the message is logged and nothing is
        // sent.
        try {
            byte[] notification = GaiaPacketBLE.buildGaiaNotificationPacket(10,
                    16385, eventId, null
                    , getTransportType());
            createRequest(notification);

        } catch (GaiaException e) {
            VOSManager.e(TAG, e.getMessage());
        }
    }

    /**
     * Cancel notification on the GAIA channel.
     *
     * @param eventId ID of the notification.
     */
    private void cancelGAIANotification(int eventId) {
        // Built and sent like the registration in registerGAIANotification, but with command
        // 16386.
        try {
            byte[] notification = GaiaPacketBLE.buildGaiaNotificationPacket(10,
                    16386, eventId, null, getTransportType());
            createRequest(notification);

        } catch (GaiaException e) {
            VOSManager.e(TAG, e.getMessage());
        }
    }

    /**
     * Managed the event notification sent by the device on the GAIA channel.
     *
     * @param gaiaPacket Received notification.
     * @return True if the notification was managed. False otherwise.
     */
    @SuppressLint("SwitchIntDef")
    private boolean receiveEventNotification(GaiaPacket gaiaPacket) {
        // An empty payload is acknowledged with status 5 and counted as handled. A non-empty
        // payload is handled only for event 9; any other event returns false, and this class sends
        // no acknowledgement for it.
        if (gaiaPacket.getPayload().length >= 1) {
            switch (gaiaPacket.getEvent()) {
                // charger connection event
                case 9:
                    return receiveEventChargerConnection(gaiaPacket);
                default:
                    break;
            }
        } else {
            createAcknowledgmentRequest(gaiaPacket, 5, null);
            return true;
        }
        return false;
    }

    /**
     * 通知 充电器连接状态变化
     *
     * @param gaiaPacket
     * @return
     */
    private boolean receiveEventChargerConnection(GaiaPacket gaiaPacket) {
        // Needs the event byte plus one value byte, and the acknowledgement goes out before the
        // listener is called. A payload byte 1 equal to 1 means connected; any other value means
        // disconnected. A shorter payload is acknowledged with status 5 instead, without a
        // callback. Both paths return true.
        if (gaiaPacket.getPayload().length >= 1 + ACK_DATA_LENGTH) {
            createAcknowledgmentRequest(gaiaPacket, 0, null);
            boolean enable = gaiaPacket.getPayload()[1] == 1;
            mListener.onChargerConnected(enable);
        } else {
            createAcknowledgmentRequest(gaiaPacket, 5, null);
        }
        return true;
    }

    /**
     * Called when the led state is received.
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receiveGetLedControlACK(GaiaPacket gaiaPacket) {
        byte[] led = gaiaPacket.getPayload();
        if (led.length >= ACK_DATA_LENGTH + 1) {
            // Only the value 1 counts as enabled; any other byte means disabled.
            boolean isLedEnabled = led[ACK_DATA_LENGTH] == 1;
            mListener.onGetLedControl(isLedEnabled);
        }
    }


    /**
     * Called when the battery level is received.
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receivePacketGetCurrentBatteryLevelACK(GaiaPacket gaiaPacket) {
        if (gaiaPacket.getPayload().length >= ACK_DATA_LENGTH + 2) {
            // The status byte plus two bytes, read as one integer by
            // GaiaUtils.extractIntFromByteArray without reversing the byte order. Every battery
            // reply, polled or not, also calls onGaiaConnected.
            int batteryLevel = GaiaUtils.extractIntFromByteArray(gaiaPacket.getPayload(), ACK_DATA_LENGTH, 2, false);
            mListener.onGetBatteryLevel(batteryLevel);

            mListener.onGaiaConnected();
            // A true value means this reply may schedule the next request, so it is flipped to
            // false before mRunnableBattery is posted. A second reply that arrives before the
            // runnable runs finds false and schedules nothing, which keeps at most one poll
            // queued.
            synchronized (mPendingCustomNotifications) {
                if (mPendingCustomNotifications.containsKey(Information.BATTERY)) {
                    //The notification will be sent again after 5 seconds.
                    if (mPendingCustomNotifications.get(MainGaiaManager.Information.BATTERY)) {
                        mPendingCustomNotifications.put(MainGaiaManager.Information.BATTERY, false);
                        mHandler.postDelayed(mRunnableBattery, DELAY_CUSTOM_NOTIFICATION);
                    }
                }
            }
        }
    }

    /**
     * Called when the RSSI is received.
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receivePacketGetCurrentRSSIACK(GaiaPacket gaiaPacket) {
        byte[] data = gaiaPacket.getPayload();
        if (data.length >= ACK_DATA_LENGTH + 1) {
            // The RSSI arrives as a signed byte; for example 0xC4 becomes -60.
            byte rssi = data[ACK_DATA_LENGTH];
            mListener.onGetRSSILevel(rssi);
            // Uses the same scheduling as the battery path, with mRunnableRSSI; RSSI replies do
            // not call onGaiaConnected.
            synchronized (mPendingCustomNotifications) {
                if (mPendingCustomNotifications.containsKey(Information.RSSI)) {
                    if (mPendingCustomNotifications.get(Information.RSSI)) {
                        mPendingCustomNotifications.put(Information.RSSI, false);
                        mHandler.postDelayed(mRunnableRSSI, DELAY_CUSTOM_NOTIFICATION);
                    }
                }
            }
        }
    }

    /**
     * Called when the API version is received.
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receivePacketGetAPIVersionACK(GaiaPacket gaiaPacket) {
        byte[] version = gaiaPacket.getPayload();
        if (version.length >= ACK_DATA_LENGTH + 3) {
            // Major, minor and patch are three signed bytes at indexes 1 to 3.
            mListener.onGetAPIVersion(version[ACK_DATA_LENGTH], version[ACK_DATA_LENGTH + 1], version[ACK_DATA_LENGTH + 2]);
        }
    }

    /**
     * Called when the double click start ACK is received.
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receiveDoubleClickStartACK(GaiaPacket gaiaPacket) {
        if (DEBUG) {
            VOSManager.d(TAG, "receiveDoubleClickStartACK: ");
        }
        byte[] doubleClickStart = gaiaPacket.getPayload();
        // Left is at index 1 and right at index 2, both passed as signed bytes.
        if (doubleClickStart.length >= ACK_DATA_LENGTH + 2) {
            if (DEBUG) {
                VOSManager.d(TAG, "receiveDoubleClickStartACK: left" + doubleClickStart[ACK_DATA_LENGTH] +
                        " right " + doubleClickStart[ACK_DATA_LENGTH + 1]);
            }
            mListener.onDoubleClickStartResponse(doubleClickStart[ACK_DATA_LENGTH], doubleClickStart[ACK_DATA_LENGTH + 1]);
        }
    }

    /*
     *耳机收到开启双耳环境监听回复
     **/
    private void receiveEarMonitorACK(GaiaPacket gaiaPacket) {
        byte[] earMonitor = gaiaPacket.getPayload();
        if (earMonitor.length >= ACK_DATA_LENGTH + 1) {
            mListener.onEarMonitorResponse(earMonitor[ACK_DATA_LENGTH]);
        }
    }

    /**
     * 主耳机接收翻译模式状态
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receiveTranslate(GaiaPacket gaiaPacket) {
        byte[] translate = gaiaPacket.getPayload();
        if (translate.length >= ACK_DATA_LENGTH + 1) {
            mListener.onTranslationModeChange(translate[ACK_DATA_LENGTH]);
        }
    }

    /**
     * fit test
     *
     * @param gaiaPacket
     */
    private void receiveFitTestACK(GaiaPacket gaiaPacket) {
        byte[] fitTest = gaiaPacket.getPayload();
        // Needs the status byte plus four values at indexes 1 to 4, each passed as a signed byte.
        if (fitTest.length >= 5) {
            if (DEBUG) {
                VOSManager.d(TAG, "receiveFitTestACK: one" + fitTest[ACK_DATA_LENGTH] +
                        " two " + fitTest[ACK_DATA_LENGTH + 1] + " three = "
                        + fitTest[ACK_DATA_LENGTH + 2] + " four = " + fitTest[ACK_DATA_LENGTH + 3]);
            }
            mListener.onEarFitTest(fitTest[ACK_DATA_LENGTH], fitTest[ACK_DATA_LENGTH + 1],
                    fitTest[ACK_DATA_LENGTH + 2], fitTest[ACK_DATA_LENGTH + 3]);
        }
    }

    /**
     * 长按
     *
     * @param gaiaPacket
     */
    private void receiveLongPressACK(GaiaPacket gaiaPacket) {
        if (gaiaPacket == null) {
            return;
        }
        if (DEBUG) {
            VOSManager.d(TAG, "receiveLongPressACK");
        }
        byte[] longPressAck = gaiaPacket.getPayload();
        // Needs four bytes. The byte right after the status byte is not passed on; the listener
        // gets bytes 2 and 3 converted to 0–255 by byteToInt, so 0xFF arrives as 255.
        if (longPressAck.length >= 3 + ACK_DATA_LENGTH) {
            if (DEBUG) {
                VOSManager.d(TAG, "receiveLongPressACK: left " + (int) longPressAck[ACK_DATA_LENGTH + 1] +
                        " right " + (int) longPressAck[ACK_DATA_LENGTH + 2]);
            }
            mListener.onLongPressResponse(byteToInt(longPressAck[ACK_DATA_LENGTH + 1]),
                    byteToInt(longPressAck[ACK_DATA_LENGTH + 2]));
        }
    }

    /**
     * 主耳机接收通话麦克风状态接收成功
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receiveMicACK(GaiaPacket gaiaPacket) {
        byte[] mic = gaiaPacket.getPayload();
        if (mic.length >= ACK_DATA_LENGTH + 1) {
            mListener.onMicResponse(mic[ACK_DATA_LENGTH]);
        }
    }

    /*
     *主耳机接收到音量调节状态接收成功
     **/
    private void receiveVolumeAdjustACK(GaiaPacket gaiaPacket) {
        byte[] volumeAdjust = gaiaPacket.getPayload();
        if (volumeAdjust.length >= ACK_DATA_LENGTH + 1) {
            mListener.onVolumeAdjustResponse(volumeAdjust[ACK_DATA_LENGTH]);
        }
    }

    /**
     * 主耳机接收充电仓电量
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receiveRemoteBatteryACK(GaiaPacket gaiaPacket) {
        byte[] battery = gaiaPacket.getPayload();
        // Four signed bytes at indexes 1 to 4, passed in order as the left, right, second and box
        // parameters.
        if (battery.length >= ACK_DATA_LENGTH + 4) {
            mListener.onRemoteBatteryResponse(battery[ACK_DATA_LENGTH],
                    battery[ACK_DATA_LENGTH + 1], battery[ACK_DATA_LENGTH + 2],
                    battery[ACK_DATA_LENGTH + 3]);
        }
    }

    /**
     * 主耳机接收耳机硬件状态
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receiveRemoteBoxHardwareStatusACK(GaiaPacket gaiaPacket) {
        byte[] battery = gaiaPacket.getPayload();
        // Bytes 1 to 18 hold the model text and byte 19 holds status bits: 0x04 for left, 0x02 for
        // right, 0x01 for box. Each value is reported as 1 when its bit is clear. Example: a
        // status byte of 0x05 gives left 0, right 1, box 0.
        if (battery.length >= ACK_DATA_LENGTH + 18 + 1) {
            byte[] earModeByte = new byte[18];
            System.arraycopy(battery, ACK_DATA_LENGTH, earModeByte, 0, 18);
            mListener.onRemoteBoxHardwareStatusResponse(bytesToString(earModeByte),
                    ((battery[ACK_DATA_LENGTH + 18] & 0x04) == 0) ? 1 : 0,
                    ((battery[ACK_DATA_LENGTH + 18] & 0x02) == 0) ? 1 : 0,
                    ((battery[ACK_DATA_LENGTH + 18] & 0x01) == 0) ? 1 : 0);
        } else if (battery.length >= ACK_DATA_LENGTH + 18) {
            byte[] earModeByte = new byte[18];
            System.arraycopy(battery, ACK_DATA_LENGTH, earModeByte, 0, 18);
            mListener.onRemoteBoxHardwareStatusResponse("", 1, 1, 1);
        }
    }

    private String bytesToString(byte[] bytes) {
        Charset cs = Charset.forName("utf-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        bb.flip();
        CharBuffer cb = cs.decode(bb);
        if (cb == null) {
            return "";
        }
        return cb.toString();
    }

    /**
     * 主耳机接收远端版本号
     *
     * @param gaiaPacket GAIA packet received.
     */
    private void receiveRemoteVersionACK(GaiaPacket gaiaPacket) {
        byte[] remoteVersion = gaiaPacket.getPayload();
        if (remoteVersion == null) {
            return;
        }
        // Needs at least 8 bytes. After the status byte come a 2-byte code, a 1-byte patch,
        // another 2-byte code and another 1-byte patch, each read with GaiaUtils without reversing
        // the byte order. The seven values are passed to the listener by position.
        if (remoteVersion.length >= ACK_DATA_LENGTH + 7) {
            int local_version_code = GaiaUtils.extractIntFromByteArray(gaiaPacket.getPayload(), ACK_DATA_LENGTH, 2, false);
            int local_patch_version = GaiaUtils.extractIntFromByteArray(gaiaPacket.getPayload(), ACK_DATA_LENGTH + 2, 1, false);
            int local_dsp_version = GaiaUtils.extractIntFromByteArray(gaiaPacket.getPayload(), ACK_DATA_LENGTH + 3, 2, false);
            int local_patch_dsp_version = GaiaUtils.extractIntFromByteArray(gaiaPacket.getPayload(), ACK_DATA_LENGTH + 5, 1, false);
            // Read directly as a signed byte, unlike the fields above, so 0x81 arrives as -127.
            int remote_mcu_version = remoteVersion[ACK_DATA_LENGTH + 6];
            // The case's two version bytes are read only when the payload holds them; a shorter
            // payload reports them as 0.
            int remote_cpu_version = remoteVersion.length > ACK_DATA_LENGTH + 7
                    ? GaiaUtils.extractIntFromByteArray(gaiaPacket.getPayload(), ACK_DATA_LENGTH + 7, 1, false) : 0;
            // Example: a 9-byte payload supplies index 8 for the sixth value and leaves the
            // seventh at 0.
            int remote_dsp_version = remoteVersion.length > ACK_DATA_LENGTH + 8
                    ? GaiaUtils.extractIntFromByteArray(gaiaPacket.getPayload(), ACK_DATA_LENGTH + 8, 1, false) : 0;
            mListener.onRemoteVersionResponse(local_version_code, local_patch_version,
                    local_dsp_version, local_patch_dsp_version,
                    remote_mcu_version, remote_cpu_version, remote_dsp_version);
        }
    }

    /*
     *主耳机接收到远端RSSI接收成功
     **/
    private void receiveRssiACK(GaiaPacket gaiaPacket) {
        if (DEBUG) {
            VOSManager.d(TAG, "receiveRssiACK: ");
        }
        byte[] rssi = gaiaPacket.getPayload();
        if (rssi.length >= ACK_DATA_LENGTH + 1) {
            // The remote RSSI is passed as a signed byte.
            mListener.onRemoteRssiResponse(rssi[ACK_DATA_LENGTH]);
        }
    }

    /**
     * 主耳机收到自动播放功能配置回复
     *
     * @param gaiaPacket
     */
    private void receiveAutoPlayACK(GaiaPacket gaiaPacket) {
        byte[] autoPlay = gaiaPacket.getPayload();
        if (autoPlay.length >= ACK_DATA_LENGTH + 1) {
            mListener.onAutoPlayResponse(autoPlay[ACK_DATA_LENGTH]);
        }
    }

    /**
     * 主耳机收到是否支持ANC回复
     *
     * @param gaiaPacket
     */
    private void receiveAncStateACK(GaiaPacket gaiaPacket) {
        byte[] ancState = gaiaPacket.getPayload();
        if (ancState.length >= ACK_DATA_LENGTH + 1) {
            mListener.onANCResponse(ancState[ACK_DATA_LENGTH]);
        }
    }

    /**
     * 主耳机收到是否支持测试模式回复
     *
     * @param gaiaPacket
     */
    private void receiveTestModeDataACK(GaiaPacket gaiaPacket) {
        if (DEBUG) {
            VOSManager.d(TAG, "receiveTestModeDataACK");
        }
        byte[] testMode = gaiaPacket.getPayload();
        // Only logs the four bytes after the status byte as two left/right count pairs; the
        // listener is not called.
        if (testMode.length >= ACK_DATA_LENGTH + 4) {
            if (DEBUG) {
                VOSManager.d(TAG, "receiveTestModeDataACK:uart count left" + testMode[ACK_DATA_LENGTH] + " right " + testMode[ACK_DATA_LENGTH + 1]);
                VOSManager.d(TAG, "receiveTestModeDataACK:charging count left" + testMode[ACK_DATA_LENGTH + 2] + " right " + testMode[ACK_DATA_LENGTH + 3]);
            }
        }
    }

    /**
     * 主耳机收到是否支持充电状态回复
     *
     * @param gaiaPacket
     */
    private void receiveChargingStateACK(GaiaPacket gaiaPacket) {
        if (DEBUG) {
            VOSManager.d(TAG, "receiveChargingStateACK");
        }
        byte[] chargingState = gaiaPacket.getPayload();
        // Only logs six signed bytes; the listener is not called.
        if (chargingState.length >= ACK_DATA_LENGTH + 6) {
            if (DEBUG) {
                VOSManager.d(TAG, "receiveChargingStateACK:Box temperature: " + chargingState[ACK_DATA_LENGTH] +
                        " Supply current: " + chargingState[ACK_DATA_LENGTH + 1] + " Left ear temperature: " +
                        chargingState[ACK_DATA_LENGTH + 2] + " Left ear charging current: " +
                        chargingState[ACK_DATA_LENGTH + 3] + " Right ear temperature: " +
                        chargingState[ACK_DATA_LENGTH + 4] + " Right ear charging current: " +
                        chargingState[ACK_DATA_LENGTH + 5]);
            }
        }
    }

    /**
     * 主耳机收到是否支持OVVP回复
     *
     * @param gaiaPacket
     */
    private void receiveOvvpStateACK(GaiaPacket gaiaPacket) {
        byte[] ovvpState = gaiaPacket.getPayload();
        if (ovvpState.length >= ACK_DATA_LENGTH + 1) {
            // Only logs the state, describing 0 as a failed detection and anything else as a
            // success; the listener is not called.
            int state = ovvpState[ACK_DATA_LENGTH];
            if (DEBUG) {
                VOSManager.d(TAG, "receiveOvvpStateACK: " + state +
                        " ovvp detect " + ((state == 0) ? "fail" : "success"));
            }
        }
    }

    /**
     * Called when a command is supported by the device.
     * Feature check commands call {@link #onCommandChecked} and, where a feature
     * matches, the listener {@link MainGaiaManagerListener#onFeatureSupported(int)}.
     * Information commands mark the information as received.
     *
     * @param command Supported Command.
     */
    private void onFeatureSupported(int command) {
        // Keyed by command number, this method plays two roles. Each discovery command calls
        // onCommandChecked once and, except 1600 and 1602, announces a Features value; several
        // equalizer commands can each report EQUALIZER. Each information command sets its
        // CHECK_FLAG bit, and remote battery, version and RSSI also set theirs in the upgrade
        // mask.
        switch (command) {
            //led
            case 647:
                onCommandChecked();
                mListener.onFeatureSupported(Features.LED);
                break;

            //equalizer
            case 660:
            case 661:
            case 662:
            case 666:
            case 672:
                onCommandChecked();
                mListener.onFeatureSupported(Features.EQUALIZER);
                break;

            // TWS.
            case 676:
            case 677:
                onCommandChecked();
                mListener.onFeatureSupported(Features.TWS);
                break;

            //remote control
            case 543:
                onCommandChecked();
                mListener.onFeatureSupported(Features.REMOTE_CONTROL);
                break;

            case 1600:
            case 1602:
                onCommandChecked();
                break;

            //upgrade
            case 1601:
                onCommandChecked();
                mListener.onFeatureSupported(Features.UPGRADE);
                break;

            case 514:
                onInformationGetFromDevice(CHECK_FLAG_DOUBLE_CLICK_START_CONFIG);
                break;
            case 515:
                onInformationGetFromDevice(CHECK_FLAG_EAR_MONITOR_CONFIG);
                break;
            case 516:
                onInformationGetFromDevice(CHECK_FLAG_MIC_CONFIG);
                break;
            case 517:
                onInformationGetFromDevice(CHECK_FLAG_AOV_CONFIG);
                break;
            case 518:
                onInformationGetFromDevice(CHECK_FLAG_VOLUME_ADJUST_CONFIG);
                break;
            case 519:
                onInfoGetChecked(CHECK_FLAG_REMOTE_BATTERY);
                onInformationGetFromDevice(CHECK_FLAG_REMOTE_BATTERY);
                break;
            case 521:
                onInfoGetChecked(CHECK_FLAG_REMOTE_VERSION);
                onInformationGetFromDevice(CHECK_FLAG_REMOTE_VERSION);
                break;
            case 522:
                onInfoGetChecked(CHECK_FLAG_REMOTE_RSSI);
                onInformationGetFromDevice(CHECK_FLAG_REMOTE_RSSI);
                break;
            case 523:
                onInformationGetFromDevice(CHECK_FLAG_AUTO_PLAY_CONF);
                break;
            case 524:
                onInformationGetFromDevice(CHECK_FLAG_ANC_CONF);
                break;

            //EAR_STATUS
            case 525:
                onInformationGetFromDevice(CHECK_FLAG_EAR_STATUS);
                break;

            case 527:
                onInformationGetFromDevice(CHECK_FLAG_PEER_ADDRESS);
                break;

            default:
                break;
        }
    }

    /**
     * Called when getting information are not supported by the device.
     * It calls the listener {@link MainGaiaManagerListener#onInformationNotSupported(int)} if
     * the feature is not supported and if notifications are expected.
     *
     * @param command Supported Command.
     */
    private void onInformationNotSupported(int command) {
        // For battery and RSSI, removing the pending key ends the polling cycle, because a queued
        // runnable then finds no key and sends nothing. Commands without a case are ignored.
        switch (command) {
            case 768:
                mListener.onInformationNotSupported(Information.API_VERSION);
                break;
            case 769:
                mListener.onInformationNotSupported(Information.RSSI);
                synchronized (mPendingCustomNotifications) {
                    if (mPendingCustomNotifications.containsKey(Information.RSSI)) {
                        mPendingCustomNotifications.remove(Information.RSSI);
                    }
                }
                break;
            case 770:
                mListener.onInformationNotSupported(Information.BATTERY);
                synchronized (mPendingCustomNotifications) {
                    if (mPendingCustomNotifications.containsKey(Information.BATTERY)) {
                        mPendingCustomNotifications.remove(Information.BATTERY);
                    }
                }
                break;
            case 647:
                mListener.onInformationNotSupported(Information.LED);
                break;
            default:
                break;
        }
    }

    /**
     * Register or cancel the battery notifications.
     *
     * @param enableNotifications true to register. false to cancel.
     */
    private void getBatteryNotifications(boolean enableNotifications) {
        // Enabling registers GAIA event 9, the id that receiveEventNotification sends to the
        // charger handler. It then marks the key true and requests one battery reading, whose
        // reply starts the five-second cycle. Disabling removes the key before cancelling the
        // runnable and the event, under the same lock the runnable takes.
        synchronized (mPendingCustomNotifications) {
            if (enableNotifications) {
                registerGAIANotification(9);
                mPendingCustomNotifications.put(Information.BATTERY, true);
                getInformation(Information.BATTERY);
            } else {
                mPendingCustomNotifications.remove(Information.BATTERY);
                mHandler.removeCallbacks(mRunnableBattery);
                cancelGAIANotification(9);
            }
        }
    }

    /**
     * Register or cancel the RSSI notifications.
     *
     * @param enableNotifications true to register. false to cancel.
     */
    private void getRSSINotifications(boolean enableNotifications) {
        // RSSI polling registers no GAIA event; it relies only on the request/reply cycle with
        // mRunnableRSSI.
        synchronized (mPendingCustomNotifications) {
            if (enableNotifications) {
                mPendingCustomNotifications.put(Information.RSSI, true);
                getInformation(Information.RSSI);
            } else {
                mPendingCustomNotifications.remove(Information.RSSI);
                mHandler.removeCallbacks(mRunnableRSSI);
            }
        }
    }

    /**
     * Check if a command is supported by the device.
     *
     * @param commands commands ID to send.
     */
    private void checkCommands(int... commands) {
        // Raises COMMANDS_TO_CHECK before sending, so the target already counts these commands
        // when their replies arrive.
        COMMANDS_TO_CHECK += commands.length;
        for (int c : commands) {
            createRequest(createPacket(c));
        }
    }

    private void onCommandChecked() {
        // Pre-increment: with COMMANDS_TO_CHECK at 11, the eleventh call fires. After that,
        // COMMANDS_TO_CHECK is 0 while mCommandsChecked keeps growing (12, 13, ...), so no later
        // call matches until getSupportedFeatures zeroes both.
        if (++mCommandsChecked == COMMANDS_TO_CHECK) {
            mListener.onFeaturesDiscovered();
            COMMANDS_TO_CHECK = 0;
        }
    }

    /**
     * byte转int
     *
     * @param b
     * @return
     */
    private int byteToInt(byte b) {
        // Masking undoes sign extension: (byte) 0xF0 is -16 and becomes 240.
        return b & 0xff;
    }

    private void receiveNoiseModel(GaiaPacket gaiaPacket) {
    }
}

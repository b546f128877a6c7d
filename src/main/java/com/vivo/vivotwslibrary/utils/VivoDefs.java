/*
 * Constants shared by the earphone library: model ids paired with model-name strings,
 * noise-control and audio-effect modes, charge-state flags, colour codes, and sentinels for a
 * missing address, battery level or firmware version. It also holds the codes used to report
 * firmware update progress and check or download results. The nested annotation types and the
 * interface serve only as namespaces, because every field declared in them is implicitly public,
 * static and final. The update-state enum is the only type with behaviour: it returns a fixed
 * integer code for each state.
 */
package com.vivo.vivotwslibrary.utils;

public class VivoDefs {
    public final static int UNKNOW = -1;
    public static final String DEFAULT_EARPHONE_NAME = "Earphone";
    /**
     * Unlike the other fields this one is neither final nor constant, so any caller can reassign
     * it and every later reader sees the new value.
     */
    public static String sAliasName = "vivo TWS 1";

    /**
     * Ids share member names with EarphoneModelName, so an id and its name string are matched by
     * member name, not by value; DPD2039B is 8 and DPD2038B is 9.
     */
    public @interface EarphoneModel{
        int weldeZo1 = 0;
        int vivoTWSneo = 4;
        int vivoWirelessSport = 5;
        int DPD2038 = 6;
        int DPD2039 = 7;
        int DPD2038B = 9;
        int DPD2039B = 8;
        int vivoFeiYuPlatform = 23;
    }

    public @interface EarphoneModelName{
        String weldeZo1="vivo Earphone";
        String vivoTWSneo="DPD1903";
        String vivoWirelessSport="EXP1911";
        String DPD2038 ="DPD2038";
        String DPD2039 ="DPD2039";
        String DPD2038B ="DPD2038B";
        String DPD2039B ="DPD2039B";
        String vivoFeiYuPlatform="STD1997";
    }

    /**
     * Codes 0 to 3 are sequential, while the close and thorough modes sit at 0x10 and 0x20.
     * NoiseControlModleModified numbers overlapping modes as a flat 0 to 5 sequence, so a value
     * from one table must not be passed where the other is expected.
     */
    public @interface NoiseControlModle {
        int    AUTO_NOISE_REDUCE_STD = 0;
        int    AUTO_NOISE_REDUCE_LOW = 1;
        int    AUTO_NOISE_REDUCE_HEIGH = 2;
        int    HAND_NOISE_REDUCE = 3;
        int    NOISE_CLOSE_MODLE = 0x10;
        int    NOISE_THOROUGH_MODLE = 0x20;
    }

    public interface NoiseControlModleModified {
        int    NOISE_REDUCE_STD = 0;
        int    NOISE_CLOSE_MODLE = 1;
        int    NOISE_THOROUGH_MODLE = 2;
        int    NOISE_REDUCE_LOW = 3;
        int    NOISE_REDUCE_HEIGH = 4;
        int    NOISE_REDUCE_AUTO = 5;
    }

    public @interface AudioEffect {
        int    OFF = 0;
        int    CLEAR_VOICE = 0x01;
        int    LOW_STRESS_VOICE = 0x02;
        int    CLEAR_TRBLE_VOICE = 0x03;
    }

    /**
     * Single-bit flags that can be OR-ed: the left bud and the box charging together gives 0x01 |
     * 0x04 = 0x05, and each member is tested with a bitwise AND.
     */
    public @interface ChargeState {
        int    LEFT = 0x01;
        int    RIGHT = 0x02;
        int    BOX = 0x04;
    }

    public static final int TWS_COLOR_WHITE = 1;
    public static final int TWS_COLOR_BLUE = 2;

    public static final String EARPHONE_MODEL = "vivo Earphone";
    public static final String BT_ADDRESS_EMPTY = "00:00:00:00:00:00";

    public static final int Empty_BATTERY_LEVEL = -1;
    /**
     * 0xFFFF is 65535, the largest value VivoUtils.getVersionString still formats, where it gives
     * 6.55.35.
     */
    public static final int Empty_SOFTWARE_VERION = 0xFFFF;

    public @interface UpgradeState {
        int NewestVersion = 0;
        int NewVersionFound = 1;
        int VersionDownloading = 2;
        int DownloadedNoInstalled = 3;
        int VersionInstalling = 4;
        int VersionInstalled = 5;
    }

    /**
     * Codes start at 16 and jump to 32 for progress, so they never collide with the UpgradeState
     * values 0 to 5.
     */
    public @interface UpgradeControlState{
        int checkUpdateStart = 16;
        int checkUpdateSuccessful = 17;
        int checkUpdateFailed = 18;
        int downloadUpdateStart = 19;
        int downloadUpdateSuccessful = 20;
        int downloadUpdateFailed = 21;
        int otaUpdateStart = 22;
        int otaUpdateSuccessful = 23;
        int otaUpdateFailed = 24;
        int otaUpdateProgressUpdate = 32;
    }

    public @interface CheckUpgradeState {
        int Unknow = 0;// Unknow
        int PhoneLowBattery = 1;// 手机端电量不足
        int EarBudLowBattery = 2;// 耳机电量不足
        int NetworkUnavialable = 3;// 网络不可用
        int OkForUpgrade = 4;// 可以升级 (手机和耳机电量充足,有网络)
    }

    public static final int BATTERY_LEVEL_UNKNOWN = -1;

    public @interface Reason {
        int AUTO = 1;
        int NOTIFICATION_CLICK = 2;
        int VERSION_CLICK = 3;
        int DIFFVERSION_CLICK = 4;
        int FAILED_UPGRADE = 5;
    }

    public @interface DownloadUpdateError {
        int UNKNOWN_ERROR = 0;
        int FILE_CHECK_ERROR = 1;
    }

    public @interface CheckUpdateError {
        int HTTPS_UNKNOWN_ERROR = 0;
        int HTTPS_TIMEOUT_ERROR = 1;
        int HTTPS_CERTIFICATE_ERROR = 2;
        int NO_UPDATE_INFO = 3;
        int SAVE_UPDATE_INFO_FAILED = 4;
        int NO_NEWER_VERSION = 5;
        int REQUEST_PARAMETER_ERROR = 6;
        int NETWORK_UNAVAILABLE = 7;
        int UNKNOWN_ERROR = -1;
    }

    public @interface PageFrom {
        int AUTO = 0;
        int DOWNLOAD_INSTALL_CLICK = 1;
        int INSTALL_CLICK = 3;
        int INSTALL_AFTER_DOWNLOAD = 4;
        int INSTALL_FAILED_AUTO = 5;
        int INSTALL_FAILED_NOTIFICATION_CLICK = 6;
        int NOTIFICATION_CLICK = 7;
        int BLUETOOTHSETTING_AUTO = 8;
    }

    public @interface DataCollectEvent{
        int BluetoothEvent = 0x010C;
        int OTAEvent = 0x010F;
    }

    /**
     * UpdateState
     */
    public enum VivoUpdateState {
        /**
         * value() returns the code stored with each state. The codes currently equal the ordinals
         * 0 to 6, but they are kept in a field, so reordering the constants does not change a
         * code.
         */
        NONE(0),
        CHECKING_UPDATE(1),
        FOUND_UPDATE(2),
        DOWNLOADING(3),
        DOWNLOADED(4),
        UPGRADING(5),
        COMPLETED(6);

        private int mValue;

        VivoUpdateState(int value){
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }
}

package app.compat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import app.earbud3.VivoBluetoothUtils;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.bean.EarbudModels;

import java.util.UUID;

/**
 * Device kinds. The earbud config gives each model a device type:
 * 0 earbuds in a charging case (TWS), 1 open-ear earbuds (OWS), 2 neckband, 3 sport earphone,
 * 4 headwear (one battery, in the left slot), 5 pocket speaker earbuds, 6 their later variant,
 * 7 wired-to-wireless earphone, 8 single earbud, 9 in-ear open earbuds. Model checks look the type
 * up in the config; a model without a config counts as type 0.
 */
public abstract class DeviceTypeUtils {
    public static final int TYPE_TWS = 0;
    public static final int TYPE_OWS = 1;
    public static final int TYPE_NECKBAND = 2;
    public static final int TYPE_SPORT = 3;
    public static final int TYPE_HEADWEAR = 4;
    public static final int TYPE_POCKET = 5;
    public static final int TYPE_POCKET_VARIANT = 6;
    public static final int TYPE_MW_EARPHONE = 7;
    public static final int TYPE_SINGLE_EARBUD = 8;
    public static final int TYPE_IN_EAR_OPEN = 9;

    /** Service UUID the earbuds advertise. */
    public static final String DEVICE_UUID = "8486eb03-d102-11e1-9b23-00025b00a5a5";

    private static int typeOfModel(int model) {
        EarbudConfig config = TwsConfigClient.EARBUD.getConfigByModelId(model);
        return config == null ? TYPE_TWS : config.getDeviceType();
    }

    private static boolean hasConfig(int model) {
        return TwsConfigClient.EARBUD.getConfigByModelId(model) != null;
    }

    // ---- by device type ----

    public static boolean isTwsType(int type) {
        return type == TYPE_TWS;
    }

    public static boolean isEarbudType(int type) {
        return type == TYPE_TWS || type == TYPE_IN_EAR_OPEN;
    }

    public static boolean isEarbudsType(int type) {
        return isEarbudType(type);
    }

    /** Earbuds that come with a charging case. */
    public static boolean isEarbudsWithCaseType(int type) {
        return type == TYPE_TWS || type == TYPE_OWS || type == TYPE_IN_EAR_OPEN;
    }

    public static boolean isOwsType(int type) {
        return type == TYPE_OWS;
    }

    public static boolean isOws(int type) {
        return isOwsType(type);
    }

    public static boolean isOpenEarType(int type) {
        return type == TYPE_OWS || type == TYPE_IN_EAR_OPEN;
    }

    public static boolean isHeadwear(int type) {
        return type == TYPE_HEADWEAR;
    }

    public static boolean isHeadWearDevice(int type) {
        return isHeadwear(type);
    }

    public static boolean isHeadsetType(int type) {
        return isHeadwear(type);
    }

    public static boolean isNeckbandType(int type) {
        return type == TYPE_NECKBAND;
    }

    public static boolean isSportDevice(int type) {
        return type == TYPE_SPORT;
    }

    /** A type outside the known kinds 0 to 9. */
    public static boolean isUnknownType(int type) {
        return type < TYPE_TWS || type > TYPE_IN_EAR_OPEN;
    }

    /** A wireless stereo headset in one piece: the neckband. */
    public static boolean isStereoType(int type) {
        return type == TYPE_NECKBAND;
    }

    /** True wireless earbuds: the kinds that come with a charging case. */
    public static boolean isTwsEarphoneType(int type) {
        return isEarbudsWithCaseType(type);
    }

    /** The sport-earphone test without a model id: the device's cached name is one of ours. */
    public static boolean isSportEarphone(BluetoothDevice device) {
        return device != null && VivoBluetoothUtils.isVivoDeviceName(CachedBondStateAndName.getInstance().getBluetoothName(device));
    }

    /**
     * Starts the check whether the device is tied to the phone's account. The account service
     * that answers it is not part of this program, so no answer arrives and the asking bean keeps
     * reporting false.
     */
    public static void checkAccountConnected(int model, BluetoothDevice device) {
        logutil.TwsLogUtils.logDebug("DeviceTypeUtils", "checkAccountConnected model: " + model + ", device: " + device);
    }

    public static boolean isPocketType(int type) {
        return type == TYPE_POCKET;
    }

    public static boolean isPocketVariantType(int type) {
        return type == TYPE_POCKET_VARIANT;
    }

    public static boolean isMwEarphoneType(int type) {
        return type == TYPE_MW_EARPHONE;
    }

    public static boolean isSingleEarbud(int type) {
        return type == TYPE_SINGLE_EARBUD;
    }

    /** A case without earbuds to show: only the base is drawn for pocket speakers. */
    public static boolean isOnlyBase(int type) {
        return type == TYPE_POCKET || type == TYPE_POCKET_VARIANT;
    }

    /** One battery value: neckband, headwear, sport and single earbud. */
    public static boolean isSingleBatteryType(int type) {
        return type == TYPE_NECKBAND || type == TYPE_HEADWEAR || type == TYPE_SPORT || type == TYPE_SINGLE_EARBUD;
    }

    public static boolean isSingleBatteryDevice(int type) {
        return isSingleBatteryType(type);
    }

    /** The widget draws the left battery large, as an image with its percentage: one-battery types. */
    public static boolean isLargeBatteryLayout(int type) {
        return isSingleBatteryType(type);
    }

    /** Earbuds worn one in each ear, which may run noise control with one ear in. */
    public static boolean isSingleEarAncProduct(int type) {
        return isEarbudType(type);
    }

    /** Models of one-piece devices, which count as worn with either side on. */
    public static boolean isSpecialModel(int model) {
        return isSingleBatteryType(typeOfModel(model));
    }

    /** Models that count as worn with one ear in: the one-piece devices. */
    public static boolean isUnsupportedModel(int model) {
        return isSpecialModel(model);
    }

    /** One-piece devices: wearing counts as soon as either side is on. */
    public static boolean supportsAnyEarAnc(int type) {
        return isSingleBatteryType(type);
    }

    /** The plain low battery reminder (one value, no case). */
    public static boolean isSimpleReminderType(int type) {
        return isSingleBatteryType(type);
    }

    /** Earbuds with a case other than the classic TWS type. */
    public static boolean isTwsSubType(int type) {
        return type == TYPE_OWS || type == TYPE_IN_EAR_OPEN;
    }

    /** One of the device types the program knows. */
    public static boolean isSupportedType(int type) {
        return type >= TYPE_TWS && type <= TYPE_IN_EAR_OPEN;
    }

    /** Pairing is confirmed in a prompt for devices without a case to open. */
    public static boolean usesPairingPrompt(int type) {
        return !isEarbudsWithCaseType(type);
    }

    /** Types of the newer earbuds generation ("T" products): in-ear open and single earbuds. */
    public static boolean isTDeviceType(int type) {
        return type == TYPE_IN_EAR_OPEN || type == TYPE_SINGLE_EARBUD;
    }

    /** The find screen shows its bottom tip for separate earbuds. */
    public static boolean shouldShowBottomTip(int type) {
        return isEarbudsWithCaseType(type);
    }

    // ---- by model ----

    /** Earbuds in a case, by the model's config, or by type when the model has none. */
    public static boolean isEarbudModel(int type, int model) {
        return isEarbudsWithCaseType(hasConfig(model) ? typeOfModel(model) : type);
    }

    public static boolean isHeadwearModel(int model) {
        return isHeadwear(typeOfModel(model));
    }

    public static boolean isInEarOpen(int model) {
        return typeOfModel(model) == TYPE_IN_EAR_OPEN;
    }

    public static boolean isInEarType(int model) {
        int type = typeOfModel(model);
        return type == TYPE_TWS || type == TYPE_IN_EAR_OPEN || type == TYPE_SINGLE_EARBUD;
    }

    public static boolean isInEarModel(int model) {
        return isInEarType(model);
    }

    public static boolean isSingleEarModel(int model) {
        return isSingleBatteryType(typeOfModel(model));
    }

    /** Models the program knows: they have a config. */
    public static boolean isModelSupported(int model) {
        return hasConfig(model);
    }

    /** Models from the first product lines, which have their own pictures. */
    public static boolean isSpecialEarModel(int model) {
        return EarbudModels.isTws1(model) || EarbudModels.isTwsNeo(model);
    }

    /** Open-ear models use the alternate fit test pictures. */
    public static boolean isAlternateStyleModel(int model) {
        return isOpenEarType(typeOfModel(model));
    }

    public static boolean isX80StyleModel(int model) {
        return typeOfModel(model) == TYPE_TWS && model >= EarbudModels.TWS3_BASE;
    }

    public static boolean isY100StyleModel(int model) {
        return isOpenEarType(typeOfModel(model));
    }

    // ---- by device ----

    public static BluetoothDevice getPeerDevice(BluetoothDevice device) {
        String peerAddress = TwsCaltaVoUtils.getTwsPeerDeviceAddress(device);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || TextUtils.isEmpty(peerAddress) || !BluetoothAdapter.checkBluetoothAddress(peerAddress)) {
            return null;
        }
        return adapter.getRemoteDevice(peerAddress);
    }

    /** The earbuds advertise the service UUID. */
    public static boolean isVivoDevice(BluetoothDevice device) {
        if (device == null || device.getUuids() == null) {
            return false;
        }
        UUID uuid = UUID.fromString(DEVICE_UUID);
        for (ParcelUuid parcelUuid : device.getUuids()) {
            if (parcelUuid != null && uuid.equals(parcelUuid.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /** The ROM reports a TWS peer address for the device. */
    public static boolean isTwsPeerType(BluetoothDevice device) {
        return !TextUtils.isEmpty(TwsCaltaVoUtils.getTwsPeerAddress(device));
    }

    /** The ROM reports a TWS+ peer address for the device. */
    public static boolean isTwsPlusType(BluetoothDevice device) {
        return !TextUtils.isEmpty(TwsCaltaVoUtils.getTwsPlusPeerAddress(device));
    }

    public static boolean isTwsDevice(BluetoothDevice device) {
        return isVivoDevice(device) && getPeerDevice(device) != null;
    }

    public static boolean isEarbudDevice(BluetoothDevice device) {
        return isVivoDevice(device);
    }

    /** Headphones of the brand, by their Bluetooth class. */
    public static boolean isHeadsetDevice(BluetoothDevice device) {
        if (device == null || device.getBluetoothClass() == null) {
            return false;
        }
        int deviceClass = device.getBluetoothClass().getDeviceClass();
        return isVivoDevice(device) && (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET);
    }

    public static boolean isOwnModel(BluetoothDevice device) {
        return isVivoDevice(device);
    }

    /** Earbuds of the brand without a peer: one device with one battery. */
    public static boolean isSimpleReminderDevice(BluetoothDevice device) {
        return isVivoDevice(device) && getPeerDevice(device) == null;
    }

    /** Devices reached through a dongle or the phone itself rather than the earbuds protocol. */
    public static boolean isSpecialDevice(BluetoothDevice device) {
        return device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE && !isVivoDevice(device);
    }

    /** The earbuds named DPD2039 and DPD2039B need the reset command after a log export. */
    public static boolean isNeedResetAfterLogExport(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        String name = device.getName();
        return "DPD2039".equals(name) || "DPD2039B".equals(name);
    }

    /** Devices with bundled pictures: the earbuds bonded on this phone with a known address. */
    public static boolean isLocalDevice(BluetoothDevice device) {
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED && isVivoDevice(device);
    }

    // ---- phone ----

    /** Stickers come from the theme app's sticker service, so they are supported while it is installed. */
    public static boolean isSupportDynamicSticker() {
        return device.DeviceIdProvider.isAppInstalled("com.evmerel.theme");
    }

    /**
     * A phone whose ROM reports no OS version (neither FtBuild nor the version properties): it
     * takes the current (16) style.
     */
    public static boolean isSpecialDevice() {
        return com.bumptech.glide.FontCallbackAndHelpers.w() <= 0f;
    }

    /** The phone runs the maker's ROM (it reports an OS version); the earbuds are told so on connect. */
    public static boolean isEnabled() {
        return !isSpecialDevice();
    }

    /** The phone's own platform can run the earbuds features (Android 10 and later). */
    public static boolean isSupportedPlatform() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The ROM lets the app read device parameters (BluetoothDevice.getParameters). */
    public static boolean supportsDeviceParameters() {
        try {
            BluetoothDevice.class.getMethod("getParameters", String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** LHDC needs the vendor codec the ROM announces. */
    public static boolean isLhdcSupported() {
        return "true".equals(SystemPropertiesUtils.getProperty("persist.vendor.bt.a2dp.lhdc.enabled", "false"));
    }
}

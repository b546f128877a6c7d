/*
 * Loads earbud configuration from tws_config.json and answers feature queries about the connected
 * earbuds. readConfigFromJson parses the file into a TwsConfig and merges it into a
 * TwsConfigManager, preferring a downloaded copy under EarbudHelpers.resFolder and falling back to
 * the bundled asset. readCheckTimeFromJson reads the same file only to store its download check
 * time in secure settings. getConfig fetches the per-device JSON from the running adapter
 * service's config manager by address and Bluetooth name; hasZendeDex, hasTouchOperation and
 * getModel each call it afresh and fall back to false or -1 when it yields null.
 */
package app.dongle2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.compat.CachedBondStateAndName;
import app.compat.ViewUtils;
import helper.LogHelper;
import logutil.TwsLogUtils;
import tws.config.TwsConfigManager;

public abstract class TwsConfigUtils {
    public static void readConfigFromJson(TwsConfigManager configManager, Context context, boolean isFromOnline) {
        // An empty resource folder ends the call before any read, so not even the bundled asset is
        // merged.
        if (TextUtils.isEmpty(android.support.v4.media.session.EarbudHelpers.resFolder)) {
            LogHelper.appendAndLog(
                new StringBuilder("exactConfigBeanFromJson Constant.TARGET_DIR_PATH == "),
                android.support.v4.media.session.EarbudHelpers.resFolder, "TwsConfigUtils"
            );
            return;
        }
        if (configManager == null) {
            TwsLogUtils.logInfo("TwsConfigUtils", "exactConfigBeanFromJson configManager == " + configManager);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;
        TwsConfig twsConfigBean = null;
        try {
            String filename = android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + "tws_config.json";
            TwsLogUtils.logInfo(
                "TwsConfigUtils",
                "exactConfigBeanFromJson filename == " + filename + " , isFromOnline == " + isFromOnline);
            File file = new File(filename);
            // The downloaded copy is used only when it exists and the caller asked for the online
            // source; otherwise the bundled asset is opened.
            if (file.exists() && isFromOnline) {
                TwsLogUtils.logInfo("TwsConfigUtils", "exactConfigBeanFromJson file.exists() == true");
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getAssets().open("tws_config.json");
            }
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String tmp;
            // readLine drops line breaks, so the JSON is joined into one line, which Gson accepts
            // because whitespace between tokens is optional.
            while ((tmp = reader.readLine()) != null) {
                stringBuilder.append(tmp);
            }
            String twsJsonStr = stringBuilder.toString();
            // Empty content leaves twsConfigBean null, and that null is still passed to
            // mergeTwsConfig below.
            if (!TextUtils.isEmpty(twsJsonStr)) {
                Gson gson = new Gson();
                twsConfigBean = gson.fromJson(twsJsonStr, TwsConfig.class);
                TwsLogUtils.logInfo(
                    "TwsConfigUtils",
                    "twsCaltaVoConfigBean == "
                        + twsConfigBean.toString()
                        + " , file.exists() == "
                        + file.exists()
                        + " , isFromOnline == "
                        + isFromOnline);
            }
            // The flag tells mergeTwsConfig whether the config came from the downloaded file
            // (true) or the bundled asset (false), using the same test that chose the stream.
            if (file.exists() && isFromOnline) {
                configManager.mergeTwsConfig(twsConfigBean, true);
            } else {
                configManager.mergeTwsConfig(twsConfigBean, false);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsConfigUtils", "read tws_flash_connect_config or hit video resource failed", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    TwsLogUtils.logErrorWithThrowable("TwsConfigUtils", "close inputStream failed in readConfigMapFromJson", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TwsLogUtils.logErrorWithThrowable("TwsConfigUtils", "close inputStream failed in readConfigMapFromJson", e);
                }
            }
            // Once the try block has run, an online call always ends with a second call using
            // isFromOnline false, even after a failure above. That call reads the bundled asset
            // and cannot recurse again, so bundled values are merged after the downloaded ones.
            if (isFromOnline) {
                readConfigFromJson(configManager, context, false);
            }
        }
    }

    public static void readCheckTimeFromJson(Context context) {
        if (TextUtils.isEmpty(android.support.v4.media.session.EarbudHelpers.resFolder)) {
            LogHelper.appendAndLog(
                new StringBuilder("exactConfigCheckTimeFromJson Constant.TARGET_DIR_PATH == "),
                android.support.v4.media.session.EarbudHelpers.resFolder, "TwsConfigUtils"
            );
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;
        TwsConfig twsConfig = null;
        try {
            String filename = android.support.v4.media.session.EarbudHelpers.resFolder + File.separator +
                    "tws_config.json";
            TwsLogUtils.logInfo(
                    "TwsConfigUtils", "exactConfigCheckTimeFromJson filename == " + filename
            );
            File file = new File(filename);
            // Unlike readConfigFromJson, the downloaded copy is preferred whenever it exists, with
            // no online flag to gate it.
            if (!file.exists()) {
                inputStream = context.getAssets().open("tws_config.json");
            } else {
                TwsLogUtils.logInfo("TwsConfigUtils", "exactConfigCheckTimeFromJson file" +
                        ".exists() == true");
                inputStream = new FileInputStream(file);
            }
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String tmp;
            while ((tmp = reader.readLine()) != null) {
                stringBuilder.append(tmp);
            }
            String twsJsonStr = stringBuilder.toString();
            if (!TextUtils.isEmpty(twsJsonStr)) {
                Gson gson = new Gson();
                twsConfig = gson.fromJson(twsJsonStr, TwsConfig.class);
                // Only a present download section writes the check time, stored as a long under
                // key_tws_check_time in Settings.Secure and replacing any earlier value.
                if (twsConfig != null && twsConfig.getDownloadConfig() != null) {
                    long mCheckTime = twsConfig.getDownloadConfig().getCheckTime();
                    Settings.Secure.putLong(
                            context.getContentResolver(),
                            "key_tws_check_time", mCheckTime
                    );
                }
                TwsLogUtils.logInfo("TwsConfigUtils", "exactConfigCheckTimeFromJson == " +
                        twsConfig.toString() + " , file.exists() == " + file.exists());
            }

        } catch (Exception e) {
            // A failure before putLong leaves the stored check time unchanged, and unlike
            // readConfigFromJson there is no second pass over the bundled asset.
            TwsLogUtils.logErrorWithThrowable(
                    "TwsConfigUtils",
                    "exactConfigCheckTimeFromJson read tws_flash_connect_config or hit video resource failed",
                    e
            );
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    TwsLogUtils.logErrorWithThrowable("TwsConfigUtils", "close inputStream failed in exactConfigCheckTimeFromJson"
                            , e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TwsLogUtils.logErrorWithThrowable("TwsConfigUtils", "close inputStream failed in exactConfigCheckTimeFromJson"
                            , e);
                }
            }
        }
    }

    public static TwsConfig.TwsConfigBean getConfig() {
        VivoAdapterService service = VivoAdapterService.getInstance();
        // The service, its settings manager and its config manager must all exist; if any is
        // missing, null is returned before Bluetooth state is read.
        if (service == null || service.earbudSettingsManager == null || service.twsConfigManager == null) {
            TwsLogUtils.logError("TwsConfigUtils", "getConfig, service error");
            return null;
        }
        BluetoothDevice device = service.bleHelper.getMacDevice();
        if (device == null) {
            TwsLogUtils.logInfo("TwsConfigUtils", "getConfig the device is null");
            return null;
        }
        // The name from CachedBondStateAndName and the device address together select the
        // per-device JSON string held by the config manager.
        String modelName = CachedBondStateAndName.getInstance().getBluetoothName(service.bleHelper.getMacDevice());
        String address = device.getAddress();
        String jsonFeature = service.twsConfigManager.getTwsConfigByName(address, modelName);
        if (TextUtils.isEmpty(jsonFeature)) {
            TwsLogUtils.logError("TwsConfigUtils", "getConfig, json empty");
            return null;
        }
        // Malformed JSON is caught and logged, so callers only ever see a bean or null.
        try {
            Gson gson = new Gson();
            TwsConfig.TwsConfigBean featureBean = gson.fromJson(jsonFeature, TwsConfig.TwsConfigBean.class);
            TwsLogUtils.logInfo("TwsConfigUtils", "getConfig, featureBean: " + featureBean);
            return featureBean;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsConfigUtils", "getConfig ==> fromJson error: ", e);
        }
        return null;
    }

    /**
     * True when either the zendeDex or the zendeDex3d value is above zero; for example, 0 and 2
     * give true, and 0 and 0 give false.
     */
    public static boolean hasZendeDex() {
        TwsConfig.TwsConfigBean config = getConfig();
        return config != null
                && config.getFeature() != null
                && (config.getFeature().getZendeDex() > 0 || config.getFeature().getZendeDex3d() > 0);
    }

    /**
     * Only touch operation values 3 and 4 count; any other value, or a missing feature section,
     * gives false.
     */
    public static boolean hasTouchOperation() {
        TwsConfig.TwsConfigBean config = getConfig();
        return config != null
                && config.getFeature() != null
                && (config.getFeature().getTouchOperation() == 3 || config.getFeature().getTouchOperation() == 4);
    }

    /**
     * -1 means no config: the service, device or JSON was missing, or parsing failed.
     */
    public static int getModel() {
        TwsConfig.TwsConfigBean config = getConfig();
        return config != null ? config.getModel() : -1;
    }

    public static EarbudConfig getEarbudConfigByAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug("TwsConfigUtils", "getEarbudConfigByAddress addr isEmpty");
            return null;
        }
        // Callers must pass a well-formed address, since getRemoteDevice throws
        // IllegalArgumentException for a malformed one.
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (remoteDevice == null) {
            TwsLogUtils.logDebug("TwsConfigUtils", "getEarbudConfigByAddress remoteDevice null");
            return null;
        }
        String deviceName = CachedBondStateAndName.getInstance().getBluetoothName(remoteDevice);
        if (TextUtils.isEmpty(deviceName)) {
            TwsLogUtils.logDebug("TwsConfigUtils", "getEarbudConfigByAddress deviceName isEmpty");
            return null;
        }
        // The config is matched by Bluetooth name, not address, so devices sharing a name share a
        // config.
        EarbudConfig configByDeviceName = TwsConfigClient.EARBUD.getConfigByDeviceName(deviceName);
        // A missing config is only logged, with the address masked, and the null is returned as
        // is.
        if (configByDeviceName == null) {
            TwsLogUtils.logDebug(
                "TwsConfigUtils",
                "getEarbudConfigByAddress configByDeviceName == null , "
                + ViewUtils.maskAddress(address)
                + " : "
                + deviceName);
        }
        return configByDeviceName;
    }
}

/*
 * Holds one shared DeviceUrlConfig, built when the class loads. Fixed starting values are set
 * first, so if reading the debug property or initDeviceInfo throws, the config is still published
 * with those values plus any fields set before the failure.
 */
package app.bridge;

import android.text.TextUtils;

import app.compat.SystemPropertiesUtils;
import logutil.TwsLogUtils;

public abstract class ThemeConfig {

    public static final DeviceUrlConfig config;

    static {
        DeviceUrlConfig deviceUrlConfig = new DeviceUrlConfig();
        deviceUrlConfig.securityEnabled = true;
        deviceUrlConfig.model = "";
        deviceUrlConfig.elapsedTime = 1234567L;
        deviceUrlConfig.width = 1080;
        deviceUrlConfig.height = 1920;
        deviceUrlConfig.systemVersion = "3.0";
        deviceUrlConfig.androidVersion = 0;
        deviceUrlConfig.proModel = "";
        try {
            String enable = SystemPropertiesUtils.getProperty("sys.tws.debug.encode", "yes");
            // Only the exact value "no" turns security off; the default "yes" and any other value
            // keep it on.
            if (TextUtils.equals(enable, "no")) {
                deviceUrlConfig.securityEnabled = false;
            }
            deviceUrlConfig.initDeviceInfo();
        } catch (Throwable ex) {
            TwsLogUtils.logError("ResUriUtils", "init failed,error message is " + ex.getMessage());
        }
        config = deviceUrlConfig;
    }
}

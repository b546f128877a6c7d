/*
 * Builds the DeviceInfo record for the earbuds from an EarbudStatus, or a fixed placeholder when
 * no status or attributes exist. Both branches set the same manufacturer string and device type 5,
 * and the result is logged before it is returned.
 */
package app.dongle2;

import com.vivo.healthservice.kit.bean.data.DeviceInfo;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.tws.bean.EarbudStatus;

import logutil.TwsLogUtils;

public abstract class DeviceInfoUtils {
    public static DeviceInfo buildDeviceInfo(EarbudStatus earbudStatus) {
        DeviceInfo deviceInfo;
        // A null status or null attribute set yields id "-1" with "unknown" name and model rather
        // than a null return.
        if (earbudStatus == null || earbudStatus.getAttr() == null) {
            deviceInfo =
                    new DeviceInfo.Builder("-1")
                            .setDeviceName("unknown")
                            .setDeviceModel("unknown")
                            .setDeviceManufacturer("Acme")
                            .setDeviceType(5)
                            .build();
        } else {
            // The MAC becomes the id, and the numeric model gives both the display name and the
            // model string.
            deviceInfo =
                    new DeviceInfo.Builder(earbudStatus.getAttr().getMac())
                            .setDeviceName(TwsNotificationManager.getDeviceName(earbudStatus.getAttr().getModel()))
                            .setDeviceModel(String.valueOf(earbudStatus.getAttr().getModel()))
                            .setDeviceManufacturer("Acme")
                            .setDeviceType(5)
                            .build();
        }
        TwsLogUtils.logInfo("DeviceInfoUtils", "deviceInfo == " + deviceInfo);
        return deviceInfo;
    }
}

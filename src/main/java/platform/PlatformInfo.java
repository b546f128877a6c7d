package platform;

import android.os.SystemProperties;

/**
 * The phone's chip platform, as the ROM names it in ro.vivo.product.solution ("QCOM", "MTK" ...);
 * empty when the property is not set.
 */
public final class PlatformInfo {
    public static final String CHIP_PLATFORM = SystemProperties.get("ro.vivo.product.solution", "");

    private PlatformInfo() {
    }
}

// Stand-in for the ROM's android.os.FtBuild (build information of the phone's OS), which
// Robolectric's android-all lacks. It reads the same system properties the ROM sets.
package android.os;

public class FtBuild {
    private static String get(String key) {
        return SystemProperties.get(key, "");
    }

    /** OS version, such as "14.0". */
    public static String getOsVersion() {
        return get("ro.vivo.os.version");
    }

    /** ROM version number, such as 14.0; 0 when the property is missing or no number. */
    public static float getRomVersion() {
        try {
            return Float.parseFloat(get("ro.vivo.rom.version").replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    /** Product series of the phone, such as "X" or "Y". */
    public static String getProductSeries() {
        return get("ro.vivo.product.series");
    }
}

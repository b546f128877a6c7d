package apps;

/**
 * Installed packages on the phone.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isInstalled(String packageName) {
        return device.DeviceIdProvider.isAppInstalled(packageName);
    }
}

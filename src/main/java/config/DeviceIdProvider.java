package config;

/**
 * System properties that tune scrolling for tests.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getString(String key, String defValue) {
        return device.DeviceIdProvider.getSystemProperty(key, defValue);
    }
}

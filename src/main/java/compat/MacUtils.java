package compat;

/**
 * Bluetooth MAC addresses turned into the numbers that reports carry.
 */
public final class MacUtils {

    private MacUtils() {
    }

    /**
     * The device id of an address "AA:BB:CC:DD:EE:FF": its last four bytes read as one int.
     * A null address gives 0; an address that is not hex throws NumberFormatException.
     */
    public static int toDeviceId(String mac) {
        if (mac == null) {
            return 0;
        }
        String hex = mac.replace(":", "");
        if (hex.length() > 8) {
            hex = hex.substring(hex.length() - 8);
        }
        return (int) Long.parseLong(hex, 16);
    }
}

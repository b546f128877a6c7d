package bluetooth;

import vipc.helper.ResponseCallback2;

/**
 * Commands of the spatial audio screen to the earbud service.
 */
public final class BtCommandHelper {

    private BtCommandHelper() {
    }

    /** Command of the settings feature. */
    public static String buildCommand(String method, String address, String param) {
        return btcommand.BtCommandHelper.buildSettingsCommand(method, address, param);
    }

    public static String buildConfigCommand(String method, String address, String param) {
        return btcommand.BtCommandHelper.buildConfigCommand(method, address, param);
    }

    /** Command of the information feature. */
    public static String buildQueryCommand(String method, String address, String param) {
        return btcommand.BtCommandHelper.buildInfoCommand(method, address, param);
    }

    public static void sendCommand(String command, ResponseCallback2 callback) {
        btcommand.BtCommandHelper.sendCommand(command, callback);
    }
}

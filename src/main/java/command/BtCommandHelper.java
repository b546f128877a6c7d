/*
 * Forwards command building and sending to btcommand.BtCommandHelper. It must use that class's
 * full name because the class shares this one's simple name.
 */
package command;

import vipc.helper.ResponseCallback2;

/**
 * Commands of the fast-learning screen to the earbud service.
 */
public final class BtCommandHelper {

    private BtCommandHelper() {
    }

    /**
     * The arguments pass through in the same order, unchecked.
     */
    public static String buildFeatureCommand(String feature, String serverPackage, String method, String address, String param) {
        return btcommand.BtCommandHelper.buildCommand(feature, serverPackage, method, address, param);
    }

    public static void send(String command, ResponseCallback2 callback) {
        btcommand.BtCommandHelper.sendCommand(command, callback);
    }
}

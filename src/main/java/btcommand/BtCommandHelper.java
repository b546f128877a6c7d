package btcommand;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;

import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

/**
 * Commands to the earbud service. A command is built as text (the feature, the serving package,
 * the method, the device address and the parameter) and sent as a request to that package; the
 * reply's parameter goes to the callback.
 */
public final class BtCommandHelper {

    /** Package that serves the earbud features. */
    private static final String SERVER_PACKAGE = "com.vivo.tws.third.app";

    private BtCommandHelper() {
    }

    public static String buildCommand(String feature, String serverPackage, String method, String address, String param) {
        JsonObject json = new JsonObject();
        json.addProperty("feature", feature);
        json.addProperty("package", serverPackage);
        json.addProperty("method", method);
        json.addProperty("address", address);
        json.addProperty("param", param);
        return json.toString();
    }

    /** Command of the information feature (earbud status and information). */
    public static String buildInfoCommand(String method, String address, String param) {
        return buildCommand("information_feature", SERVER_PACKAGE, method, address, param);
    }

    /** Command of the settings feature. */
    public static String buildSettingsCommand(String method, String address, String param) {
        return buildCommand("settings_feature", SERVER_PACKAGE, method, address, param);
    }

    /** Command of the settings feature, which also serves the temperature requests. */
    public static String createCommand(String method, String address, String param) {
        return buildSettingsCommand(method, address, param);
    }

    /** Command of the config feature. */
    public static String buildConfigCommand(String method, String address, String param) {
        return buildCommand("config_feature", SERVER_PACKAGE, method, address, param);
    }

    /** Sends the command; callback, which may be null, gets the reply's parameter. */
    public static void sendCommand(String command, ResponseCallback2 callback) {
        JsonObject json = JsonParser.parseString(command).getAsJsonObject();
        TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(),
                text(json, "method"), text(json, "address"), text(json, "param"));
        Request request = Request.obtain(text(json, "package"), text(json, "feature"))
                .action(1).body(ParcelBody.create(packet));
        VipcHelper2.requestAsync(request, callback);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}

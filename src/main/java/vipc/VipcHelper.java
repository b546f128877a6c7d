/*
 * Each method passes its arguments unchanged to VipcHelper2 and returns what that call returns; no
 * state is kept here. The two build names, createRequest and buildRequest, give the same request,
 * and the four send names all make the same requestAsync call. ResponseCallback2 comes from
 * vipc.helper, where a class of this same name offers the same methods.
 */
package vipc;

import com.vivo.vipc.databus.request.Request;
import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

/**
 * The vipc request helpers under the name these callers use; VipcHelper2 does the work.
 */
public final class VipcHelper {

    private VipcHelper() {
    }

    public static Request createRequest(String key, String command, String action, String param) {
        return VipcHelper2.createRequest(key, command, action, param);
    }

    public static Request buildRequest(String key, String command, String action, String param) {
        return VipcHelper2.createRequest(key, command, action, param);
    }

    /**
     * Get and set requests take the same four strings; which kind is built depends only on the
     * VipcHelper2 method called.
     */
    public static Request createGetRequest(String key, String command, String action, String param) {
        return VipcHelper2.createGetRequest(key, command, action, param);
    }

    public static Request createSetRequest(String key, String command, String action, String param) {
        return VipcHelper2.createSetRequest(key, command, action, param);
    }

    public static void requestAsync(Request request, ResponseCallback2 responseCallback) {
        VipcHelper2.requestAsync(request, responseCallback);
    }

    public static void send(Request request, ResponseCallback2 responseCallback) {
        VipcHelper2.requestAsync(request, responseCallback);
    }

    public static void sendRequest(Request request, ResponseCallback2 responseCallback) {
        VipcHelper2.requestAsync(request, responseCallback);
    }

    public static void sendAsync(Request request, ResponseCallback2 responseCallback) {
        VipcHelper2.requestAsync(request, responseCallback);
    }
}

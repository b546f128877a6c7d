package vipc.helper;

import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;
import logutil.TwsLogUtils;

/**
 * 进程通道vipc工具类
 */
public abstract class VipcHelper2 {
    // 第三方app的vipc包名
    private static final String VIPC_PKG = "com.vivo.tws.third.app";

    //构建Request请求对象
    public static Request createRequest(String key, String command, String action, String param) {
        // Builds a request-type packet sent to VIPC_PKG under key with action 1.
        TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(), command, action, param);
        return Request.obtain(VIPC_PKG, key).action(1).body(ParcelBody.create(packet));
    }

    //创建默认的请求
    public static Request createDefaultRequest(String key, String command, String action, String param) {
        // Builds exactly the same request as createRequest.
        TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(), command, action, param);
        return Request.obtain(VIPC_PKG, key).action(1).body(ParcelBody.create(packet));
    }

    // 异步发送
    public static void requestAsync(Request request, ResponseCallback2 responseCallback) {
        TwsLogUtils.logDebug("VipcHelper", "requestAsync==>" + request);
        // The callback fires only for a successful, non-null packet. Timeouts and errors are only
        // logged.
        request.asyncCall().onSubscribe(new ResponseSubscriber(responseCallback));
    }

    // Same request as createRequest, under the name some callers use.
    public static Request buildRequest(String key, String command, String action, String param) {
        return createRequest(key, command, action, param);
    }

    // Same as requestAsync, under the name some callers use.
    public static void send(Request request, ResponseCallback2 responseCallback) {
        requestAsync(request, responseCallback);
    }

    // Same as requestAsync, under the name some callers use.
    public static void sendRequest(Request request, ResponseCallback2 responseCallback) {
        requestAsync(request, responseCallback);
    }

    // Requests that read (get) or write (set) a value are ordinary request-type packets.
    public static Request createGetRequest(String key, String command, String action, String param) {
        return createRequest(key, command, action, param);
    }

    public static Request createSetRequest(String key, String command, String action, String param) {
        return createRequest(key, command, action, param);
    }

    // Same as requestAsync, under the name some callers use.
    public static void sendAsync(Request request, ResponseCallback2 responseCallback) {
        requestAsync(request, responseCallback);
    }
}

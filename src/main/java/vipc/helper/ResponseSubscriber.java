/*
 * Passes a databus response on to a ResponseCallback2. A successful response's parcel is read as a
 * TwsVipcPacket, and its parameter string goes to the callback. Missing packets, timeouts and
 * other failures are only logged.
 */
package vipc.helper;

import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;
import logutil.TwsLogUtils;

public final class ResponseSubscriber extends Subscriber {
    public final ResponseCallback2 callback;

    public ResponseSubscriber(ResponseCallback2 callback) {
        this.callback = callback;
    }

    //进行结果处理
    @Override
    public final void onResponse(Response response) {
        TwsLogUtils.logDebug("VipcHelper", "onResponse" + response.toString());

        if (response.isSuccess()) {
            TwsVipcPacket packet = response.getParcelData(TwsVipcPacket.class);
            // A success without a parcel stops here, and the callback is not called.
            if (packet == null) {
                TwsLogUtils.logWarning("VipcHelper", "requestAsync result null");
                return;
            }
            TwsLogUtils.logDebug("VipcHelper", "onResponse" + packet.toString());
            ResponseCallback2 callback = this.callback;
            // The callback may be null, and then the packet is only logged.
            if (callback != null) {
                callback.onResponse(packet.getParam());
            }
        } else if (response.getCode() == -6) {
            TwsLogUtils.logWarning("VipcHelper", "request timeout");
        } else {
            TwsLogUtils.logWarning("VipcHelper", "request failed, error code\uff1a" + response.getCode() + "--reason:" + response.getMessage());
        }
    }
}

package dispatch;

import java.util.function.Consumer;

import app.bluetooth.listener.TransportInformationListener;
import app.protocol2.ConnectionState;
import protocol.PayloadParameter;

/**
 * Tells the transport information listeners of a queue the value of one payload parameter, as
 * the size setting of the same name (MAX_RX_PAYLOAD is MAX_RX).
 */
public final class ParamMessage implements Consumer {
    public final PayloadParameter parameter;
    public final int value;
    public final int status;

    public ParamMessage(PayloadParameter parameter, int value, int status) {
        this.parameter = parameter;
        this.value = value;
        this.status = status;
    }

    @Override
    public final void accept(Object listener) {
        ConnectionState state = ConnectionState.valueOf(parameter.name().replace("_PAYLOAD", ""));
        ((TransportInformationListener) listener).onTransportStatus(state, value);
    }
}

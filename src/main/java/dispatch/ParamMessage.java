package dispatch;

import java.util.function.Consumer;

import protocol.PayloadParameter;

/**
 * Tells the listeners of a queue the value of one payload parameter; a listener that is a
 * Consumer receives this message.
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
        if (listener instanceof Consumer) {
            ((Consumer) listener).accept(this);
        }
    }
}

package slide;

import java.util.function.Consumer;

/**
 * Tells the listeners of a queue that the transport's flow control changed; kind names the
 * change. A listener that is a Consumer receives this message.
 */
public final class ModifySlideDataMessage implements Consumer {
    public final int kind;

    public ModifySlideDataMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object listener) {
        if (listener instanceof Consumer) {
            ((Consumer) listener).accept(this);
        }
    }
}

package mediasource;

import android.os.Handler;

/**
 * A registered event listener with the handler its events are delivered on.
 */
public final class ListenerHolder {
    public final Handler handler;
    public final Object listener;

    public ListenerHolder(Handler handler, Object listener) {
        this.handler = handler;
        this.listener = listener;
    }
}

package app.upgrade;

/**
 * A queued disconnect: running it runs the callback that does the disconnect. kind tells the
 * callers' uses apart.
 */
public final class DisconnectRunnable implements Runnable {
    public final Runnable callback;
    public final int kind;

    public DisconnectRunnable(Runnable callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.run();
    }
}

package link;

import session.DeviceSession;

/**
 * The Gaia link of a device: its session and the listener and callback it subscribed there,
 * which the application removes again on release.
 */
public final class GaiaConnection {
    public final DeviceSession session;
    public final Object listener;
    public final Object callback;

    public GaiaConnection(DeviceSession session, Object listener, Object callback) {
        this.session = session;
        this.listener = listener;
        this.callback = callback;
        session.addSubscriber(listener);
        session.addSubscriber(callback);
    }
}

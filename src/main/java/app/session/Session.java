package app.session;

import app.delegate.ActionDispatcher;
import app.events.Subscriber2;

/**
 * The client session an upgrade helper registers with: a listener for its dispatched messages and
 * subscribers for the categories they name.
 */
public interface Session {
    void addListener(ActionDispatcher listener);

    void subscribe(Subscriber2 subscriber);
}

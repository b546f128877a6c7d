package event;

/**
 * Base of the events posted on the app's event bus; type tells the kinds apart.
 */
public class BaseEvent {
    public final int type;

    public BaseEvent(int type) {
        this.type = type;
    }
}

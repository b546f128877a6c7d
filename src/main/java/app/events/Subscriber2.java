/*
 * An interface whose implementers supply a SettingsCommand subscription and run on UI_THREAD
 * unless they override it.
 */
package app.events;

public interface Subscriber2 {

    default ExecutionType getExecutionType() {
        return ExecutionType.UI_THREAD;
    }

    SettingsCommand getSubscription();

}

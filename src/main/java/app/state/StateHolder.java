package app.state;

import java.util.concurrent.ConcurrentHashMap;

import app.concurrent.TaskEntry;

/**
 * Delayed tasks that have not run yet, each under the runnable it will run. Removing an entry and
 * clearing its active flag cancels it.
 */
public final class StateHolder {
    public final ConcurrentHashMap<Runnable, TaskEntry> taskMap = new ConcurrentHashMap<>();
}

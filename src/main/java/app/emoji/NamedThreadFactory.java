package app.emoji;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads with the given name that run at the given process thread priority (0 is the
 * default priority).
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final int priority;

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(priority);
            runnable.run();
        }, name);
    }
}

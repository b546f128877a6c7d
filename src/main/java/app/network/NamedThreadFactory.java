/*
 * Creates pool threads that run each task through a MultiTaskRunnable inside a ServerConfigFetcher
 * in its wrapped-runnable mode, and names them in creation order.
 */
package app.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.menu.MultiTaskRunnable;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger();
    public final boolean daemon;
    public final String name;
    public final ThreadPriority priority;
    public final ThreadFactory group;

    public NamedThreadFactory(ThreadFactory group, String name, boolean daemon) {
        this.group = group;
        this.name = name;
        this.priority = ThreadPriority.defaultPriority;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread result = new ServerConfigFetcher(new MultiTaskRunnable(this, 19, runnable));
        // The counter starts at 0, so with name "disk" the threads are named glide-disk-thread-0,
        // glide-disk-thread-1, and so on.
        result.setName("glide-" + name + "-thread-" + threadCount.getAndIncrement());
        return result;
    }
}

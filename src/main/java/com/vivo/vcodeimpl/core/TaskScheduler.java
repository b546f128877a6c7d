package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named task queues of the SDK, each on its own handler thread. A queue is registered once with
 * its level (1 normal, 2 background, 3 lowest thread priority) and an optional callback that
 * receives the messages scheduled on it; tasks and messages for an unregistered name are dropped.
 */
public final class TaskScheduler {
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void register(String name, int level, Handler.Callback callback) {
        if (handlers.containsKey(name)) {
            return;
        }
        HandlerThread thread = new HandlerThread(name, priorityOf(level));
        thread.start();
        handlers.put(name, new Handler(thread.getLooper(), callback));
    }

    public void registerQueue(String name, int level, Handler.Callback callback) {
        register(name, level, callback);
    }

    public void post(String name, Runnable task) {
        Handler handler = handlers.get(name);
        if (handler != null) {
            handler.post(task);
        }
    }

    public void postDelayed(String name, Runnable task, long delayMillis) {
        Handler handler = handlers.get(name);
        if (handler != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    public void remove(String name, Runnable task) {
        Handler handler = handlers.get(name);
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Sends message what to the queue's callback after delayMillis.
     */
    public void schedule(String name, int what, long delayMillis) {
        Handler handler = handlers.get(name);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Drops the pending messages what (with obj, or any obj when null) of the queue.
     */
    public void cancel(String name, int what, Object obj) {
        Handler handler = handlers.get(name);
        if (handler != null) {
            handler.removeMessages(what, obj);
        }
    }

    private static int priorityOf(int level) {
        switch (level) {
            case 2:
                return Process.THREAD_PRIORITY_BACKGROUND;
            case 3:
                return Process.THREAD_PRIORITY_LOWEST;
            default:
                return Process.THREAD_PRIORITY_DEFAULT;
        }
    }

    private static class SingletonHolder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }
}

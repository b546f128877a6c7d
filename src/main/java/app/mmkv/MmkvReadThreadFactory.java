/*
 * Creates the threads for the MMKV read pool, each named tws-mmkv-read and set to normal priority
 * rather than whatever priority it inherited from the creating thread.
 */
package app.mmkv;

import java.util.concurrent.ThreadFactory;

/**
 * MMKV 读取线程工厂
 * <p>
 * 线程命名规范：tws-mmkv-read
 */
public final class MmkvReadThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "tws-mmkv-read");
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}

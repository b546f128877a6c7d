/*
 * Provides one shared pool for heavy background work, sized from the CPU count with a core of 4,
 * threads named by NamedThreadFactory kind 0, and idle threads, core ones included, released after
 * 60 seconds.
 */
package app.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池工具类，用于管理高负载任务执行
 */
public abstract class BackgroundExecutor {
    /**
     * With a bounded queue of 256, threads beyond the core start only once the queue is full. When
     * all threads are busy and the queue is full, new tasks are dropped silently. For example, 4
     * processors allow 9 threads.
     */
    public static final ThreadPoolExecutor EXECUTOR;

    static {
        // 根据 CPU 核心数设置最大线程数：核心数 * 2 + 1
        int maximumPoolSize =
                Runtime.getRuntime().availableProcessors() * 2 + 1;
        // 核心线程数：4
        int corePoolSize = 4;
        // 最大空闲时间：60 秒
        long keepAliveTime = 60L;

        // 创建线程池，支持动态调整线程数量
        ThreadPoolExecutor exec = new ThreadPoolExecutor(
                corePoolSize,
                Math.max(corePoolSize, maximumPoolSize),
                keepAliveTime,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(256),  // 任务队列容量
                new NamedThreadFactory(0),                 // 线程命名和创建
                new ThreadPoolExecutor.DiscardPolicy());   // 拒绝策略：丢弃新提交的任务

        // 允许核心线程空闲时超时回收
        exec.allowCoreThreadTimeOut(true);
        EXECUTOR = exec;
    }
}

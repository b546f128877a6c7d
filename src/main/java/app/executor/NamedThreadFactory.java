/*
 * Creates named, normal-priority threads for several pools, and the constructor used fixes both
 * type and what nameSource holds. Types 0 and 3 name threads tws-bg-N and types 1 and 4 name them
 * tws-sched-N, with N from a per-factory counter starting at 1. Type 2 gives every thread the same
 * fixed name.
 */
package app.executor;

import alert.BluetoothAccountHelper;
import app.animation6.EffectStateHolder;
import app.concurrent.CpuThreadPool;
import app.core2.DispatchHolder;

import java.io.Serializable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final Object owner;
    // Either a thread counter (AtomicInteger) or a fixed thread name (String)
    public final Serializable nameSource;
    /**
     * Set by the constructor; it picks the name pattern and the cast of nameSource in newThread,
     * so the two must agree or newThread throws ClassCastException.
     */
    public final int type;

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (this.type) {
            case 0: {
                // getAndIncrement is atomic, so concurrent calls never share a number: tws-bg-1,
                // then tws-bg-2. Each factory has its own counter, so two factories of the same
                // pattern both start at 1.
                Thread thread = new Thread(runnable, "tws-bg-" + ((AtomicInteger) this.nameSource).getAndIncrement());
                // A new thread inherits the creating thread's priority; 5 is Thread.NORM_PRIORITY,
                // so threads made from a raised or lowered thread are reset to normal. Daemon
                // status is still inherited.
                if (thread.getPriority() != 5) {
                    thread.setPriority(5);
                }
                return thread;
            }
            case 1: {
                Thread thread = new Thread(runnable, "tws-sched-" + ((AtomicInteger) this.nameSource).getAndIncrement());
                if (thread.getPriority() != 5) {
                    thread.setPriority(5);
                }
                return thread;
            }
            case 2: {
                // Every thread from this factory gets the same name, so the name does not tell
                // them apart.
                Thread thread = new Thread(runnable, (String) this.nameSource);
                if (thread.getPriority() != 5) {
                    thread.setPriority(5);
                }
                return thread;
            }
            case 3: {
                Thread thread = new Thread(runnable, "tws-bg-" + ((AtomicInteger) this.nameSource).getAndIncrement());
                if (thread.getPriority() != 5) {
                    thread.setPriority(5);
                }
                return thread;
            }
            default: {
                Thread thread = new Thread(runnable, "tws-sched-" + ((AtomicInteger) this.nameSource).getAndIncrement());
                if (thread.getPriority() != 5) {
                    thread.setPriority(5);
                }
                return thread;
            }
        }
    }

    public NamedThreadFactory(BackgroundExecutor backgroundExecutor) {
        this.type = 0;
        this.owner = backgroundExecutor;
        this.nameSource = new AtomicInteger(1);
    }

    public NamedThreadFactory(DispatchHolder dispatchHolder) {
        this.type = 1;
        this.owner = dispatchHolder;
        this.nameSource = new AtomicInteger(1);
    }

    /**
     * The only constructor that takes the name from the caller; a null name makes new
     * Thread(Runnable, String) throw NullPointerException in newThread.
     */
    public NamedThreadFactory(BluetoothAccountHelper bluetoothAccountHelper, String name) {
        this.type = 2;
        this.nameSource = name;
        this.owner = bluetoothAccountHelper;
    }

    public NamedThreadFactory(CpuThreadPool cpuThreadPool) {
        this.type = 3;
        this.owner = cpuThreadPool;
        this.nameSource = new AtomicInteger(1);
    }

    public NamedThreadFactory(EffectStateHolder effectStateHolder) {
        this.type = 4;
        this.owner = effectStateHolder;
        this.nameSource = new AtomicInteger(1);
    }
}

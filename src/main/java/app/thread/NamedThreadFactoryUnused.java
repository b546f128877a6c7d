package app.thread;

import java.util.concurrent.atomic.AtomicInteger;

import singlethread.SingleThreadOwner;

/**
 * Branches of NamedThreadFactory for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class NamedThreadFactoryUnused {

    // the constructor for kind 3
    private static final class NamedThreadFactory {
    /**
     * Always sets kind 3, so every thread gets the fixed name "tws-single" and the stored owner is
     * never read.
     */
    public NamedThreadFactory(SingleThreadOwner value) {
        this.kind = 3;
        this.counter = value;
    }
    }

    // case 1
    private static Thread newThread1(Object counter, Runnable runnable) {
        switch (1) {
            case 1: {
                String value = "download_task #" + ((AtomicInteger) this.counter).getAndIncrement();
                return new com.vivo.ic.dm.thread.DownloadThread(runnable, value);
            }
        }
    }
}

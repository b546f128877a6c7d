/*
 * Holds the split-info source and a callback list. At construction it registers a DelegateHost
 * that wraps this manager with the source, so split updates are routed back here. A null source is
 * accepted and simply skips registration.
 */
package embedding.compat;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

import app.wrapper.DelegateHost;

public final class EmbeddingManager {
    public final CopyOnWriteArrayList ratioCallbacks;
    public final SplitInfoSource splitSource;
    public static final ReentrantLock lock = new ReentrantLock();
    public static volatile EmbeddingManager instance;

    public EmbeddingManager(SplitInfoSourceImpl source) {
        this.splitSource = source;
        DelegateHost delegateHost = new DelegateHost(29, this);
        this.ratioCallbacks = new CopyOnWriteArrayList<>();
        if (source != null) {
            source.registerCallback(delegateHost);
        }
        new CopyOnWriteArraySet<>();
    }
}

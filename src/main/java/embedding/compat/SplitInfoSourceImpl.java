/*
 * Binds the component chosen by EmbeddingCompat, which may be the no-op one, to a listener
 * registry. registerCallback wraps the given DelegateHost with that registry in a
 * SplitInfoCallback and installs it on the component.
 */
package embedding.compat;

import androidx.window.extensions.embedding.ActivityEmbeddingComponent;

import app.wrapper.DelegateHost;

public final class SplitInfoSourceImpl implements SplitInfoSource {
    public final ActivityEmbeddingComponent embeddingComponent;
    public final SplitListenerRegistry listenerRegistry;

    public SplitInfoSourceImpl() {
        // Resolved once here, so later availability changes are not seen.
        ActivityEmbeddingComponent component = EmbeddingCompat.getEmbeddingComponent();
        SplitListenerRegistry registry = new SplitListenerRegistry();
        this.embeddingComponent = component;
        this.listenerRegistry = registry;
    }

    public final void registerCallback(DelegateHost callback) {
        SplitInfoCallback callback2 = new SplitInfoCallback(callback, this.listenerRegistry);
        this.embeddingComponent.setSplitInfoCallback(callback2);
    }
}

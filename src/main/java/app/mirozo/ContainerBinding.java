/*
 * Holds one touch-routing registration. The container, the event source and each non-null source
 * view are kept only through weak references, so any of them can later read back null. The
 * MiroZoEventHandlerImpl dispatcher is held strongly.
 */
package app.mirozo;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.dalmevik.MiroZoEventHandlerImpl;

public final class ContainerBinding {
    public final WeakReference containerRef;
    public final MiroZoEventHandlerImpl dispatcher;
    public final WeakReference eventSourceRef;
    public final ArrayList sourceRefs;

    public ContainerBinding(View container, MiroZoEventHandlerImpl dispatcher, ArrayList sourceViews, View eventSource) {
        this.containerRef = new WeakReference<>(container);
        this.dispatcher = dispatcher;
        this.sourceRefs = new ArrayList<>();
        int size = sourceViews.size();
        // Null entries are skipped, so sourceRefs can be shorter than sourceViews.
        for (int i = 0; i < size; i++) {
            View sv = (View) sourceViews.get(i);
            if (sv != null) {
                this.sourceRefs.add(new WeakReference(sv));
            }
        }
        this.eventSourceRef = new WeakReference<>(eventSource);
    }
}

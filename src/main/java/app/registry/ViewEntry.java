/*
 * Per-view record of attached effects that holds the view weakly, with its PlacementEntry list
 * used as the lock.
 */
package app.registry;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ViewEntry {
    public final ArrayList entries = new ArrayList();
    public final WeakReference viewRef;

    public ViewEntry(View view) {
        this.viewRef = new WeakReference(view);
    }
}

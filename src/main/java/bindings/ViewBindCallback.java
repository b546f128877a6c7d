package bindings;

import android.view.View;

/**
 * Told when a view has been bound to its content.
 */
public interface ViewBindCallback {
    void onViewBound(View view);
}

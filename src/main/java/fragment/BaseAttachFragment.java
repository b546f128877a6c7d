/*
 * Fragment base whose onAttach runs the superclass attach, then tells pendingRequests the fragment
 * is attached.
 */
package fragment;

import app.lifecycle.LifecycleFragment;

import android.content.Context;

public abstract class BaseAttachFragment extends LifecycleFragment {
    public int rootPadding = 0;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        pendingRequests.notifyAttached();
    }
}

/*
 * A dialog fragment that owns a MainThreadRegistry built with itself as the fragment. Its create,
 * start, resume, pause, stop and destroy callbacks hand the matching event to the registry's e
 * before calling super. Attach, create and the three options-menu callbacks also scan the
 * registry's observers list and throw ClassCastException on any non-null entry. With an empty list
 * they simply reach the superclass.
 */
package app.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.BaseDialogFragment;
import androidx.lifecycle.Lifecycle;
import java.util.ArrayList;

public class LifecycleFragment extends BaseDialogFragment {
    /**
     * Built in the field initializer, so it exists before onAttach. Its constructor throws unless
     * it runs on the main thread.
     */
    public final MainThreadRegistry lifecycleRegistry = new MainThreadRegistry(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        MainThreadRegistry registry = lifecycleRegistry;

        // Runs after super.onAttach, so a non-null entry throws only once the base attach has
        // finished.
        registry.verifyObserversEmpty();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        MainThreadRegistry registry = lifecycleRegistry;

        // The scan comes before ON_CREATE goes to e, and both come before super.onCreate; onAttach
        // instead calls super first.
        ArrayList observers = registry.observers;
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            if (observers.get(i) != null) {
                throw new ClassCastException();
            }
        }

        registry.e(Lifecycle.Event.ON_CREATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The same inlined scan as verifyObserversEmpty: an empty or all-null list falls through
        // to super.
        ArrayList arrayList = lifecycleRegistry.observers;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (arrayList.get(i) != null) {
                throw new ClassCastException();
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onDestroy() {
        // Every forwarding callback calls e before super, so e runs ahead of the base fragment's
        // handling for each event.
        lifecycleRegistry.e(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        ArrayList arrayList = lifecycleRegistry.observers;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (arrayList.get(i) != null) {
                throw new ClassCastException();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        lifecycleRegistry.e(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        ArrayList arrayList = lifecycleRegistry.observers;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (arrayList.get(i) != null) {
                throw new ClassCastException();
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        lifecycleRegistry.e(Lifecycle.Event.ON_RESUME);
        super.onResume();
    }

    /**
     * The only forwarding callback that is not final. A subclass overriding it must call this
     * version, or ON_START never reaches e.
     */
    @Override
    public void onStart() {
        lifecycleRegistry.e(Lifecycle.Event.ON_START);
        super.onStart();
    }

    @Override
    public final void onStop() {
        lifecycleRegistry.e(Lifecycle.Event.ON_STOP);
        super.onStop();
    }
}

package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

/**
 * A fragment transaction on one fragment manager; a lists the fragments it changes, j caps a
 * fragment's lifecycle state and e commits at once.
 */
public final class MaxLifecycleTransaction {
    public final ArrayList<Fragment> a = new ArrayList<>();
    private final FragmentTransaction transaction;

    public MaxLifecycleTransaction(FragmentManager fragmentManager) {
        this.transaction = fragmentManager.beginTransaction();
    }

    public MaxLifecycleTransaction j(Fragment fragment, Lifecycle.State state) {
        transaction.setMaxLifecycle(fragment, state);
        a.add(fragment);
        return this;
    }

    public void e() {
        transaction.commitNow();
    }
}

/*
 * Wraps the base registry so its a and b methods throw RuntimeException when called off the UI
 * thread. It also holds an observers list that starts empty. The constructor passes a new
 * LifecycleChecker to a, so construction itself must happen on the main thread.
 */
package app.lifecycle;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.BaseLifecycleRegistry;

import java.util.ArrayList;

import util.DeviceIdProvider;

public final class MainThreadRegistry extends BaseLifecycleRegistry {
    /**
     * A raw list shared by reference with LifecycleChecker and LifecycleFragment; any non-null
     * element makes their scans throw.
     */
    public final ArrayList observers;

    public MainThreadRegistry(Fragment provider) {
        super(provider);
        this.observers = new ArrayList();
        a(new LifecycleChecker(this));
    }

    @Override
    public final void a(LifecycleObserver observer) {
        // Lazily caches the main looper's thread in a static field that b also uses; the first
        // call, from any thread, fills it in.
        Thread thread = DeviceIdProvider.mainThread;
        if (thread == null) {
            DeviceIdProvider.mainThread = Looper.getMainLooper().getThread();
        }
        if (Thread.currentThread() != DeviceIdProvider.mainThread) {
            throw new RuntimeException("Must be called on the UI thread");
        } else {
            super.a(observer);
        }
    }

    @Override
    public final void b(LifecycleObserver observer) {
        Thread thread = DeviceIdProvider.mainThread;
        if (thread == null) {
            DeviceIdProvider.mainThread = Looper.getMainLooper().getThread();
        }
        if (Thread.currentThread() != DeviceIdProvider.mainThread) {
            throw new RuntimeException("Must be called on the UI thread");
        } else {
            super.b(observer);
        }
    }

    /**
     * Throws ClassCastException at the first non-null entry; an empty or all-null list returns
     * normally.
     */
    public final void verifyObserversEmpty() {
        ArrayList arrayList = this.observers;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (arrayList.get(i) != null) {
                throw new ClassCastException();
            }
        }
    }
}

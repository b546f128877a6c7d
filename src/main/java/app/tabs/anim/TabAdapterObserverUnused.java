package app.tabs.anim;

import androidx.recyclerview.widget.C_2;
import androidx.recyclerview.widget.d_2;

import com.android.vivo.tws.weldezo.earphonelog.FileUploadProgressWatcher;

/**
 * Branches of TabAdapterObserver for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TabAdapterObserverUnused {

    // TabAdapterObserver.a(), default branch (the earphone-log pager role of FileUploadProgressWatcher).
    public final void a() {
        switch (kind) {
            default:
                ((FileUploadProgressWatcher) target).updateSelectedFragment(true);
                return;
        }
    }

    // TabAdapterObserver.a(), kind 1 (the concat adapter's nested wrapper C_2)
    public void a() {
        switch (kind) {
            case 1:
                C_2 wrapper = (C_2) target;
                // The full change re-reads the count, while the range callbacks only adjust
                // wrapper.e by itemCount.
                wrapper.e = wrapper.c.c();
                d_2 controller = wrapper.d;
                controller.a.f();
                controller.a();
                return;
        }
    }

    // TabAdapterObserver.b(), kind 1 (the concat adapter's nested wrapper C_2)
    public void b(int positionStart, int itemCount, Object payload) {
        switch (kind) {
            case 1:
                C_2 wrapper = (C_2) target;
                d_2 controller = wrapper.d;
                controller.a.a.d(controller.b(wrapper) + positionStart, itemCount, payload);
                return;
        }
    }

    // TabAdapterObserver.c(), kind 1 (the concat adapter's nested wrapper C_2)
    public void c(int positionStart, int itemCount) {
        switch (kind) {
            case 1:
                C_2 wrapper = (C_2) target;
                wrapper.e += itemCount;
                d_2 controller = wrapper.d;
                controller.a.j(controller.b(wrapper) + positionStart, itemCount);
                // When the count rises above 0 while wrapper.c.c is 2, wrapper.d.a() runs.
                if (wrapper.e > 0 && wrapper.c.c == 2) {
                    wrapper.d.a();
                    return;
                }
                return;
        }
    }

    // TabAdapterObserver.d(), kind 1 (the concat adapter's nested wrapper C_2)
    public void d(int fromPosition, int toPosition) {
        switch (kind) {
            case 1:
                C_2 wrapper = (C_2) target;
                d_2 controller = wrapper.d;
                int offset = controller.b(wrapper);
                controller.a.h(offset + fromPosition, offset + toPosition);
                return;
        }
    }

    // TabAdapterObserver.e(), kind 1 (the concat adapter's nested wrapper C_2)
    public void e(int positionStart, int itemCount) {
        switch (kind) {
            case 1:
                C_2 wrapper = (C_2) target;
                wrapper.e -= itemCount;
                d_2 controller = wrapper.d;
                controller.a.k(controller.b(wrapper) + positionStart, itemCount);
                // When the count drops below 1 while wrapper.c.c is 2, wrapper.d.a() runs.
                if (wrapper.e < 1 && wrapper.c.c == 2) {
                    wrapper.d.a();
                    return;
                }
                return;
        }
    }

    // TabAdapterObserver.f()
    /**
     * Only kind 1 reacts here.
     */
    public void f() {
        int i = this.kind;
        if (i == 1) {
            ((C_2) this.target).d.a();
        }
    }
}

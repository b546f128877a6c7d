package app.tabs.anim;

import androidx.recyclerview.widget.C_2;
import androidx.recyclerview.widget.K_2;
import androidx.recyclerview.widget.d_2;
import com.vivo.tws.settings.home.widget.AdapterHost;

/**
 * One observer for four owners chosen by kind: 0 TabLayoutMediator, 1 C_2, 2 AdapterHost, anything
 * else the earphone-log pager (its branch is in TabAdapterObserverUnused). Every kind except 1
 * rebuilds on any change. Kind 1 forwards ranged changes shifted by controller.b(wrapper).
 */
public final class TabAdapterObserver extends K_2 {
    public final int kind;
    public final Object target;

    public TabAdapterObserver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a() {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
            case 1:
                C_2 wrapper = (C_2) target;
                // The full change re-reads the count, while the range callbacks only adjust
                // wrapper.e by itemCount.
                wrapper.e = wrapper.c.c();
                d_2 controller = wrapper.d;
                controller.a.f();
                controller.a();
                return;
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                // The earphone-log pager kind moved to TabAdapterObserverUnused.
                return;
        }
    }

    @Override
    public final void b(int positionStart, int itemCount, Object payload) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
            case 1:
                C_2 wrapper = (C_2) target;
                d_2 controller = wrapper.d;
                controller.a.a.d(controller.b(wrapper) + positionStart, itemCount, payload);
                return;
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                a();
                return;
        }
    }

    @Override
    public final void c(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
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
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                a();
                return;
        }
    }

    @Override
    public final void d(int fromPosition, int toPosition) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
            case 1:
                C_2 wrapper = (C_2) target;
                d_2 controller = wrapper.d;
                int offset = controller.b(wrapper);
                controller.a.h(offset + fromPosition, offset + toPosition);
                return;
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                a();
                return;
        }
    }

    @Override
    public final void e(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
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
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                a();
                return;
        }
    }

    /**
     * Only kind 1 reacts here.
     */
    @Override
    public void f() {
        int i = this.kind;
        if (i == 1) {
            ((C_2) this.target).d.a();
        }
    }
}

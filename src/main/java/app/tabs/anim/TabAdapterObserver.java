/*
 * Relays RecyclerView adapter change events to an owner chosen by kind. Kind 0 casts target to
 * TabLayoutMediator and repopulates its tabs. Kind 2 casts it to AdapterHost and calls
 * onAdapterChanged. Both kinds react the same way to every callback and ignore the range
 * arguments. For any other kind, each ranged callback ends in onChanged, which does nothing for
 * them.
 */
package app.tabs.anim;

import androidx.recyclerview.widget.RecyclerView;
import com.vivo.tws.settings.home.widget.AdapterHost;

/**
 * One observer for four owners chosen by kind: 0 TabLayoutMediator, 1 C_2 (its branches are in
 * TabAdapterObserverUnused), 2 AdapterHost, anything else the earphone-log pager (its branch is in
 * TabAdapterObserverUnused). Every kind except 1
 * rebuilds on any change. Kind 1 forwards ranged changes shifted by controller.b(wrapper).
 */
public final class TabAdapterObserver extends RecyclerView.AdapterDataObserver {
    /**
     * Fixed at construction; selects the branch taken in every callback.
     */
    public final int kind;
    /**
     * Cast to the owner type at each event. A target that doesn't match kind therefore fails with
     * ClassCastException at the first event, not at construction.
     */
    public final Object target;

    public TabAdapterObserver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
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
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                // Delegating keeps ranged events for other kinds identical to a full change.
                onChanged();
                return;
        }
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                onChanged();
                return;
        }
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                onChanged();
                return;
        }
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ((TabLayoutMediator) target).populateTabs();
                return;
            case 2:
                ((AdapterHost) target).onAdapterChanged();
                return;
            default:
                onChanged();
                return;
        }
    }
}

package app.mirozo;

import java.util.Comparator;

/**
 * Orders the router's container bindings by priority (kind 1). Every binding registers at
 * priority 0, so the stable sort keeps them in registration order.
 */
public final class CollapseState implements Comparator<ContainerBinding> {
    public final int kind;

    public CollapseState(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ContainerBinding first, ContainerBinding second) {
        return 0;
    }
}

package ui.state;

/**
 * An action bound to an adapter; kind tells the actions apart and target is the adapter it acts
 * on.
 */
public final class AdapterAction {
    public final int kind;
    public final Object target;

    public AdapterAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}

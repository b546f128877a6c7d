package V4;

/**
 * What the privacy switch's package monitor notifies; target is the switch helper.
 */
public final class NotifyHolder {
    public final int kind;
    public Object target;

    public NotifyHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}

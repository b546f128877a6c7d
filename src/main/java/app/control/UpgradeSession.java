package app.control;

/**
 * The running upgrade's session: whether one is active and the parameter it was started with.
 */
public final class UpgradeSession {
    public boolean active;
    public boolean parameter;
}

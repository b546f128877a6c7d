package bridge;

/**
 * Marks the screens that a feature bridge can reach; it holds no members.
 */
public interface BaseBridge {
}

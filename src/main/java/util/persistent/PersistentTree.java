/*
 * Immutable wrapper holding the root node of a PersistentMap tree.
 */
package util.persistent;

/**
 * 持久化映射的容器（树持根）
 */
public final class PersistentTree {
    public static final PersistentTree EMPTY = new PersistentTree(PersistentTreeNode.EMPTY);

    public final PersistentTreeNode root;

    public PersistentTree(PersistentTreeNode persistentTreeNode) {
        this.root = persistentTreeNode;
    }
}

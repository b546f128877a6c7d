/*
 * Immutable binary search tree keyed by long, where each child's key is stored relative to its
 * parent's key and only the root holds an absolute key. The height field counts the nodes in a
 * subtree. balance rotates whenever one side holds at least five times as many nodes as the other,
 * using rekey to shift the keys of subtrees that change parent. insert and balance return the same
 * node when nothing changed, so callers detect updates by identity.
 */
package util.persistent;

/**
 * 持久化平衡二叉树节点（键值相对父节点存储）
 */
public final class PersistentTreeNode {

    /**
     * Shared empty node with a count of 0. A new leaf reuses the empty node it replaces as both of
     * its children.
     */
    public static final PersistentTreeNode EMPTY = new PersistentTreeNode();

    /**
     * Counts nodes rather than depth: a leaf is 0 + 1 + 0 = 1.
     */
    public final int height;
    public final long key;
    public final Object value;
    public final PersistentTreeNode left;
    public final PersistentTreeNode right;

    /**
     * 空节点
     */
    public PersistentTreeNode() {
        this.height = 0;
        this.key = 0;
        this.value = null;
        this.left = null;
        this.right = null;
    }

    /**
     * 非空节点的构建函数
     */
    public PersistentTreeNode(long key, Object value, PersistentTreeNode left, PersistentTreeNode right) {
        this.key = key;
        this.value = value;
        this.left = left;
        this.right = right;
        // Both children must be non-null, with empty sides given as an empty node.
        this.height = left.height + 1 + right.height;
    }

    /**
     * 根据键值key获得对应列表
     */
    public final Object get(long key) {
        // Reaching an empty node means the key is absent, so the result is null.
        if (this.height == 0) {
            return null;
        }
        long nodeKey = this.key;
        if (key < nodeKey) {
            // Subtracting moves the search into the child's relative frame. With a root keyed 10
            // and a left child stored as -3, get(7) goes left and looks up 7 - 10 = -3, which
            // matches.
            return this.left.get(key - nodeKey);
        }
        if (key > nodeKey) {
            return this.right.get(key - nodeKey);
        }
        return this.value;
    }

    /**
     * 插入节点
     */
    public final PersistentTreeNode insert(long key, PersistentList value) {
        if (this.height == 0) {
            // The key passed down is already relative to the new parent, so it is stored as is.
            return new PersistentTreeNode(key, value, this, this);
        }
        long preKey = this.key;
        PersistentTreeNode right = this.right;
        PersistentTreeNode left = this.left;

        // 左插
        if (key < preKey) {
            // The subtree result is handed to balance, which returns this node unchanged if the
            // child came back identical.
            PersistentTreeNode newNode = left.insert(key - preKey, value);
            return balance(newNode, right); //平衡
        }
        //右插
        if (key > preKey) {
            PersistentTreeNode newNode = right.insert(key - preKey, value);
            return balance(left, newNode); //平衡
        }
        // 本插
        if (value == this.value) {
            // The identical value object keeps this node, so "no change" propagates upward by
            // identity.
            return this;
        }
        return new PersistentTreeNode(key, value, left, right);
    }

    /**
     * 以新的左右子树构建节点，子树大小悬殊时旋转以保持平衡
     */
    public final PersistentTreeNode balance(PersistentTreeNode leftListTree, PersistentTreeNode rightTree) {
        if (leftListTree == this.left && rightTree == this.right) {
            return this;
        }
        int leftH = leftListTree.height;
        long leftK = leftListTree.key;
        int rightH = rightTree.height;
        long rightK = rightTree.key;
        long currentKey = this.key;
        Object value = this.value;
        // 子树节点总数大于1时
        if (leftH + rightH > 1) {
            //左端的大小是右端的5倍以上
            if (leftH >= rightH * 5) {
                // Rotation applies only when the two sides together hold more than one node and
                // the left side holds at least five times the right. Counts of 5 and 1 qualify,
                // and so does an empty right with 2 or more on the left, since 0 times 5 is 0.
                PersistentTreeNode leftOfLeft = leftListTree.left;
                PersistentTreeNode rightOfLeft = leftListTree.right;
                int roighthOfLeftH = rightOfLeft.height;
                long rightOfLeftK = rightOfLeft.key;
                // A single rotation is used when the left child's inner subtree holds fewer than
                // twice the nodes of its outer one; otherwise a double rotation is used.
                if (roighthOfLeftH < 2 * leftOfLeft.height) {
                    // The left child moves up with key currentKey + leftK, and this node sits
                    // under it at -leftK. rightOfLeft now hangs under this node, so leftK is added
                    // to its stored key.
                    return new PersistentTreeNode(currentKey + leftK, leftListTree.value, leftOfLeft,
                            new PersistentTreeNode(-leftK, value, rightOfLeft.rekey(rightOfLeftK + leftK), rightTree));
                }
                // Double rotation: the left child's right subtree becomes the root, and its two
                // children are rekeyed by the offsets they gain on moving to their new parents.
                PersistentTreeNode leftOfRightOfLeft = rightOfLeft.left;
                PersistentTreeNode rightofRightOfLeft = rightOfLeft.right;
                return new PersistentTreeNode(currentKey + rightOfLeftK + leftK, rightOfLeft.value,
                        new PersistentTreeNode(-rightOfLeftK, leftListTree.value, leftOfLeft, leftOfRightOfLeft.rekey(rightOfLeftK + leftOfRightOfLeft.key)),
                        new PersistentTreeNode(-leftK - rightOfLeftK, value, rightofRightOfLeft.rekey(rightOfLeftK + leftK + rightofRightOfLeft.key), rightTree)
                );
            }

            // 右端的大小是左端5倍以上
            if (rightH >= leftH * 5) {
                // Mirror image of the left-heavy case, for a right side at least five times
                // larger.
                PersistentTreeNode leftOfRight = rightTree.left;
                PersistentTreeNode rightOfRight = rightTree.right;
                int leftOfRightH = leftOfRight.height;
                long leftOfRightK = leftOfRight.key;
                if (leftOfRightH < rightOfRight.height * 2) {
                    return new PersistentTreeNode(currentKey + rightK, rightTree.value,
                            new PersistentTreeNode(-rightK, value, leftListTree, leftOfRight.rekey(leftOfRightK + rightK)), rightOfRight);
                }
                PersistentTreeNode leftOfLeftOfRight = leftOfRight.left;
                PersistentTreeNode rightOfLeftOfRight = leftOfRight.right;
                return new PersistentTreeNode(currentKey + leftOfRightK + rightK, leftOfRight.value,
                        new PersistentTreeNode(-leftOfRightK - rightK, value, leftListTree, leftOfLeftOfRight.rekey(leftOfRightK + rightK + leftOfLeftOfRight.key)),
                        new PersistentTreeNode(-leftOfRightK, rightTree.value, rightOfLeftOfRight.rekey(leftOfRightK + rightOfLeftOfRight.key), rightOfRight));
            }
        }
        // No rotation is needed, so the node is rebuilt with its own key and value over the new
        // subtrees.
        return new PersistentTreeNode(currentKey, value, leftListTree, rightTree);
    }

    /**
     * 修改当前树节点的键值
     *
     * @return 空节点或键值不变时返回原节点，其余返回新节点
     */
    public final PersistentTreeNode rekey(long key) {
        // Empty nodes, and nodes already holding the requested key, come back as they are, so only
        // a real key change allocates a node.
        return this.height == 0 || key == this.key ? this : new PersistentTreeNode(key, this.value, this.left, this.right);
    }
}

/*
 * Walks a tree of dispatchers: each call copies the owner's touchListeners into a HashSet, skips
 * null entries, and calls the same method on every remaining child. Each child then repeats the
 * walk from its own owner.
 */
package app.menu;

import collection.CollectionUtils;

import java.util.HashSet;

/**
 * 子节点递归调度器。
 *
 * <p>从 {@link #owner} 收集子节点，并在 {@link #dispatchAttach()} 与 {@link #dispatchDetach()}
 * 中对每个非空子节点递归调用同名方法。</p>
 */
public final class ChildDispatcher {

    // 提供子节点集合的弹窗对象
    public final VListPopupWindow owner;

    public ChildDispatcher(VListPopupWindow owner) {
        this.owner = owner;
    }

    /**
     * 递归调用所有子节点的 dispatchAttach。
     */
    public final void dispatchAttach() {
        // The HashSet copy collapses duplicate children, so each one is visited once per call, in
        // no fixed order.
        HashSet set = new HashSet<>();
        CollectionUtils.addAll(set, owner.touchListeners);
        for (ChildDispatcher child : (HashSet<ChildDispatcher>) set) {
            if (child == null) {
                continue;
            }
            child.dispatchAttach();
        }
    }

    /**
     * 递归调用所有子节点的 dispatchDetach。
     */
    public final void dispatchDetach() {
        HashSet set = new HashSet<>();
        CollectionUtils.addAll(set, owner.touchListeners);
        for (ChildDispatcher child : (HashSet<ChildDispatcher>) set) {
            if (child == null) {
                continue;
            }
            child.dispatchDetach();
        }
    }
}

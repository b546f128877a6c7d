package androidx.recyclerview.widget;

import snap.SnapAnimator;

/**
 * The pager snap helper. e is its spring animator, whose running velocity a NestedScrollLayout
 * spring-back takes over.
 */
public class VivoPagerSnapHelper extends BaseSnapHelper {
    public SnapAnimator e;
}

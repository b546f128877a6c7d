/*
 * Holds an animation holder together with the child dispatcher that PopupRefreshTask detaches and
 * re-attaches for each show listener.
 */
package app.menu;

import app.database.AnimationHolder;

public final class AnimationPair {
    public final ChildDispatcher callback;
    public final AnimationHolder animator;

    public AnimationPair(AnimationHolder animationHolder, ChildDispatcher childDispatcher) {
        this.animator = animationHolder;
        this.callback = childDispatcher;
    }
}

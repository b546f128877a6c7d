/*
 * Holds shared instances: a no-op transition whose transition always returns false without
 * touching the target, and one cross-fading TransitionCallback.
 */
package image.transition;

import image.target.ImageTarget;

public final class NoTransition implements Transition2 {

    public static final NoTransition noTransition = new NoTransition();

    public static final TransitionCallback crossFade = new TransitionCallback();

    @Override
    public boolean transition(Object resourceView, ImageTarget adapter) {
        return false;
    }

}

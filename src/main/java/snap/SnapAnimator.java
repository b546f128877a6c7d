package snap;

import anim.AnimationValue;

/**
 * The spring animator of the pager snap helper. state is 0 while the spring runs; spring holds the
 * running spring, whose velocity a spring-back takes over as its start velocity.
 */
public final class SnapAnimator {
    public int state;
    public AnimationValue spring;
}

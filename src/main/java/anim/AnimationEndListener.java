package anim;

/**
 * Told when a spring animation ends, with its last value and velocity.
 */
public interface AnimationEndListener {

    void onAnimationEnd(AnimationValue animation, boolean canceled, float value, float velocity);
}

package anim;

/**
 * Told on each frame of a spring animation.
 */
public interface AnimationUpdateListener {

    void onAnimationUpdate(AnimationValue animation, float value, float velocity);
}

package ambient;

/**
 * Told when an ambient light animation has finished.
 */
public interface AnimationEndListener {

    void onAnimationEnd();
}

package hoveranim;

/**
 * The animation callback a hover helper starts with before a HoverEffect gives it its own.
 */
public class DefaultHoverAnimationCallback extends HoverAnimator {

    public DefaultHoverAnimationCallback(int kind) {
        super(kind);
    }
}

package matting.player;

/** The listener a matting view takes for a completed pause; the view keeps none. */
public interface AnimationTarget {
}

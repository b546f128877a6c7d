package matting.player;

/** The listener a matting view takes for a completed seek; the view keeps none. */
public interface OptionItem {
}

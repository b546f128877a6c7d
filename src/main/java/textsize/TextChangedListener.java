package textsize;

/**
 * Listener that a font-limited text view takes for changes of its text.
 */
public interface TextChangedListener {
}

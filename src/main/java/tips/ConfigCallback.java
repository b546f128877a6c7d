package tips;

/**
 * Callback that the tips layout is given for touches outside its content.
 */
public interface ConfigCallback {
}

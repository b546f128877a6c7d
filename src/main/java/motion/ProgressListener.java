package motion;

/**
 * Told each new value of a running spring animation.
 */
public interface ProgressListener {
    void onProgress(float value);
}

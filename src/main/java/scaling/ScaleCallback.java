package scaling;

/**
 * Told the new scale of a zoom gesture.
 */
public interface ScaleCallback {
    void applyScale(float scale);
}

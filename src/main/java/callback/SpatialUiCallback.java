package callback;

/**
 * Marks the spatial audio screen that its presenter drives.
 */
public interface SpatialUiCallback {
}

package app.caltavo.ui;

/**
 * What a segment webp view holds to start its online animation; the helper behind it is read
 * through its own type.
 */
public interface BitmapHelperCallback {
}

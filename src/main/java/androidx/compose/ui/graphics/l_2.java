package androidx.compose.ui.graphics;

import timing.ConfigCallback;

/**
 * The surface a draw scope draws on. Coordinates are in pixels; sizes and offsets packed into a
 * long hold two float bit patterns, x or width in the high 32 bits and y or height in the low 32.
 */
public interface l_2 {

    /** Draws the rectangle from (left, top) to (right, bottom) with the given paint. */
    void b(float left, float top, float right, float bottom, ConfigCallback paint);

    /** Draws the rectangle with corners rounded by radiusX and radiusY. */
    void c(float left, float top, float right, float bottom, float radiusX, float radiusY, ConfigCallback paint);

    /** Draws the path with the given paint. */
    void d(PlatformPath path, ConfigCallback paint);

    /**
     * Draws the part of the image at srcOffset of size srcSize, scaled into dstSize at the
     * origin.
     */
    void e(BitmapImage image, long srcOffset, long srcSize, long dstSize, ConfigCallback paint);
}

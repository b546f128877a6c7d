/*
 * Reads the next segment of an Android PathIterator into the array from offset 0 and returns the
 * segment verb.
 */
package app.collapse;

import android.graphics.PathIterator;

public abstract class PathUtils {
    public static int nextPathPoint(final PathIterator pathIterator, final float[] array) {
        return pathIterator.next(array, 0);
    }
}

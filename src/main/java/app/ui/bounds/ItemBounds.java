/*
 * Pairs a fixed item index with its own Rect, which starts empty and can be changed.
 */
package app.ui.bounds;

import android.graphics.Rect;

public final class ItemBounds {

    public final Rect rect;

    public final int index;

    public ItemBounds(int index) {
        this.index = index;
        this.rect = new Rect();
    }
}

package app.compat;

/**
 * Drawable resources of a device picture with battery levels: the left earbud (or the whole
 * device), the right earbud and the case. 0 means the part has no picture.
 */
public final class BatteryIconModel {
    public final int left;
    public final int right;
    public final int box;

    public BatteryIconModel(int left, int right, int box) {
        this.left = left;
        this.right = right;
        this.box = box;
    }
}

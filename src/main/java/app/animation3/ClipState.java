/*
 * Start and end edges on one axis plus that axis's translation; on the y axis, left and right
 * carry top and bottom.
 */
package app.animation3;

public final class ClipState {
    public int left;
    public int right;
    // 真实位移值
    public float translation;

    public ClipState(int left, int right, float trans) {
        this.left = left;
        this.right = right;
        this.translation = trans;
    }

    public ClipState() {
    }
}

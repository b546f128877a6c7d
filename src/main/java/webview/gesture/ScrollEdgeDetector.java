/*
 * Tracks repeated scroll steps at a content edge and turns that edge off after enough of them in a
 * row. Each updateEdgeState call counts one step on the horizontal axis when xAtEdge is set, and
 * otherwise on the vertical axis when yAtEdge is set. Switching axis or direction restarts the
 * count and re-enables all four edges.
 */
package webview.gesture;

public final class ScrollEdgeDetector {
    public int overscrollCount = 0;
    public int verticalDirection = 0;
    public int horizontalDirection = 0;
    public boolean horizontalActive = false;
    public boolean verticalActive = false;
    public boolean horizontalStartEnabled = true;
    public boolean horizontalEndEnabled = true;
    public boolean verticalStartEnabled = true;
    public boolean verticalEndEnabled = true;

    // After six consecutive steps in the same direction, that edge gets disabled.
    public final void updateEdgeState(int dx, int dy, boolean xAtEdge, boolean yAtEdge) {
        // xAtEdge takes priority: when it is true the vertical branch never runs, even if yAtEdge
        // is also true.
        if (xAtEdge) {
            // Once either horizontal edge is disabled, horizontal steps are ignored until a
            // vertical step with nonzero dy resets the flags.
            if (this.horizontalStartEnabled && this.horizontalEndEnabled) {
                if (dx < 0) {
                    dx = -1;
                } else if (dx > 0) {
                    dx = 1;
                }
                // Example: three steps with dx 4, then one with dx -2, restart the count at 1
                // facing -1. A dx of 0 stays 0, counts as its own direction, and at six disables
                // the end edge.
                if (this.verticalActive || this.horizontalDirection != dx) {
                    this.overscrollCount = 0;
                    this.verticalActive = false;
                    this.horizontalDirection = dx;
                    this.horizontalStartEnabled = true;
                    this.horizontalEndEnabled = true;
                    this.verticalStartEnabled = true;
                    this.verticalEndEnabled = true;
                }
                this.horizontalActive = xAtEdge;
                this.overscrollCount++;
                if (this.overscrollCount >= 6) {
                    if (dx < 0) {
                        this.horizontalStartEnabled = false;
                    } else {
                        this.horizontalEndEnabled = false;
                    }
                    // Zeroing both directions makes the next vertical step with nonzero dy reset
                    // the flags and count from one.
                    this.overscrollCount = 0;
                    this.verticalActive = false;
                    this.horizontalActive = false;
                    this.verticalDirection = 0;
                    this.horizontalDirection = 0;
                    return;
                }
                return;
            }
            return;
        }
        // Mirrors the horizontal branch, using dy and the vertical flags, and runs only when both
        // vertical edges are still enabled.
        if (yAtEdge && this.verticalStartEnabled && this.verticalEndEnabled) {
            if (dy < 0) {
                dy = -1;
            } else if (dy > 0) {
                dy = 1;
            }
            if (this.horizontalActive || this.verticalDirection != dy) {
                this.overscrollCount = 0;
                this.horizontalActive = false;
                this.verticalDirection = dy;
                this.horizontalStartEnabled = true;
                this.horizontalEndEnabled = true;
                this.verticalStartEnabled = true;
                this.verticalEndEnabled = true;
            }
            this.verticalActive = yAtEdge;
            this.overscrollCount++;
            if (this.overscrollCount >= 6) {
                if (dy < 0) {
                    this.verticalStartEnabled = false;
                } else {
                    this.verticalEndEnabled = false;
                }
                this.overscrollCount = 0;
                this.verticalActive = false;
                this.horizontalActive = false;
                this.verticalDirection = 0;
                this.horizontalDirection = 0;
            }
        }
    }
}

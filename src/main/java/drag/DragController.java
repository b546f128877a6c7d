package drag;

/**
 * Drives a popup's drag-to-dismiss gesture; the popup stops it when a touch ends.
 */
public class DragController {
    public boolean running;

    /**
     * Ends the gesture; cancelled tells whether it ended without a release.
     */
    public void stop(boolean cancelled) {
        this.running = false;
    }
}

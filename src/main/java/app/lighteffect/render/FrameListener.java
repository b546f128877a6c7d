package app.lighteffect.render;

/**
 * Called before a light effect draws a frame whose size or parameters changed.
 */
public interface FrameListener {
    void onFrame();
}

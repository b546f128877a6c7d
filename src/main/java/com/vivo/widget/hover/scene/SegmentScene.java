package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.Scene;

/**
 * The segments of one bar (tabs, a segmented control): the shadow slides from segment to segment
 * of any segment scene.
 */
public class SegmentScene extends SingleScene {

    @Override
    public boolean canTransitionTo(int x, int y, Scene scene) {
        return scene instanceof SegmentScene;
    }
}

/*
 * Subclasses bind a hover shadow, decide which scenes they can pass to and keep their own target
 * list. The base supplies defaults of 150 ms per target, no next scene, ignored map changes and
 * scale factors of 0.05 on both axes.
 */
package com.vivo.widget.hover.base;

import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Scene {

    private static final long DEFAULT_ANIMATION_DURATION = 150L;

    public abstract void bindShadow(int duration, int shape, int condition, int y, HoverShadowView hoverShadowView);

    public abstract boolean canTransitionTo(int duration, int shape, Scene scene);

    public long getDuration(TargetView targetView) {
        return DEFAULT_ANIMATION_DURATION;
    }

    public Scene getNextScene(TargetView targetView) {
        return null;
    }

    /**
     * get scale factors of x-direction and y-direction
     *
     * @return [fx, fy]
     */
    public float[] getScaleFactors(TargetView targetView) {
        return new float[]{0.05F, 0.05F};
    }

    public abstract List<TargetView> getTargets();

    public void onMapChanged(ConcurrentHashMap<Object, List<TargetView>> map) {
        // do nothing
    }

    public abstract void updateTargets(List<TargetView> list);
}

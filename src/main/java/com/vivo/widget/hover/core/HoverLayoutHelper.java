package com.vivo.widget.hover.core;

import android.graphics.Rect;

import com.vivo.widget.hover.base.HoverShadowView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.List;

/**
 * Layout region of a single-shadow helper: the scene's targets and the rect that bounds their hot
 * spots. Inside the region the shadow follows the pointer as the scene binds it.
 */
public class HoverLayoutHelper {
    private final Scene scene;
    private final Rect region = new Rect();

    public HoverLayoutHelper(Scene scene) {
        this.scene = scene;
    }

    /**
     * Hands the targets to the scene and merges their hot spots into the region. For example,
     * (0,0,10,10) and (5,20,30,25) give (0,0,30,25).
     */
    public void setTargets(List<TargetView> targets) {
        scene.updateTargets(targets);
        region.setEmpty();
        if (targets == null) {
            return;
        }
        for (TargetView target : targets) {
            region.union(target.getHotSpot());
        }
    }

    /**
     * A null scene asks this helper's own scene whether the point may stay in the region.
     */
    public boolean isInside(int x, int y, Scene other) {
        if (!region.contains(x, y)) {
            return false;
        }
        return scene.canTransitionTo(x, y, other != null ? other : scene);
    }

    /**
     * The shadow keeps its rect and follows the movement by the target's move coefficients; the
     * scene binds the shadow's current position.
     */
    public void moveHoverView(int dx, int dy, int x, int y, Rect hoverRect, TargetView target, HoverShadowView shadowView) {
        scene.bindShadow(dx, dy, x, y, shadowView);
        float coefficientX = target != null ? target.getMoveCoefficientX() : shadowView.getMoveCoefficientX();
        float coefficientY = target != null ? target.getMoveCoefficientY() : shadowView.getMoveCoefficientY();
        shadowView.setTranslationX(shadowView.getTranslationX() + dx * coefficientX);
        shadowView.setTranslationY(shadowView.getTranslationY() + dy * coefficientY);
        shadowView.invalidate();
    }
}

package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.HoverShadowView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene of separate targets: the shadow follows the pointer over the target it sits on, and
 * moves to another target only of the same scene.
 */
public class SingleScene extends Scene {

    protected final List<TargetView> targets = new ArrayList<>();

    @Override
    public void bindShadow(int toX, int toY, int x, int y, HoverShadowView hoverShadowView) {
        hoverShadowView.setCurrentX(toX);
        hoverShadowView.setCurrentY(toY);
    }

    @Override
    public boolean canTransitionTo(int x, int y, Scene scene) {
        return scene == this;
    }

    @Override
    public List<TargetView> getTargets() {
        return targets;
    }

    @Override
    public void updateTargets(List<TargetView> list) {
        targets.clear();
        if (list != null) {
            targets.addAll(list);
        }
    }
}

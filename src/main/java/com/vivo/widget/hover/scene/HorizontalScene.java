package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.HoverShadowView;
import com.vivo.widget.hover.base.Scene;

/**
 * A row of targets (a tab bar): the shadow follows the pointer sideways only, staying on the
 * row, and slides along to any target of a horizontal scene.
 */
public class HorizontalScene extends SingleScene {

    @Override
    public void bindShadow(int toX, int toY, int x, int y, HoverShadowView hoverShadowView) {
        hoverShadowView.setCurrentX(toX);
    }

    @Override
    public boolean canTransitionTo(int x, int y, Scene scene) {
        return scene instanceof HorizontalScene;
    }
}

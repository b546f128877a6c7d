/*
 * Abstract light effect that holds a BallColorShaderHelper for a pattern id. Once initNodes runs,
 * it attaches the helper's ball view as a child blur node, installs RenderNodeDrawer callbacks and
 * adds a repeating animation entry under group 2000. draw can wrap the inherited drawing in a
 * full-canvas offscreen layer.
 */
package com.vivo.fastrenderengine.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import app.animation6.AnimationEntry;
import ball.shader.BallColorShaderHelper;
import app.blur.BlurNode;
import app.settings2.RenderNodeDrawer;

import java.util.ArrayList;

public abstract class LayeredLightEffect extends BaseLightEffectImpl {
    public BlurNode blurNode;
    public final BallColorShaderHelper nodeHelper;
    public final Path clipPath = new Path();
    public boolean saveLayerEnabled = true;
    public final AnimationEntry lightNode = new AnimationEntry(0, Integer.MAX_VALUE, new RenderNodeDrawer(this));
    public final ArrayList listeners = new ArrayList<>();

    public LayeredLightEffect(Context context, int patternId) {
        super(context);
        this.colorMode = patternId;
        intensity = 1.0f;
        nodeHelper = new BallColorShaderHelper(context, patternId, 1.0f);
    }

    /**
     * Subclasses call this after construction; blurNode stays null until it runs, and init must
     * come before ballView is read.
     */
    public final void initNodes() {
        nodeHelper.init();
        blurNode = nodeHelper.ballView;
        blurNode.preEffect = new RenderNodeDrawer(this);
        addChild(blurNode);
        listener = new RenderNodeDrawer(this);
        lightNode.repeatMode = 1;
        lightNode.repeatCount = -1;
        addGroup(2000, lightNode);
    }

    @Override
    public void draw(Canvas canvas) {
        // With saveLayerEnabled off, no layer is made here, letting a subclass supply its own.
        if (saveLayerEnabled) {
            canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null);
        }
        super.draw(canvas);
        if (saveLayerEnabled) {
            canvas.restore();
        }
    }
}

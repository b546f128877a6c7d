/*
 * Root builder for an "effect" element. It owns the ExtensibleEffect that descendant builders
 * reach through getHostEffect, and it takes animated values and textures keyed by id. Each direct
 * child's result is added as a renderable. When the element closes, buildDone finalizes the
 * effect; unlike the child builders, this one makes no call on a parent.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.AnimatedValue;
import com.vivo.videoeditorsdk.theme.Renderable;
import com.vivo.videoeditorsdk.theme.Texture;
import com.vivo.videoeditorsdk.utils.Logger;

public class EffectBuilder extends EffectItemBuilder {
    String TAG = "XMLEffectBuilder";
    static final String cycleTimeTAG = "cycleTime";
    ExtensibleEffect mEffect = new ExtensibleEffect();

    public void addAnimatedValue(String id, AnimatedValue animatedValue) {
        Logger.v(TAG, "addAnimatedValue " + id);
        mEffect.addAnimatedValue(id, animatedValue);
    }

    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
        Logger.v(TAG, "addChild");
        // The child's result must be a Renderable. A builder whose result is something else makes
        // this cast throw.
        mEffect.addRenderAble((Renderable)childItemBuilder.getResult());
    }

    public void addRenderAble(Renderable renderObject) {
        mEffect.addRenderAble(renderObject);
    }

    public void addTexture(String texture_id, Texture texture) {
        Logger.v(TAG, "addTexture " + texture_id);
        mEffect.addTexture(texture_id, texture);
    }

    @Override
    public void buildFinish() {
        mEffect.buildDone();
    }

    @Override
    public Object getResult() {
        return mEffect;
    }


    @Override
    public void setAttribute(String attributeName, String value) {
        switch (attributeName) {
            case "id":
                mEffect.setID(value);
                break;
            case "cycleTime":
                // Time attributes are parsed as base-10 integers. Non-numeric text throws
                // NumberFormatException out of setAttribute.
                mEffect.setCycleTime(Integer.parseInt(value));
                break;
            case "intime":
                mEffect.setIntime(Integer.parseInt(value));
                break;
            case "outime":
                mEffect.setOutime(Integer.parseInt(value));
                break;
            case "repeat":
                // Only the exact text "yes" turns repeat on; "true" or "YES" turn it off.
                if (value.equals("yes")) {
                    mEffect.setRepeat(true);
                } else {
                    mEffect.setRepeat(false);
                }
                break;
        }
    }
}

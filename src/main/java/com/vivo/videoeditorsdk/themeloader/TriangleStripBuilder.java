/*
 * Builds one TriangleStrip from PointBuilder children and texture references, then attaches itself
 * to its parent builder in buildFinish.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Point;
import com.vivo.videoeditorsdk.theme.Texture;
import com.vivo.videoeditorsdk.theme.TriangleStrip;

public class TriangleStripBuilder extends EffectItemBuilder {
    TriangleStrip mTrianglestrip = new TriangleStrip();

    /**
     * Only PointBuilder children are kept, appended as points in the order they arrive; other
     * children are dropped.
     */
    @Override
    public void addChild(EffectItemBuilder child) {
        if (child instanceof PointBuilder) {
            mTrianglestrip.addPoint((Point) child.getResult());
        }
    }

    @Override
    public void buildFinish() {
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mTrianglestrip;
    }

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "texture":
                setTexture(value);
                break;
            case "mask":
                // The first character of the value is removed without a check, and the rest is
                // looked up as a texture ID in the host effect.
                Texture mask = getHostEffect().findTextureByID(value.substring(1));
                mTrianglestrip.setMaskTexture(mask);
                break;

            default:
                break;
        }
    }

    public void setTexture(String value) {
        if (value.charAt(0) == '@') {
            Texture texture = getHostEffect().findTextureByID(value.substring(1));
            mTrianglestrip.setTexture(texture);
        }
    }
}

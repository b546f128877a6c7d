/*
 * Collects perspective parameters from attributes and keeps the Renderable results of child
 * builders. It applies the parameters to the Projection only when the element ends, then registers
 * itself with its parent.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Projection;
import com.vivo.videoeditorsdk.theme.Renderable;

public class ProjectionBuilder extends EffectItemBuilder {
    Projection mProjection = new Projection();
    /**
     * These defaults are used when the attribute is absent; aspect is about 16:9.
     */
    float fovy = 90.0f;
    float aspect = 1.777777f;
    float zNear = 0.01f;
    float zFar = 60000.0f;
    String mType;

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "type":
                mType = value;
                break;
            case "fov":
                fovy = parseFloatString(value);
                break;
            case "aspect":
                aspect = parseFloatString(value);
                break;
            case "near":
                zNear = parseFloatString(value);
                break;
            case "far":
                zFar = parseFloatString(value);
                break;

        }
    }

    @Override
    public void addChild(EffectItemBuilder child) {
        mProjection.addChild((Renderable)(child.getResult()));
    }

    @Override
    public void buildFinish() {
        // Applied here rather than per attribute, so attribute order does not matter and unset
        // fields keep their defaults.
        mProjection.setProjection(fovy, aspect, zNear, zFar);
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mProjection;
    }
}

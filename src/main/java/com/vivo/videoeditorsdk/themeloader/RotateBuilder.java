/*
 * Configures a Rotate from type, axis and angle attributes and wraps the Renderable results of its
 * child builders. It adds itself to its parent when its element ends.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Renderable;
import com.vivo.videoeditorsdk.theme.Rotate;
import com.vivo.videoeditorsdk.theme.Vector4f;

public class RotateBuilder extends EffectItemBuilder {

    Rotate mRotate = new Rotate();

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "type":
                mRotate.setType(value);
                break;
            case "axis":
                // Both axis and angle are parsed into vectors by the inherited getVectorValue.
                Vector4f axis = getVectorValue(value);
                mRotate.setAxis(axis);
                break;
            case "angle":
                Vector4f vect4f = getVectorValue(value);
                mRotate.setRotateValue(vect4f);
                break;
        }
    }

    @Override
    public void addChild(EffectItemBuilder child) {
        // Each child's result must be a Renderable, otherwise the cast throws ClassCastException.
        mRotate.addChild((Renderable)(child.getResult()));
    }

    @Override
    public void buildFinish() {
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mRotate;
    }
}

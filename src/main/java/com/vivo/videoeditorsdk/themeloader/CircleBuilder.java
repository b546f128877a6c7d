/*
 * Builds a Circle leaf from its "color", "center" and "radius" attributes and attaches itself to
 * the parent on finish. Child elements and unknown attributes are ignored.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Circle;
import com.vivo.videoeditorsdk.theme.Vector4f;

public class CircleBuilder extends EffectItemBuilder {
    Circle mCircle = new Circle();

    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
    }

    @Override
    public void buildFinish() {
        this.getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mCircle;
    }


    @Override
    public void setAttribute(String attributeName, String value) {
        switch (attributeName) {
            case "color":
                setColor(value);
                break;
            case "center":
                setCenter(value);
                break;
            case "radius":
                setRadius(value);
                break;
        }
    }

    public void setCenter(String value) {
        // Center and radius go through getVectorValue. They accept one number, a space-separated
        // list of up to four parts, an "@" reference, or a three-argument function call.
        Vector4f location = getVectorValue(value);
        mCircle.setCenter(location);
    }

    public void setColor(String value) {
        // Color goes through getVectorColorByString. It accepts "#" hex, an "@" animated-value id,
        // or space-separated floats.
        Vector4f color = getVectorColorByString(value);
        mCircle.setColor(color);
    }

    public void setRadius(String value) {
        Vector4f radius = getVectorValue(value);
        mCircle.setRadius(radius);
    }
}

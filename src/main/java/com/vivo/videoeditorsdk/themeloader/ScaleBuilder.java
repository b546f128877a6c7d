/*
 * Configures a Scale from type, compmode and either one uniform factor or separate x and y
 * factors. It wraps child Renderables and adds itself to its parent when its element ends.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Renderable;
import com.vivo.videoeditorsdk.theme.Scale;
import com.vivo.videoeditorsdk.theme.Vector4f;

public class ScaleBuilder extends EffectItemBuilder{

    Scale mScale = new Scale();

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "type" :
                mScale.setType(value);
                break;
            case "compmode" :
                mScale.setCompmode(value);
                break;
            case "uniform" :
                Vector4f vect4f = getVectorValue(value);
                // A null parse result leaves the earlier value in place instead of overwriting it.
                if (vect4f != null) {
                    mScale.setUniformScaleValue(vect4f);
                }
                break;
            case "x" :
                // vect4f is declared in the uniform case and stays in scope for the later cases of
                // the same switch.
                vect4f = getVectorValue(value);
                if (vect4f != null) {
                    // Index 0 takes the x factor and index 1 below takes the y factor.
                    mScale.setSeparatedScaleValue(0, vect4f);
                }
                break;
            case "y" :
                vect4f = getVectorValue(value);
                if (vect4f != null) {
                    mScale.setSeparatedScaleValue(1, vect4f);
                }
                break;
        }
    }

    @Override
    public void addChild(EffectItemBuilder child) {
        mScale.addChild((Renderable)(child.getResult()));
    }

    @Override
    public void buildFinish() {
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mScale;
    }
}

/*
 * Builds a Cull container. Each child result is cast to Renderable and added in arrival order,
 * "face" is stored as given, and the finished builder attaches itself to its parent.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Cull;
import com.vivo.videoeditorsdk.theme.Renderable;

public class CullBuilder extends EffectItemBuilder {
    Cull mCull = new Cull();

    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
        // A non-null child result that is not a Renderable makes this cast throw
        // ClassCastException.
        Renderable child = (Renderable) childItemBuilder.getResult();
        mCull.addChild(child);
    }

    @Override
    public void buildFinish() {
        this.getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mCull;
    }


    @Override
    public void setAttribute(String attributeName, String value) {
        switch (attributeName) {
            case "face":
                mCull.setFace(value);
                break;
        }
    }
}

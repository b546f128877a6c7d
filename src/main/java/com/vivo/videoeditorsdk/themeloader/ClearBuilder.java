/*
 * Builds a Clear render item that holds only its "stencil" attribute, passed on as unparsed text.
 * It takes no children and attaches itself to the parent builder when finished.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Clear;

public class ClearBuilder extends EffectItemBuilder {
    Clear mClear = new Clear();

    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
    }

    @Override
    public void buildFinish() {
        this.getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mClear;
    }


    @Override
    public void setAttribute(String attributeName, String value) {
        switch (attributeName) {
            case "stencil":
                mClear.setStencil(value);
                break;
        }
    }
}

/*
 * Builds one Translate node from parsed attributes and child builders. In buildFinish it hands
 * itself to its parent builder, which reads the node through getResult.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Renderable;
import com.vivo.videoeditorsdk.theme.Translate;
import com.vivo.videoeditorsdk.theme.Vector4f;

public class TranslateBuilder extends EffectItemBuilder {
    static final String offsetTAG = "offset";

    Translate mTranslate = new Translate();


    /**
     * Each child's result is cast to Renderable, so a child whose result is of another type throws
     * ClassCastException.
     */
    @Override
    public void addChild(EffectItemBuilder child) {
        mTranslate.addChild((Renderable) child.getResult());
    }

    public TranslateBuilder() {
    }

    @Override
    public void buildFinish() {
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mTranslate;
    }

    /**
     * Unknown attribute names are ignored; "repeat" must be a decimal integer, or Integer.parseInt
     * throws NumberFormatException.
     */
    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case offsetTAG:
                setOffset(value);
                break;
            case "maskoffset":
                setMaskOffset(value);
                break;
            case "repeat":
                mTranslate.setRepeat(Integer.parseInt(value));
                break;
            default:
                break;
        }
    }

    /**
     * When getVectorValue returns null, the current offset is left unchanged; setMaskOffset
     * follows the same rule.
     */
    public void setOffset(String value) {
        Vector4f offset = getVectorValue(value);
        if (offset != null) {
            mTranslate.setOffset(offset);
        }
    }

    public void setMaskOffset(String value) {
        Vector4f offset = getVectorValue(value);
        if (offset != null) {
            mTranslate.setMaskOffset(offset);
        }
    }
}

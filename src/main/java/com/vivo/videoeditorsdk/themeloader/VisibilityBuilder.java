/*
 * Builds a Visibility node from start and end time attributes and Renderable children, then
 * attaches itself to its parent builder in buildFinish.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Renderable;
import com.vivo.videoeditorsdk.theme.Visibility;

public class VisibilityBuilder extends EffectItemBuilder {
    Visibility mVisibility = new Visibility();

    @Override
    public void addChild(EffectItemBuilder child) {
        mVisibility.addChild((Renderable) child.getResult());
    }

    public VisibilityBuilder() {
    }

    @Override
    public void buildFinish() {
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mVisibility;
    }

    @Override
    public void setAttribute(String name, String value) {
        // "start" and "end" must parse as floats, or Float.parseFloat throws
        // NumberFormatException; other names are ignored.
        switch (name) {
            case "start":
                mVisibility.setStartTime(Float.parseFloat(value));
                break;
            case "end":
                mVisibility.setEndTime(Float.parseFloat(value));
                break;

            default:
                break;
        }
    }
}

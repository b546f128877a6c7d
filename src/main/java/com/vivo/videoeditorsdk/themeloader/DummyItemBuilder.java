package com.vivo.videoeditorsdk.themeloader;

/**
 * Stands for an XML tag the loader does not know: its attributes and children are ignored and
 * nothing is added to the parent.
 */
public class DummyItemBuilder extends EffectItemBuilder {
    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
    }

    @Override
    public void buildFinish() {
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void setAttribute(String nameString, String valueString) {
    }
}

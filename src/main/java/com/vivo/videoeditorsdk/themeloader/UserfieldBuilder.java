package com.vivo.videoeditorsdk.themeloader;

/**
 * Builds a user-editable field from a "userfield" tag and registers it with the host effect, where
 * "@id" text sources read it.
 */
public class UserfieldBuilder extends EffectItemBuilder {
    Userfield mUserfield = new Userfield();

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "id":
                mUserfield.setID(value);
                break;
            case "type":
                mUserfield.setType(value);
                break;
            case "default":
                mUserfield.setDefualt(value);
                break;
        }
    }

    @Override
    public void addChild(EffectItemBuilder child) {
    }

    @Override
    public void buildFinish() {
        getHostEffect().addUserfield(mUserfield);
    }

    @Override
    public Object getResult() {
        return mUserfield;
    }
}

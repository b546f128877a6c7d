/*
 * Holds a mutable string tag for subclasses, starting as "default".
 */
package com.vivo.sdklib.eventbus;

public abstract class TagBase {
    protected String mTag = "default";

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}

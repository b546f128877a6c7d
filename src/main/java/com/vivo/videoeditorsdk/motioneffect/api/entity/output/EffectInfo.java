/*
 * Abstract base giving each effect info an index, which stays -1 until setIndex runs.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.output;

public abstract class EffectInfo {
    protected int mIndex = -1;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int pIndex) {
        mIndex = pIndex;
    }
}

/*
 * Builds an AnimatedValue from its keyframe and part children and its "id" attribute. When the
 * element closes, the value is registered on the enclosing effect, found through the parent chain,
 * instead of being passed to the parent. That is why getResult yields null.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.AnimatedPart;
import com.vivo.videoeditorsdk.theme.AnimatedValue;
import com.vivo.videoeditorsdk.theme.KeyFrame;

public class AnimatedValueBuilder extends EffectItemBuilder {
    static final String IDTAG = "id";
    String mAnimatedID;
    AnimatedValue mAnimatedValue = new AnimatedValue();

    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
        Object child = childItemBuilder.getResult();
        if (child.getClass() == KeyFrame.class) {
            mAnimatedValue.addKeyFrame((KeyFrame) child);
        } else if (child.getClass() == AnimatedPart.class) {
            mAnimatedValue.addPart((AnimatedPart) child);
        }
    }

    @Override
    public void buildFinish() {
        // The value goes to the host effect only here, after all children have been added. If no
        // "id" attribute arrived, mAnimatedID is still null and null is the key passed.
        mAnimatedValue.checkTime();
        this.getHostEffect().addAnimatedValue(mAnimatedID, mAnimatedValue);
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void setAttribute(String attributeName, String value) {
        switch (attributeName) {
            case IDTAG:
                mAnimatedID = new String(value);
                mAnimatedValue.setID(mAnimatedID);
                break;
        }
    }
}

/*
 * Builds one AnimatedPart from a "part" element. Keyframe children are appended to it in arrival
 * order, and "type" sets its type. On finish the builder hands itself to its parent, which reads
 * the part through getResult.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.AnimatedPart;
import com.vivo.videoeditorsdk.theme.KeyFrame;

public class AnimatedPartBuilder extends EffectItemBuilder {
    AnimatedPart mAnimatedPart = new AnimatedPart();

    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
        Object child = childItemBuilder.getResult();
        // The check compares exact classes, so a subclass of KeyFrame or any other child result is
        // skipped.
        if (child.getClass() == KeyFrame.class) {
            mAnimatedPart.addKeyFrame((KeyFrame) child);
        }
    }

    @Override
    public void buildFinish() {
        this.getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mAnimatedPart;
    }

    @Override
    public void setAttribute(String attributeName, String value) {
        switch (attributeName) {
            case "type":
                mAnimatedPart.setType(value);
                break;
        }
    }
}

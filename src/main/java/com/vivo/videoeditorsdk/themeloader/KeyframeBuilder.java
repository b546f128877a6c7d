/*
 * Parses a keyframe tag's "time" and "value" attributes into one KeyFrame and, on finish, passes
 * itself to the parent builder, which reads the frame through getResult.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.KeyFrame;

/**
 * Builds a KeyFrame from its "time" (progress 0..1) and "value" (space-separated floats, one per
 * component) attributes; children are ignored.
 */
public class KeyframeBuilder extends EffectItemBuilder {
    KeyFrame mKeyFrame = new KeyFrame();

    @Override
    public void addChild(EffectItemBuilder childItemBuilder) {
    }

    @Override
    public void buildFinish() {
        this.getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mKeyFrame;
    }

    @Override
    public void setAttribute(String attributeName, String value) {
        switch (attributeName) {
            case "time":
                mKeyFrame.setTime(Float.parseFloat(value.trim()));
                break;
            case "value":
                // Trimming and then splitting on runs of whitespace makes " 0.5  1 0 " give three
                // floats; a part that is not a number throws NumberFormatException out of
                // setAttribute.
                String[] parts = value.trim().split("\\s+");
                float[] values = new float[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Float.parseFloat(parts[i]);
                }
                mKeyFrame.setValues(values);
                break;
        }
    }
}

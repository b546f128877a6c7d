/*
 * A list of keyframes sampled at a progress fraction set by setProgress. getFloatValue clamps to
 * the first or last keyframe outside their time range. Inside it, the value is either blended
 * linearly between the two bracketing keyframes or, in texture mode, stepped in whole units. The
 * search assumes keyframe times ascend in insertion order. checkKeyTime fills in negative times so
 * they are spread evenly across 0..1.
 */
package com.vivo.videoeditorsdk.theme;

import java.util.Vector;

public class AnimatedPart {
    String TAG = "AnimatedPart";
    float nProgress;
    String type;
    boolean bUseForAnimatedTexture;

    public AnimatedPart() {
        bUseForAnimatedTexture = false;
        mKeyvalueList = new Vector<>();
    }

    Vector<KeyFrame> mKeyvalueList;

    public void addKeyFrame(KeyFrame keyFrame) {
        mKeyvalueList.add(keyFrame);
    }

    /**
     * With three frames whose times are all negative, they get 0, 0.5 and 1. A list of zero or one
     * frame is left unchanged.
     */
    public void checkKeyTime() {
        if (mKeyvalueList.size() > 1) {
            for (int i = 0; i < mKeyvalueList.size(); i++) {
                KeyFrame frame = mKeyvalueList.get(i);
                float nTime = frame.getTime();
                if (nTime < 0) {
                    float nValue = (float) i / (mKeyvalueList.size() - 1);
                    frame.setTime(nValue);
                }
            }
        }
    }

    public float getFloatValue(final int i) {
        float nFloatValue = 0;

        final KeyFrame firstFrame;
        final KeyFrame lastFrame;

        if (0 == mKeyvalueList.size()) {
            return nFloatValue;
        }

        firstFrame = mKeyvalueList.get(0);
        lastFrame = mKeyvalueList.get(mKeyvalueList.size() - 1);

        // Progress before the first keyframe or after the last one returns that keyframe's value
        // unchanged.
        if (nProgress <= firstFrame.getTime()) {
            return firstFrame.getValue(i);
        }

        if (nProgress >= lastFrame.getTime()) {
            return lastFrame.getValue(i);
        }

        for (int j = 0; j < mKeyvalueList.size() - 1; j++) {
            KeyFrame prevFrame = mKeyvalueList.get(j);
            KeyFrame nextFrame = mKeyvalueList.get(j + 1);

            if (nProgress >= prevFrame.getTime() && nProgress < nextFrame.getTime()) {
                if (bUseForAnimatedTexture) {
                    // Stepped mode for animated textures. With first value 0 and last value 4 over
                    // times 0..1, nTurn is 5 and nInterval is 0.2. Progress 0.5 then gives nTimes
                    // 2 and the value 2, counting up or down from the first value.
                    int nTurn = (int) (Math.abs(lastFrame.getValue(i) - firstFrame.getValue(i)) + 1);
                    float nInterval = (lastFrame.getTime() - firstFrame.getTime()) / nTurn;
                    int nTimes = (int) ((nProgress - firstFrame.getTime()) / nInterval);

                    if (prevFrame.getValue(i) < nextFrame.getValue(i)) {

                        nFloatValue = firstFrame.getValue(i) + nTimes;
                    } else {
                        nFloatValue = firstFrame.getValue(i) - nTimes;
                    }
                } else {
                    // rate is the weight of the earlier frame. With prev at time 0.2 and value 10,
                    // next at time 0.6 and value 30, and progress 0.3, rate is 0.75 and the result
                    // is 10*0.75 + 30*0.25 = 15.
                    float rate = (nextFrame.getTime() - nProgress) / (nextFrame.getTime() - prevFrame.getTime());
                    nFloatValue = prevFrame.getValue(i) * rate + nextFrame.getValue(i) * (1 - rate);
                }

                break;
            }
        }

        return nFloatValue;
    }

    public int getIntegerValue(final int i) {
        // With exactly two keyframes the raw progress is used and keyframe times are ignored. No
        // clamping is done, so progress 1.5 from 0 to 10 gives 15; the result is truncated toward
        // zero.
        if (mKeyvalueList.size() != 2) {
            return (int) getFloatValue(i);
        }
        KeyFrame firstFrame = mKeyvalueList.get(0);
        KeyFrame lastFrame = mKeyvalueList.get(1);

        float nIntegerValue = firstFrame.getValue(i) + (lastFrame.getValue(i) - firstFrame.getValue(i)) * nProgress;
        return (int) nIntegerValue;
    }

    public String getType() {
        return type;
    }

    public void setProgress(int nPosInTimeline, int nAnimatedTime) {
        // Float division: position 400 in an 800 ms animation gives 0.5.
        nProgress = (float) (nPosInTimeline) / nAnimatedTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseForTexture(boolean use) {
        bUseForAnimatedTexture = use;
    }
}

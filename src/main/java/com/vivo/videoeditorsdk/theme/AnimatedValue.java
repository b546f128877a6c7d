/*
 * A Vector4f whose components come from an AnimatedPart chosen in setProgress. A single keyframe
 * list wins over the map of named parts, which is looked up by mPart. If neither yields a part, an
 * empty part is used and every component reads 0. setProgress must run before getFloatValue or
 * getIntegerValue, and in repeat mode it wraps the timeline position into cycles of
 * nMaxAnimatedTime.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AnimatedValue implements Vector4f {
    private String TAG = "AnimatedValue";

    String mID;
    /**
     * Integer.MAX_VALUE means repeat mode never wraps until setMaxAnimatedTime gives a real cycle
     * length.
     */
    int nMaxAnimatedTime = Integer.MAX_VALUE;
    boolean bRepeat;
    AnimatedPart mSinglePart;
    Map<String, AnimatedPart> mPartMap;
    AnimatedPart mTargetPart;
    int nInTime;
    int nCycleTime;
    int nOutTime;

    String mPart;
    boolean bUseForAnimatedTexture;

    public AnimatedValue() {
        bRepeat = false;
        mTargetPart = null;
        // The in, cycle and out times default to 800 and are stored through their setters; nothing
        // in this class reads them apart from toString.
        nInTime = 800;
        nCycleTime = 800;
        nOutTime = 800;
        bUseForAnimatedTexture = false;
    }

    public void addKeyFrame(KeyFrame keyFrame) {
        if (mSinglePart == null) {
            mSinglePart = new AnimatedPart();
        }
        mSinglePart.addKeyFrame(keyFrame);
    }

    public void addPart(AnimatedPart part) {
        Logger.v(TAG, "addPart " + part.getType());
        if (mPartMap == null) {
            mPartMap = new HashMap<>();
        }
        // Parts are keyed by type, so a second part with the same type replaces the first.
        mPartMap.put(part.getType(), part);
    }

    /**
     * Only the single keyframe list is normalized; parts added through addPart keep their times as
     * given.
     */
    public void checkTime() {
        if (mSinglePart != null) {
            mSinglePart.checkKeyTime();
        }
    }

    @Override
    public float getFloatValue(final int i) {
        // mTargetPart is null until setProgress has run, so calling this first throws
        // NullPointerException.
        return mTargetPart.getFloatValue(i);
    }

    public int getIntegerValue(final int i) {
        return mTargetPart.getIntegerValue(i);
    }

    public void setCycleTime(int time) {
        nCycleTime = time;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public void setInTime(int nInTime) {
        this.nInTime = nInTime;
    }

    public void setMaxAnimatedTime(int maxAnimatedTime) {
        // Zero is rejected because setProgress uses this value as a modulus divisor.
        if (maxAnimatedTime == 0) {
            throw new RuntimeException(StringUtils2.concat(maxAnimatedTime, "Error time "));
        }

        nMaxAnimatedTime = maxAnimatedTime;
    }

    public void setOutTime(int nOutTime) {
        this.nOutTime = nOutTime;
    }

    public void setPart(String part) {
        mPart = part;
    }

    public void setProgress(int nPosInTimeline, int nAnimatedTime) {
        if (mSinglePart != null) {
            mTargetPart = mSinglePart;
        } else if (mPartMap != null) {
            // A null or unknown mPart returns null here and falls back to the empty part below.
            mTargetPart = mPartMap.get(mPart);
        } else {
            mTargetPart = null;
        }

        if (mTargetPart == null) {
            // An empty part returns 0 from getFloatValue for every component.
            mTargetPart = new AnimatedPart();
        }

        // The texture flag is copied onto the chosen part on every call, so parts pick up a later
        // setUseForTexture.
        mTargetPart.setUseForTexture(bUseForAnimatedTexture);

        if (bRepeat == false) {
            mTargetPart.setProgress(nPosInTimeline, nAnimatedTime);
        } else {
            // loop within nMaxAnimatedTime when the animation is longer than one cycle
            if (nAnimatedTime > nMaxAnimatedTime) {
                // With max 1000, animated time 2500 and position 1300, circleTime is 300, the
                // cycle is 1000, and progress becomes 0.3.
                int circleTime = nPosInTimeline % nMaxAnimatedTime;
                int cycleDuration = Math.min(nAnimatedTime, nMaxAnimatedTime);
                mTargetPart.setProgress(circleTime, cycleDuration);
            } else {
                mTargetPart.setProgress(nPosInTimeline, nAnimatedTime);
            }
        }
    }

    public void setRepeat(boolean bRepeat) {
        this.bRepeat = bRepeat;
    }

    public void setUseForTexture(boolean use) {
        bUseForAnimatedTexture = use;
    }

    @Override
    public String toString() {
        return "AnimatedValue{" +
                ", nMaxAnimatedTime=" + nMaxAnimatedTime +
                ", bRepeat=" + bRepeat +
                ", mSinglePart=" + mSinglePart +
                ", mPartMap=" + mPartMap +
                ", mTargetPart=" + mTargetPart +
                ", nInTime=" + nInTime +
                ", nCycleTime=" + nCycleTime +
                ", nOutTime=" + nOutTime +
                ", mPart='" + mPart + '\'' +
                ", bUseForAnimatedTexture=" + bUseForAnimatedTexture +
                ", mID='" + mID + '\'' +
                '}';
    }
}

/*
 * Holds one focus point: a start-end time range, a status bit field, a type code, and an edit
 * object that getId and toString treat as a MovieMeta.EditSegment to derive an object id. Status
 * flags are read by masking mStatus, and clone copies every field into a new instance.
 */
package com.vivo.videoeditorsdk.stream.movie;

public class FocusPoint {
    public static final int UPDATE_TYPE_INIT = 0;
    public static final int UPDATE_TYPE_SET = 1;
    public static final int UPDATE_TYPE_REMOVE = 2;
    public static final int UPDATE_TYPE_TRACK = 3;
    public int mStartTime;
    public int mEndTime;
    protected Object mEditObject;
    protected int mStatus;
    protected int mType;

    /**
     * Casts mEditObject, so it throws if the object is null or not a MovieMeta.EditSegment;
     * toString(String) does the same.
     */
    public int getId(){
        return MovieMeta.getObjectId(((MovieMeta.EditSegment) mEditObject).mObjectCode);
    }
    public int getType(){
        return mType;
    }
    public boolean isFocusOnObject() {
        return (mType == 4100);
    }


    /**
     * Each status query tests one bit. For example, mStatus 0x25 reports user, locked and tracked,
     * but not focused.
     */
    public boolean isUser() {
        return (mStatus & 1) != 0;
    }


    public boolean isFocused() {
        return (mStatus & 2) != 0;
    }


    public boolean isLocked() {
        return (mStatus & 4) != 0;
    }


    public boolean isTracked() {
        return (mStatus & 0x20) != 0;
    }



    @Override
    public String toString() {
        return toString(null);
    }


    /**
     * Shallow copy: the clone shares the same edit object reference.
     */
    @Override
    public FocusPoint clone() {
        FocusPoint o = new FocusPoint();
        o.mEditObject = mEditObject;
        o.mStartTime = mStartTime;
        o.mEndTime = mEndTime;
        o.mStatus = mStatus;
        o.mType = mType;
        return o;
    }


    public String toString(String prefix) {
        StringBuilder str = new StringBuilder();
        if (prefix!=null) {
            str.append(prefix);
        }
        str.append(" FocusPoint time:").append(mStartTime).append("-").append(mEndTime)
            .append(" status:0x").append(Integer.toHexString(mStatus));
        str.append(" onObject:"+MovieMeta.getObjectId(((MovieMeta.EditSegment) mEditObject).mObjectCode));
        str.append(" type:").append(mType).append(" user:").append(isUser());
        return str.toString();
    }
}

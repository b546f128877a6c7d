/*
 * Holds the begin, end and transition settings of one clip as plain mutable fields: the effect
 * paths, their categories, the transition type and a set of millisecond durations. Nothing is
 * checked or derived here. Every setter stores its argument as given, and every getter returns it
 * unchanged. Until they are set, paths, type and categories are null and all durations are 0. How
 * the total, overlap and extra durations relate is left to the code that fills in and reads the
 * object, and the two sides must agree.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;

public class ClipEffectInfo {
    /** 入场特效路径 **/
    private String mEffectBeginPath;
    /** 出场特效路径 **/
    private String mEffectEndPath;
    /** 转场特效路径 **/
    private String mTransitionPath;
    /** 转场时长 **/
    private int mTransitionDurationMs;
    /** 默认转场时长 **/
    private int mDefaultTransitionDurationMs;
    /** 转场类型 **/
    private String mTransitionType;
    /** 入场点总时长 **/
    private int mBeginDurationMs;
    /** 入场重叠时长 **/
    private int mBeginOverlapDurationMs;
    /** 入场独有时长 **/
    private int mBeginExtraDurationMs;
    /** 出场点总时长 **/
    private int mEndDurationMs;
    /** 出场重叠时长 **/
    private int mEndOverlapDurationMs;
    /** 出场独有时长 **/
    private int mEndExtraDurationMs;
    /** 入场分类 **/
    private EffectCategory mBeginEffectCategory;
    /** 出场分类 **/
    private EffectCategory mEndEffectCategory;
    /** 转场分类 **/
    private EffectCategory mTransitionEffectCategory;

    public int getBeginDurationMs() {
        return mBeginDurationMs;
    }

    public EffectCategory getBeginEffectCategory() {
        return mBeginEffectCategory;
    }

    public int getBeginExtraDurationMs() {
        return mBeginExtraDurationMs;
    }

    public int getBeginOverlapDurationMs() {
        return mBeginOverlapDurationMs;
    }

    public int getDefaultTransitionDurationMs() {
        return mDefaultTransitionDurationMs;
    }

    public String getEffectBeginPath() {
        return mEffectBeginPath;
    }

    public String getEffectEndPath() {
        return mEffectEndPath;
    }

    public int getEndDurationMs() {
        return mEndDurationMs;
    }

    public EffectCategory getEndEffectCategory() {
        return mEndEffectCategory;
    }

    public int getEndExtraDurationMs() {
        return mEndExtraDurationMs;
    }

    public int getEndOverlapDurationMs() {
        return mEndOverlapDurationMs;
    }

    public int getTransitionDurationMs() {
        return mTransitionDurationMs;
    }

    public EffectCategory getTransitionEffectCategory() {
        return mTransitionEffectCategory;
    }

    public String getTransitionPath() {
        return mTransitionPath;
    }

    public String getTransitionType() {
        return mTransitionType;
    }

    /**
     * Stored without range checks, so negative or inconsistent durations pass straight through to
     * readers.
     */
    public void setBeginDurationMs(int beginDurationMs) {
        mBeginDurationMs = beginDurationMs;
    }

    public void setBeginEffectCategory(EffectCategory beginEffectCategory) {
        mBeginEffectCategory = beginEffectCategory;
    }

    public void setBeginExtraDurationMs(int beginExtraDurationMs) {
        mBeginExtraDurationMs = beginExtraDurationMs;
    }

    public void setBeginOverlapDurationMs(int beginOverlapDurationMs) {
        mBeginOverlapDurationMs = beginOverlapDurationMs;
    }

    /**
     * Kept apart from mTransitionDurationMs; neither value falls back to the other when one of
     * them is 0.
     */
    public void setDefaultTransitionDurationMs(int defaultTransitionDurationMs) {
        mDefaultTransitionDurationMs = defaultTransitionDurationMs;
    }

    /**
     * Passing null clears the path; the object has no other way to reset it.
     */
    public void setEffectBeginPath(String effectBeginPath) {
        mEffectBeginPath = effectBeginPath;
    }

    public void setEffectEndPath(String effectEndPath) {
        mEffectEndPath = effectEndPath;
    }

    /**
     * The end total is set on its own; it is not recomputed from the end overlap and extra
     * durations.
     */
    public void setEndDurationMs(int endDurationMs) {
        mEndDurationMs = endDurationMs;
    }

    public void setEndEffectCategory(EffectCategory endEffectCategory) {
        mEndEffectCategory = endEffectCategory;
    }

    public void setEndExtraDurationMs(int endExtraDurationMs) {
        mEndExtraDurationMs = endExtraDurationMs;
    }

    public void setEndOverlapDurationMs(int endOverlapDurationMs) {
        mEndOverlapDurationMs = endOverlapDurationMs;
    }

    /**
     * In milliseconds like every duration field here; nothing converts units.
     */
    public void setTransitionDurationMs(int transitionDurationMs) {
        mTransitionDurationMs = transitionDurationMs;
    }

    public void setTransitionEffectCategory(EffectCategory transitionEffectCategory) {
        mTransitionEffectCategory = transitionEffectCategory;
    }

    public void setTransitionPath(String transitionPath) {
        mTransitionPath = transitionPath;
    }

    /**
     * Free text; the value is not checked against any set of known types.
     */
    public void setTransitionType(String transitionType) {
        mTransitionType = transitionType;
    }

    /**
     * Lists every field in declaration order under the label ClipEffectParams. String fields are
     * wrapped in single quotes, nulls print as null, and categories print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "ClipEffectParams{"
                + "mEffectBeginPath='" + mEffectBeginPath + '\''
                + ", mEffectEndPath='" + mEffectEndPath + '\''
                + ", mTransitionPath='" + mTransitionPath + '\''
                + ", mTransitionDurationMs=" + mTransitionDurationMs
                + ", mDefaultTransitionDurationMs=" + mDefaultTransitionDurationMs
                + ", mTransitionType='" + mTransitionType + '\''
                + ", mBeginDurationMs=" + mBeginDurationMs
                + ", mBeginOverlapDurationMs=" + mBeginOverlapDurationMs
                + ", mBeginExtraDurationMs=" + mBeginExtraDurationMs
                + ", mEndDurationMs=" + mEndDurationMs
                + ", mEndOverlapDurationMs=" + mEndOverlapDurationMs
                + ", mEndExtraDurationMs=" + mEndExtraDurationMs
                + ", mBeginEffectCategory=" + mBeginEffectCategory
                + ", mEndEffectCategory=" + mEndEffectCategory
                + ", mTransitionEffectCategory=" + mTransitionEffectCategory
                + '}';
    }
}

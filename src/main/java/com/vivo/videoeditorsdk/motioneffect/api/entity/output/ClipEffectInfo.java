/*
 * Holds one clip's motion-effect settings as a mutable bean: begin, end and transition effect
 * paths, their millisecond timings and categories, and the clip's text sticker list, on top of the
 * index inherited from EffectInfo. Every field goes through a plain getter and setter with no
 * checks, so zero, negative or null values are stored as given. Unset ints stay 0 and unset
 * references stay null. toString gives a one-line dump that shows only the size of the sticker
 * list.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.output;

import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;

import java.util.List;

/**
 * 用户片段设置的自定义数据(片段信息，动效根路径)
 */

public class ClipEffectInfo extends EffectInfo {
    /**
     * Paths of the effects applied at the clip's start and end and of its transition; each stays
     * null until its setter is called.
     */
    private String mEffectBeginPath;
    private String mEffectEndPath;
    private String mTransitionPath;
    /**
     * Current and default transition lengths in milliseconds are separate fields; nothing here
     * derives one from the other or clamps either.
     */
    private int mTransitionDurationMs;
    private int mDefaultTransitionDurationMs;
    /**
     * The transition type is a free-form string and is not checked against any set of values.
     */
    private String mTransitionType;
    /**
     * Begin timings in milliseconds: total, overlap and extra are stored independently, and
     * nothing here checks that they add up or stay non-negative.
     */
    private int mBeginDurationMs;
    private int mBeginOverlapDurationMs;
    private int mBeginExtraDurationMs;
    /**
     * End timings mirror the begin ones, with the same lack of checks.
     */
    private int mEndDurationMs;
    private int mEndOverlapDurationMs;
    private int mEndExtraDurationMs;
    /**
     * Category of each of the three effects, set independently of the matching path.
     */
    private EffectCategory mBeginEffectCategory;
    private EffectCategory mEndEffectCategory;
    private EffectCategory mTransitionEffectCategory;
    private List<VMTextStickerData> mTextStickerDataList; // 该片段对接AE的数据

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

    /**
     * Returns the stored list itself, so changes made through it reach this object; may be null.
     */
    public List<VMTextStickerData> getTextStickerDataList() {
        return mTextStickerDataList;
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

    public void setBeginDurationMs(int pBeginDurationMs) {
        mBeginDurationMs = pBeginDurationMs;
    }

    public void setBeginEffectCategory(EffectCategory pBeginEffectCategory) {
        mBeginEffectCategory = pBeginEffectCategory;
    }

    public void setBeginExtraDurationMs(int pBeginExtraDurationMs) {
        mBeginExtraDurationMs = pBeginExtraDurationMs;
    }

    public void setBeginOverlapDurationMs(int pBeginOverlapDurationMs) {
        mBeginOverlapDurationMs = pBeginOverlapDurationMs;
    }

    public void setDefaultTransitionDurationMs(int pDefaultTransitionDurationMs) {
        mDefaultTransitionDurationMs = pDefaultTransitionDurationMs;
    }

    public void setEffectBeginPath(String pEffectBeginPath) {
        mEffectBeginPath = pEffectBeginPath;
    }

    public void setEffectEndPath(String pEffectEndPath) {
        mEffectEndPath = pEffectEndPath;
    }

    public void setEndDurationMs(int pEndDurationMs) {
        mEndDurationMs = pEndDurationMs;
    }

    public void setEndEffectCategory(EffectCategory pEndEffectCategory) {
        mEndEffectCategory = pEndEffectCategory;
    }

    public void setEndExtraDurationMs(int pEndExtraDurationMs) {
        mEndExtraDurationMs = pEndExtraDurationMs;
    }

    public void setEndOverlapDurationMs(int pEndOverlapDurationMs) {
        mEndOverlapDurationMs = pEndOverlapDurationMs;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list show up here.
     */
    public void setTextStickerDataList(List<VMTextStickerData> pTextStickerDataList) {
        mTextStickerDataList = pTextStickerDataList;
    }

    public void setTransitionDurationMs(int pTransitionDurationMs) {
        mTransitionDurationMs = pTransitionDurationMs;
    }

    public void setTransitionEffectCategory(EffectCategory pTransitionEffectCategory) {
        mTransitionEffectCategory = pTransitionEffectCategory;
    }

    public void setTransitionPath(String pTransitionPath) {
        mTransitionPath = pTransitionPath;
    }

    public void setTransitionType(String pTransitionType) {
        mTransitionType = pTransitionType;
    }

    @Override
    public String toString() {
        // Only the sticker list's size is printed, and a null list prints as 0; for example, three
        // stickers print mTextStickerDataList.size=3.
        return "ClipEffectParams{"
                + "mEffectBeginPath='" + mEffectBeginPath
                + "', mEffectEndPath='" + mEffectEndPath
                + "', mTransitionPath='" + mTransitionPath
                + "', mTransitionDurationMs=" + mTransitionDurationMs
                + ", mDefaultTransitionDurationMs=" + mDefaultTransitionDurationMs
                + ", mTransitionType='" + mTransitionType
                + "', mBeginDurationMs=" + mBeginDurationMs
                + ", mBeginOverlapDurationMs=" + mBeginOverlapDurationMs
                + ", mBeginExtraDurationMs=" + mBeginExtraDurationMs
                + ", mEndDurationMs=" + mEndDurationMs
                + ", mEndOverlapDurationMs=" + mEndOverlapDurationMs
                + ", mEndExtraDurationMs=" + mEndExtraDurationMs
                + ", mBeginEffectCategory=" + mBeginEffectCategory
                + ", mEndEffectCategory=" + mEndEffectCategory
                + ", mTransitionEffectCategory=" + mTransitionEffectCategory
                + ", mTextStickerDataList.size=" + (mTextStickerDataList == null ? 0 : mTextStickerDataList.size())
                + '}';
    }
}

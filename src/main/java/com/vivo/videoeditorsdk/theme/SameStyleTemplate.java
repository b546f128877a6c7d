/*
 * Describes a template made of timed fragments, each holding its own placement and material, and
 * drawn as a whole over the template's total time. Callers look fragments up by index through
 * getFragmentInfo, give each one its picture with setRenderData, and then draw frames.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

/**
 * 同款模板: 按模板里的片段位置放入用户素材, 整体按模板时长渲染
 */
public interface SameStyleTemplate extends Theme {

    /**
     * 模板里的一个片段: 时间范围(ms)、外部纹理序号、宽高比和素材
     */
    class FragmentInfo {
        /**
         * Start and end are in milliseconds. getDurationMs subtracts them, so a fragment from 1000
         * to 3500 lasts 2500 ms, and an end before the start gives a negative duration.
         */
        public final int nStartTimeMs;
        public final int nEndTimeMs;
        /** 外部纹理序号, 小于 0 表示不使用外部纹理 */
        public final int nExtTexIndex;
        public final int nIndex;
        public final float fRatio;
        public final int nRotation;
        public final String mResourcePath;
        /** 是否由用户素材填充 */
        public final boolean isUserClip;
        /** 素材是否按片段区域裁剪填满 */
        public final boolean isFitIn;

        /**
         * Every field is final and set only here, so a FragmentInfo cannot change once it is
         * built.
         */
        public FragmentInfo(int startTimeMs, int endTimeMs, int extTexIndex, int index, float ratio, int rotation,
                String resourcePath, boolean userClip, boolean fitIn) {
            nStartTimeMs = startTimeMs;
            nEndTimeMs = endTimeMs;
            nExtTexIndex = extTexIndex;
            nIndex = index;
            fRatio = ratio;
            nRotation = rotation;
            mResourcePath = resourcePath;
            isUserClip = userClip;
            isFitIn = fitIn;
        }

        public int getDurationMs() {
            return nEndTimeMs - nStartTimeMs;
        }

        @Override
        public String toString() {
            return "FragmentInfo " + nIndex + " [" + nStartTimeMs + ", " + nEndTimeMs + "] tex " + nExtTexIndex
                    + " ratio " + fRatio + " user " + isUserClip + " fit " + isFitIn + " " + mResourcePath;
        }
    }

    int getAllClipCount();

    int getUserClipCount();

    FragmentInfo getFragmentInfo(int index);

    float getRatio();

    int getTotalTime();

    /** 第 index 个片段的画面 */
    void setRenderData(int index, RenderData data);

    /**
     * Takes the frame's position both as a time in ms and as an index out of a total frame count.
     */
    int renderFrame(LayerRender layerRender, int ptsMs, int nFrameIndex, int nTotalFrames);
}

/*
 * Bridges the text-overlay interface to a LottieEffect. The effect is built from a data path and
 * image list using the editor's context, and the text list is stored exactly as given. Each render
 * first pushes the current transform and border flag into the Lottie effect.
 */
package com.vivo.videoeditorsdk.effect;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.List;

/**
 * Text overlay drawn by a Lottie composition. The user texts are rendered by the text layer and
 * handed in as render data keyed by their text id.
 */
public class LottieTextOverlayEffect extends TextOverlayEffect {
    static String TAG = "LottieTextOverlayEffect";
    LottieEffect mLottieEffect;
    List<UserTextInfo> mUserTextInfoList;

    public LottieTextOverlayEffect(String dataPath, String[] images) {
        mLottieEffect = new LottieEffect(VideoEditorConfig.getContext(), dataPath, images);
    }

    public void setUserTextInfoList(List<UserTextInfo> userTextInfoList) {
        mUserTextInfoList = userTextInfoList;
    }

    @Override
    public float getEffectAspect() {
        return mLottieEffect.getEffectAspect();
    }

    @Override
    public int getTextCount() {
        // A null list counts as zero texts.
        return mUserTextInfoList == null ? 0 : mUserTextInfoList.size();
    }

    @Override
    public List<UserTextInfo> getUserTextInfos() {
        return mUserTextInfoList;
    }

    @Override
    public void release() {
        mLottieEffect.release();
    }

    /**
     * The transform and border flag are copied in on every frame, so a change made between frames
     * shows on the next one.
     */
    @Override
    public int renderFrame(LayerRender render, int nPts, int nDurationMs, int nShowDurationMs) {
        mLottieEffect.setTransformParameters(mTransformParam);
        mLottieEffect.setShowTextBorder(isShowTextBorder);
        return mLottieEffect.renderFrame(render, nPts, nDurationMs);
    }

    @Override
    public boolean setUserText(int nIndex, String text) {
        // With no list or an out-of-range index, this returns false and changes nothing.
        if (mUserTextInfoList == null || nIndex < 0 || nIndex >= mUserTextInfoList.size()) {
            return false;
        }
        mUserTextInfoList.get(nIndex).setUserText(text);
        return true;
    }

    @Override
    public void setUserTextRenderData(String key, RenderData renderData) {
        mLottieEffect.setUserTextRenderData(key, renderData);
    }
}

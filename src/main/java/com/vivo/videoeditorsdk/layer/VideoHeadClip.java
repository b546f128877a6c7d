/*
 * Builds an overlay clip from a same-style template and a list of overlay items. Its length comes
 * from the template's total time, and an optional music layer comes from the template's background
 * music path. When the clip's duration differs from the template duration, renderSameStyle
 * rescales the playback time onto the template timeline before handing off to the superclass.
 * Render data passes through buildRenderData unchanged. Once a music layer exists, setDuration no
 * longer changes the length. Cloning copies the size, transform, theme, each overlay (through its
 * clone()) and the music layer.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.List;

public class VideoHeadClip extends OverlayClip {

    private static String TAG = "VideoHeadClip";
    private int mThemeDuration;
    private AudioLayer mAudioLayer;

    private VideoHeadClip() {
    }

    public static VideoHeadClip createClip(SameStyleTemplate template, List<OverlayItem> overlayList) {
        Logger.i(TAG, "createClip template = " + template + ", overlayList = " + overlayList);
        // A missing template, a missing list or an empty list gives null instead of a clip.
        if (template == null || overlayList == null || overlayList.size() <= 0) {
            return null;
        }

        VideoHeadClip clip = new VideoHeadClip();
        clip.setTheme(template);

        // The three durations start out equal, so renderSameStyle does not rescale until
        // setDuration changes nDurationMs.
        clip.nDurationMs = template.getTotalTime();
        clip.mThemeDuration = template.getTotalTime();
        clip.nUserSetDurationMs = clip.nDurationMs;


        String musicPath = template.getBackGroundMusic();
        // A music layer is created only when the template names a background track; its presence
        // later makes setDuration a no-op.
        if (musicPath != null) {
            clip.mAudioLayer = AudioLayer.createAudioLayer(musicPath);
        }

        for (OverlayItem overlayItem : overlayList) {
            clip.addOverlay(overlayItem);
        }

        Logger.i(TAG, "createClip overlayList.size = " + overlayList.size() + ", clip duration = " + clip.nDurationMs
                + ", musicPath = " + musicPath + ", audioLayer = " + clip.mAudioLayer);
        return clip;

    }

    @Override
    public Clip cloneClip() {
        VideoHeadClip videoHeadClip = new VideoHeadClip();

        videoHeadClip.cloneClipCommonInfo(this);
        // A clone is always marked as having video, whatever the source's flag was.
        videoHeadClip.bHasVideo = true;
        videoHeadClip.nDurationMs = nDurationMs;
        videoHeadClip.nUserSetDurationMs = nUserSetDurationMs;
        videoHeadClip.nWidth = nWidth;
        videoHeadClip.nHeight = nHeight;
        if (mTransformParameters != null) {
            videoHeadClip.setTransformParameters(mTransformParameters);
        }

        videoHeadClip.mThemeDuration = mThemeDuration;
        if (mThemeObject != null) {
            videoHeadClip.setTheme(mThemeObject);
        }

        // Each source overlay is added through its clone() rather than by passing the same item
        // reference.
        List<OverlayItem> sourceOverlayList = getOverlayList();
        for (OverlayItem overlayItem : sourceOverlayList) {
            videoHeadClip.addOverlay(overlayItem.clone());
        }

        if (mAudioLayer != null) {
            videoHeadClip.mAudioLayer = mAudioLayer.clone();
        }

        Logger.i(TAG, "clone VideoHeadClip: size " + nWidth + "x" + nHeight + ", "
                + "mThemeDuration = " + mThemeDuration
                + ", mThemeObject = " + mThemeObject
                + ", mAudioLayer = " + mAudioLayer
                + ", mOverlayList.size = " + sourceOverlayList.size());


        return videoHeadClip;
    }

    @Override
    public RenderData getOriginRenderData(LayerRender render, int ptsMs, int timelineDuration, int tickStep, boolean useBlur, boolean forSave, boolean force) {
        RenderData renderData = null;
        //render original clip
        renderData = onGetRenderData(render, ptsMs, timelineDuration, useBlur);
        if (renderData == null) {
            Logger.w(TAG, "buildRenderData onGetRenderData failed");
            return null;
        }

        return renderData;
    }

    public int getThemeDuration() {
        return mThemeDuration;
    }

    @Override
    public RenderData buildRenderData(LayerRender render, RenderData srcRsrcRenderData, int ptsMs, int timelineDuration
            , int tickStep, int layer) {
        // No per-layer processing: the incoming render data is returned as is.
        return srcRsrcRenderData;
    }

    @Override
    public void setDuration(int duration) {
        Logger.i(TAG, "setDuration mAudioLayer " + mAudioLayer + ", duration " + duration);
        //if audio has set, don't support set duration.
        if (mAudioLayer == null) {
            super.setDuration(duration);
        }
    }

    @Override
    public void renderSameStyle(LayerRender render, int ptsMs, int timelineDuration,
                                boolean forSave) {
        if (mThemeDuration != nDurationMs) {
            // Maps clip time onto template time. Example: mThemeDuration 3000, nDurationMs 6000,
            // ptsMs 2000 gives 3000/6000*2000 = 1000. The float division keeps the ratio from
            // truncating to zero.
            ptsMs = (int)((float)mThemeDuration / nDurationMs * ptsMs);
            Logger.d(TAG, "mThemeDuration = " + mThemeDuration
                    + ", nDurationMs = " + nDurationMs
                    + ", pts = " + ptsMs + "");
        }
        super.renderSameStyle(render, ptsMs, timelineDuration, forSave);
    }

    public AudioLayer getMusicLayer() {
        return mAudioLayer;
    }

}

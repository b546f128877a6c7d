/*
 * Places a matting clip on the timeline as an overlay and blends its processed frame in with the
 * overlay's transform. Instances come only from createMattingOverlay or clone, and each builds its
 * own MattingVideoClip with premultiplied alpha on. renderFrame maps timeline time to clip time
 * and, while enabled, captures the time-0 frame as a Bitmap once. It then draws the current frame.
 * calcMattingTimeline sets the project's main-clip duration and the overlays' play time and
 * looping.
 */
package com.vivo.videoeditorsdk.layer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.List;

public class MattingVideoOverlay extends VideoOverlay {
    private static final String TAG = "MattingVideoOverlay";
    /**
     * The same object as the inherited mVideoClip, typed as the matting clip.
     */
    private final MattingVideoClip mMattingClip;
    private Bitmap mFirstFrmBitmap = null;
    /**
     * While true and no bitmap is held, each renderFrame tries to capture the frame at time 0.
     */
    private boolean mNeedsFirstFrame = true;

    private MattingVideoOverlay(String filePath) {
        super(new MattingVideoClip(filePath));
        Logger.i(TAG, "new hash:" + hashCode() + ", file" + filePath);
        // The cast holds because the constructor handed a MattingVideoClip to super.
        mMattingClip = (MattingVideoClip) mVideoClip;
        // Premultiplied output is the default; renderFrame picks its blend factor from this flag.
        mMattingClip.setPremultipliedAlpha(true);
    }

    public static void calcMattingTimeline(MattingVideoOverlay markOverlay, VideoProject project) {
        // Clip 0 of the project is treated as the main clip; a null project or missing clip makes
        // this call a logged no-op.
        Clip mainClip = (project == null) ? null : project.getClip(0, true);
        if (mainClip == null) {
            Logger.e(TAG, "error! project:" + project + ", mainClip:" + mainClip);
            return;
        }

        // The double negation reduces to: the main clip is a MediaClip and has video.
        boolean isMainClipIsVideo = !(!(mainClip instanceof MediaClip) || !mainClip.hasVideo());
        Logger.i(TAG, "--> isMainClipIsVideo:" + isMainClipIsVideo + ", mainClip:" + mainClip);
        Logger.i(TAG, "--> overlay:" + markOverlay);
        final int DEFAULT_FORMIX_DURATION = 3000;

        if (isMainClipIsVideo) {
            if (null != markOverlay) {
                // With a video main clip only the given overlay changes: play time -1, -1 and
                // looping on; a null overlay is skipped.
                markOverlay.setPlayTime(-1, -1);
                markOverlay.getMattingClip().setMediaLoop(true);
            }

            return;
        }

        // Otherwise the main clip gets the longest file duration among the project's matting
        // overlays, e.g. files of 2500 and 4000 ms give 4000; if none is positive, 3000 ms is
        // used.
        int maxStopTime = 0;
        List<OverlayItem> lst = project.getOverlayItemList();
        for (OverlayItem item : lst) {
            if (item instanceof MattingVideoOverlay) {
                MattingVideoOverlay mattingOverlay = (MattingVideoOverlay) item;
                maxStopTime = Math.max(maxStopTime, mattingOverlay.getMattingClip().getFileDuration());
            }
        }

        if (maxStopTime <= 0) {
            maxStopTime = DEFAULT_FORMIX_DURATION;
        }

        mainClip.setDuration(maxStopTime);
        Logger.i(TAG, "set mainClip duration:" + maxStopTime);
        // Every matting overlay in the project, not only markOverlay, gets play time -1, -1 and
        // looping.
        for (OverlayItem item : lst) {
            if (item instanceof MattingVideoOverlay) {
                MattingVideoOverlay mattingOverlay = (MattingVideoOverlay) item;
                mattingOverlay.setPlayTime(-1, -1);
                mattingOverlay.getMattingClip().setMediaLoop(true);
            }
        }
    }

    public static MattingVideoOverlay createMattingOverlay(String filePath) {
        Logger.i(TAG, "createMattingOverlay " + filePath);
        return new MattingVideoOverlay(filePath);
    }

    @Override
    public void release() {
        Logger.i(TAG, "release hash:" + hashCode());
        // Frees the clip's GL objects and drops the bitmap before the base release runs.
        if (this.mMattingClip != null) {
            mMattingClip.releaseMattingGLResources();
        }

        mFirstFrmBitmap = null;
        super.release();
    }

    @Override
    public MattingVideoOverlay clone() {
        // The copy builds a new clip from the same file, so decoder state, GL objects and the
        // first-frame bitmap are not shared, and its premultiplied flag starts at true again.
        MattingVideoOverlay cloneOverlay = new MattingVideoOverlay(mMattingClip.getFilePath());
        cloneOverlay.cloneOverlayItemCommonInfo(this);
        return cloneOverlay;
    }

    @Override
    public int renderFrame(LayerRender layerRender, int timelineMs, int eglSurfaceWidth, int eglSurfaceHeight) {
        // Clip time is timeline time minus a positive start time, clamped at 0: start 2000 with
        // timeline 1500 gives -500, then 0; a start of 0 or less leaves timeline time as is.
        int nOverlayPts = (this.nStartTimeMs > 0) ? (timelineMs - this.nStartTimeMs) : timelineMs;
        nOverlayPts = nOverlayPts < 0 ? 0 : nOverlayPts;
        Logger.v(TAG, hashCode() + " renderFrame nStartTImeMs:" + this.nStartTimeMs + ", fileDur:" + mMattingClip.nFileDurationMs
                + ", timeLinePts:" + timelineMs + ", overlayPts:" + nOverlayPts);
        mMattingClip.start();
        doGetFirstFrmBitmap(layerRender, eglSurfaceHeight);
        RenderData lastTexture = mMattingClip.getRenderData(layerRender, nOverlayPts, eglSurfaceHeight);

        // frame is not ready
        if (lastTexture == null) {
            Logger.w(TAG, "output texture not ready at pts=" + nOverlayPts);
            // -1 tells the caller the frame was not ready; 0 is returned both after drawing and
            // when hidden.
            return -1;
        }

        // The frame is still fetched while hidden; only the draw is skipped.
        if (!mIsVisible) {
            return 0;
        }

        RenderParam param = new RenderParam();

        float fRatioY = layerRender.getSurfaceRatio();
        // Width is scaled by the surface ratio while height is not; the quad's half-extents are
        // half of each.
        float nRatioFactor = mOverlayParameters.getOverlayWidth() * fRatioY;

        param.setFullScreenRectangleVertex(nRatioFactor / 2.0f, mOverlayParameters.getOverlayHeight() / 2.0f);

        layerRender.getRenderMatrix().pushMatrix();
        layerRender.getRenderMatrix().applyTransform(mOverlayParameters, true, true, true);

        // Premultiplied color already carries alpha, so the source factor is GL_ONE; straight
        // alpha uses GL_SRC_ALPHA. The default blend is restored right after the draw.
        layerRender.setAlphaBlendFunc(mMattingClip.isPremultipliedAlpha() ? GLES20.GL_ONE : GLES20.GL_SRC_ALPHA);
        layerRender.drawTexture(param, lastTexture);
        layerRender.setDefaultBlendFunc();
        layerRender.getRenderMatrix().popMatrix();

        if (isExportMode) {
            // ensure the correct rendering sequence.
            GLES20.glFinish();
        }

        return 0;
    }

    private void doGetFirstFrmBitmap(LayerRender layerRender, int nRenderFrameID) {
        // A not-ready frame leaves the bitmap null, so the next renderFrame retries.
        if (!mNeedsFirstFrame || mFirstFrmBitmap != null) {
            return;
        }

        RenderData lastTexture = mMattingClip.getRenderData(layerRender, 0, nRenderFrameID);
        if (null == lastTexture) {
            Logger.e(TAG, "getFirstFrmBitmap output texture not ready at pts=0");
            return;
        }

        // Copies the clip's output texture at time 0, i.e. the split frame, SDR-converted for HDR
        // sources, into a Bitmap of the texture's size.
        mFirstFrmBitmap = GlUtil.textureToBitmap(lastTexture.nTextureId, lastTexture.getTextureWidth(),
                lastTexture.getTextureHeight(), false);
        Logger.i(TAG, "getFirstFrmBitmap:" + mFirstFrmBitmap
                + ", overlayPts:0" + ", WxH:" + lastTexture.getTextureWidth() + "x" + lastTexture.getTextureHeight()
                + ", isPremultiplied:" + mFirstFrmBitmap.isPremultiplied());
    }

    private void dumpFirstFrmBitmap() {
        String saveFilePath = "/sdcard/Download/mattingFirstFrm_"
                + mFirstFrmBitmap.getWidth() + "x" + mFirstFrmBitmap.getHeight() + "_" + mFirstFrmBitmap.hashCode() + ".png";
        FileUtil.saveBitmapToFile(mFirstFrmBitmap, saveFilePath);
    }

    public void setFirstFrameExtractionEnabled(boolean isEnable) {
        // Disabling stops further attempts but keeps any bitmap already captured.
        this.mNeedsFirstFrame = isEnable;
        Logger.v(TAG, "setFirstFrameExtractionEnabled: " + isEnable);
    }

    public Bitmap getFirstFrmBitmap() {
        Logger.i(TAG, "getFirstFrmBitmap mNeedsFirstFrame:" + mNeedsFirstFrame + ", bitmap:" + mFirstFrmBitmap);
        // Null until a capture succeeds, and again after release.
        return mFirstFrmBitmap;
    }

    public MattingVideoClip getMattingClip() {
        return mMattingClip;
    }

    @Override
    public String toString() {
        String result = "MattingVideoOverlay " + super.toString();
        result += " splitWidth=" + mMattingClip.getSplitWidth() + " hdr=" + mMattingClip.isHdr();
        return result;
    }
}

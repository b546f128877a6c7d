/*
 * Adapts one template folder to the editor's VideoTheme: a background music path inside the
 * folder, plus one editable title. updateRenderEngine asks a short-lived offscreen engine for the
 * template's text items at the current aspect mode and duration, and keeps the result in
 * aeOutParam. When items come back, it builds a fresh AETextManager, carries the title across and
 * registers the manager with VideoCustomEffect. getTitle, setTitle and getTitlePos then work on
 * text index 0 through that manager, so until text has been loaded they return null or do nothing.
 * setAspect and setRenderDuration only store values for the next updateRenderEngine call.
 */
package app.effect;

import android.graphics.RectF;

import com.vivo.videoeditorsdk.effect.VideoTheme;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.ae_text.AETextManager;
import com.vivo.videoeffect.videoprocess.VideoOffscreen;

import java.util.HashMap;

import logutil.LogUtils;

public final class VendorVideoTheme
    extends VideoTheme
{
    public final String logTag;
    public final String resPath;
    public ImageProcessRenderEngine.AeOutParam aeOutParam;
    public float aspect;
    /**
     * Starts at 0, which matches neither computed mode (1 or 2), so the first updateRenderEngine
     * call always loads the template.
     */
    public int lastAspectMode;
    public int renderDuration;
    public AETextManager titleManager;
    
    public VendorVideoTheme(final String resPath) {
        this.logTag = "VendorVideoTheme";
        this.aeOutParam = null;
        // The default aspect comes from the editor config, and setAspect replaces it before the
        // next updateRenderEngine call.
        this.aspect = VideoEditorConfig.getAspectRatio();
        this.lastAspectMode = 0;
        this.renderDuration = 0;
        this.titleManager = null;
        new HashMap<String, String>();
        this.resPath = resPath;
        // Created once and reused by every updateRenderEngine call; its nFrameNum also holds the
        // duration last requested.
        this.aeOutParam = new ImageProcessRenderEngine.AeOutParam();
    }
    
    @Override
    public final String getBackGroundMusic() {
        // Always resolves to music.mp3 inside the template folder; this method does not check
        // whether the file exists.
        return StringUtils2.joinToString(new StringBuilder(), this.resPath, "/music.mp3");
    }
    
    @Override
    public final String getTitle() {
        if (this.titleManager != null) {
            return this.titleManager.getTextByIndex(0);
        }
        return null;
    }
    
    @Override
    public final RectF getTitlePos() {
        RectF titlePos = null;
        if (this.titleManager != null) {
            titlePos = this.titleManager.getTextPosByIndex(0);
        }
        Logger.i(this.logTag, "getTitlePos " + titlePos);
        if (titlePos == null || this.aeOutParam == null) {
            return titlePos;
        }
        // Scale the title rectangle from template resolution to the viewport
        final RectF convertRectF = new RectF();
        // Each edge is scaled by viewport size over template resolution, x edges by width and y
        // edges by height. For example, left 270 in a 1080-wide template on a 540-wide viewport
        // becomes 135.
        convertRectF.left = titlePos.left * this.nViewPortWidth / this.aeOutParam.nResWidth;
        convertRectF.right = titlePos.right * this.nViewPortWidth / this.aeOutParam.nResWidth;
        convertRectF.bottom = titlePos.bottom * this.nViewPortHeight / this.aeOutParam.nResHeight;
        convertRectF.top = titlePos.top * this.nViewPortHeight / this.aeOutParam.nResHeight;
        Logger.i(this.logTag, "getTitlePos convertRectF " + convertRectF);
        return convertRectF;
    }
    
    @Override
    public final void setAspect(final float aspect) {
        this.aspect = aspect;
    }
    
    @Override
    public final void setRenderDuration(final int renderDuration) {
        Logger.i(this.logTag, "setRenderDuration " + renderDuration + " ms.");
        this.renderDuration = renderDuration;
    }
    
    @Override
    public final void setTitle(final String title) {
        LogUtils.logConcat("setTitle ", title, this.logTag);
        if (this.titleManager != null) {
            this.titleManager.setTextByIndex(0, title);
        }
    }
    
    @Override
    public final void updateRenderEngine() {
        final String logTag = this.logTag;
        final StringBuilder append = new StringBuilder().append("updateRenderEngine resPath:").append(this.resPath).append(" nAspect ").append(this.aspect).append(" nRenderDuration ").append(this.renderDuration).append(" nLastAspectMode ");
        LogUtils.appendIntAndLog(this.lastAspectMode, append, logTag);
        int aspectMode;
        // Wider-than-tall aspects map to mode 1, and square and portrait map to mode 2; for
        // example, 16/9 gives 1 and 1.0 gives 2.
        if (this.aspect > 1.0f) {
            aspectMode = 1;
        }
        else {
            aspectMode = 2;
        }
        // Only reload the template when the aspect mode or the duration changed
        if (aspectMode != this.lastAspectMode || this.renderDuration != this.aeOutParam.nFrameNum) {
            final VideoOffscreen offscreen = new VideoOffscreen();
            final long createEngine = offscreen.createEngine();
            // The duration is written into the reused parameter before the query, so the nFrameNum
            // comparison above sees the duration last requested.
            this.aeOutParam.nFrameNum = this.renderDuration;
            // The text item list is reused across calls, so it is emptied first to keep items from
            // an earlier load out of this one.
            this.aeOutParam.lstAeSameStyleTextItem.clear();
            // A failed engine creation or template query is only logged; the release and the
            // text-manager step below still run with whatever the list holds.
            if (createEngine != 0L || offscreen.getAeTemplateInfo(this.resPath, aspectMode, this.aeOutParam) != 0) {
                Logger.e(this.logTag, "update() exit for bad param!! " + createEngine);
            }
            // The offscreen engine exists only for this one query and is released whether or not
            // the query succeeded.
            offscreen.release();
            Logger.i(this.logTag, "mTemplateInfo.lstAeSameStyleTextItem.size() " + this.aeOutParam.lstAeSameStyleTextItem.size());
            // With no text items, the existing manager, if any, is kept unchanged.
            if (this.aeOutParam.lstAeSameStyleTextItem.size() > 0) {
                final AETextManager titleManager = new AETextManager();
                titleManager.setTextConfigList(this.resPath, this.aeOutParam.lstAeSameStyleTextItem);
                if (this.titleManager != null) {
                    // Carry the current title over to the new text manager
                    titleManager.setTextByIndex(0, this.titleManager.getTextByIndex(0));
                    final String logTag2 = this.logTag;
                    LogUtils.appendStringAndLog(new StringBuilder("updateRenderEngine new AETextManager text "), this.titleManager.getTextByIndex(0), logTag2);
                }
                this.titleManager = titleManager;
                // The shared VideoCustomEffect instance is given the same manager object this
                // theme now holds.
                VideoCustomEffect.getInstance().setAeTextManager(this.titleManager);
            }
            // The mode is recorded whether or not the query succeeded.
            this.lastAspectMode = aspectMode;
        }
    }
}

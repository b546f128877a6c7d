/*
 * Owns one long-lived VideoOffscreenVlog3 engine and uses it to answer duration questions about
 * effect templates. initEngine creates the engine once and releaseEngine frees it. Between those
 * calls, the two query methods build an input for getVlogInfo, read frame counts from the output
 * and convert them to milliseconds at 30 fps. Every method locks the manager, so a query never
 * runs while the engine is being created or released. Without an engine, getEffectDuration returns
 * null and getThemeEffectDurationMs returns 0.
 */
package app.effect;

import android.content.Context;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.videoprocess.VideoOffscreenVlog3;

import vivo.util.VLog;

import effect.EffectDuration;

public final class VlogEngineManager {
    public VideoOffscreenVlog3 offscreen;

    public final synchronized EffectDuration getEffectDuration(Clip.EffectParameters effectParameters, int filterType) {
        int effectType = -1;
        if (offscreen == null) {
            return null;
        }
        String effectTailPath = null;
        // Each of three filter types selects one parameter path: 2130193 the transition path,
        // 2130209 the head path and 2130225 the tail path. Any other type returns null before the
        // engine is queried.
        if (filterType != 2130193) {
            if (filterType != 2130209) {
                if (filterType == 2130225) {
                    effectTailPath = effectParameters.getEffectTailPath();
                } else {
                    return null;
                }
            } else {
                effectTailPath = effectParameters.getEffectHeadPath();
            }
        } else {
            effectTailPath = effectParameters.getTransitionPath();
        }
        // The aspect mode passed on is the enum's ordinal, so it depends on the declaration order
        // of that enum.
        int aspectMode = effectParameters.getAspectMode().ordinal();
        // The same three filter types map transition, head and tail to effect types 2, 1 and 3.
        if (filterType != 2130193) {
            if (filterType != 2130209) {
                if (filterType == 2130225) {
                    effectType = 3;
                }
            } else {
                effectType = 1;
            }
        } else {
            effectType = 2;
        }
        ImageProcessRenderEngine.AeOutParam aeOutParam = new ImageProcessRenderEngine.AeOutParam();
        // A nonzero result from the engine means the query failed, and no duration is reported.
        if (offscreen.getVlogInfo(2130177, ImageProcessRenderEngine.AeVlogInParam.createAeInstance(effectTailPath, effectType, aspectMode), aeOutParam) != 0) {
            return null;
        }
        int userStartFrame = aeOutParam.nUserStartFrame;
        int userEndFrame = aeOutParam.nUserEndFrame;
        int frameNum = aeOutParam.nFrameNum;
        Logger.i("Vlog3Info", "getEffectDurationMs effectParameters:" + effectParameters + " nUserStartFrame:" + userStartFrame + " nUserEndFrame:" + userEndFrame + " nFrameNum:" + frameNum + " filterType:" + filterType);
        // A frame count of -1 is reported as null rather than as a duration.
        if (frameNum == -1) {
            return null;
        }
        // Frame counts are converted to milliseconds at 30 fps
        EffectDuration effectDuration = new EffectDuration();
        // For example, 45 frames give 1500 ms; the cast truncates, so 1 frame gives 33 ms.
        effectDuration.durationMs = (int) ((frameNum * 1000.0f) / 30.0f);
        // The user span is filled only when both bounds are set; for example, frames 15 to 75 give
        // 2000 ms. Otherwise userDurationMs keeps its default.
        if (userEndFrame != -1 && userStartFrame != -1) {
            effectDuration.userDurationMs = (int) (((userEndFrame - userStartFrame) * 1000.0f) / 30.0f);
        }
        return effectDuration;
    }

    public final int getThemeEffectDurationMs(String resPath, int effectType, int aspectMode) {
        synchronized (this) {
            VideoOffscreenVlog3 videoOffscreenVlog3 = this.offscreen;
            if (videoOffscreenVlog3 == null) {
                return 0;
            }
            ImageProcessRenderEngine.AeOutParam aeOutParam = new ImageProcessRenderEngine.AeOutParam();
            ImageProcessRenderEngine.AeVlogInParam createAeInstance = ImageProcessRenderEngine.AeVlogInParam.createAeInstance(resPath, effectType, aspectMode);
            // A failed query is only logged, and the conversion below runs either way.
            if (videoOffscreenVlog3.getVlogInfo(2130177, createAeInstance, aeOutParam) != 0) {
                VLog.w("Vlog3Info", "getVlog3ThemeEffectDurationMs fail, resPath:" + resPath);
            }
            // Same 30 fps conversion; for example, 90 frames give 3000 ms.
            int durationMs = (int) ((aeOutParam.nFrameNum * 1000.0f) / 30.0f);
            VLog.i("Vlog3Info", "getVlog3ThemeEffectDurationMs nFrameNum:" + aeOutParam.nFrameNum + " durationMs:" + durationMs);
            return durationMs;
        }
    }

    public final synchronized void initEngine() {
        try {
            // Repeated calls do nothing once an engine exists.
            if (this.offscreen == null) {
                this.offscreen = new VideoOffscreenVlog3(VideoEditorConfig.getContext());
                this.offscreen.createEngine();
                Context context = VideoEditorConfig.getContext();
                // The asset manager is attached only when the config supplies a context.
                if (context != null) {
                    this.offscreen.setAssetManager(context.getAssets());
                }
                Logger.i("Vlog3Info", "init mOffscreenRender:" + this.offscreen.hashCode());
            }
        } catch (Exception e) {
            // Errors as well as Exceptions are caught, so any failure during setup leaves
            // offscreen null and the queries fall back to null or 0.
            this.offscreen = null;
            Logger.e("Vlog3Info", "VideoOffscreenVlog3 Exception not found:" + e.getMessage());
        } catch (Error error) {
            this.offscreen = null;
            Logger.e("Vlog3Info", "VideoOffscreenVlog3 error not found:" + error.getMessage());
        }
    }

    public final synchronized void releaseEngine() {
        if (this.offscreen != null) {
            Logger.i("Vlog3Info", "release mOffscreenRender:" + this.offscreen.hashCode());
            this.offscreen.release();
            // Clearing the field makes a second release do nothing and lets a later initEngine
            // build a new engine.
            this.offscreen = null;
        }
    }
}

/*
 * Adapts a transition effect engine to the editor's ExtendTransition interface. Duration and type
 * queries pass straight through to the engine. init and release use the mInit flag so the engine's
 * setup and teardown each run once per cycle. renderFrame hands the current and next frames'
 * textures to the engine, restores the caller's framebuffer, and draws the texture the engine
 * returns at the current frame's size.
 */
package com.vivo.videoeditorsdk.motioneffect.core;

import android.content.Context;
import android.opengl.GLES20;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTransitionEffectEngine;
import com.vivo.videoeditorsdk.layer.ExtendTransition;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.Logger;

public class TransitionMotionEffect implements ExtendTransition {
    private final static String TAG = "TransitionMotionEffect";
    private EditorTransitionEffectEngine mTransitionMotionEffectEngine;
    /**
     * True from a completed init() until the next release(). It keeps init/setEffect from running
     * twice and release from running on an engine that was never set up.
     */
    private boolean mInit = false;
    private Context mContext;

    public TransitionMotionEffect(Context context, EditorTransitionEffectEngine transitionMotionEffectEngine) {
        mContext = context;
        mTransitionMotionEffectEngine = transitionMotionEffectEngine;
    }

    /**
     * Unlike getDurationMs, this and getType and setDurationMs have no null check, so they need a
     * non-null engine from the constructor.
     */
    public int getDefaultDurationMs() {
        return mTransitionMotionEffectEngine.getDefaultDurationMs();
    }

    @Override
    public int getDurationMs() {
        // The engine's duration is read twice, once for the log and once for the return value.
        Logger.i(TAG, "TransitionMotionEffect get DurationMs : " + (mTransitionMotionEffectEngine != null ? mTransitionMotionEffectEngine.getDurationMs() : 0) + " engine : " + mTransitionMotionEffectEngine);

        if (mTransitionMotionEffectEngine != null) {
            return mTransitionMotionEffectEngine.getDurationMs();
        }
        return 0;
    }

    public String getType() {
        return mTransitionMotionEffectEngine.getTransitionType();
    }

    @Override
    public int init() {
        Logger.i(TAG, "TransitionMotionEffect init engine : " + mTransitionMotionEffectEngine);
        if(!mInit && mTransitionMotionEffectEngine != null) {
            mTransitionMotionEffectEngine.init(mContext);
            mTransitionMotionEffectEngine.setEffect();
            mInit = true;
        }
        // Returns 0 in every case, including a null engine or a repeated call.
        return 0;
    }

    @Override
    public void release() {
        Logger.i(TAG, "TransitionMotionEffect release engine : " + mTransitionMotionEffectEngine);

        if(mInit && mTransitionMotionEffectEngine != null) {
            mTransitionMotionEffectEngine.release();
            mInit = false;
        }
    }

    @Override
    public void renderFrame(LayerRender render, RenderData currentCurrent, RenderData nextFrame, int renderGlType, int step) {
        if (null != mTransitionMotionEffectEngine) {
            // The framebuffer bound before the engine runs is saved here so it can be rebound
            // after processTexture.
            int[] frameBufferId = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, frameBufferId, 0);
            // The current frame is the primary input and the next frame is the single extra input,
            // each with its own size. The output size is taken from the current frame.
            VMInputTexture vmInputTexture = new VMInputTexture(currentCurrent.nTextureId, new VMInputTexture.InputTexture[]{new VMInputTexture.InputTexture(nextFrame.nTextureId, nextFrame.mTextureWdith, nextFrame.mTextureHeight)}, currentCurrent.mTextureWdith, currentCurrent.mTextureHeight, true, renderGlType);
            int tex = mTransitionMotionEffectEngine.processTexture(vmInputTexture);
            // restore the framebuffer that was bound before the engine rendered
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
            // The engine's output texture is wrapped with the current frame's width, height and
            // texture type before drawing.
            RenderData renderData = RenderData.creatRenderData(tex, currentCurrent.mTextureWdith, currentCurrent.mTextureHeight, currentCurrent.eTextureType);
            render.drawTexture(renderData);
        }
    }

    public void setDurationMs(int durationMs) {
        mTransitionMotionEffectEngine.setDurationMs(durationMs);
    }
}

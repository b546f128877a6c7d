/*
 * Adapts an EditorTransitionEffectEngine to the ExtendTransition interface so the layer renderer
 * can draw a transition between two clips. init starts the engine once with the stored Context and
 * then applies its effect, and release tears it down so a later init can start it again.
 * renderFrame hands the current and next clip textures to the engine at a given position. It then
 * restores the caller's framebuffer and draws the engine's result at the current clip's size.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTransitionEffectEngine;
import com.vivo.videoeditorsdk.layer.ExtendTransition;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.Logger;

public class TransitionMotionEffect implements ExtendTransition {
    private static final String TAG = "TransitionMotionEffect";
    private EditorTransitionEffectEngine mTransitionMotionEffectEngine;
    /**
     * Set by init and cleared by release, so repeated init calls do not restart the engine and
     * release does nothing before init.
     */
    private boolean mInit = false;
    private Context mContext;

    public int getDefaultDurationMs() {
        return mTransitionMotionEffectEngine.getDefaultDurationMs();
    }

    public TransitionMotionEffect(Context context ,EditorTransitionEffectEngine editorTransitionEffectEngine) {
        mContext = context;
        mTransitionMotionEffectEngine = editorTransitionEffectEngine;
    }

    @Override
    public int getDurationMs() {
        Logger.i(TAG, "TransitionMotionEffect get DurationMs : " + (mTransitionMotionEffectEngine != null ? mTransitionMotionEffectEngine.getDurationMs() : 0)
                + " engine : " + mTransitionMotionEffectEngine);
        // A null engine gives a duration of 0 instead of an exception.
        if(mTransitionMotionEffectEngine != null) {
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
        // Returns 0 whether or not the engine was actually initialized by this call.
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
    public void renderFrame(LayerRender layerRender, RenderData selfRenderData, RenderData nextRenderData, int position, int index) {
        if(mTransitionMotionEffectEngine != null) {
            int[] oriFrame = new int[1];
            // Saves the framebuffer bound on entry and rebinds it after processTexture, so
            // drawTexture writes into the caller's target whatever the engine leaves bound.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oriFrame, 0);
            VMInputTexture.InputTexture[] textures = new VMInputTexture.InputTexture[1];
            // The next clip's texture is the single extra input, while the current clip's texture,
            // its size, the flag true and the frame position form the main input.
            textures[0] = new VMInputTexture.InputTexture(nextRenderData.nTextureId, nextRenderData.mTextureWdith, nextRenderData.mTextureHeight);
            VMInputTexture vmInputTexture = new VMInputTexture(selfRenderData.nTextureId, textures, selfRenderData.mTextureWdith, selfRenderData.mTextureHeight, true, position);
            int frameBuffer = mTransitionMotionEffectEngine.processTexture(vmInputTexture);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oriFrame[0]);
            // The engine's returned value is wrapped with the current clip's width, height and
            // texture type, so the output is drawn at that clip's size even if the next clip
            // differs.
            layerRender.drawTexture(RenderData.creatRenderData(frameBuffer, selfRenderData.mTextureWdith, selfRenderData.mTextureHeight, selfRenderData.eTextureType));
        }
    }

    public void setDurationMs(int key) {
        mTransitionMotionEffectEngine.setDurationMs(key);
    }
}

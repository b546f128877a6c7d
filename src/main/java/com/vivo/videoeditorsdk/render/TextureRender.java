/*
 * Draws one layer's texture with OpenGL ES 2.0, using a program built from the vertex shader below
 * and a fragment shader that depends on whether the source is an external (OES) image. The
 * constructor compiles and links the program through loadProgram, which stores each attribute and
 * uniform location in a field. onRender makes the program current, binds the main texture to unit
 * 0 and calls assginData to upload the matrix, alpha, color effect and the LUT, mask, extra LUT
 * and background textures on the following units. The counter nTextureIndex hands out those units
 * in a fixed order across both methods and is reset at the start of each onRender. onRender then
 * scales the MVP for fit or stretch cropping, may report the transform to a recorder, sets the
 * blend base texture, draws a triangle strip and unbinds everything, while release deletes the GL
 * objects.
 */
package com.vivo.videoeditorsdk.render;

import logging.LogHelper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.layer.CropMode;
import com.vivo.videoeditorsdk.theme.ColorEffect;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One instance owns one linked program and must be used on the thread whose GL context created it.
 */
class TextureRender extends RenderProgram {
    /**
     * Each vertex is moved to clip space by uMVPMatrix, and its four-component texture coordinate
     * is multiplied by uTextureTransform, keeping only xy. Mask and blend-base coordinates pass
     * through unchanged, and vPosition hands clip-space xy to the fragment stage.
     */
    final String VertexShaderCode =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "uniform mat4 uTextureTransform;"
                    + "attribute vec2 aMaskTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying vec2 vMaskTextureCoord;\n"
                    + "varying vec2 vPosition;\n"
                    + "attribute vec4 aBlendBaseTextureCoord;\n"
                    + "varying vec2 vBaseTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTextureTransform * aTextureCoord).xy;\n"
                    + "    vMaskTextureCoord = aMaskTextureCoord.xy;\n"
                    + "    vPosition = gl_Position.xy;\n"
                    + "    vBaseTextureCoord = aBlendBaseTextureCoord.xy;\n"
                    + "}\n";
    /**
     * These GL object ids stay 0 if loadProgram returns early after a failed compile, and release
     * sets them back to 0.
     */
    int nFragmentShaderID;
    int nProgram;
    int nVertexShaderID;
    /**
     * These hold locations looked up in loadProgram. A name the linked program lacks gives -1, and
     * GL ignores uniform calls made at location -1.
     */
    int nPositionHandle;
    int nTextureCoorHandle;
    int nTextureHandle;
    int nAlpahHandle;
    int nMaskTextureCoorHandle;
    int nMaskTextureHandle;
    int nLutTextureHandle;
    int nMVPMatrixHandle;
    int nIsNeedlutHandle;
    int nAlphathresHandle;
    int nIsNeedMaskTextureHandle;
    int nTextureTransformMatrixHandle;
    int nLutTypeHandle;
    int nContrastHandle;
    int nSaturationHandle;
    int nBrightnessHandle;
    int nLutTextureMixLevelHandle;
    int nBlendModeHandle;
    int nBlendBaseTextureHandle;
    /**
     * This is the next free texture unit, shared by onRender and assginData. Each draw uses unit 0
     * for the main texture, 1 for LUT, 2 for mask, 3 for extra LUT, 4 for background and 5 for
     * blend base.
     */
    int nTextureIndex = 0;
    int nExtraLutTextureHandle;
    int nHaveExtraLutHandle;
    int nBackgroundTextureHandle;
    int nBlendBaseTextureCoordHandle;
    int nBGTextureSizeHandle;
    int nHaveBackgroundTextureHandle;

    /**
     * When true, the main texture on unit 0 is bound as GL_TEXTURE_EXTERNAL_OES instead of
     * GL_TEXTURE_2D, and the fragment shader source is chosen to match.
     */
    boolean bExternalImage = false;
    String TAG = "TextureRender";

    /**
     * This identity matrix is sent as uTextureTransform when renderData has no transform, so
     * texture coordinates reach the shader unchanged.
     */
    float[] mDefaultTextureTransformMatrix = new float[] {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    /**
     * The program is compiled here at once, so a GL context must be current on the calling thread.
     */
    public TextureRender(boolean bExternalImage) {
        this.bExternalImage = bExternalImage;
        loadProgram(VertexShaderCode, GLSLCodeBuilder.getTextueFragmentCode(bExternalImage));
    }

    /**
     * The caller must already have made the program current, put the main texture on unit 0 and
     * set nTextureIndex to 1. This method then takes units 1 to 4 in order and returns with
     * nTextureIndex at 5.
     */
    public void assginData(
            RenderParam param,
            RenderData renderData,
            RenderData maskData,
            ColorEffect colorEffect,
            RenderMatrix matrix) {
        int nTextureIndexBackup;
        // load mvp matrix
        float[] mvp = matrix.getFinalMatrix();
        // onRender uploads this uniform again before drawing, with fit or stretch scaling folded
        // in when that crop mode is set.
        GLES20.glUniformMatrix4fv(nMVPMatrixHandle, 1, false, mvp, 0);

        // load vertex position
        GLES20.glVertexAttribPointer(nPositionHandle, param.getVertexCoords(), GLES20.GL_FLOAT, false,
                param.getVertexStride(), param.getVertexPositionBuffer());
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(nPositionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        // load texture coordinate
        GLES20.glVertexAttribPointer(nTextureCoorHandle, 4, GLES20.GL_FLOAT, false,
                renderData.getTextureCoordBufferStride(), renderData.getTextureCoorBuffer());
        GlUtil.checkGlError("glVertexAttribPointer");

        if (renderData.getTextureTransformMatrix() != null) {
            float[] transform = renderData.getTextureTransformMatrix();
            GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, transform, 0);
        } else {
            GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false,
                    mDefaultTextureTransformMatrix, 0);
        }

        // load alpha effect
        GLES20.glUniform1f(nAlpahHandle, param.alpha * colorEffect.getAlpha());
        GlUtil.checkGlError("set alpha");
        GLES20.glUniform1f(nAlphathresHandle, LayerRender.nAlphaThreshold);
        GlUtil.checkGlError("set alpha threshold");

        // load lut effect
        GLES20.glUniform1i(nLutTypeHandle, renderData.nLutType);
        GlUtil.checkGlError("set luttype");

        // load coloreffect
        GLES20.glUniform1f(nBrightnessHandle, colorEffect.getBirghtNess());
        GLES20.glUniform1f(nContrastHandle, colorEffect.getContrast());
        GLES20.glUniform1f(nSaturationHandle, colorEffect.getSaturation());
        GlUtil.checkGlError("set color effect");

        // load lut mix level
        GLES20.glUniform1f(nLutTextureMixLevelHandle, renderData.getLUTTextureMixLevel());

        // enable texture coordinate
        GLES20.glEnableVertexAttribArray(nTextureCoorHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        // load lut texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderData.nLUTTextureId);
        GLES20.glUniform1i(nLutTextureHandle, nTextureIndex);
        if (renderData.nLUTTextureId > 0) {
            GLES20.glUniform1i(nIsNeedlutHandle, 1);
        } else {
            GLES20.glUniform1i(nIsNeedlutHandle, 0);
        }
        // The backup lets the no-mask branch address unit backup + 1, which is the same unit
        // nTextureIndex holds after the increment (2 in a normal pass).
        nTextureIndexBackup = nTextureIndex;
        nTextureIndex++;

        // load mask texture
        if (maskData != null) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "USE MASK");
            }
            // Mask coordinates use two floats per vertex, taken from maskData with the render
            // matrix's mask matrix applied.
            GLES20.glVertexAttribPointer(nMaskTextureCoorHandle, 2, GLES20.GL_FLOAT, false,
                    maskData.getTextureCoordBufferStride(),
                    maskData.getTextureCoorBuffer(matrix.getMaskMatrix()));
            GLES20.glEnableVertexAttribArray(nMaskTextureCoorHandle);
            GlUtil.checkGlError("assgin mask texture coordinate");

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndex);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskData.nTextureId);
            GLES20.glUniform1i(nMaskTextureHandle, nTextureIndex);

            GLES20.glUniform1i(nIsNeedMaskTextureHandle, 1);
        }  else {
            // With no mask, unit 2 is emptied but the sampler still points at it, and isUseMask 0
            // keeps the shader from using it.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndexBackup + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUniform1i(nMaskTextureHandle, nTextureIndex);
            GLES20.glUniform1i(nIsNeedMaskTextureHandle, 0);
        }
        // The mask slot is used up whether or not a mask exists, so later units keep fixed
        // numbers.
        nTextureIndex++;

        // load extra lut texture
        int nExtraLutTexureID = renderData.getExtraLUTTextureID();
        // The extra LUT is bound on unit 3 only for a positive id; otherwise the unit is emptied
        // and haveExtraLut is set to 0.
        if (nExtraLutTexureID > 0) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "assginData use extra LUT");
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndex);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nExtraLutTexureID);
            GLES20.glUniform1i(nExtraLutTextureHandle, nTextureIndex);

            GLES20.glUniform1i(nHaveExtraLutHandle, 1);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndex);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUniform1i(nExtraLutTextureHandle, nTextureIndex);
            GLES20.glUniform1i(nHaveExtraLutHandle, 0);
        }

        // load background texture
        nTextureIndexBackup = nTextureIndex;
        nTextureIndex++;

        if (renderData.nBackgrondTextureId > 0) {

            if (Logger.getIsDebug()) {
                Logger.v(TAG, "set background texture "
                        + renderData.nBackgroundX + " " + renderData.nBackgroundY + " "
                        + renderData.nBackgroundW + " " + renderData.nBackgroundH);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndex);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderData.nBackgrondTextureId);
            GLES20.glUniform1i(nBackgroundTextureHandle, nTextureIndex);
            // The background rectangle goes to the vec4 uniform in the order x, y, width, height.
            GLES20.glUniform4f(nBGTextureSizeHandle,
                    renderData.nBackgroundX, renderData.nBackgroundY,
                    renderData.nBackgroundW, renderData.nBackgroundH);

            GLES20.glUniform1i(nHaveBackgroundTextureHandle, 1);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndexBackup + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUniform1i(nBackgroundTextureHandle, nTextureIndex);
            GLES20.glUniform1i(nHaveBackgroundTextureHandle, 0);
        }
        // This leaves nTextureIndex at 5 for the blend base texture that onRender binds next.
        nTextureIndex++;
    }

    /**
     * If either shader fails to compile, the method returns silently before linking, so the
     * program id and every location keep their old values (0 on first use). Uniform names must
     * match the fragment source from GLSLCodeBuilder.
     */
    public void loadProgram(String VertexShaderCode, String FragmentShaderCode) {
        nVertexShaderID = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, VertexShaderCode);
        if (nVertexShaderID == 0) {
            return;
        }

        nFragmentShaderID = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, FragmentShaderCode);
        if (nFragmentShaderID == 0) {
            return;
        }

        // Both shader ids are kept so that release can delete them together with the program.
        nProgram = GlUtil.createProgram(nVertexShaderID, nFragmentShaderID);
        GlUtil.checkGlError("createprogram");

        nPositionHandle = GLES20.glGetAttribLocation(nProgram, "aPosition");
        GlUtil.checkLocation(nPositionHandle, "aPosition");

        nTextureCoorHandle = GLES20.glGetAttribLocation(nProgram, "aTextureCoord");
        GlUtil.checkLocation(nTextureCoorHandle, "aTextureCoord");

        nTextureTransformMatrixHandle = GLES20.glGetUniformLocation(nProgram, "uTextureTransform");
        GlUtil.checkGlError("uTextureTransform");

        nMaskTextureCoorHandle = GLES20.glGetAttribLocation(nProgram, "aMaskTextureCoord");
        GlUtil.checkLocation(nMaskTextureCoorHandle, "aMaskTextureCoord");

        nMVPMatrixHandle = GLES20.glGetUniformLocation(nProgram, "uMVPMatrix");
        GlUtil.checkGlError("uMVPMatrix");

        nAlpahHandle = GLES20.glGetUniformLocation(nProgram, "alpha");
        GlUtil.checkGlError("alpha");

        nContrastHandle = GLES20.glGetUniformLocation(nProgram, "contrast");
        GlUtil.checkGlError("contrast");

        nBrightnessHandle = GLES20.glGetUniformLocation(nProgram, "brightness");
        GlUtil.checkGlError("brightness");

        nSaturationHandle = GLES20.glGetUniformLocation(nProgram, "saturation");
        GlUtil.checkGlError("saturation");

        nTextureHandle = GLES20.glGetUniformLocation(nProgram, "sTexture");
        GlUtil.checkGlError("TextureHandle");

        nMaskTextureHandle = GLES20.glGetUniformLocation(nProgram, "sMaskTexture");
        GlUtil.checkGlError("nMaskTextureHandle");

        nLutTextureHandle = GLES20.glGetUniformLocation(nProgram, "sLutTexture");
        GlUtil.checkGlError("MaskTextureHandle");

        nIsNeedlutHandle = GLES20.glGetUniformLocation(nProgram, "isNeedlut");
        GlUtil.checkGlError("isNeedlut");

        nAlphathresHandle = GLES20.glGetUniformLocation(nProgram, "alphaThreshold");
        GlUtil.checkGlError("alpha threshold");

        nIsNeedMaskTextureHandle = GLES20.glGetUniformLocation(nProgram, "isUseMask");
        GlUtil.checkGlError("isUseMask");

        nLutTypeHandle = GLES20.glGetUniformLocation(nProgram, "luttype");
        GlUtil.checkGlError("luttype");

        nLutTextureMixLevelHandle = GLES20.glGetUniformLocation(nProgram, "lutMixLevel");
        GlUtil.checkGlError("lutMixLevel");

        nBlendModeHandle = GLES20.glGetUniformLocation(nProgram, "blendMode");
        GlUtil.checkGlError("blendMode");

        nBlendBaseTextureHandle = GLES20.glGetUniformLocation(nProgram, "sBlendBaseTexture");
        GlUtil.checkGlError("sBlendBaseTexture");

        nBlendBaseTextureCoordHandle =
                GLES20.glGetAttribLocation(nProgram, "aBlendBaseTextureCoord");
        GlUtil.checkGlError("aTestTextureCoord");

        nExtraLutTextureHandle = GLES20.glGetUniformLocation(nProgram, "sExtraLutTexture");
        GlUtil.checkGlError("sExtraLutTexture");

        nHaveExtraLutHandle = GLES20.glGetUniformLocation(nProgram, "haveExtraLut");
        GlUtil.checkGlError("haveExtraLut");

        // These three lookups share the single error check that follows them.
        nBackgroundTextureHandle = GLES20.glGetUniformLocation(nProgram, "sBackgrondTexture");
        nBGTextureSizeHandle = GLES20.glGetUniformLocation(nProgram, "vBGTextureSize");
        nHaveBackgroundTextureHandle =
                GLES20.glGetUniformLocation(nProgram, "haveBackgroundTexture");
        GlUtil.checkGlError("sBackgrondTexture");
        if (Logger.getIsDebug()) {
            StringBuilder msg = new StringBuilder();
            msg.append("loadProgram done").append(this.toString()).append(" ").append("programe ");
            LogHelper.logProgramLoaded(nProgram, msg, TAG);
        }
    }

    /**
     * This draws one frame of the layer. It resets the texture units, binds the main texture,
     * delegates the other uniforms to assginData, adjusts and re-uploads the MVP, adds the blend
     * base, draws and restores GL state.
     */
    @Override
    public void onRender(RenderParam param, RenderData renderData, RenderData maskData,
                         LayerRender layerRender, int blendMode, int blendBaseTexture) {
        ColorEffect colorEffect = layerRender.getColorEffect();
        RenderMatrix renderMatrix = layerRender.getRenderMatrix();

        if (Logger.getIsDebug()) {
            Logger.v(TAG, "onRender start");
        }
        // Resetting here makes every draw start at unit 0. Without it the unit numbers would keep
        // growing from frame to frame.
        nTextureIndex = 0;

        GLES20.glUseProgram(nProgram);
        GlUtil.checkGlError("glUseProgram");

        // load texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndex);
        GlUtil.checkGlError("glActiveTexture");
        // The bind target must match the sampler type in the fragment shader chosen in the
        // constructor.
        if (bExternalImage) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, renderData.nTextureId);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderData.nTextureId);
        }
        GlUtil.checkGlError("glBindTexture");
        GLES20.glUniform1i(nTextureHandle, nTextureIndex);
        GlUtil.checkGlError("glBindTexture " + nTextureIndex);
        nTextureIndex++;

        assginData(param, renderData, maskData, colorEffect, renderMatrix);

        // Matrix fot texture Fit or stretch
        float[] mCropMatrix = new float[16];
        Matrix.setIdentityM(mCropMatrix, 0);
        float[] mvp = renderMatrix.getFinalMatrix();
        // In Fit mode a 1920×1080 texture (ratio 1.78) on a square view (ratio 1) gets Y scaled to
        // 1/1.78 ≈ 0.56. A 1080×1920 texture (ratio 0.56) gets X scaled to 0.56, so the whole
        // texture stays visible. Equal ratios leave the identity.
        if (renderData.getCropMode() == CropMode.Fit) {
            float fTextureRation = (float)renderData.mTextureWdith / renderData.mTextureHeight;
            float fViewRation;
            // A rect ratio of 0 means none was given, so the surface ratio is used.
            if (param.getRectRatio() != 0) {
                fViewRation = param.getRectRatio();
            } else {
                fViewRation = layerRender.getSurfaceRatio();
            }

            if (Logger.getIsDebug()) {
                StringBuilder msg = new StringBuilder();
                msg.append("onRender Fit texture").append(" ");
                msg.append("textureRatio ").append(fTextureRation).append(" ");
                msg.append("viewRatio ").append(fViewRation).append(" ");
                msg.append("texture width ").append(renderData.mTextureWdith).append(" ");
                msg.append("height ");
                LogHelper.logProgramLoaded(renderData.mTextureHeight, msg, TAG);
            }

            if (fTextureRation < fViewRation) {
                mCropMatrix[0] = fTextureRation / fViewRation;
            } else if (fTextureRation > fViewRation) {
                mCropMatrix[5] = fViewRation / fTextureRation;
            }
            // The scaled product is written into mvp, which is what gets uploaded and recorded
            // below.
            Matrix.multiplyMM(mvp, 0, mCropMatrix, 0, renderMatrix.getFinalMatrix(), 0);
        } else if (renderData.getCropMode() == CropMode.Stretch) {
            float fTextureRation = (float)renderData.mTextureWdith / renderData.mTextureHeight;
            float fViewRation;
            if (param.getRectRatio() != 0) {
                fViewRation = param.getRectRatio();
            } else {
                fViewRation = layerRender.getSurfaceRatio();
            }

            if (Logger.getIsDebug()) {
                StringBuilder msg = new StringBuilder();
                msg.append("onRender Stretch texture").append(" ");
                msg.append("textureRatio ").append(fTextureRation).append(" ");
                msg.append("viewRatio ").append(fViewRation).append(" ");
                msg.append("texture width ").append(renderData.mTextureWdith).append(" ");
                msg.append("height ");
                LogHelper.logProgramLoaded(renderData.mTextureHeight, msg, TAG);
            }
            if (fTextureRation < fViewRation) {
                mCropMatrix[5] = fViewRation / fTextureRation;
            } else if (fTextureRation > fViewRation) {
                mCropMatrix[0] = fTextureRation / fViewRation;
            }
            Matrix.multiplyMM(mvp, 0, mCropMatrix, 0, renderMatrix.getFinalMatrix(), 0);
        }

        RenderRecorder renderRecorder = layerRender.getRenderRecorder();
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "onRender renderRecorder:" + renderRecorder);
        }
        // The recorder only receives the transform when it exists and is active.
        if (renderRecorder != null && renderRecorder.isActive()) {
            float fViewRation;
            if (param.getRectRatio() != 0) {
                fViewRation = param.getRectRatio();
            } else {
                fViewRation = layerRender.getSurfaceRatio();
            }
            // The vertex extent in clip units is twice the absolute value of the first vertex's
            // coordinates, so an x of -0.5 gives a width of 1.0.
            float width = Math.abs(param.getVertexPosition()[0]) * 2;
            float height = Math.abs(param.getVertexPosition()[1]) * 2;

            int degree = renderData.nRotateDegree;
            // The rotation is turned into its opposite, so 90 becomes 270. For 0, (360 - 0) % 360
            // gives 0 rather than 360.
            degree = (360 - degree) % 360;

            int videoWidth = renderData.mTextureWdith;
            int videoHeight = renderData.mTextureHeight;
            // A quarter turn swaps the recorded size, so 1920×1080 is reported as 1080×1920.
            if (degree == 90 || degree == 270) {
                int wh = videoHeight;
                videoHeight = videoWidth;
                videoWidth = wh;
            }

            // With no rotation, null is passed in place of a matrix. Otherwise the matrix rotates
            // about the z axis by the inverted degree.
            float[] matrix = null;
            if (degree != 0) {
                matrix = new float[16];
                Matrix.rotateM(matrix, 0, MatrixUtils.MatrixIdentify, 0, degree, 0, 0, 1);
            }
            renderRecorder.pushMatrix(VE.VIDEO_PROCESS_TRANSFORM, videoWidth, videoHeight,
                    layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight(),
                    width, height, fViewRation, null, matrix, mvp);
        }

        // This final upload replaces the MVP that assginData set with the fit or stretch scaled
        // one.
        GLES20.glUniformMatrix4fv(nMVPMatrixHandle, 1, false, mvp, 0);

        // The blend base texture takes unit 5, and the blend mode is always sent, even when it is
        // 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nTextureIndex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendBaseTexture);
        GLES20.glUniform1i(nBlendBaseTextureHandle, nTextureIndex);

        GLES20.glUniform1i(nBlendModeHandle, blendMode);
        nTextureIndex++;

        // The direct buffer stays referenced in this local until glDrawArrays, because a
        // client-side attribute array is read at draw time.
        ByteBuffer bblendbb = null;
        // With blend mode 0, no blend-base coordinate array is set up.
        if (blendMode != 0) {
            float[] blendTextureCords = new float[param.getVertexNumber() * 2];
            float[] blendTransformVertex =
                    layerRender.getVertexPositionsOnScreen(param, renderMatrix.getFinalMatrix().clone());

            // Screen positions have four floats per vertex, and x and y map from clip space [-1,
            // 1] to texture space [0, 1]. For example, x = -1 gives 0 and y = 1 gives 1 - 0/2 = 1.
            for (int i = 0; i < param.getVertexNumber(); i++) {
                blendTextureCords[i * 2] = (blendTransformVertex[i * 4] + 1) / 2;
                blendTextureCords[i * 2 + 1] = 1 - (1 - blendTransformVertex[i * 4 + 1]) / 2;
            }
            bblendbb = ByteBuffer.allocateDirect(blendTransformVertex.length * 4);
            // Native byte order is needed so that GL reads the floats as the platform stores them.
            bblendbb.order(ByteOrder.nativeOrder());
            FloatBuffer blendFb = bblendbb.asFloatBuffer();
            blendFb.put(blendTextureCords);
            blendFb.position(0);

            // The stride of 8 bytes is two floats of 4 bytes each per vertex.
            GLES20.glVertexAttribPointer(
                    nBlendBaseTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, blendFb);
            GLES20.glEnableVertexAttribArray(nBlendBaseTextureCoordHandle);
        }

        // Every vertex from the param is drawn as one triangle strip, so four vertices give a
        // rectangle made of two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, param.getVertexNumber());
        GlUtil.checkGlError("ExternalImageRender glDrawArrays");

        // The blend-base array is disabled even when it was not enabled, and the mask array only
        // when a mask was used.
        GLES20.glDisableVertexAttribArray(nPositionHandle);
        GLES20.glDisableVertexAttribArray(nTextureCoorHandle);
        GLES20.glDisableVertexAttribArray(nBlendBaseTextureCoordHandle);
        if (maskData != null) {
            GLES20.glDisableVertexAttribArray(nMaskTextureCoorHandle);
        }

        // Unit 0 is unbound with the same target it was bound to, external or 2D.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (bExternalImage) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        // Units 1 up to nTextureIndex - 1 (1 to 5 in a full pass) were all bound as GL_TEXTURE_2D,
        // so each one is emptied here.
        for (int i = 1; i < nTextureIndex; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        GLES20.glUseProgram(0);

        GlUtil.checkGlError("onRender end");
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "onRender end");
        }
    }

    /**
     * The two shaders are deleted first, then the program. Ids are set to 0, so a second call
     * passes 0, which GL ignores.
     */
    @Override
    public void release() {
        StringBuilder msg = new StringBuilder();
        msg.append("deleting program ");
        LogHelper.logProgramDeleted(nProgram, msg, TAG);

        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;

        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;

        GLES20.glDeleteProgram(nProgram);
        nProgram = 0;
    }
}

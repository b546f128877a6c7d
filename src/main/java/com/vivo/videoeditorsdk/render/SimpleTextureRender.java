/*
 * Draws one textured triangle strip with a fixed shader pair, sampling either an external OES
 * image or a regular 2D texture, as chosen at construction. The constructor compiles and links the
 * shaders and caches the attribute and uniform locations. onRender then binds the program and
 * texture, builds the MVP matrix, optionally fits the texture's aspect ratio into the surface, and
 * draws. release deletes the GL objects. Construction, rendering and release all need the same GL
 * context to be current.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.layer.CropMode;
import com.vivo.videoeditorsdk.utils.Logger;

public class SimpleTextureRender extends RenderProgram {
    String TAG = "SimpleTextureRender";
    int vCount=0;

    int naPositionHandle;
    int naTexCoorHandle;
    int nMVPMatrixHandle;
    int nTextureTransformMatrixHandle;
    int nVertexShaderID;
    int nFragmentShaderID;
    int nProgram;
    /**
     * Selects both the fragment shader and the texture bind target used in onRender, so the two
     * always agree.
     */
    boolean bExternalImage;

    public static RenderProgram createRenderProgram(boolean bExternalImage) {
        return new SimpleTextureRender(bExternalImage);
    }

    public SimpleTextureRender(boolean bExternalImage) {
        this.bExternalImage = bExternalImage;
        initShader(mVertexShader, bExternalImage ? mFragmentShaderExt : mFragmentShader);
    }

    /**
     * If a shader fails to load, this returns early and leaves nProgram and the handles at their
     * default of 0.
     */
    public void initShader(String vShader,String fShader)
    {
        nVertexShaderID = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vShader);
        if(nVertexShaderID == 0)
            return;
        nFragmentShaderID = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fShader);
        if(nFragmentShaderID == 0)
            return;

        nProgram = GlUtil.createProgram(nVertexShaderID,nFragmentShaderID);
        naPositionHandle = GLES20.glGetAttribLocation(nProgram, "a_position");
        naTexCoorHandle = GLES20.glGetAttribLocation(nProgram,"a_texCoord");
        nMVPMatrixHandle = GLES20.glGetUniformLocation(nProgram,"uMVPMatrix");
        GlUtil.checkGlError("uMVPMatrix");
        nTextureTransformMatrixHandle = GLES20.glGetUniformLocation(nProgram,"uTextureTransform");
        GlUtil.checkGlError("uTextureTransform");
    }

    @Override
    public void onRender(RenderParam renderParamMain, RenderData renderDataColor, RenderData renderDataMask, LayerRender layerRender, int oesTextureID, int maskTextureID) {

        layerRender.getColorEffect();
        RenderMatrix renderMatrix = layerRender.getRenderMatrix();

        GlUtil.checkGlError("onRender start");
        // The bind target has to match the sampler type in the chosen fragment shader:
        // samplerExternalOES or sampler2D.
        int textureType = bExternalImage ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glUseProgram(nProgram);
        GlUtil.checkGlError("glUseProgram");
        // u_sTexture0 is never set, so it keeps its default value 0 and samples texture unit 0.
        // That is why the texture is bound to unit 0 here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureType, renderDataColor.nTextureId);
        GlUtil.checkGlError("glBindTexture");


        // fit_matrix starts as identity, so it only changes the result in Fit mode when the two
        // aspect ratios differ.
        float[] fit_matrix = new float[16];
        Matrix.setIdentityM(fit_matrix,0);

        float[] final_matrix = renderMatrix.getFinalMatrix();
        if (renderDataColor.getCropMode() == CropMode.Fit) {
            float textureRatio = (float)renderDataColor.mTextureWdith / (float)renderDataColor.mTextureHeight;
            float viewRatio = layerRender.getSurfaceRatio();
            Logger.e(TAG, "assginData ExternalImage textureRatio " + textureRatio + " viewRatio " + viewRatio + " texture width " + renderDataColor.mTextureWdith + " height " + renderDataColor.mTextureHeight);

            // Example: a 1280x720 texture (ratio about 1.78) on a square surface (ratio 1.0) takes
            // the else branch. That sets fit_matrix[5], the Y scale in column-major order, to
            // 1.0/1.78 = 0.5625, so the image spans the full width and about 56% of the height. A
            // narrower texture instead scales X by textureRatio/viewRatio, and equal ratios leave
            // the identity in place.
            if (textureRatio < viewRatio) {
                fit_matrix[0] = textureRatio / viewRatio;
            } else if (textureRatio > viewRatio) {
                fit_matrix[5] = viewRatio / textureRatio;
            }

            // The fit scale is the left operand, so it applies after the layer's own transform, in
            // clip space.
            Matrix.multiplyMM(final_matrix, 0, fit_matrix, 0, renderMatrix.getFinalMatrix(),0);
        }

        GLES20.glUniformMatrix4fv(nMVPMatrixHandle, 1, false, final_matrix, 0);
        GlUtil.checkGlError("uMVPMatrix");

        // The vertex shader multiplies each texture coordinate by this matrix and keeps only xy
        // for sampling.
        float[] textureTransformMatrix = renderDataColor.getTextureTransformMatrix();
        GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, textureTransformMatrix, 0);
        GlUtil.checkGlError("uTextureTransform");

        GLES20.glEnableVertexAttribArray(naPositionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // Positions and the vertex count come from renderParamMain, while texture coordinates come
        // from renderDataColor, so both buffers must cover the same number of vertices.
        GLES20.glVertexAttribPointer(naPositionHandle,
                renderParamMain.getVertexCoords(),
                GLES20.GL_FLOAT, false,
                renderParamMain.getVertexStride(),
                renderParamMain.getVertexPositionBuffer());
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(naTexCoorHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // Four floats per vertex feed the vec4 attribute a_texCoord.
        GLES20.glVertexAttribPointer(naTexCoorHandle,
                4,
                GLES20.GL_FLOAT,
                false,
                renderDataColor.getTextureCoordBufferStride(),
                renderDataColor.getTextureCoorBuffer());
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, renderParamMain.getVertexNumber());
        GlUtil.checkGlError("ExternalImageRender glDrawArrays");
        // Attributes, the texture binding and the program are reset, so later draws by other
        // programs do not inherit them.
        GLES20.glDisableVertexAttribArray(naPositionHandle);
        GLES20.glDisableVertexAttribArray(naTexCoorHandle);
        GLES20.glBindTexture(textureType, 0);
        GLES20.glUseProgram(0);

        GlUtil.checkGlError("onRender end");
    }

    @Override
    public void release() {
        // Each name is zeroed after deletion, so a second call only deletes name 0, which GL
        // ignores.
        Logger.e(TAG,"deleting program " + nProgram);
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID=0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID=0;
        GLES20.glDeleteProgram(nProgram);
        nProgram=0;
    }

    /**
     * Both fragment shaders read v_v2TexCoord0 from this vertex shader and sample u_sTexture0 at
     * that coordinate.
     */
    static final String mVertexShader =
            "uniform mat4 uMVPMatrix;\n"+
                    "uniform mat4 uTextureTransform;\n"+
                    "attribute vec4 a_position;\n"+
                    "attribute vec4 a_texCoord;\n"+
                    "varying highp vec2 v_v2TexCoord0;\n"+
                    "void main()\n"+
                    "{\n"+
                    "    v_v2TexCoord0 = (uTextureTransform * a_texCoord).xy;\n"+
                    "    gl_Position = uMVPMatrix * a_position;\n"+
                    "}\n";
    /**
     * The extension directive must come before any other statement. samplerExternalOES works only
     * with a texture bound to GL_TEXTURE_EXTERNAL_OES.
     */
    static final String mFragmentShaderExt =
            "#extension GL_OES_EGL_image_external : require\n"+
                    "precision mediump float;\n"+
                    "varying highp vec2 v_v2TexCoord0;\n"+
                    "uniform samplerExternalOES u_sTexture0;\n"+
                    "void main(){\n"+
                    "    gl_FragColor =  texture2D(u_sTexture0, v_v2TexCoord0);\n"+
                    "}";
    static final String mFragmentShader =
            "precision mediump float;\n"+
                    "varying mediump vec2 v_v2TexCoord0;\n"+
                    "uniform sampler2D u_sTexture0;\n"+
                    "void main(){\n"+
                    "    gl_FragColor =  texture2D(u_sTexture0, v_v2TexCoord0);\n"+
                    "}";
}

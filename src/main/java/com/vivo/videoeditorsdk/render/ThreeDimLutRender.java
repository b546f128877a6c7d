/*
 * Draws one input texture, either an external OES image or a 2D texture, onto a full-viewport
 * quad, optionally remapping its colors through a 3D lookup table and then applying a fixed 3x3
 * color matrix. The constructor compiles and links the program, fills the vertex and
 * texture-coordinate buffers and looks up the uniforms, so it needs a current GLES 3.0 context.
 * onRender binds the frame to texture unit 0 and the LUT to unit 1, building the 3D LUT texture
 * lazily from the cube buffer on its first suitable call. release deletes the LUT texture, the
 * shaders and the program.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.vivo.videoeditorsdk.utils.CubeLutBuffer;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ThreeDimLutRender implements Render {
	public static final String TAG = "ThreeDimLutRender";
    /**
     * Bytes between consecutive vertices: 3 floats of 4 bytes each, so 12 bytes; the
     * texture-coordinate buffer also uses it because it holds 3 floats per vertex too.
     */
    private final int vertexStride = COORDS_PER_VERTEX * 4;
	static final int COORDS_PER_VERTEX = 3;
	/**
	 * The four corners of clip space in triangle-strip order (top left, top right, bottom left,
	 * bottom right), so drawing 4 vertices as GL_TRIANGLE_STRIP covers the whole viewport with two
	 * triangles.
	 */
	static float squareCoords[] = { -1.0f, 1.0f, 0.0f, // top left
									1.0f, 1.0f, 0.0f, // top right
									-1.0f, -1.0f, 0.0f, // bottom left
									1.0f, -1.0f, 0.0f }; // bottom right


	/**
	 * Per-vertex texture coordinates in the same order as squareCoords; the top-left corner gets
	 * (0, 1), so v grows upward before camTextureTransform is applied.
	 */
	private float textureCoords[];

	int nTextureTransformMatrixHandle;
    int nMainTextureHandle;
	int nVertexShaderID;

	int nFragmentShaderID;
	int nProgram;

	int naPositionHandle;
	int naTexCoorHandle;

    /**
     * Chooses both the fragment shader and the texture target: true samples a
     * GL_TEXTURE_EXTERNAL_OES image, false a GL_TEXTURE_2D.
     */
    boolean isExtImage;
	/**
	 * When true, onRender sets ENABLE_BT709 to 1 and the shader multiplies the output color by the
	 * p3tobt709 matrix after any LUT step.
	 */
	private boolean isNeedCovertBT709;
	/**
	 * Runtime switch for the LUT pass; it only has an effect once a LUT texture exists.
	 */
	boolean is3DLutEnable = true;

	/**
	 * GL name of the 3D LUT texture; -1 before onRender creates it and again after release, so any
	 * value <= 0 is treated as no texture.
	 */
	int mLutTexture;
	/**
	 * Edge length of the cube LUT taken from the cube buffer; stays 0 when none is given.
	 */
	int mLutSize;

	int u3DLutSamplerLocation;
	int u3DLutSizeHandle;
	int enable3DLutHandle;
	int enableBT709Handle;

	/**
	 * LUT texel data held from construction until the texture is first uploaded in onRender;
	 * release drops the reference.
	 */
	ByteBuffer mRgbBuffer;

    /**
	 * 顶点着色器
	 * <pre>
	 * in:用于接受一些顶点数据的，逐顶点的输入类型。
	 * out:输出纹理坐标，给片段着色器用于映射坐标。
	 * uniform mat4:一个4x4的矩阵，用于转换纹理坐标。
	 * </pre>
	 */
	private static final String vertexShaderCode = "#version 300 es\n" +
            "layout(location = 0) in vec4 vPosition;\n" +
            "layout(location = 1) in vec4 texBuffer;\n" +
            "out vec2 texCoords;\n" +
            "uniform mat4 camTextureTransform;\n" +
            "void main() {\n" +
            "   texCoords = (camTextureTransform * texBuffer).xy;\n" +
            "   gl_Position = vPosition;\n" +
            "}\n";

	private static final String fragmentShaderCode = "precision mediump float;\n" +
            "out vec4 fragColor;\n" +
            "in vec2 texCoords;\n" +
            "uniform mediump sampler3D lut3dtex;\n" +
            "uniform int ENABLE_USE_3D_LUT;\n" +
            "uniform int ENABLE_BT709;\n" +
            "uniform float LUT_SIZE;\n" +
            "void main() {\n" +
            "   vec4 originalPixel = texture(u_Texture, texCoords);\n" +
            "   fragColor = originalPixel;\n" +
            "   if(ENABLE_USE_3D_LUT == 1) {\n" +
            "       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n" +
            "       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n" +
            "       fragColor.rgb *= scale;\n" +
            "       fragColor.rgb += offset;\n" +
            "       fragColor.rgb = texture(lut3dtex, fragColor.rgb).rgb;\n" +
			"   }\n" +
			"   if(ENABLE_BT709 == 1) {\n" +
			"       mat3 p3tobt709 = mat3(\n" +
			"       1.11982728000000, -0.0403418400000000, -0.0186765000000000,\n" +
			"       -0.141059440000000, 1.03351064000000, -0.0819336400000000,\n" +
			"       0.0213774000000000, 0.00691316000000000, 1.10063664000000);\n" +
			"       fragColor.rgb =  p3tobt709 * fragColor.rgb;   }\n" +
            "}\n";

	/**
	 * 片段着色器（外部纹理，samplerExternalOES）
	 */
	final String VideoFramegmentShader = "#version 300 es\n" +
            "#extension GL_OES_EGL_image_external : require\n"+
            "#extension GL_OES_EGL_image_external_essl3 : enable\n"+
            "uniform samplerExternalOES u_Texture;\n" +
            "precision mediump float;\n" +
            "out vec4 fragColor;\n" +
            "in vec2 texCoords;\n" +
            "uniform mediump sampler3D lut3dtex;\n" +
            "uniform int ENABLE_USE_3D_LUT;\n" +
            "uniform int ENABLE_BT709;\n" +
            "uniform float LUT_SIZE;\n" +
            "void main() {\n" +
            "   vec4 originalPixel = texture(u_Texture, texCoords);\n" +
            "   fragColor = originalPixel;\n" +
            "   if(ENABLE_USE_3D_LUT == 1) {\n" +
            "       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n" +
            "       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n" +
            "       fragColor.rgb *= scale;\n" +
            "       fragColor.rgb += offset;\n" +
            "       fragColor.rgb = texture(lut3dtex, fragColor.rgb).rgb;\n" +
			"   }\n" +
			"   if(ENABLE_BT709 == 1) {\n" +
			"       mat3 p3tobt709 = mat3(\n" +
			"       1.11982728000000, -0.0403418400000000, -0.0186765000000000,\n" +
			"       -0.141059440000000, 1.03351064000000, -0.0819336400000000,\n" +
			"       0.0213774000000000, 0.00691316000000000, 1.10063664000000);\n" +
			"       fragColor.rgb =  p3tobt709 * fragColor.rgb;   }\n" +
            "}\n";
    
    /**
	 * 片段着色器（2D纹理，sampler2D）
	 */
    final String ImageFramegmentShader = "#version 300 es\n" +
            "uniform sampler2D u_Texture;\n" +
            "precision mediump float;\n" +
            "out vec4 fragColor;\n" +
            "in vec2 texCoords;\n" +
            "uniform mediump sampler3D lut3dtex;\n" +
            "uniform int ENABLE_USE_3D_LUT;\n" +
            "uniform int ENABLE_BT709;\n" +
            "uniform float LUT_SIZE;\n" +
            "void main() {\n" +
            "   vec4 originalPixel = texture(u_Texture, texCoords);\n" +
            "   fragColor = originalPixel;\n" +
            "   if(ENABLE_USE_3D_LUT == 1) {\n" +
            "       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n" +
            "       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n" +
            "       fragColor.rgb *= scale;\n" +
            "       fragColor.rgb += offset;\n" +
            "       fragColor.rgb = texture(lut3dtex, fragColor.rgb).rgb;\n" +
			"   }\n" +
			"   if(ENABLE_BT709 == 1) {\n" +
			"       mat3 p3tobt709 = mat3(\n" +
			"       1.11982728000000, -0.0403418400000000, -0.0186765000000000,\n" +
			"       -0.141059440000000, 1.03351064000000, -0.0819336400000000,\n" +
			"       0.0213774000000000, 0.00691316000000000, 1.10063664000000);\n" +
			"       fragColor.rgb =  p3tobt709 * fragColor.rgb;   }\n" +
            "}\n";

	/**
	 * The vertex and texture coordinate buffers.
	 */
	private FloatBuffer vertexBuffer, textureBuffer;

	public boolean getIs3DLutEnable() {
		return is3DLutEnable;
	}

	public int getLutSize() {
		return mLutSize;
	}

	/**
	 * Returns -1 until an onRender call with the LUT enabled and a buffer present has created the
	 * texture.
	 */
	public int getLutTexture() {
		return mLutTexture;
	}

	/**
	 * Same as the three-argument form with the color-matrix step turned off.
	 */
	public ThreeDimLutRender(CubeLutBuffer cubeLutBuffer,boolean isExtImage) {
        this(cubeLutBuffer, isExtImage, false);
    }

	/**
	 * Creates GL objects at once, so it must run on a thread with a current GLES 3.0 context. A
	 * null cubeLutBuffer leaves mRgbBuffer null and mLutSize 0, so the LUT pass never switches on.
	 */
	public ThreeDimLutRender(CubeLutBuffer cubeLutBuffer,boolean isExtImage, boolean isNeedCovertBT709) {
        this.isExtImage=isExtImage;
		this.isNeedCovertBT709 = isNeedCovertBT709;
		mLutSize = 0;
        mLutTexture = -1;
		mRgbBuffer = null;
        // Three components per vertex to share the stride with the positions; the shader reads
        // them as a vec4 whose missing w GL fills with 1, so the 4x4 transform's translation
        // applies before .xy is taken.
        textureCoords = new float[] { 0.0f, 1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f,
                1.0f, 0.0f, 0.0f };

        // prepare shaders and OpenGL program
		nVertexShaderID = loadShader(GLES30.GL_VERTEX_SHADER, vertexShaderCode);
        // glCreateShader returns 0 only when creation fails; the constructor then stops early,
        // leaving the program, buffers and uniform handles at their defaults.
        if(nVertexShaderID == 0) {
        	return;
        }

        nFragmentShaderID = loadShader(GLES30.GL_FRAGMENT_SHADER, 
				isExtImage ? VideoFramegmentShader : ImageFramegmentShader);
        if(nFragmentShaderID == 0) {
        	return;
        }

        nProgram = GLES30.glCreateProgram();		 // create empty OpenGL Program
        GLES30.glAttachShader(nProgram, nVertexShaderID);   // add the vertex shader to program
        checkGlError("glAttachVertexShader: ");
        GLES30.glAttachShader(nProgram, nFragmentShaderID); // add the fragment shader to program
        checkGlError("glAttachFragmentShader: ");

        GLES30.glLinkProgram(nProgram);				 // creates OpenGL program executables
        checkGlError("glLinkProgram: ");

		// Direct, native-order buffers let glVertexAttribPointer read the floats straight from
		// Java memory; the position is reset to 0 so GL starts at the first vertex.
		vertexBuffer = ByteBuffer.allocateDirect(squareCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(squareCoords);
		vertexBuffer.position(0);

		textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer.put(textureCoords);
		textureBuffer.position(0);

    	// u_Texture is declared only in the fragment shader; onRender points it at texture unit 0.
    	nMainTextureHandle = GLES30.glGetUniformLocation(nProgram, "u_Texture");
    	checkGlError("nMainTextureHandle: ");

		nTextureTransformMatrixHandle = GLES30.glGetUniformLocation(nProgram, "camTextureTransform");
		checkGlError("nTextureTransformMatrixHandle: ");


        // These four handles feed the LUT sampler, its size and the two int switches; a name the
        // linker dropped yields -1, which the glUniform calls silently ignore.
        u3DLutSamplerLocation = GLES30.glGetUniformLocation(nProgram, "lut3dtex");
        u3DLutSizeHandle = GLES30.glGetUniformLocation(nProgram, "LUT_SIZE");
        enable3DLutHandle = GLES30.glGetUniformLocation(nProgram, "ENABLE_USE_3D_LUT");
		enableBT709Handle = GLES30.glGetUniformLocation(nProgram, "ENABLE_BT709");
		checkGlError("3dlut points: ");

		// Only the buffer reference and size are stored here; the 3D texture itself is built on
		// the first qualifying onRender.
		if(cubeLutBuffer!=null){
			mRgbBuffer = cubeLutBuffer.rgbBuffer;
			setLutSize(cubeLutBuffer.size);
		}
	}

	/**
	 * Drains the GL error queue: the first pending error is logged and thrown as a
	 * RuntimeException tagged with op, so a normal return always yields GL_NO_ERROR.
	 */
	public int checkGlError(String op) {
	    int error;
	    while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
	       String errorInfo = op + ": glError 0x" + Integer.toHexString(error);
	       Logger.e(TAG, errorInfo);
	       throw new RuntimeException(errorInfo);
	    }
	    return error;
	}

	/**
	 * Returns 0 only when glCreateShader fails, which is what the constructor's early returns
	 * test.
	 */
	public int loadShader(int type, String shaderCode) {
		int shader = GLES30.glCreateShader(type);
		GLES30.glShaderSource(shader, shaderCode);
		GLES30.glCompileShader(shader);
		return shader;
	}

	/**
	 * Draws one frame into the current framebuffer at width x height; textureMatrix must hold at
	 * least 16 floats and is applied to the texture coordinates in the vertex shader.
	 */
	@Override
    public void onRender(int textureId, float[] textureMatrix, int width, int height, int widgetTextureId) {
		// Fails fast on an error left pending by earlier GL work, before this render changes any
		// state.
		checkGlError("onRender: ");
		Logger.v(TAG, "onRender texture id " + textureId + " size " + width + "x" + height);

        GLES30.glViewport(0, 0, width, height);
		checkGlError("glViewport: ");
        GLES30.glUseProgram(nProgram);
		checkGlError("glUseProgram: ");

		// Enable a handle to the triangle vertices
		GLES30.glEnableVertexAttribArray(0);
        // Attribute locations 0 and 1 are fixed by the layout qualifiers in the vertex shader, so
        // no attribute lookup is needed.
        GLES30.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
		checkGlError("glVertexAttribPointer vertexBuffer: ");

		GLES30.glEnableVertexAttribArray(1);
		GLES30.glVertexAttribPointer(1, 3, GLES20.GL_FLOAT, false, vertexStride, textureBuffer);
		checkGlError("glVertexAttribPointer textureBuffer: ");

        // The frame goes on unit 0 and the LUT on unit 1; the two sampler uniforms below are set
        // to those same unit numbers.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		checkGlError("glActiveTexture: GL_TEXTURE0: ");
		// The bind target must match the sampler type compiled for isExtImage, external OES or 2D.
		if(isExtImage == true){
			GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
			checkGlError("glBindTexture: GL_TEXTURE_EXTERNAL_OES: ");
		}else{
			GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
			checkGlError("glBindTexture: GL_TEXTURE_2D: ");
		}

		GLES30.glUniform1i(nMainTextureHandle, 0);
		checkGlError("glGetUniformLocation: texTransformHandle: ");
		GLES30.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, textureMatrix, 0);
		checkGlError("glUniform1i: texTransformHandle: ");

		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		// bind the lut texture to unit 1
		checkGlError("glActiveTexture: GL_TEXTURE1  ");

        Logger.i(TAG, "is3DLutEnable " + is3DLutEnable + " mLutTexture " + mLutTexture);

		//if mLutTexture <= 0, re create 3D LUT texture
		if(is3DLutEnable && mRgbBuffer != null && mLutTexture <= 0){
			// Built once and cached: later frames skip this while mLutTexture > 0, and switching
			// the LUT off and on again reuses the same texture.
			mLutTexture = GlUtil.generate3DLutTextureID(mRgbBuffer, mLutSize);
		}

		//bind texture data
		GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, mLutTexture);
		checkGlError("glBindTexture: mLutTexture  ");
		//set texture param
		GLES30.glUniform1i(u3DLutSamplerLocation, 1);
		checkGlError("glUniform1i: u3DLutSamplerLocation: ");

        //set ENABLE3DLUT param
        int enable3DLut = (is3DLutEnable && mLutTexture > 0) ? 1 : 0;
        // The shader does the lookup only when the switch is on and a texture exists; with no cube
        // buffer mLutTexture stays -1 and the flag is 0.
        GLES30.glUniform1i(enable3DLutHandle, enable3DLut);
		int enableBT709 = isNeedCovertBT709 ? 1 : 0;
		GLES30.glUniform1i(enableBT709Handle, enableBT709);

        // LUT_SIZE drives the shader's remap c*(N-1)/N + 0.5/N, which moves 0 and 1 onto the
        // centers of the first and last texels; with N = 33, 0 maps to 0.5/33 and 1 maps to
        // 32.5/33.
        float lutSize = getLutSize();
        GLES30.glUniform1f(u3DLutSizeHandle, lutSize);

		// Draw the triangle
		GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

		GlUtil.checkGlError("glDrawArrays");

		// Disable vertex array
		GLES30.glDisableVertexAttribArray(0);
		GLES30.glDisableVertexAttribArray(1);

		// Clears unit 0, unit 1's 3D binding and the current program so the next render on this
		// context does not inherit them.
		GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
        GLES30.glUseProgram(0);
	}

	/**
	 * Deletes GL objects, so it needs the same context current; the LUT texture is deleted only if
	 * one was made, and afterwards the renderer cannot draw again because its vertex buffers are
	 * dropped.
	 */
	@Override
    public void release() {
		Logger.i(TAG, "deleting program " + nProgram);
        mRgbBuffer = null;
		vertexBuffer = null;
		textureBuffer = null;
		//remove 3d texture
		if((mLutTexture > 0)){
			removeTexutre(mLutTexture);
			mLutTexture = -1;
		}
		//delete shaders
		GLES30.glDeleteShader(nVertexShaderID);
		nVertexShaderID = 0;
		GLES30.glDeleteShader(nFragmentShaderID);
		nFragmentShaderID = 0;
		//delete program
		GLES30.glDeleteProgram(nProgram);
        nProgram = 0;
	}
    
    /**
     * Deletes a single texture name through a one-element array, as glDeleteTextures expects.
     */
    public void removeTexutre(int index){
    	Logger.i(TAG, "removeTexutre " + index);
    	GLES30.glDeleteTextures(1, new int[] {index}, 0);    	
    }

	/**
	 * Takes effect on the next onRender; disabling keeps any existing LUT texture for later reuse.
	 */
	public void setIs3DLutEnable(boolean is3DLutEnable) {
		this.is3DLutEnable = is3DLutEnable;
	}

	/**
	 * Only the size is stored; a texture already built is not rebuilt, and the new value is sent
	 * as LUT_SIZE on the next render.
	 */
	public void setLutSize(int lutSize) {
		mLutSize = lutSize;
		Logger.i(TAG, "setLutSize : " + lutSize);
	}
}

/*
 * Draws a full-screen quad with OpenGL ES 3.0. The quad samples a source texture, either an
 * external YUV image or an ordinary 2D texture, and can remap each color through a 3D lookup table
 * held in a float texture. The constructor compiles and links the program, fills the vertex and
 * texture-coordinate buffers and looks up uniform locations, so it must run where a GL context is
 * current. The LUT texture is built on the first onRender from mLutArray and mLutSize, reused on
 * later frames, and deleted by release together with the shaders and program. Texture unit 0
 * carries the source and unit 1 carries the LUT.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class HDR10PlusVideo3DLUTRender implements Render {

	public static final String TAG = "HDR10PlusVideo3DLUTRender";

	/**
	 * Positions pass through unchanged, while texture coordinates are multiplied by
	 * camTextureTransform, so the caller's matrix decides any flip or crop of the source.
	 */
	private final static String vertexShaderCode =
			"#version 300 es\n" +
					"layout(location = 0) in vec4 vPosition;\n" +
					"layout(location = 1) in vec4 texBuffer;\n" +
					"out vec2 texCoords;\n" +
					"uniform mat4 camTextureTransform;\n" +
					"void main() {\n" +
					"   texCoords = (camTextureTransform * texBuffer).xy;\n" +
					"   gl_Position = vPosition;\n" +
					"}\n";

	/**
	 * The Y2Y sampler returns raw YUV, which is shifted by fixed offsets and multiplied by a fixed
	 * 3x3 matrix to get RGB. Before the LUT lookup each channel is scaled by (N-1)/N and offset by
	 * 0.5/N so that 0 and 1 land on texel centers; with N = 17, 0 maps to 0.5/17 ≈ 0.029 and 1
	 * maps to 16.5/17 ≈ 0.971.
	 */
	private final static String fragmentShaderCode =
			"#version 300 es\n" +
					"#extension GL_OES_EGL_image_external_essl3 : enable\n" +
					"#extension GL_EXT_YUV_target : require\n" +
					"precision mediump float;\n" +
					"out vec4 fragColor;\n" +
					"in vec2 texCoords;\n" +
					"uniform __samplerExternal2DY2YEXT u_Texture;\n" +
					"mat3 limitedYuv2FullRgb10bit = mat3(\n" +
					"    1.167808219, 1.167808219, 1.167808219,\n" +
					"    0.0, -0.187877063, 2.148071652,\n" +
					"    1.683611384, -0.652337331,  0.0);\n" +
					"uniform mediump sampler3D lut3dtex;\n" +
					"uniform int ENABLE_USE_3D_LUT;\n" +
					"uniform float LUT_SIZE;\n" +
					"void main() {\n" +
					"   vec3 originalPixel = texture(u_Texture, texCoords).xyz;\n" +
					"   originalPixel = limitedYuv2FullRgb10bit * (originalPixel - vec3(0.0625f, 0.5f, 0.5f));\n" +
					"   fragColor = vec4(originalPixel, 1.0f);\n" +
					"   if(ENABLE_USE_3D_LUT == 1) {\n" +
					"       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n" +
					"       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n" +
					"       fragColor.rgb *= scale;\n" +
					"       fragColor.rgb += offset;\n" +
					"       fragColor.rgb = texture(lut3dtex, fragColor.rgb).rgb;\n" +
					"   }\n" +
					"}\n";

	/**
	 * Same LUT step as the external shader, but the source is read as RGB from a plain 2D sampler
	 * with no YUV conversion.
	 */
	private final static String fragmentShaderCode2D =
			"#version 300 es\n" +
					"precision mediump float;\n" +
					"out vec4 fragColor;\n" +
					"in vec2 texCoords;\n" +
					"uniform sampler2D u_Texture;\n" +
					"uniform mediump sampler3D lut3dtex;\n" +
					"uniform int ENABLE_USE_3D_LUT;\n" +
					"uniform float LUT_SIZE;\n" +
					"void main() {\n" +
					"   vec3 originalPixel = texture(u_Texture, texCoords).xyz;\n" +
					"   fragColor = vec4(originalPixel, 1.0f);\n" +
					"   if(ENABLE_USE_3D_LUT == 1) {\n" +
					"       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n" +
					"       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n" +
					"       fragColor.rgb *= scale;\n" +
					"       fragColor.rgb += offset;\n" +
					"       fragColor.rgb = texture(lut3dtex, fragColor.rgb).rgb;\n" +
					"   }\n" +
					"}\n";


	int nProgram;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	static final int COORDS_PER_VERTEX = 3;
	/**
	 * Corners in triangle-strip order, so the four vertices form two triangles covering all of
	 * clip space.
	 */
	static float squareCoords[] = {
			-1.0f, 1.0f, 0.0f,   // top left
			1.f, 1.0f, 0.0f,   // top right
			-1.0f, -1.0f, 0.0f,   // bottom left
			1.0f, -1.0f, 0.0f    // bottom right
	};
	private final int vertexStride = COORDS_PER_VERTEX * 4;
	/**
	 * Three floats per vertex so the same 12-byte stride fits both attributes. The shader's vec4
	 * gets w = 1, which lets the translation part of the transform matrix apply.
	 */
	private float textureCoords[] = {
			0.f,  1.f,     0.f,
			1.0f, 1.0f,    0.f,
			0.f,  0.f,     0.f,
			1.0f, 0.f,     0.f
	};

	int naPositionHandle;
	int naTexCoorHandle;
	int nMainTextureHandle;
	int nTextureTransformMatrixHandle;
	int nVertexShaderID;
	int nFragmentShaderID;
	/**
	 * Selects both the fragment shader and the texture target bound to unit 0.
	 */
	boolean isExtImage = false;

	/**
	 * Edge length N of the cubic LUT, so the texture holds N*N*N texels.
	 */
	int mLutSize = 0;
	/**
	 * A value of zero or below means no LUT texture exists yet. onRender creates one on demand and
	 * release resets this to -1.
	 */
	int mLutTexture = -1;
	/**
	 * Cleared by the constructor when no LUT array is given, which skips texture creation and
	 * sends 0 to ENABLE_USE_3D_LUT.
	 */
	boolean is3DLutEnable = true;
	int u3DLutSamplerLocation;
	int u3DLutSizeHandle;
	int enable3DLutHandle;
	float[] mLutArray = null;
	/**
	 * Reads the whole file at the fixed path line by line, ending each line with a newline. On any
	 * exception it prints the stack trace and returns whatever was read so far, possibly an empty
	 * string.
	 */
	public static String readResource() {
		StringBuilder result = new StringBuilder();

		String path = "/sdcard/VideoEditor/PQ2P3.cube";
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = br.readLine()) != null) {
				result.append(line);
				result.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}
	/**
	 * Uses an edge length of 17 for the LUT.
	 */
	public HDR10PlusVideo3DLUTRender(float[] lutArray) {
		this(lutArray, 17);
	}

	public HDR10PlusVideo3DLUTRender(float[] lutArray, int lutSize) {
		this(lutArray, lutSize, true);
	}

	/**
	 * A zero shader id from glCreateShader stops construction before a program is created.
	 */
	public HDR10PlusVideo3DLUTRender(float[] lutArray, int lutSize, boolean isExtImage) {
		this.isExtImage = isExtImage;
		nVertexShaderID = loadShader(GLES30.GL_VERTEX_SHADER, vertexShaderCode);
		if (nVertexShaderID == 0) {
			return;
		}
		nFragmentShaderID = loadShader(GLES30.GL_FRAGMENT_SHADER, this.isExtImage?fragmentShaderCode:fragmentShaderCode2D);
		if (nFragmentShaderID == 0) {
			return;
		}

		nProgram = GLES30.glCreateProgram();
		GLES30.glAttachShader(nProgram, nVertexShaderID);
		checkGlError("glAttachVertexShader: ");
		GLES30.glAttachShader(nProgram, nFragmentShaderID);
		checkGlError("glAttachFragmentShader: ");
		GLES30.glLinkProgram(nProgram);
		checkGlError("glLinkProgram: ");

		ByteBuffer bb = ByteBuffer.allocateDirect(
				// (number of coordinate values * 4 bytes per float)
				squareCoords.length * 4);
		// use the device hardware's native byte order
		bb.order(ByteOrder.nativeOrder());

		// create a floating point buffer from the ByteBuffer
		vertexBuffer = bb.asFloatBuffer();
		// add the coordinates to the FloatBuffer
		vertexBuffer.put(squareCoords);
		// set the buffer to read the first coordinate
		vertexBuffer.position(0);

		ByteBuffer bb2 = ByteBuffer.allocateDirect(textureCoords.length * 4);
		bb2.order(ByteOrder.nativeOrder());
		textureBuffer = bb2.asFloatBuffer();
		textureBuffer.put(textureCoords);
		textureBuffer.position(0);

		nMainTextureHandle = GLES30.glGetUniformLocation(nProgram, "u_Texture");
		checkGlError("nMainTextureHandle: ");
		nTextureTransformMatrixHandle = GLES30.glGetUniformLocation(nProgram, "camTextureTransform");
		checkGlError("nTextureTransformMatrixHandle: ");

		/* init 3dlut points */
		u3DLutSamplerLocation = GLES30.glGetUniformLocation(nProgram, "lut3dtex");
		u3DLutSizeHandle      = GLES30.glGetUniformLocation(nProgram, "LUT_SIZE");
		enable3DLutHandle     = GLES30.glGetUniformLocation(nProgram, "ENABLE_USE_3D_LUT");
		checkGlError("3dlut points: ");

		// The array is kept by reference and must hold N*N*N*3 floats in RGB order; for N = 17
		// that is 4913 texels, or 14739 floats.
		if (lutArray != null) {
			mLutArray = lutArray;

			setLutSize(lutSize);
		} else {
			is3DLutEnable = false;
		}
	}

	public int getLutSize() {
		return mLutSize;
	}

	public void setLutSize(int size) {
		mLutSize = size;
		Logger.v(TAG, "setLutSize : " + mLutSize);
	}

	/**
	 * Allocates immutable storage of one mip level in RGB32F format at mLutSize per side, so
	 * mLutSize must be set first. Linear filtering interpolates between LUT entries, and clamping
	 * on all three axes keeps lookups at the cube's faces from wrapping. The new texture is left
	 * bound to unit 1.
	 */
	public int generate3DLutTextureID() {
		Logger.i(TAG, "generate3DLutTextureID");
		/* generate and bind 3dLut texture */
		int []textures = new int[1];
		GLES30.glGenTextures(1, textures, 0);
		checkGlError("generate3DLutTextureID glGenTextures: ");

		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		checkGlError("generate3DLutTextureID glActiveTexture: GL_TEXTURE1  ");
		GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, textures[0]);
		checkGlError("generate3DLutTextureID glBindTexture: GL_TEXTURE_3D");

		GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		checkGlError("glTexParameteri: GL_TEXTURE_MIN_FILTER ");
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		checkGlError("glTexParameteri: GL_TEXTURE_MAG_FILTER ");
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D, GL10.GL_TEXTURE_WRAP_S,     GL10.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameteri: GL_TEXTURE_WRAP_S ");
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D, GL10.GL_TEXTURE_WRAP_T,     GL10.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameteri: GL_TEXTURE_WRAP_T ");
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_R, GL10.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameteri: GL_TEXTURE_WRAP_R ");
		GLES30.glTexStorage3D(GLES30.GL_TEXTURE_3D, 1, GLES30.GL_RGB32F, mLutSize, mLutSize, mLutSize);
		checkGlError("glTexStorage3D: ");
		Logger.v(TAG, "generate3DLutTextureID texture id:" + textures[0]);
		return textures[0];
	}

	/**
	 * Overwrites the whole cube. Red runs fastest along x, then green along y, then blue along z,
	 * matching how the shader indexes the texture by its rgb value.
	 */
	public void copyLutToTexture(int textureId, float[] pixels) {
		Logger.i(TAG, "copyLutToTexture()");

		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		checkGlError("copyLutToTexture glActiveTexture: GL_TEXTURE1  ");

		GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, textureId);
		checkGlError("glBindTexture: mLutTexture  ");

		FloatBuffer fb = FloatBuffer.wrap(pixels);
		GLES30.glTexSubImage3D(GLES30.GL_TEXTURE_3D, 0,
				0, 0, 0,
				mLutSize, mLutSize, mLutSize,
				GLES30.GL_RGB, GLES30.GL_FLOAT, fb);

		checkGlError("glTexSubImage3D: ");
	}

	public void removeTexutre(int textureId) {
		Logger.v(TAG, "removeTexutre " + textureId);
		int[] ttt = new int[1];
		ttt[0] = textureId;
		GLES30.glDeleteTextures(1, ttt, 0);
	}


	public int loadShader(int type, String shaderCode) {

		int shader = GLES30.glCreateShader(type);

		GLES30.glShaderSource(shader, shaderCode);
		GLES30.glCompileShader(shader);

		return shader;
	}

	/**
	 * Throws on the first pending error, so the loop body runs at most once, and a normal return
	 * always yields GL_NO_ERROR.
	 */
	public int checkGlError(String op) {
		int error;
		while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
			String error_msg = op + ": glError 0x" + Integer.toHexString(error);
			Logger.e(TAG, error_msg);
			throw new RuntimeException(error_msg);
		}

		return error;
	}

	@Override
	public void release() {
		Logger.v(TAG, "deleting program " + nProgram);
		// Only deletes a texture that onRender actually created.
		if (mLutTexture > 0) {
			removeTexutre(mLutTexture);
			mLutTexture = -1;
		}
		GLES30.glDeleteShader(nVertexShaderID);
		nVertexShaderID = 0;
		GLES30.glDeleteShader(nFragmentShaderID);
		nFragmentShaderID = 0;
		GLES30.glDeleteProgram(nProgram);
		nProgram = 0;
	}

	@Override
	public void onRender(int textureId, float[] transformMatrix, int width, int height, int color_standard) {
		onRender(textureId, transformMatrix, width, height);
	}

	public void onRender(int textureId, float[] transformMatrix, int width, int height) {
		// Raises any error left pending by earlier GL work, so it is reported under this label and
		// not blamed on the calls below.
		checkGlError("onRender: ");
		Logger.v(TAG, "onRender texture id " + textureId + " size " + width + "x" + height);
		GLES30.glViewport(0, 0, width, height);
		checkGlError("glViewport: ");
		GLES30.glUseProgram(nProgram);
		checkGlError("glUseProgram: ");

		// Attribute indices 0 and 1 match the layout locations of vPosition and texBuffer.
		GLES30.glEnableVertexAttribArray(0);
		GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false,
				12, vertexBuffer);
		checkGlError("glVertexAttribPointer vertexBuffer: ");

		GLES30.glEnableVertexAttribArray(1);
		GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false,
				12, textureBuffer);
		checkGlError("glVertexAttribPointer textureBuffer: ");

		if (isExtImage) {
			GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
			checkGlError("glActiveTexture: GL_TEXTURE0: ");
			GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
			checkGlError("glBindTexture: GL_TEXTURE_EXTERNAL_OES: ");
		} else {
			GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
			checkGlError("glActiveTexture: GL_TEXTURE0: ");
			GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
			checkGlError("glBindTexture: GL_TEXTURE_2D: ");
		}

		GLES30.glUniform1i(nMainTextureHandle, 0);
		checkGlError("glGetUniformLocation: texTransformHandle: ");
		GLES30.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, transformMatrix, 0);
		checkGlError("glUniform1i: texTransformHandle: ");

		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		checkGlError("glActiveTexture: GL_TEXTURE1  ");
		Logger.v(TAG, "is3DLutEnable " + is3DLutEnable + " mLutTexture " + mLutTexture);
		// Creates and fills the LUT on the first frame, inside the render thread's current
		// context. Later frames only rebind it.
		if (is3DLutEnable && mLutTexture <= 0) {
			mLutTexture = generate3DLutTextureID();
			copyLutToTexture(mLutTexture, mLutArray);
		}
		GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, mLutTexture);
		checkGlError("glBindTexture: mLutTexture  ");
		GLES30.glUniform1i(u3DLutSamplerLocation, 1);
		checkGlError("glUniform1i: u3DLutSamplerLocation: ");
		GLES30.glUniform1i(enable3DLutHandle, is3DLutEnable ? 1 : 0);
		// The shader's scale and offset arithmetic needs the size as a float.
		float LUT_SIZE = getLutSize();
		GLES30.glUniform1f(u3DLutSizeHandle, LUT_SIZE);

		GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
		GlUtil.checkGlError("glDrawArrays");

		// Unbinds attributes, textures and the program so other renders sharing the context start
		// from a neutral state.
		GLES30.glDisableVertexAttribArray(0);
		GLES30.glDisableVertexAttribArray(1);
		GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		if (isExtImage) {
			GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
		} else {
			GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
		}
		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
		GLES30.glUseProgram(0);
	}
}

/*
 * Static OpenGL ES helpers for the render package: compiling shaders and linking programs,
 * creating 2D, external-image and cubic 3D lookup-table textures, reading texture pixels back
 * through a temporary framebuffer, and writing those pixels to files as PNG, JPEG or raw bytes.
 * Apart from the file and buffer helpers, the methods issue GL calls and so need a GL context
 * current on the calling thread. GL errors are reported through checkGlError, which logs and never
 * throws. The read-back path runs textureToByteBuffer, then byteBufferToBitmap, then
 * saveBitmapToSDCard, and the RenderData and saveTexture variants feed into that same chain.
 */
package com.vivo.videoeditorsdk.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Pair;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class GlUtil {
    private static final int SIZEOF_FLOAT = 4;
    public static final String TAG = "GlUtil";
    private static final boolean USE_DEBUG = false;
    /**
     * Set only by the static block below: true if the native library loaded without throwing,
     * false otherwise.
     */
    private static boolean gIsLoaded;
    /**
     * A 4x4 identity in android.opengl.Matrix layout, filled once in the static block; the array
     * is shared by every caller, so writing into it changes the matrix everyone else reads.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];
    private static native int NbeginRenderDocCapture();

    private static native int NendRenderDocCapture();

    private static native int nEnableGLDebug();

    private GlUtil() {
    }

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
        gIsLoaded = false;
        // Throwable is caught so that a missing or unloadable library, which surfaces as an Error
        // rather than an Exception, leaves gIsLoaded false instead of failing class
        // initialization.
        try {
            System.loadLibrary("VideoEditorSDK_jni");
            gIsLoaded = true;
        } catch (Throwable th) {
            gIsLoaded = false;
        }
    }

    /**
     * Reads three identification strings from the current context, one per log line, labelled by
     * the log text.
     */
    public static void LoggerVersionInfo() {
        Logger.i(TAG, "vendor  : " + GLES20.glGetString(7936));
        Logger.i(TAG, "renderer: " + GLES20.glGetString(7937));
        Logger.i(TAG, "version : " + GLES20.glGetString(7938));
    }

    /**
     * Returns -1 without making any GL or native call, and the two capture methods below do the
     * same.
     */
    public static int enableGLDebug() {
        return -1;
    }

    public static int beginRenderDocCapture() {
        return -1;
    }

    public static int endRenderDocCapture() {
        return -1;
    }

    /**
     * Compiles the vertex source first, then the fragment source, and links the two; returns 0 if
     * either compile fails, deleting the already compiled vertex shader when only the fragment
     * compile fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int loadShader = loadShader(35633, vertexSource);
        if (loadShader == 0) {
            return 0;
        }
        int loadShader2 = loadShader(35632, fragmentSource);
        if (loadShader2 == 0) {
            GLES20.glDeleteShader(loadShader);
            return 0;
        }
        return createProgram(loadShader, loadShader2);
    }

    /**
     * Returns a compiled shader handle, or 0 when compilation fails. Each GL step is followed by
     * checkGlError, which only logs, so the method carries on to the next step after an error. The
     * compile status is read into a one-element array.
     */
    public static int loadShader(int shaderType, String source) {
        int glCreateShader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(glCreateShader, source);
        checkGlError("glShaderSource");
        GLES20.glCompileShader(glCreateShader);
        checkGlError("glCompileShader");
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(glCreateShader, 35713, compileStatus, 0);
        // A zero status means compilation failed; the info log is read and logged before the
        // shader is deleted and 0 is returned.
        if (compileStatus[0] == 0) {
            Logger.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(glCreateShader));
            Logger.e(TAG, "Could not compile shader " + shaderType + ":");
            Logger.e(TAG, " " + GLES20.glGetShaderInfoLog(glCreateShader));
            GLES20.glDeleteShader(glCreateShader);
            return 0;
        }
        return glCreateShader;
    }

    /**
     * Builds a cubic n×n×n 3D texture from a float buffer, where n is the pair's second value. It
     * returns (-1, 0) for a null pair or a null buffer, (0, n) if glGetError reports an error
     * after the upload, and (texture id, n) otherwise.
     */
    public static Pair<Integer, Integer> generate3DLutTextureID(Pair<FloatBuffer, Integer> cubeTextureData) {
        if (cubeTextureData == null) {
            return new Pair<>(-1, 0);
        }
        FloatBuffer data = cubeTextureData.first;
        Integer num = cubeTextureData.second;
        // Unboxing here throws NullPointerException if the second value is null, and this happens
        // before the buffer's null check.
        int intValue = num;
        if (data == null) {
            return new Pair<>(-1, 0);
        }
        // Rewinds so that the upload reads from the first float, whatever reads were made on the
        // buffer before.
        data.position(0);
        int[] textureId = new int[1];
        glGenTextures(1, textureId, 0);
        GLES20.glBindTexture(32879, textureId[0]);
        // The same filter and wrap settings as the other 3D lookup-table builders, applied on all
        // three axes.
        GLES20.glTexParameteri(32879, 10241, 9729);
        GLES20.glTexParameteri(32879, 10240, 9729);
        GLES20.glTexParameteri(32879, 10242, 33071);
        GLES20.glTexParameteri(32879, 10243, 33071);
        GLES20.glTexParameteri(32879, 32882, 33071);
        // Allocates a single mip level, then fills the whole volume in one upload; the buffer must
        // cover n³ texels, so n = 33 needs 35937 texels.
        GLES30.glTexStorage3D(32879, 1, 34837, intValue, intValue, intValue);
        GLES30.glTexSubImage3D(32879, 0, 0, 0, 0, intValue, intValue, intValue, 6407, 5126, data);
        int error = GLES20.glGetError();
        int resultId = 0;
        if (error != 0) {
            Logger.e(TAG, "getCubeTexture failed with " + error);
        } else {
            resultId = textureId[0];
        }
        return new Pair<>(resultId, num);
    }

    /**
     * Parses lookup-table text, then uploads it like the buffer overload, but every GL step is
     * error-checked and the texture id is returned even if a step logged an error. Lines are split
     * on '\n' only, and empty lines are skipped.
     */
    public static int generate3DLutTextureID(String lutData, int lutSize) {
        String[] lines = lutData.split("\n");
        ArrayList<Float> values = new ArrayList<>();
        for (String line : lines) {
            if (!line.equals("")) {
                // Tokens must be separated by exactly one space: two adjacent spaces produce an
                // empty token, and Float.valueOf then throws NumberFormatException, which
                // propagates to the caller.
                String[] items = line.split(" ");
                for (String item : items) {
                    values.add(Float.valueOf(item));
                }
            }
        }
        Logger.i(TAG, "lut array list: " + values);
        // Unboxes the list into a primitive array because FloatBuffer.wrap needs a float[].
        float[] lutArray = new float[values.size()];
        Iterator<Float> iterator = values.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            lutArray[index] = iterator.next();
            index++;
        }
        Logger.i(TAG, "generate3DLutTextureID");
        int[] textureId = new int[1];
        glGenTextures(1, textureId, 0);
        checkGlError("generate3DLutTextureID glGenTextures: ");
        // Works on texture unit 1 (the log names it GL_TEXTURE1), and that unit is still active
        // when the method returns, so callers that rely on a particular active unit must set it
        // again.
        GLES20.glActiveTexture(33985);
        checkGlError("generate3DLutTextureID glActiveTexture: GL_TEXTURE1  ");
        GLES20.glBindTexture(32879, textureId[0]);
        checkGlError("generate3DLutTextureID glBindTexture: GL_TEXTURE_3D");
        GLES20.glTexParameteri(32879, 10241, 9729);
        checkGlError("glTexParameteri: GL_TEXTURE_MIN_FILTER ");
        GLES20.glTexParameteri(32879, 10240, 9729);
        checkGlError("glTexParameteri: GL_TEXTURE_MAG_FILTER ");
        GLES20.glTexParameteri(32879, 10242, 33071);
        checkGlError("glTexParameteri: GL_TEXTURE_WRAP_S ");
        GLES20.glTexParameteri(32879, 10243, 33071);
        checkGlError("glTexParameteri: GL_TEXTURE_WRAP_T ");
        GLES20.glTexParameteri(32879, 32882, 33071);
        checkGlError("glTexParameteri: GL_TEXTURE_WRAP_R ");
        // Storage is lutSize³ texels with one mip level, allocated before the data upload below.
        GLES30.glTexStorage3D(32879, 1, 34837, lutSize, lutSize, lutSize);
        checkGlError("glTexStorage3D: ");
        Logger.d(TAG, "generate3DLutTextureID texture id:" + textureId[0]);
        Logger.i(TAG, "copyLutToTexture()");
        GLES20.glActiveTexture(33985);
        checkGlError("copyLutToTexture glActiveTexture: GL_TEXTURE1  ");
        GLES20.glBindTexture(32879, textureId[0]);
        checkGlError("glBindTexture: mLutTexture  ");
        // Wraps the parsed values in a heap FloatBuffer; the text must supply enough values for
        // lutSize³ texels.
        GLES30.glTexSubImage3D(32879, 0, 0, 0, 0, lutSize, lutSize, lutSize, 6407, 5126, FloatBuffer.wrap(lutArray));
        checkGlError("glTexSubImage3D: ");
        return textureId[0];
    }

    /**
     * Same texture setup as the text overload, but takes raw bytes viewed as floats and chooses
     * the storage format by platform; texture unit 1 is left active. asFloatBuffer starts at the
     * buffer's current position and uses its byte order, so the caller must position the buffer at
     * the data and set the order the floats were written in.
     */
    public static int generate3DLutTextureID(ByteBuffer lutBuffer, int lutSize) {
        int[] textureId = new int[1];
        GLES20.glGenTextures(1, textureId, 0);
        checkGlError("generate3DLutTextureID glGenTextures: ");
        GLES20.glActiveTexture(33985);
        checkGlError("copyLutToTexture glActiveTexture: GL_TEXTURE1  ");
        GLES20.glBindTexture(32879, textureId[0]);
        GLES20.glTexParameteri(32879, 10241, 9729);
        checkGlError("glTexParameteri: GL_TEXTURE_MIN_FILTER ");
        GLES20.glTexParameteri(32879, 10240, 9729);
        checkGlError("glTexParameteri: GL_TEXTURE_MAG_FILTER ");
        GLES20.glTexParameteri(32879, 10242, 33071);
        checkGlError("glTexParameteri: GL_TEXTURE_WRAP_S ");
        GLES20.glTexParameteri(32879, 10243, 33071);
        checkGlError("glTexParameteri: GL_TEXTURE_WRAP_T ");
        GLES20.glTexParameteri(32879, 32882, 33071);
        checkGlError("glTexParameteri: GL_TEXTURE_WRAP_R ");
        String platformName = VideoEditorConfig.getPlatformName();
        // equalsIgnoreCase is called on the literal, so a null platform name gives false instead
        // of throwing.
        boolean specialPlatform = "MTK6769".equalsIgnoreCase(platformName);
        Logger.i(TAG, "  generate3DLutTextureID  platformName = " + platformName + ", specialPlatform = " + specialPlatform);
        int[] currentAlignment = new int[1];
        // On MTK6769 a different internal format and an unpack alignment of 1 are used; the alignment is restored afterwards
        if (specialPlatform) {
            // The current unpack alignment is saved so that it can be put back after the upload.
            GLES20.glGetIntegerv(3317, currentAlignment, 0);
            Logger.i(TAG, "  generate3DLutTextureID currentAlignment = " + currentAlignment[0] + ", lutSize = " + lutSize);
            GLES20.glPixelStorei(3317, 1);
            GLES30.glTexStorage3D(32879, 1, 34843, lutSize, lutSize, lutSize);
            checkGlError("glTexStorage3D: ");
        } else {
            GLES30.glTexStorage3D(32879, 1, 34837, lutSize, lutSize, lutSize);
            checkGlError("glTexStorage3D: ");
        }
        // The upload happens while the alignment override is still active; only then is the
        // alignment restored.
        GLES30.glTexSubImage3D(32879, 0, 0, 0, 0, lutSize, lutSize, lutSize, 6407, 5126, lutBuffer.asFloatBuffer());
        if (specialPlatform) {
            // Restores the saved alignment so that later uploads elsewhere are not affected by the
            // value 1 set above.
            GLES20.glPixelStorei(3317, currentAlignment[0]);
        }
        return textureId[0];
    }

    /**
     * Uses the same filter choice as passing true to the two-argument overload.
     */
    public static int initTexture(Bitmap bitmap) {
        return initTexture(bitmap, true);
    }

    /**
     * Creates a 2D texture from the bitmap. filterEnable selects the minification filter, choosing
     * the same value as magnification when true and a different one when false; magnification and
     * clamping are fixed. GLUtils.texImage2D takes size and format from the bitmap, and the
     * texture stays bound on the current unit.
     */
    public static int initTexture(Bitmap bitmap, boolean filterEnable) {
        int[] textureId = new int[1];
        glGenTextures(1, textureId, 0);
        int id = textureId[0];
        checkGlError("glGenTextures");
        GLES20.glBindTexture(3553, id);
        GLES20.glTexParameterf(3553, 10241, filterEnable ? 9729.0f : 9728.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        if (id == -1) {
            Logger.e(TAG, "initTexture failed");
        }
        return id;
    }

    public static int createTexture2D(int width, int height) {
        return createTexture2D(width, height, 6408);
    }

    /**
     * Generates one texture through the array overload of initTexture on the 2D target and returns
     * its name.
     */
    public static int createTexture2D(int width, int height, int format) {
        int[] textureId = new int[1];
        initTexture(width, height, textureId, 3553, format);
        return textureId[0];
    }

    public static void initTexture(int width, int height, int[] textureID, int target) {
        initTexture(width, height, textureID, target, 6408);
    }

    /**
     * Generates one texture per array slot in a single call, then gives each the same parameters
     * and allocates width×height storage with null pixel data, so the contents start undefined.
     * Format 32857 switches both the filters and the storage type; any other value, the default
     * included, gets identical unsigned-byte storage. An empty array generates nothing and skips
     * the loop. Only the first id is logged.
     */
    public static void initTexture(int width, int height, int[] textureID, int target, int format) {
        int length = textureID.length;
        if (length > 0) {
            glGenTextures(length, textureID, 0);
            Logger.i(TAG, "initTexture textureId " + textureID[0]);
        }
        int i = 0;
        while (i < length) {
            GLES20.glBindTexture(target, textureID[i]);
            if (format == 32857) {
                GLES20.glTexParameterf(target, 10240, 9728.0f);
                GLES20.glTexParameterf(target, 10241, 9728.0f);
            } else {
                GLES20.glTexParameterf(target, 10240, 9729.0f);
                GLES20.glTexParameterf(target, 10241, 9729.0f);
            }
            GLES20.glTexParameterf(target, 10242, 33071.0f);
            GLES20.glTexParameterf(target, 10243, 33071.0f);
            if (format == 32857) {
                GLES20.glTexImage2D(target, 0, 32857, width, height, 0, 6408, 33640, null);
            } else {
                GLES20.glTexImage2D(target, 0, 6408, width, height, 0, 6408, 5121, null);
            }
            i++;
        }
    }

    /**
     * Uses the same filter choice as passing true.
     */
    public static int createOESTexture() {
        return createOESTexture(true);
    }

    /**
     * Generates and configures a texture on the external-image target, the same target
     * textureToByteBuffer binds when isOES is true. No storage is allocated here. bSmooth selects
     * the minification filter in the same way as filterEnable in initTexture.
     */
    public static int createOESTexture(boolean bSmooth) {
        int[] textureId = new int[1];
        glGenTextures(1, textureId, 0);
        Logger.i(TAG, "createOESTexture textureId " + textureId[0] + " bSmooth " + bSmooth);
        GLES20.glBindTexture(36197, textureId[0]);
        checkGlError("glBindTexture mTextureID");
        GLES20.glTexParameterf(36197, 10241, bSmooth ? 9729.0f : 9728.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        checkGlError("glTexParameter");
        return textureId[0];
    }

    /**
     * Deletes one texture name by wrapping it in a one-element array.
     */
    public static void removeTexutre(int textureID) {
        Logger.i(TAG, "removeTexutre " + textureID);
        glDeleteTextures(1, new int[]{textureID}, 0);
    }

    /**
     * Rewinds the source and copies the floats between position 0 and its limit, read in the
     * source's byte order, into a new direct buffer in native order. The destination is left
     * positioned after the copied floats: a 16-byte source with its limit at capacity leaves the
     * result at position 4. Callers must rewind it before reading.
     */
    public static FloatBuffer byteBufferToFloatBuffer(ByteBuffer byteBuffer) {
        byteBuffer.rewind();
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        float[] fBuffer = new float[floatBuffer.capacity()];
        floatBuffer.get(fBuffer);
        FloatBuffer dstBuffer = ByteBuffer.allocateDirect(byteBuffer.capacity()).order(ByteOrder.nativeOrder()).asFloatBuffer();
        dstBuffer.put(fBuffer);
        return dstBuffer;
    }

    /**
     * The buffer must hold width·height·4 bytes from its position, since copyPixelsFromBuffer
     * throws when too few remain; that call also advances the buffer's position.
     */
    public static Bitmap byteBufferToBitmap(ByteBuffer byteBuffer, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        return bitmap;
    }

    public static Bitmap textureToBitmap(int textureID, int imageWidth, int imageHeight, boolean isOES) {
        return textureToBitmap(textureID, imageWidth, imageHeight, isOES, 0);
    }

    /**
     * Reads the texture back, then wraps the bytes in a new ARGB_8888 bitmap of the same size.
     */
    public static Bitmap textureToBitmap(int textureID, int imageWidth, int imageHeight, boolean isOES, int cubeTexIndex) {
        Logger.i(TAG, "textureToBitmap: textureId=" + textureID + " imageWidth = " + imageWidth + " imageHeight = " + imageHeight);
        return byteBufferToBitmap(textureToByteBuffer(textureID, imageWidth, imageHeight, isOES, cubeTexIndex), imageWidth, imageHeight);
    }

    public static ByteBuffer textureToByteBuffer(int textureID, int imageWidth, int imageHeight, boolean isOES) {
        return textureToByteBuffer(textureID, imageWidth, imageHeight, isOES, 0);
    }

    public static ByteBuffer textureToByteBuffer(int textureID, int imageWidth, int imageHeight, boolean isOES, int cubeTexIndex) {
        return textureToByteBuffer(textureID, imageWidth, imageHeight, isOES, cubeTexIndex, null);
    }

    /**
     * Reads imageWidth×imageHeight RGBA bytes. For any id other than -1 the texture is attached to
     * a fresh framebuffer and read from there; with -1 the read comes from whichever framebuffer
     * is already bound. The previous binding is restored, and glFinish blocks until GL work
     * completes. Errors are logged and the buffer is returned either way. cubeTexIndex is passed
     * as the level argument of glFramebufferTexture2D.
     */
    public static ByteBuffer textureToByteBuffer(int textureID, int imageWidth, int imageHeight, boolean isOES, int cubeTexIndex, ByteBuffer reuseBuffer) {
        ByteBuffer textureByteBuffer;
        if (reuseBuffer == null) {
            // A fresh buffer is four bytes per pixel, so 1920×1080 gives 8294400 bytes; a reused
            // buffer is not cleared or resized and needs room for the same count.
            textureByteBuffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
        } else {
            textureByteBuffer = reuseBuffer;
        }
        int[] preFramebufferBindingId = new int[1];
        // The current framebuffer binding is saved here so that it can be put back after the
        // temporary framebuffer is used.
        GLES20.glGetIntegerv(36006, preFramebufferBindingId, 0);
        int[] frameBufferId = new int[1];
        if (textureID != -1) {
            glGenFramebuffers(1, frameBufferId, 0);
            // Leaves unit 0 active with the texture bound on it after the method returns.
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(isOES ? 36197 : 3553, textureID);
            GLES20.glBindFramebuffer(36160, frameBufferId[0]);
            GLES20.glFramebufferTexture2D(36160, 36064, isOES ? 36197 : 3553, textureID, cubeTexIndex);
        }
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, 6408, 5121, textureByteBuffer);
        int ngerror = GLES20.glGetError();
        if (ngerror != 0) {
            Logger.e(TAG, "glReadPixels err= " + ngerror + ", isOES=" + isOES);
        }
        if (textureID != -1) {
            // Detaches the texture before the framebuffer is deleted, so the attachment does not
            // outlive the read.
            GLES20.glFramebufferTexture2D(36160, 36064, isOES ? 36197 : 3553, 0, cubeTexIndex);
        }
        GLES20.glBindFramebuffer(36160, preFramebufferBindingId[0]);
        // When textureID is -1 no framebuffer was generated and frameBufferId[0] is still 0, which
        // glDeleteFramebuffers ignores.
        glDeleteFramebuffers(1, frameBufferId, 0);
        GLES20.glFinish();
        return textureByteBuffer;
    }

    /**
     * Reads the currently bound framebuffer into a bitmap and writes it as PNG to a fixed
     * directory, creating the directory if needed and replacing any file of the same name; a null
     * fileName uses a default name. The quality argument has no effect for PNG. File errors are
     * logged, not thrown.
     */
    public static void dumpScreenToBitmap(int width, int height, String fileName) {
        IntBuffer pixelBuffer = IntBuffer.allocate(width * height);
        pixelBuffer.position(0);
        GLES20.glReadPixels(0, 0, width, height, 6408, 5121, pixelBuffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        String path = "/sdcard/VideoEditor/thumbnail" + File.separator + (fileName == null ? "transitiondump.png" : fileName);
        File dir = new File("/sdcard/VideoEditor/thumbnail");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Logger.i(TAG, "dumpBitmap to " + path);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "dumpScreenToBitmap first exception " + e);
        } catch (IOException e) {
            Logger.e(TAG, "dumpScreenToBitmap second exception " + e);
        }
    }

    /**
     * Writes the bitmap to a fixed directory, creating parent folders. A suffix of ".jpeg" selects
     * JPEG and any other suffix selects PNG. The method returns the file path even when flushing
     * or closing failed, and returns the marker string only if compress throws.
     */
    public static String saveBitmapToSDCard(String filename, Bitmap bmp, int quality, String suffix) {
        File file = new File("/sdcard/Pictures/VideoEditor/thumbnail/" + filename + suffix);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file already exists, and the stream opened next
            // truncates it in either case.
            file.createNewFile();
        } catch (IOException e) {
            Logger.i(TAG, "Error=" + e);
        }
        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "saveBitmapToSDCard first exception " + e);
        }
        try {
            bmp.compress(".jpeg".equals(suffix) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, bos);
        } catch (Exception e) {
            return "create_bitmap_error";
        }
        if (bos != null) {
            try {
                bos.flush();
            } catch (IOException e) {
                Logger.e(TAG, "saveBitmapToSDCard second exception " + e);
            }
        }
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                Logger.e(TAG, "saveBitmapToSDCard third exception " + e);
            }
        }
        return "/sdcard/Pictures/VideoEditor/thumbnail/" + filename + suffix;
    }

    /**
     * Saves as PNG at quality 100.
     */
    public static String saveBitmapToSDCard(String filename, Bitmap bmp) {
        return saveBitmapToSDCard(filename, bmp, 100, ".png");
    }

    /**
     * Reads the texture back at mip level 0, then saves it as PNG under the given name.
     */
    public static String saveTextureToSDCard(String filename, int textureID, int imageWidth, int imageHeight, boolean isOES) {
        Bitmap bitmap = textureToBitmap(textureID, imageWidth, imageHeight, isOES);
        String path = saveBitmapToSDCard(filename, bitmap);
        return path;
    }

    /**
     * Like the overload above, but passes cubeTexIndex through to the read-back.
     */
    public static String saveTextureToSDCard(String filename, int textureID, int imageWidth, int imageHeight, boolean isOES, int cubeTexIndex) {
        Bitmap bitmap = textureToBitmap(textureID, imageWidth, imageHeight, isOES, cubeTexIndex);
        String path = saveBitmapToSDCard(filename, bitmap);
        return path;
    }

    /**
     * An external-image RenderData is read through the OES target, every other type through the 2D
     * target, and always at level 0.
     */
    public static ByteBuffer RenderDataToByteBuffer(RenderData renderData) {
        return textureToByteBuffer(renderData.nTextureId, renderData.mTextureWdith, renderData.mTextureHeight, renderData.eTextureType == TextureType.ExternalImage, 0);
    }

    /**
     * The name is built from debugFileName, the size and the type, so a prefix "frame_" with a
     * 1280×720 external image gives "frame_1280x720_OES.png". debugFileName is used as the path as
     * given. The method returns 0 on success and -1 after any exception.
     */
    public static int RenderDataToFile(RenderData renderData, String debugFileName, boolean isPng) {
        ByteBuffer textureData = RenderDataToByteBuffer(renderData);
        String fileName = debugFileName + renderData.mTextureWdith + "x" + renderData.mTextureHeight + (renderData.eTextureType == TextureType.ExternalImage ? "_OES" : "") + (isPng ? ".png" : ".rgba");
        try {
            FileOutputStream out = new FileOutputStream(new File(fileName));
            if (isPng) {
                Bitmap colorBitmap = Bitmap.createBitmap(renderData.mTextureWdith, renderData.mTextureHeight, Bitmap.Config.ARGB_8888);
                // clear resets the position to 0 and the limit to the capacity without erasing
                // anything, so the whole read-back is copied into the bitmap.
                textureData.clear();
                colorBitmap.copyPixelsFromBuffer(textureData);
                // The quality argument 0 has no effect for lossless PNG.
                colorBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                colorBitmap.recycle();
            } else {
                // The raw branch writes the bytes up to the buffer's limit unconverted, so the
                // file holds the pixels in the order glReadPixels produced them.
                byte[] array = new byte[textureData.limit()];
                textureData.get(array);
                out.write(array);
            }
            out.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Negative is what GL returns for a name it cannot find in the program, so this turns a bad
     * attribute or uniform name into a RuntimeException carrying the label.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * glGetError returns one queued error per call, so each check reports and clears only the
     * oldest pending error.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            Logger.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Returns 0 when BitmapFactory cannot decode the file.
     */
    public static int makeTextureFromImage(String path) {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image != null) {
            return initTexture(image, true);
        }
        return 0;
    }

    /**
     * Attaches both shaders and links them; on link failure it logs the info log, deletes the
     * program and returns 0. The shaders are neither detached nor deleted here, so the caller
     * still owns them.
     */
    public static int createProgram(int vertexShader, int pixelShader) {
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            Logger.e(TAG, "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
        // A link status of 1 means success; any other value is treated as failure.
        if (linkStatus[0] != 1) {
            Logger.e(TAG, "Could not link program: ");
            Logger.e(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * The buffer is direct and in native order because GL reads vertex data from native memory,
     * and its position is reset to 0 so it is ready to read. The 4 is the byte size of a float.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * format serves as both the internal format and the pixel format, with unsigned-byte
     * components. Only the filters are set, so wrap modes stay at GL defaults.
     */
    public static int createImageTexture(ByteBuffer data, int width, int height, int format) {
        int[] textureHandles = new int[1];
        int textureHandle;
        glGenTextures(1, textureHandles, 0);
        textureHandle = textureHandles[0];
        checkGlError("glGenTextures");
        GLES20.glBindTexture(3553, textureHandle);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        checkGlError("loadImageTexture");
        GLES20.glTexImage2D(3553, 0, format, width, height, 0, format, 5121, data);
        checkGlError("loadImageTexture");
        return textureHandle;
    }

    // Pads each coordinate to four components (z = 0, w = 1) before multiplying it by the matrix
    public static float[] matrixTranslate(float[] arrayCoord, int stride, float[] matrix) {
        // Trailing values that do not fill a whole point are dropped, and the output always has
        // four floats per point: 6 floats with stride 2 give 3 points and 12 output floats.
        int sizeNum = arrayCoord.length / stride;
        float[] destCoord = new float[sizeNum * 4];
        if (stride != 4) {
            float[] fArray4Coord = new float[sizeNum * 4];
            for (int i = 0; i < sizeNum; i++) {
                int j = 0;
                while (j < stride) {
                    fArray4Coord[(i * 4) + j] = arrayCoord[(i * stride) + j];
                    j++;
                }
                // With stride 2, a point (x, y) becomes (x, y, 0, 1), and with stride 3, (x, y, z)
                // becomes (x, y, z, 1). With stride 1, neither branch runs and the point becomes
                // (x, 0, 0, 0).
                if (j == 2) {
                    fArray4Coord[(i * 4) + j] = 0.0f;
                    j++;
                }
                if (j == 3) {
                    fArray4Coord[(i * 4) + j] = 1.0f;
                }
            }
            arrayCoord = fArray4Coord;
        }
        for (int i2 = 0; i2 < sizeNum; i2++) {
            int idx4 = i2 * 4;
            // multiplyMV reads four floats from each point and writes four into destCoord at the
            // same offset; with stride 4 the input array is used directly without padding.
            Matrix.multiplyMV(destCoord, idx4, matrix, 0, arrayCoord, idx4);
        }
        return destCoord;
    }

    /**
     * Reads a raw resource line by line with the platform default charset, appending '\n' after
     * every line, so the result always ends in a newline. On a read exception, the text gathered
     * so far is returned.
     */
    public static String readRawTextFile(Context context, int resId) {
        InputStream inputStream = context.getResources().openRawResource(resId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder body = new StringBuilder();
        try {
            while (true) {
                String nextLine = bufferedReader.readLine();
                if (nextLine != null) {
                    body.append(nextLine);
                    body.append('\n');
                } else {
                    // The return inside the try still runs the finally block, so the reader, and
                    // with it the resource stream, is closed on every path.
                    return body.toString();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "readRawTextFile exception " + e);
            return body.toString();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                Logger.e(TAG, "readRawTextFile close exception " + e);
            }
        }
    }

    /**
     * Returns the new shader handle, or 0 if GL could not create one.
     */
    public static final int glCreateShader(int type) {
        return GLES20.glCreateShader(type);
    }

    /**
     * This wrapper and the later ones that return int always return 0 whatever GL did; any failure
     * can only be found through glGetError.
     */
    public static final int glGenFramebuffers(int n, int[] framebuffers, int offset) {
        GLES20.glGenFramebuffers(n, framebuffers, offset);
        return 0;
    }

    public static final int glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        GLES20.glGenRenderbuffers(n, renderbuffers, offset);
        return 0;
    }

    public static final int glGenTextures(int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
        return 0;
    }

    public static final int glDeleteShader(int shader) {
        GLES20.glDeleteShader(shader);
        return 0;
    }

    public static final int glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        GLES20.glDeleteFramebuffers(n, framebuffers, offset);
        return 0;
    }

    public static final int glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
        GLES20.glDeleteRenderbuffers(n, renderbuffers, offset);
        return 0;
    }

    public static final int glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
        return 0;
    }
}

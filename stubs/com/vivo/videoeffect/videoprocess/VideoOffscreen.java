// Stands in for the image-processing engine's offscreen renderer (com.vivo.videoeffect, a native GL
// effect engine not in this tree and not served). It keeps the engine's calls and state: the source
// texture, surface size, effect properties by id and the preview clock. Rendering draws the source
// texture unchanged into the current target, since the engine's effects are not rebuilt here, and
// template queries report that no template data is available (-1).
package com.vivo.videoeffect.videoprocess;

import android.content.res.AssetManager;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoOffscreen {
    private static final int ENGINE_VERSION = 1;

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_2D =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }\n";
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }\n";
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 1f, 1f, 0f, 1f};

    protected boolean engineCreated;
    protected final Map<Integer, Object> effectProps = new HashMap<>();
    protected final Map<Integer, Object> overlayEffectProps = new HashMap<>();
    private final Map<String, Long> previewStart = new HashMap<>();
    private AssetManager assetManager;
    private int surfaceWidth;
    private int surfaceHeight;
    private final float[] imageLocation = new float[16];
    private int sourceTexture;
    private int sourceWidth;
    private int sourceHeight;
    private boolean sourceExternal;
    private float[] sourceMatrix;
    private int hdrCubeTexture;
    private int hdrCubeSize;
    private int program2D;
    private int programOES;

    public static int getAeLibVersion() {
        return ENGINE_VERSION;
    }

    public int getEngineVersionNumber() {
        return ENGINE_VERSION;
    }

    /**
     * Returns 0 when the engine is ready.
     */
    public long createEngine() {
        engineCreated = true;
        return 0L;
    }

    public long createEngine(boolean option) {
        return createEngine();
    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setImageLocationParams(float... params) {
        System.arraycopy(params, 0, imageLocation, 0, Math.min(params.length, imageLocation.length));
    }

    public void setRenderSourceByTexture(int textureId, int width, int height, boolean isExternal, float[] matrix, int option) {
        sourceTexture = textureId;
        sourceWidth = width;
        sourceHeight = height;
        sourceExternal = isExternal;
        sourceMatrix = matrix;
    }

    public void notifySetEffects() {
    }

    public void setEffectProp(int id, Object param) {
        effectProps.put(id, param);
    }

    public void setOverlayEffectProp(int id, Object param) {
        overlayEffectProps.put(id, param);
    }

    public void setImageFilter(int type, boolean enable, Object data, int width, int height, Object extra, int option, int index, float level) {
        effectProps.put(type, data);
    }

    public void setHdrConversionCubeId(int cubeTexture, int cubeSize, boolean option) {
        hdrCubeTexture = cubeTexture;
        hdrCubeSize = cubeSize;
    }

    /**
     * No template data is available without the engine: -1.
     */
    public int getAeTemplateInfo(String path, int aspectMode, Object outParam) {
        return -1;
    }

    public long getVlogInfo(int type, Object inParam, Object outParam) {
        return -1L;
    }

    /**
     * Milliseconds since the first call for this layer key.
     */
    public long getPreviewTime(String key) {
        long now = SystemClock.uptimeMillis();
        Long start = previewStart.get(key);
        if (start == null) {
            previewStart.put(key, now);
            return 0L;
        }
        return now - start;
    }

    /**
     * The drawn area in GL coordinates: the whole surface.
     */
    public RectF getOriginalGlDisplayArea(String key, int width, int height) {
        return new RectF(-1.0f, -1.0f, 1.0f, 1.0f);
    }

    /**
     * Corner points of the overlay text bounds; none without the engine's text layout.
     */
    public List getTextBoundPoints(String key, int width, int height) {
        return new ArrayList();
    }

    public int render(int option) {
        return drawSource();
    }

    public int renderBlend(long timeMs, long durationMs, int width, int height) {
        onSurfaceChanged(width, height);
        return drawSource();
    }

    private int drawSource() {
        if (!engineCreated || sourceTexture <= 0) {
            return -1;
        }
        int program = sourceExternal ? programOES : program2D;
        if (program == 0) {
            program = createProgram(VERTEX_SHADER, sourceExternal ? FRAGMENT_OES : FRAGMENT_2D);
            if (sourceExternal) {
                programOES = program;
            } else {
                program2D = program;
            }
            if (program == 0) {
                return -1;
            }
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(sourceExternal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, sourceTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        float[] matrix = sourceMatrix != null && sourceMatrix.length >= 16 ? sourceMatrix : identity();
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, floatBuffer(POSITIONS));
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 4, GLES20.GL_FLOAT, false, 16, floatBuffer(TEX_COORDS));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        return 0;
    }

    private static float[] identity() {
        return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram(String vertex, String fragment) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public void release() {
        if (program2D != 0) {
            GLES20.glDeleteProgram(program2D);
            program2D = 0;
        }
        if (programOES != 0) {
            GLES20.glDeleteProgram(programOES);
            programOES = 0;
        }
        effectProps.clear();
        overlayEffectProps.clear();
        previewStart.clear();
        engineCreated = false;
    }
}
